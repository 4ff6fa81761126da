/*
 * Base for reminder services that keeps one process-wide partial wake lock held from the broadcast
 * until the work ends. OnAlarmReceiver acquires the lock before starting the service.
 * onHandleIntent runs the subclass's doReminderWork and releases once in finally, so each acquire
 * pairs with one release even when the work throws.
 */
package com.eldelia.jiujiuyishu.reminder;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * 提醒服务的基类: OnAlarmReceiver 先取得唤醒锁, doReminderWork 做完后在这里释放,
 * 中间手机不会休眠.
 */
public abstract class WakeReminderIntentService extends IntentService {
	abstract void doReminderWork(Intent intent);

	public static final String LOCK_NAME_STATIC = "com.eldelia.jiujiuyishu.reminder.Static";
	private static PowerManager.WakeLock lockStatic = null;

	public static void acquireStaticLock(Context context) {
		getLock(context).acquire();
	}

	/**
	 * Creates the single lock lazily under the class monitor, so callers arriving together share
	 * one instance. Because it is reference counted, two pending alarms need two releases before
	 * the CPU may sleep.
	 */
	synchronized private static PowerManager.WakeLock getLock(Context context) {
		if (lockStatic == null) {
			PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME_STATIC);
			lockStatic.setReferenceCounted(true);
		}
		return lockStatic;
	}

	public WakeReminderIntentService(String name) {
		super(name);
	}

	/**
	 * final so a subclass cannot skip the release; subclasses supply doReminderWork instead.
	 */
	@Override
	final protected void onHandleIntent(Intent intent) {
		try {
			doReminderWork(intent);
		} finally {
			getLock(this).release();
		}
	}
}
