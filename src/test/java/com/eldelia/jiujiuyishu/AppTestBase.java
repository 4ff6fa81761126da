package com.eldelia.jiujiuyishu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.activity.LoadingActivity;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.VolleyUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.ArtServer;

/**
 * What the app's tests share: the replacement server, started once per JVM (it stops when the JVM
 * ends), and a wait that runs the main looper while Volley answers on its own threads.
 */
public abstract class AppTestBase {
	protected static ArtServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ArtServer.start();
	}

	/**
	 * Each test gets a new Volley queue and image loader: the loader kept from an earlier test may
	 * still wait for a hand-over that Robolectric dropped with that test's looper, and would then
	 * deliver no image again.
	 */
	@Before
	public void newVolleyQueue() {
		// The singleton sits in the static field "instance". The old queue is stopped before the
		// next getInstance builds a new one.
		VolleyUtil old = ReflectionHelpers.getStaticField(VolleyUtil.class, "instance");
		if (old != null) {
			old.getmRequestQueue().stop();
		}
		ReflectionHelpers.setStaticField(VolleyUtil.class, "instance", null);
	}

	/** Starts the activity that the intent names, as the system would, through onResume. */
	public static Activity start(Intent intent) throws Exception {
		// The intent must name a component whose class is an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() drives the activity through create, start and resume, and makes it visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity that the app asked for last, or fails when it asked for none. */
	public static Activity next() throws Exception {
		// getNextStartedActivity removes the intent it returns, so each start is taken once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity was started");
		}
		return start(intent);
	}

	/** Opens the app from its loading screen, as on a later run, and returns the main screen. */
	public static Activity mainScreen() throws Exception {
		// With isfirst false, the loading screen skips the guide.
		SharedPreferencesUtil.setBoolean(RuntimeEnvironment.getApplication(), "jiujiuyishu", "isfirst", false);
		start(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class));
		// peek leaves the intent in place for next() to take.
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return next();
	}

	/** Stores the data file's user 1 in the preferences, as a login does. */
	public static void logIn() {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferencesUtil.setString(app, "jiujiuyishu", "id", "1");
		SharedPreferencesUtil.setString(app, "jiujiuyishu", "name", "小艺");
		SharedPreferencesUtil.setString(app, "jiujiuyishu", "email", "demo@artportal.example");
		SharedPreferencesUtil.setString(app, "jiujiuyishu", "photo", "http://www.artportal.example/img/user-1.jpg");
		SharedPreferencesUtil.setString(app, "jiujiuyishu", "signature", "热爱艺术");
	}

	/** The texts of the views that are shown under that view, one per line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		// Only shown, non-empty text views count. Children are walked in order, depth first.
		if (view.isShown() && view instanceof TextView
				&& ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	/**
	 * Runs the main looper until every request that the app has sent is answered: cancelAll with a
	 * filter that cancels none counts the requests still in the queue.
	 */
	public static void answered() {
		until(() -> {
			int[] open = { 0 };
			// Counted after each idle, so requests sent by replies handled on the looper are
			// waited for too.
			VolleyUtil.getInstance(RuntimeEnvironment.getApplication()).getmRequestQueue().cancelAll(request -> {
				open[0]++;
				return false;
			});
			return open[0] == 0;
		});
	}

	/**
	 * Holds the server's answers under that key until the latch that it returns is counted down
	 * (10 s at most); the answers after that are given at once. The server answers one request at a
	 * time, so the others wait behind a held one.
	 */
	public static CountDownLatch hold(String key) {
		ArtServer.Api api = server.api(key);
		CountDownLatch latch = new CountDownLatch(1);
		// The held route restores the original api before answering, so only the first request
		// under the key waits on the latch.
		server.route(key, req -> {
			// A timeout does not fail; the answer is given anyway.
			latch.await(10, TimeUnit.SECONDS);
			server.route(key, api);
			return api.answer(req);
		});
		return latch;
	}

	/** Runs the main looper until the condition holds; fails after 10 seconds. */
	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idles before the first check, so even a condition that is already true runs the
			// looper once.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the expected state did not show within 10 s");
			}
			try {
				// The pause gives Volley's threads time to answer between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
