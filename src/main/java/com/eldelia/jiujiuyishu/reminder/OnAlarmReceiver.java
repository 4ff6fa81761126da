/*
 * Receives the alarm broadcast, takes the shared wake lock, then starts ReminderService with the
 * reminder's row id.
 */
package com.eldelia.jiujiuyishu.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldelia.jiujiuyishu.adapter.RemindersDbAdapter;

/**
 * 闹钟到点: 取得唤醒锁, 带着提醒的行号启动 ReminderService
 */
public class OnAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		long rowid = intent.getExtras().getLong(RemindersDbAdapter.KEY_ROWID);
		// The lock is taken before startService so the device stays awake until the service's
		// onHandleIntent releases it.
		WakeReminderIntentService.acquireStaticLock(context);
		Intent i = new Intent(context, ReminderService.class);
		i.putExtra(RemindersDbAdapter.KEY_ROWID, rowid);
		context.startService(i);
	}
}
