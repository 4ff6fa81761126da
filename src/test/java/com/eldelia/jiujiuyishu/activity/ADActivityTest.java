/*
 * Robolectric tests of the ads screen against the replacement server. They open the screen, wait
 * until its ads are loaded, then advance the main looper's clock in 3-second steps to check each
 * page turn and the start of the main screen. Other tests swap the ad list route or hold its
 * answer until the screen is gone, to check what happens without ads or after leaving.
 */
package com.eldelia.jiujiuyishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import server.ArtServer;

/** The ads screen: one page per loading ad, every 3 s the next, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ADActivityTest extends AppTestBase {
	private ADActivity ads;
	private ViewPager pages;
	private View open;

	/** Opens the ads screen and waits until its ads are loaded and the first one shows. */
	private void openAds() throws Exception {
		ads = (ADActivity) start(new Intent(RuntimeEnvironment.getApplication(), ADActivity.class));
		pages = (ViewPager) ads.findViewById(R.id.adActivity_viewpager);
		open = ads.findViewById(R.id.adActivity_open);
		// The test takes newposition reaching 1 as the sign that the ads are loaded and the first
		// is shown.
		until(() -> ads.newposition == 1);
		// One page for each ad in the server's ad list.
		assertEquals(server.list("ads").size(), pages.getAdapter().getCount());
		assertEquals(0, pages.getCurrentItem());
		assertEquals(View.GONE, open.getVisibility());
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each start is seen only once.
	 */
	private static boolean mainScreenOpened() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
	}

	@Test
	public void theAdsTurnEveryThreeSecondsThenTheMainScreenOpens() throws Exception {
		openAds();
		for (int page = 1; page < pages.getAdapter().getCount(); page++) {
			// Three seconds of looper time should bring exactly one page turn.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertEquals(page, pages.getCurrentItem());
		}
		assertEquals(View.VISIBLE, open.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(mainScreenOpened());
		assertTrue(ads.isFinishing());
	}

	@Test
	public void onTheLastAdItsButtonOpensTheMainScreenAtOnce() throws Exception {
		openAds();
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		assertEquals(View.VISIBLE, open.getVisibility());
		open.performClick();
		assertTrue(mainScreenOpened());
		assertTrue(ads.isFinishing());
	}

	@Test
	public void withoutAnAdListTheMainScreenOpensAtOnce() throws Exception {
		final String key = "www:advert.list";
		final ArtServer.Api adList = server.api(key);
		// The ad list request is answered with only a status, so the screen gets no list.
		server.route(key, req -> ArtServer.status(200, "成功"));
		try {
			start(new Intent(RuntimeEnvironment.getApplication(), ADActivity.class));
			until(ADActivityTest::mainScreenOpened);
		} finally {
			server.route(key, adList);
		}
	}

	@Test
	public void leftBeforeTheAdsArriveItOpensNothingLater() throws Exception {
		CountDownLatch left = hold("www:advert.list");
		// The screen is run through to destroy while its list request is held.
		ads = Robolectric.buildActivity(ADActivity.class).setup().pause().stop().destroy().get();
		// Releasing the answer only after the screen is gone makes the reply arrive late.
		left.countDown();
		answered();
		// the 3-second turns, if a reply started them, are queued once their thread ends
		((Thread) ReflectionHelpers.getField(ads, "updateCurrentTime")).join();
		// Twelve seconds of looper time is room for several turns and the final start, had any
		// been queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		assertFalse(mainScreenOpened());
	}
}
