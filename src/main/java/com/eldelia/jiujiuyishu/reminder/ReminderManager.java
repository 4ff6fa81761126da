/*
 * Schedules reminder alarms. setReminder builds a broadcast to OnAlarmReceiver carrying the row id
 * and registers it with AlarmManager for the calendar's wall-clock time.
 */
package com.eldelia.jiujiuyishu.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.eldelia.jiujiuyishu.adapter.RemindersDbAdapter;

import java.util.Calendar;

/**
 * 用 AlarmManager 定时, 到点由 OnAlarmReceiver 启动 ReminderService 发通知
 */
public class ReminderManager {
	private Context mContext;
	private AlarmManager mAlarmManager;

	public ReminderManager(Context context) {
		mContext = context;
		mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	public void setReminder(Long taskId, Calendar when) {
		Intent i = new Intent(mContext, OnAlarmReceiver.class);
		// The cast unboxes taskId, so a null taskId throws NullPointerException here.
		i.putExtra(RemindersDbAdapter.KEY_ROWID, (long) taskId);
		// 行号作请求码, 每条提醒各有一个闹钟, 后设的不会顶掉先设的
		PendingIntent pi = PendingIntent.getBroadcast(mContext, (int) (long) taskId, i,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// RTC_WAKEUP fires at the absolute time and wakes the device. Setting the same id again
		// finds the matching PendingIntent through FLAG_UPDATE_CURRENT, and set replaces that
		// earlier alarm.
		mAlarmManager.set(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), pi);
	}
}
