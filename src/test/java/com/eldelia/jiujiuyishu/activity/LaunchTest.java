package com.eldelia.jiujiuyishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The launch: the guide on the first run, the main screen straight away on later runs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestBase {
	private static Activity launch() throws Exception {
		start(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class));
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return next();
	}

	@Test
	public void firstRunShowsTheGuideWhoseLastPageOpensTheMainScreenAfterAWhile() throws Exception {
		Activity guide = launch();
		assertTrue(guide instanceof GuideActivity);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guideActivity_viewpager);
		assertEquals(4, pages.getAdapter().getCount());
		pages.setCurrentItem(3);
		until(() -> {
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
}
