package com.eldelia.jiujiuyishu.reminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.activity.ReminderShowActivity;
import com.eldelia.jiujiuyishu.adapter.RemindersDbAdapter;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;

/**
 * Builds a notification from a stored reminder; the wake lock is handled by the parent class
 * around doReminderWork.
 */
public class ReminderService extends WakeReminderIntentService {
	public RemindersDbAdapter mDbHelper;
	private String title;
	private String body;
	private String date;

	public ReminderService() {
		super("ReminderService");
		DebugLogUtil.d("xxm", "ReminderService1");
	}

	@Override
	void doReminderWork(Intent intent) {
		Bundle bundle = intent.getExtras();
		// getLong returns 0 when "_id" is absent, so after autoboxing rowId is never null and the
		// check below always passes.
		Long rowId = bundle.getLong("_id");
		NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		DebugLogUtil.d("xxm", "ReminderService2");
		// A new adapter is opened on every run and never closed here.
		mDbHelper = new RemindersDbAdapter(this);
		mDbHelper.open();
		if (rowId != null) {
			// Reads straight from the cursor, so fetchReminder must return it already moved to the
			// row. A reminder deleted since its alarm was set (不去了) brings nothing.
			Cursor remind = mDbHelper.fetchReminder(rowId);
			if (remind.getCount() == 0) {
				return;
			}
			title = remind
					.getString(remind.getColumnIndex("title"));
			body = remind
					.getString(remind.getColumnIndex("body"));
			date = remind
					.getString(remind
							.getColumnIndex("reminder_date_time"));
		}
		Intent notificationIntent = new Intent(this, ReminderShowActivity.class);
		// Passes a Long extra; the receiving activity must read it with getLong.
		notificationIntent.putExtra("_id", rowId);

		// The row id is the request code, so each reminder keeps its own PendingIntent and extras;
		// FLAG_ONE_SHOT lets it fire only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) rowId.longValue(),
				notificationIntent, PendingIntent.FLAG_ONE_SHOT);
		Notification note = new Notification(R.drawable.remind_icon, body
				+ "  " + date, System.currentTimeMillis());
		note.setLatestEventInfo(this, title, body + "  " + date,
				pendingIntent);

		// 声音
		note.defaults |= Notification.DEFAULT_SOUND;
		// Points at internal media id 6, replacing the default sound chosen above.
		note.sound = Uri.withAppendedPath(
				MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");

		// 震动
		note.defaults |= Notification.DEFAULT_VIBRATE;
		// Pattern: no delay, then buzz 1s, pause 1s, buzz 1s, pause 10s.
		note.vibrate = new long[] { 0, 1000, 1000, 1000, 10000 };

		// 点击后自动取消
		note.flags |= Notification.FLAG_AUTO_CANCEL;
		// Uses the row id as the notification id, so a reminder repeating for the same row
		// replaces its earlier notification; ids above int range get truncated.
		int nodeId = (int) rowId.longValue();
		mgr.notify(nodeId, note);
	}
}
