/*
 * Robolectric tests of joining an exhibition with a reminder. The page's join button opens
 * ReminderEditActivity over it, the wheels pick a time, and confirming schedules an AlarmManager
 * alarm whose PendingIntent carries the "_id" of a row stored through RemindersDbAdapter. Sending
 * that alarm starts ReminderService, which posts a notification whose content intent opens a
 * screen with the reminder's title, address and time. join and back carry the page's
 * startActivityForResult round trip by hand. Leaving deletes the row, and an alarm for a deleted
 * row posts nothing. Other tests cover two reminders notified together, a screen recreated before
 * saving, and the reminder switched off.
 */
package com.eldelia.jiujiuyishu.activity;

import static com.eldelia.jiujiuyishu.activity.ExhitionContentActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.adapter.RemindersDbAdapter;
import com.eldelia.jiujiuyishu.reminder.ReminderService;
import com.eldelia.jiujiuyishu.ui.view.wheelview.WheelView;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** Joining an exhibition with a reminder: the time on the wheels, the alarm, its notification, leaving. */
@RunWith(RobolectricTestRunner.class)
public class ReminderEditActivityTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Turns the wheel on by that many items, as a slow drag of a finger does. */
	private static void turn(View wheel, int items) {
		// One item is taken as twice 18sp in pixels: at a scale of 1 that is 36 px, so turn(w, 2)
		// drags 72 px up from the centre; a positive count moves the wheel forward and a negative
		// one moves it back.
		int item = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				wheel.getResources().getDisplayMetrics()) * 2);
		float y = wheel.getHeight() / 2f, to = y - items * item;
		// Down at t and a move at t+100, then the same point held until t+3000 and released at
		// t+3100, so the release has almost no speed and the wheel does not fling on.
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, to, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_MOVE, 10, to, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 3100, MotionEvent.ACTION_UP, 10, to, 0));
		// Gives the wheel 500 ms on the main looper to settle on an item before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Taps the page's join button and opens the reminder screen it asks for over the paused page. */
	private static Activity join(ActivityController<ExhitionContentActivity> page) throws Exception {
		page.get().findViewById(R.id.activity_exhition_content_joincountLayout).performClick();
		// Paused as when a screen opens over it; next then returns the reminder screen it started.
		page.pause();
		return next();
	}

	/** Hands the reminder screen's result back to the page, which comes to the front again. */
	private static void back(ActivityController<ExhitionContentActivity> page, Activity reminder) {
		// The reminder screen must have called finish before its result is handed back.
		assertTrue(reminder.isFinishing());
		// The page receives the result of the request it started, with the code and data the
		// reminder screen set.
		shadowOf(page.get()).receiveResult(shadowOf(page.get()).getNextStartedActivityForResult().intent,
				shadowOf(reminder).getResultCode(), shadowOf(reminder).getResultIntent());
		page.resume();
	}

	@Test
	public void joinStoresTheReminderWhoseAlarmBringsTheNotificationAndLeavingDeletesIt() throws Exception {
		logIn();
		// Removes user 1's join of exhibition 7003, so the page starts as not joined.
		server.list("joins").remove(new JsonPrimitive("1|7003"));
		ActivityController<ExhitionContentActivity> page = Robolectric.buildActivity(ExhitionContentActivity.class,
				new Intent(app, ExhitionContentActivity.class).putExtra("id", "7003")).setup();
		until(() -> ((ViewGroup) page.get().findViewById(R.id.activity_exhition_content_layout)).getChildCount() > 0);
		// Kept to check that the count goes up by one on joining and returns to this value on
		// leaving.
		int joins = Integer.parseInt(text(page.get(), R.id.activity_exhition_content_joincountShow));

		Activity reminder = join(page);
		assertTrue(reminder.getWindow().isFloating());
		// "参加" is the label for an exhibition not yet joined; once joined, the same button reads
		// "不去了".
		assertEquals("参加", text(reminder, R.id.exhibition_day_select_okbtn));
		String now = text(reminder, R.id.time_demo);
		turn(reminder.findViewById(R.id.time_day), 1);
		WheelView hour = reminder.findViewById(R.id.time_hour);
		turn(hour, -hour.getCurrentItem()); // to 0 o'clock of the next day, whatever the hour now
		String picked = text(reminder, R.id.time_demo);
		// The picked time differs from the one shown on opening, so the wheels really changed it.
		assertNotEquals(now, picked);
		reminder.findViewById(R.id.exhibition_day_select_okbtn).performClick();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// The alarm time, formatted like the time_demo text, is the picked time, and it is a whole
		// minute (remainder 0 of 60000 ms).
		assertEquals(picked, new SimpleDateFormat("yyyy年M月d日H时m分").format(new Date(alarm.triggerAtTime)));
		assertEquals(0, alarm.triggerAtTime % 60000);
		back(page, reminder);
		// The page shows one more join and the server holds the "1|7003" entry.
		until(() -> text(page.get(), R.id.activity_exhition_content_joincountShow).equals(String.valueOf(joins + 1)));
		assertTrue(server.list("joins").contains(new JsonPrimitive("1|7003")));
		assertEquals("参加", ShadowToast.getTextOfLatestToast());

		// Sends the alarm and runs the looper; the started service is then built and run from the
		// recorded intent, because Robolectric records a started service without running it.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.buildService(ReminderService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		until(() -> shadowOf(notes).size() == 1);
		Notification note = shadowOf(notes).getAllNotifications().get(0);
		assertEquals("798 新锐影像展", shadowOf(note).getContentTitle().toString());
		Activity show = start(shadowOf(note.contentIntent).getSavedIntent());
		// The title, the address from the server fixture and the alarm time in yyyy-MM-dd HH:mm
		// must match what the reminder screen stored.
		assertEquals("798 新锐影像展 " + server.find("exhibitions", "7003").get("address").getAsString() + " "
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(alarm.triggerAtTime)),
				text(show, R.id.activity_reminder_show_title) + " " + text(show, R.id.activity_reminder_show_adds) + " "
						+ text(show, R.id.activity_reminder_show_time));

		// the page again, loaded as joined
		page.pause().stop().restart().resume();
		until(() -> ((ViewGroup) page.get().findViewById(R.id.activity_exhition_content_layout)).getChildCount() > 0);
		reminder = join(page);
		assertEquals("不去了", text(reminder, R.id.exhibition_day_select_okbtn));
		reminder.findViewById(R.id.exhibition_day_select_okbtn).performClick();
		// The alarm's intent carries the reminder's row id under "_id"; after leaving, that row is
		// gone, so the query returns no rows.
		long row = shadowOf(alarm.operation).getSavedIntent().getLongExtra("_id", 0);
		assertEquals(0, new RemindersDbAdapter(app).open().fetchReminder(row).getCount());
		back(page, reminder);
		until(() -> "不参加".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(server.list("joins").contains(new JsonPrimitive("1|7003")));
		// The count is back to its value before the join.
		assertEquals(String.valueOf(joins), text(page.get(), R.id.activity_exhition_content_joincountShow));

		// the alarm of the deleted reminder brings nothing
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		ReminderService service = Robolectric.buildService(ReminderService.class, shadowOf(app).getNextStartedService())
				.create().startCommand(0, 2).get();
		until(() -> shadowOf(service).isStoppedBySelf());
		assertEquals(1, shadowOf(notes).size());
	}

	@Test
	public void twoRemindersNotifiedTogetherEachOpenTheirOwn() throws Exception {
		// Two rows are written straight into the database, without going through the screen.
		RemindersDbAdapter reminders = new RemindersDbAdapter(app).open();
		long[] rows = { reminders.createReminder("798 新锐影像展", "朝阳区", "2026-11-20 10:00", "7003"),
				reminders.createReminder("古典油画珍品展", "东城区", "2026-11-21 10:00", "7002") };
		for (long row : rows) {
			Robolectric.buildService(ReminderService.class, new Intent(app, ReminderService.class).putExtra("_id", row))
					.create().startCommand(0, 1);
		}
		NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		until(() -> shadowOf(notes).size() == 2);
		for (long row : rows) {
			// Each notification is looked up by its row id as the notification id, and its content
			// intent carries that same row id, so the two do not share one intent.
			Notification note = shadowOf(notes).getNotification((int) row);
			assertEquals(row, shadowOf(note.contentIntent).getSavedIntent().getLongExtra("_id", 0));
		}
	}

	@Test
	public void aJoinSavedAfterTheScreenWasRecreatedStoresItsReminder() throws Exception {
		ActivityController<ReminderEditActivity> reminder = Robolectric.buildActivity(ReminderEditActivity.class,
				new Intent(app, ReminderEditActivity.class).putExtra("title", "798 新锐影像展").putExtra("adds", "朝阳区")
						.putExtra("isjoin", 0).putExtra("id", "7003")).setup();
		// Recreating the activity as a rotation does; the tap after it must still store a row,
		// checked by a count of 1.
		reminder.recreate(); // as on turning the device
		reminder.get().findViewById(R.id.exhibition_day_select_okbtn).performClick();
		long row = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm()
				.operation).getSavedIntent().getLongExtra("_id", 0);
		assertEquals(1, new RemindersDbAdapter(app).open().fetchReminder(row).getCount());
	}

	@Test
	public void withTheReminderSwitchedOffTheJoinGoesOnWithoutAnAlarm() throws Exception {
		Activity reminder = start(new Intent(app, ReminderEditActivity.class).putExtra("title", "798 新锐影像展")
				.putExtra("adds", "朝阳区").putExtra("isjoin", 0).putExtra("id", "7003"));
		// Turning the checkbox off lets the join return RESULT_OK while no alarm is scheduled.
		reminder.findViewById(R.id.activity_remind_checkBox).performClick();
		reminder.findViewById(R.id.exhibition_day_select_okbtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(reminder).getResultCode());
		assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}
}
