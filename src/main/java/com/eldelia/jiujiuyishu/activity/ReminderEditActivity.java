/*
 * Lets the user pick a date and time on five wheels and either store it as a reminder for the
 * exhibition named in the intent extras or delete that exhibition's reminder. onCreate reads the
 * extras, opens the RemindersDbAdapter and builds the wheels through initUi. The wheel listeners
 * keep the day list and the preview text in step. The confirm button runs saveState or deletes by
 * eid, depending on "isjoin", and the slip button decides whether saving happens at all.
 */
package com.eldelia.jiujiuyishu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.adapter.RemindersDbAdapter;
import com.eldelia.jiujiuyishu.reminder.ReminderManager;
import com.eldelia.jiujiuyishu.ui.view.wheelview.ArrayWheelAdapter;
import com.eldelia.jiujiuyishu.ui.view.wheelview.OnWheelChangedListener;
import com.eldelia.jiujiuyishu.ui.view.wheelview.WheelView;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.TimeUtil;
import com.eldelia.jiujiuyishu.view.ChangedListener;
import com.eldelia.jiujiuyishu.view.SlipButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class ReminderEditActivity extends Activity implements
		ChangedListener {
	/**
	 * time format
	 */
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";
	public RemindersDbAdapter mDbHelper;
	/**
	 * Null until a createReminder call returns an id above zero; after that, later saves in the
	 * same activity update that row instead of inserting.
	 */
	private Long mRowId;
	Calendar mCalendar = Calendar.getInstance();
	String[] yearArrayString = null, dayArrayString = null,
			monthArrayString = null, hourArrayString = null,
			minuteArrayString = null;
	WheelView yearWV = null, monthWV = null, dayWV = null, hourWV = null,
			minuteWV = null;
	private Button but_save, butClear;
	private SlipButton remindOff;// 选中状态
	/**
	 * Mirrors the slip button: it starts true, matching setNowChoose(true), and OnChanged flips
	 * it; when false the confirm button finishes without writing.
	 */
	private boolean isSave = true;// 是否选中
	private Bundle bundle;
	private String title, adds;
	/**
	 * 0 means not joined yet: the confirm button is labelled "参加" and saves. Any other value
	 * labels it "不去了" and deletes the reminder by eid instead.
	 */
	private int isjoin;
	private String eid;// 展览ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exhibition_date_select_layout);
		bundle = this.getIntent().getExtras();
		title = bundle.getString("title");
		adds = bundle.getString("adds");
		isjoin = bundle.getInt("isjoin");
		eid = bundle.getString("id");
		mDbHelper = new RemindersDbAdapter(this);
		mDbHelper.open();
		initUi();
		but_save = (Button) findViewById(R.id.exhibition_day_select_okbtn);
		butClear = (Button) findViewById(R.id.exhibition_day_select_cancelbtn);
		remindOff = (SlipButton) findViewById(R.id.activity_remind_checkBox);
		remindOff.setNowChoose(true);
		remindOff.setOnChangeListener(this);
		//日志
		DebugLogUtil.d("xxm", "isSave  " + isSave);
		// The row id is only restored when the saved state holds one; on a fresh start, or after a
		// recreation that saved none, it is null, so the first save inserts a new row instead of
		// updating one.
		mRowId = (savedInstanceState == null || !savedInstanceState.containsKey("_id")) ? null
				: (Long) savedInstanceState
						.getLong("_id");

		if (isjoin == 0)
			but_save.setText("参加");
		else
			but_save.setText("不去了");
		but_save.setOnClickListener(new View.OnClickListener() {
			//点击保存
			@Override
			public void onClick(View v) {
				// With isjoin 0 and the switch on, saveState runs; with isjoin 0 and the switch
				// off, nothing is written; otherwise the row for eid is deleted. Every path
				// returns RESULT_OK.
				if (isjoin == 0) {
					if (isSave && isjoin == 0)
						saveState();
				} else {
					mDbHelper.delete(eid);
				}
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		butClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With isjoin 0 the activity finishes without calling setResult, which leaves
				// Android's default RESULT_CANCELED; otherwise RESULT_CANCELED is set explicitly.
				if (isjoin == 0) {
					finish();
				} else {
					Intent intent = new Intent();
					setResult(RESULT_CANCELED, intent);
					finish();
				}
			}
		});
	}

	public void initUi() {
		timedemo = (TextView) findViewById(R.id.time_demo);
		yearWV = (WheelView) findViewById(R.id.time_year);
		monthWV = (WheelView) findViewById(R.id.time_month);
		dayWV = (WheelView) findViewById(R.id.time_day);
		hourWV = (WheelView) findViewById(R.id.time_hour);
		minuteWV = (WheelView) findViewById(R.id.time_minute);
		// Ten year entries are built from the current year, and months reuse the day-array helper
		// with 12 entries. Hours and minutes use getHMArray with 24 and 60.
		yearArrayString = TimeUtil.getYEARArray(mCalendar.get(Calendar.YEAR),

		10);
		monthArrayString = TimeUtil.getDayArray(12);
		hourArrayString = TimeUtil.getHMArray(24);
		minuteArrayString = TimeUtil.getHMArray(60);
		setOriTime();
		setData();

		yearWV.setVisibleItems(5);
		monthWV.setVisibleItems(5);
		dayWV.setVisibleItems(5);
		hourWV.setVisibleItems(5);
		minuteWV.setVisibleItems(5);

		yearWV.setLabel("年");
		monthWV.setLabel("月");
		dayWV.setLabel("日");
		hourWV.setLabel("时");
		minuteWV.setLabel("分");
		yearWV.setCyclic(true);
		monthWV.setCyclic(true);
		dayWV.setCyclic(true);
		hourWV.setCyclic(true);
		minuteWV.setCyclic(true);
	}

	/**
	 * Positions each wheel on mCalendar's value by finding its text in the wheel's array with
	 * TimeUtil.getNumData. The month lookup adds 1 because Calendar.MONTH counts from 0, so a
	 * calendar month of 2 is looked up as "3". The day list is rebuilt from TimeUtil.getDay of the
	 * year and month fields, which only the year and month listeners assign.
	 */
	void setOriTime() {
		yearWV.setCurrentItem(TimeUtil.getNumData(
				new StringBuilder().append(mCalendar.get(Calendar.YEAR))
						.toString(), yearArrayString));
		monthWV.setCurrentItem(0
				+ TimeUtil.getNumData(new StringBuilder()
						.append(mCalendar.get(Calendar.MONTH) + 1).toString(),
						monthArrayString));
		hourWV.setCurrentItem(TimeUtil.getNumData(
				new StringBuilder().append(mCalendar.get(Calendar.HOUR_OF_DAY))
						.toString(), hourArrayString));
		minuteWV.setCurrentItem(TimeUtil.getNumData(
				new StringBuilder().append(mCalendar.get(Calendar.MINUTE))
						.toString(), minuteArrayString));

		dayArrayString = TimeUtil.getDayArray(TimeUtil.getDay(year, month));
		dayWV.setAdapter(new ArrayWheelAdapter<String>(dayArrayString));
		dayWV.setCurrentItem(TimeUtil.getNumData(
				new StringBuilder().append(mCalendar.get(Calendar.DAY_OF_MONTH))
						.toString(), dayArrayString));
		showDate();
	}

	private void setData() {
		yearWV.setAdapter(new ArrayWheelAdapter<String>(yearArrayString));
		monthWV.setAdapter(new ArrayWheelAdapter<String>(monthArrayString));
		hourWV.setAdapter(new ArrayWheelAdapter<String>(hourArrayString));
		minuteWV.setAdapter(new ArrayWheelAdapter<String>(minuteArrayString));

		yearWV.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				year = Integer.parseInt(yearArrayString[yearWV
						.getCurrentItem()]);
				month = Integer.parseInt(monthArrayString[monthWV
						.getCurrentItem()]);
				dayArrayString = TimeUtil.getDayArray(TimeUtil.getDay(year,
						month));
				dayWV.setAdapter(new ArrayWheelAdapter<String>(
						dayArrayString));
				// Keeps the day index inside the rebuilt list. If index 30 was selected and the
				// new month yields 30 entries, the index becomes 29, the last day, so showDate
				// does not read past the array.
				if (dayWV.getCurrentItem() >= dayArrayString.length)
					dayWV.setCurrentItem(dayArrayString.length - 1);
				showDate();
			}
		});
		monthWV.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				year = Integer.parseInt(yearArrayString[yearWV
						.getCurrentItem()]);
				month = Integer.parseInt(monthArrayString[monthWV
						.getCurrentItem()]);
				dayArrayString = TimeUtil.getDayArray(TimeUtil.getDay(year,
						month));
				dayWV.setAdapter(new ArrayWheelAdapter<String>(
						dayArrayString));
				if (dayWV.getCurrentItem() >= dayArrayString.length)
					dayWV.setCurrentItem(dayArrayString.length - 1);
				showDate();
			}
		});
		dayWV.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				showDate();
			}
		});
		hourWV.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				showDate();
			}
		});
		minuteWV.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				showDate();
			}
		});

		setOriTime();
	}

	int month, year;
	private TextView timedemo;

	/**
	 * Joins the five selected values with the 年, 月, 日, 时 and 分 labels and shows the result in the
	 * preview TextView.
	 */
	void createDate(String year, String month, String day, String hour,
			String minute) {
		String date = new StringBuilder().append(year).append("年")
				.append(month).append("月").append(day).append("日")
				.append(hour).append("时").append(minute).append("分").toString();
		timedemo.setText(date);
	}

	/**
	 * Reads the string under each wheel's current index, so dayArrayString must match the day
	 * wheel's adapter, as the listeners and setOriTime keep it.
	 */
	void showDate() {
		createDate(yearArrayString[yearWV.getCurrentItem()],
				monthArrayString[monthWV.getCurrentItem()],
				dayArrayString[dayWV.getCurrentItem()],
				hourArrayString[hourWV.getCurrentItem()],
				minuteArrayString[minuteWV.getCurrentItem()]);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mDbHelper.open();
	}

	/**
	 * Copies the wheel values into mCalendar, subtracting 1 from the month for Calendar's
	 * zero-based months. Seconds and milliseconds are zeroed so the time falls at the start of the
	 * minute. The time is stored as text in DATE_TIME_FORMAT.
	 */
	private void saveState() {
		// 保存提醒日期
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
				DATE_TIME_FORMAT);
		mCalendar.set(Calendar.YEAR,
				Integer.valueOf(yearArrayString[yearWV.getCurrentItem()]));
		mCalendar.set(Calendar.MONTH,
				Integer.valueOf(monthArrayString[monthWV.getCurrentItem()] )- 1);

		mCalendar.set(Calendar.DATE,
				Integer.valueOf(dayArrayString[dayWV.getCurrentItem()]));
		mCalendar.set(Calendar.HOUR_OF_DAY,
				Integer.valueOf(hourArrayString[hourWV.getCurrentItem()]));
		mCalendar.set(Calendar.MINUTE,
				Integer.valueOf(minuteArrayString[minuteWV.getCurrentItem()]));
		mCalendar.set(Calendar.SECOND, 0);
		mCalendar.set(Calendar.MILLISECOND, 0);
		int selectedYear = mCalendar.get(Calendar.YEAR);
		int selectedMonth = mCalendar.get(Calendar.MONTH);// 月份是从0开始的
		int day = mCalendar.get(Calendar.DATE);
		int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		int min = mCalendar.get(Calendar.MINUTE);
		String reminderDateTime = dateTimeFormat.format(mCalendar.getTime());
		//日志
		DebugLogUtil.d("mRowId", "reminderDateTime" + reminderDateTime);
		// The first save inserts a row tied to eid and keeps the returned id. Later saves update
		// title, adds and time on that row.
		if (mRowId == null) {
			long id = mDbHelper.createReminder(title, adds,
					reminderDateTime, eid);
			if (id > 0) {
				mRowId = id;
			}
			//日志
			DebugLogUtil.d("mRowId", "mRowId == null "+mRowId);
		} else {
			mDbHelper.updateReminder(mRowId, title, adds,
					reminderDateTime);
			//日志
			DebugLogUtil.d("mRowId", "mRowId != null "+mRowId);
		}

		// Schedules with the same mCalendar that was just formatted, so the stored text and the
		// scheduled time agree.
		new ReminderManager(this).setReminder(mRowId, mCalendar);
	}

	/**
	 * Called by the SlipButton; only the reminder switch's id is handled, and its new state goes
	 * into isSave for the confirm button.
	 */
	@Override
	public void OnChanged(boolean CheckState, View v) {
		switch (v.getId()) {
		case R.id.activity_remind_checkBox:
			if (CheckState) {
				isSave = true;
				//日志
				DebugLogUtil.d("xxm", "isSave" + isSave);
			} else {
				isSave = false;
				//日志
				DebugLogUtil.d("xxm", "isSave" + isSave);
			}
			break;
		default:
			break;
		}
	}
}
