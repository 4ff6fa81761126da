/*
 * Shows one saved exhibition reminder: its title, address text and time, read by row id from the
 * reminders database. onCreate themes the page, then opens RemindersDbAdapter and fetches the row
 * named by the intent's KEY_ROWID extra. It copies the row's three columns into the text views,
 * then closes the cursor and the adapter before returning.
 */
package com.eldelia.jiujiuyishu.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.adapter.RemindersDbAdapter;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

/**
 * 点提醒通知打开: 显示这条提醒的展览名, 地址和时间
 */
public class ReminderShowActivity extends Activity {
	private Context context;
	private LinearLayout reminderLayout;
	private TextView titleText, addsText, timeText;
	private String nightOff;
	private RemindersDbAdapter mDbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reminder_show);
		context = this;
		reminderLayout = (LinearLayout) findViewById(R.id.activity_reminder_show_layout);
		titleText = (TextView) findViewById(R.id.activity_reminder_show_title);
		addsText = (TextView) findViewById(R.id.activity_reminder_show_adds);
		timeText = (TextView) findViewById(R.id.activity_reminder_show_time);
		nightOff = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"nightorday", "");
		TitleBar titlebar = (TitleBar) findViewById(R.id.activity_reminder_show_titleBar);
		titlebar.setTitleText(this, "展览提醒");
		titlebar.setConcealRightText(context);
		if (nightOff.equals("off")) {
			reminderLayout.setBackgroundResource(R.color.gary);
			// Black text on the light background, white on the black one. setTextColor needs the
			// three views found above, so it must stay after the findViewById calls.
			setTextColor(Color.rgb(00, 00, 00));
			titlebar.setLeftImageview(context, R.drawable.titlebar_orange,
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							finish();
						}
					});
		} else {
			reminderLayout.setBackgroundResource(R.color.black);
			setTextColor(Color.rgb(255, 255, 255));
			titlebar.setTitleBackgroundBlack(context);
			titlebar.setLeftImageview(context,
					R.drawable.view_titlebar_btn_back, new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							finish();
						}
					});
		}
		// ReminderService 放入的是 Long
		long rowId = getIntent().getExtras().getLong(RemindersDbAdapter.KEY_ROWID);
		// Bundle.getLong gives 0 when the key is absent. The adapter must be opened before
		// fetchReminder and is closed again at the end of onCreate, so nothing here holds the
		// database afterwards.
		mDbHelper = new RemindersDbAdapter(this);
		mDbHelper.open();
		// An empty cursor (the reminder was deleted) leaves the three views with their layout
		// text; the cursor is closed either way.
		Cursor remind = mDbHelper.fetchReminder(rowId);
		// 已取消参加的展览, 提醒已被删除
		if (remind.getCount() > 0) {
			titleText.setText(remind.getString(remind
					.getColumnIndex(RemindersDbAdapter.KEY_TITLE)));
			addsText.setText(remind.getString(remind
					.getColumnIndex(RemindersDbAdapter.KEY_BODY)));
			timeText.setText(remind.getString(remind
					.getColumnIndex(RemindersDbAdapter.KEY_DATE_TIME)));
		}
		// The cursor is closed before the adapter that produced it.
		remind.close();
		mDbHelper.close();
	}

	/**
	 * Applies one color to all three text fields; both theme branches call it.
	 */
	private void setTextColor(int color) {
		titleText.setTextColor(color);
		addsText.setTextColor(color);
		timeText.setTextColor(color);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
