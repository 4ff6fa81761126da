/*
 * Tests the main screen through its two side menus and the back key. The field main holds the
 * screen under test; tap() clicks and flushes queued work, text() reads a trimmed label, and
 * opened() takes the next started intent, failing when none was started. Tabs are checked against
 * the sub-channels the server supplies. The right menu is checked logged out, where each entry
 * leads to login or a toast, and logged in, where it shows the user and opens their screens with
 * id 1.
 */
package com.eldelia.jiujiuyishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.model.ChannelBean;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The main screen: the tabs from the channels, the left and the right menu, back to exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {
	/**
	 * Set by each test before tap() or text() is used; both helpers read it and throw while it is
	 * null.
	 */
	private Activity main;

	/** Taps the view of that id, then runs what the tap queued. */
	private void tap(int id) {
		main.findViewById(id).performClick();
		// An always-true condition makes until() return after a single pass.
		until(() -> true);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString().trim();
	}

	/** The next screen the app asked for: its class and its extras. */
	private static Intent opened() {
		// getNextStartedActivity also removes the intent, so successive calls see the started
		// screens in order.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen was opened", intent);
		return intent;
	}

	@Test
	public void theLeftMenuSwitchesTheTabsFilledFromTheChannelsAndOpensSearch() throws Exception {
		main = mainScreen();
		// each tab: its menu entry, the title, the first sub-channels of its channel
		Object[][] tabs = { { R.id.slidingmenu_left_images, "图赏", "专题\n油画\n" },
				{ R.id.slidingmenu_left_exhibition, "展览", "热门\n绘画\n" },
				{ R.id.slidingmenu_left_news, "新闻", "要闻\n展讯\n" } };
		for (Object[] tab : tabs) {
			// The menu button is tapped before each entry, so every switch starts from an opened
			// left menu.
			tap(R.id.mainactivity_menuImage);
			tap((Integer) tab[0]);
			assertEquals(tab[1], text(R.id.mainactivity_titleText));
			String shown = texts(main.getWindow().getDecorView());
			assertTrue(shown, shown.contains((String) tab[2]));
		}
		tap(R.id.mainactivity_menuImage);
		tap(R.id.slidingmenu_left_search);
		Intent search = opened();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		// The extra defaults to 0 here, so a missing serachtag fails the check against 8.
		assertEquals(8, search.getIntExtra("serachtag", 0));
		// The map entry is tapped without reopening the menu; while logged out it only toasts.
		tap(R.id.slidingmenu_left_map);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loggedOutTheRightMenuSendsToTheLoginScreen() throws Exception {
		main = mainScreen();
		tap(R.id.mainactivity_userImage);
		assertEquals("立即登录", text(R.id.mian_user_email_textview));
		int[] asks = { R.id.mian_user_email_textview, R.id.main_user_comment_linearLayout,
				R.id.main_user_collect_linearLayout, R.id.main_user_scene_linearLayout };
		// Each of these four entries sends a logged-out user to the login screen; opened() takes
		// the intent, so each pass sees only its own.
		for (int id : asks) {
			tap(id);
			assertEquals(LandingActivity.class.getName(), opened().getComponent().getClassName());
		}
		// The schedule entry differs: logged out, it toasts instead of opening the login screen.
		tap(R.id.main_user_schedule_linearLayout);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		tap(R.id.mian_settingImage);
		assertEquals(SetingActivity.class.getName(), opened().getComponent().getClassName());
	}

	@Test
	public void loggedInTheRightMenuShowsTheUserAndOpensTheirScreens() throws Exception {
		logIn();
		main = mainScreen();
		tap(R.id.mainactivity_userImage);
		assertEquals("demo@artportal.example", text(R.id.mian_user_email_textview));
		assertEquals("小艺", text(R.id.mian_user_name_textview));
		assertEquals("热爱艺术", text(R.id.mian_user_userjianjie_textview));
		ImageView avatar = (ImageView) main.findViewById(R.id.mian_user_user_AvatarImage);
		// the photo comes through Volley's image loader, which hands it over after 100 ms
		until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// getCreatedFromBytes is non-null only for a bitmap decoded from bytes, which tells
			// the loaded photo apart from a drawable set from resources.
			return avatar.getDrawable() instanceof BitmapDrawable && shadowOf(
					((BitmapDrawable) avatar.getDrawable()).getBitmap()).getCreatedFromBytes() != null;
		});
		tap(R.id.mian_user_name_textview);
		assertEquals(UserMessageActivity.class.getName(), opened().getComponent().getClassName());
		Object[][] screens = { { R.id.main_user_comment_linearLayout, MyCommentActivity.class },
				{ R.id.main_user_collect_linearLayout, MyCollectActivity.class },
				{ R.id.main_user_scene_linearLayout, MySceneActivity.class } };
		for (Object[] screen : screens) {
			tap((Integer) screen[0]);
			Intent intent = opened();
			assertEquals(((Class<?>) screen[1]).getName(), intent.getComponent().getClassName());
			// Each of these screens gets the logged-in user's id, 1, as a string extra.
			assertEquals("1", intent.getStringExtra("id"));
		}
		tap(R.id.main_user_schedule_linearLayout);
		assertEquals(MyScheduleActivity.class.getName(), opened().getComponent().getClassName());
	}

	@Test
	public void backTwiceExitsOnceOnlyWarns() throws Exception {
		main = mainScreen();
		// The first back only shows the warning toast; the second, right after it, finishes the
		// screen.
		main.onBackPressed();
		assertEquals("再按一次退出99艺术网", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void itResumesBeforeTheChannelsAreLoaded() throws Exception {
		ChannelBean channels = StaicData.channelBean;
		// The static channels are cleared only while the screen is created and resumed; finally
		// puts them back even if building throws, so other tests are unaffected.
		StaicData.channelBean = null;
		try {
			// not yet shown: its news tab, which reads the channels too, is not created
			main = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
		} finally {
			StaicData.channelBean = channels;
		}
		// The right menu still shows its logged-out label, so resume ran through without the
		// channels.
		assertEquals("立即登录", text(R.id.mian_user_email_textview));
	}
}
