/*
 * Tests where the loading screen leads. launch() starts it and waits until it asks for a next
 * screen: the guide on a first run, or the main screen once the isfirst flag is false. Other tests
 * cut the network, make the channel request fail once, or leave the loading screen and the guide's
 * last page early, checking that no screen is opened later. The channel route is swapped and put
 * back around the failing case so later tests see the normal answer.
 */
package com.eldelia.jiujiuyishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import server.ArtServer;

/** The launch: the guide on the first run, the main screen straight away on later runs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestBase {
	private static Activity launch() throws Exception {
		start(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class));
		// peek leaves the intent queued so next() can still take it.
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return next();
	}

	@Test
	public void firstRunShowsTheGuideWhoseLastPageOpensTheMainScreenAfterAWhile() throws Exception {
		Activity guide = launch();
		assertTrue(guide instanceof GuideActivity);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guideActivity_viewpager);
		// The guide has four pages; moving to index 3, the last, is what starts the delayed switch
		// to the main screen.
		assertEquals(4, pages.getAdapter().getCount());
		pages.setCurrentItem(3);
		until(() -> {
			// Main-looper time is advanced in 500 ms steps because the switch happens after a
			// delay, not at once.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
		});
		assertTrue(next() instanceof MainActivity);
		assertTrue(guide.isFinishing());
	}

	@Test
	public void laterRunsGoStraightToTheMainScreen() throws Exception {
		assertTrue(mainScreen() instanceof MainActivity);
	}

	@Test
	public void withoutANetworkItSaysSoAndGoesNowhere() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is reported as disconnected wifi, so the loading screen's network
		// check fails before any request.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.DISCONNECTED));
		start(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络不可用，请稍后再试", ShadowToast.getTextOfLatestToast());
		// Null means the loading screen started nothing, so a run without a network stays put.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aFailedChannelRequestOffersARetryWhoseOkAsksAgain() throws Exception {
		final String key = "www:subchannels.list";
		final ArtServer.Api channels = server.api(key);
		// the next channel request fails with a server error; the one after is answered again
		server.route(key, req -> {
			server.route(key, channels);
			throw new IllegalStateException("服务器忙");
		});
		try {
			// With isfirst false, the loading screen goes to the main screen instead of the guide
			// once the retry succeeds.
			SharedPreferencesUtil.setBoolean(RuntimeEnvironment.getApplication(), "jiujiuyishu", "isfirst", false);
			start(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class));
			until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("请求数据失败，是否重新请求？", shadowOf(retry).getMessage().toString());
			retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			assertTrue(next() instanceof MainActivity);
		} finally {
			server.route(key, channels);
		}
	}

	@Test
	public void leavingTheLoadingScreenOrTheGuidesLastPageEarlyOpensNothingLater() throws Exception {
		// back on the loading screen before the channels arrive
		CountDownLatch left = hold("www:subchannels.list");
		Robolectric.buildActivity(LoadingActivity.class).setup().pause().stop().destroy();
		left.countDown();
		answered();
		// Two seconds of main-looper time give any delayed start the chance to happen before
		// asserting that none did.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// back on the guide's last page before it opens the main screen by itself
		start(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class));
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		((ViewPager) guide.get().findViewById(R.id.guideActivity_viewpager)).setCurrentItem(3);
		((Thread) ReflectionHelpers.getField(guide.get(), "updateCurrentTime")).join();
		guide.get().onBackPressed();
		guide.pause().stop().destroy();
		// Four seconds of looper time pass any delay the last page set up; a started activity here
		// would mean leaving did not cancel it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
