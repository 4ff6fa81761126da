/*
 * Checks the settings screen: each font size choice and the night mode switch are read back from
 * the "jiujiuyishu" shared preferences, the cache label is checked against a file written into
 * Volley's cache folder, and the guide, about and feedback entries are followed. settings() starts
 * the screen directly, and text() and background() read a label and the root layout's colour. The
 * last test opens the main screen before and after a change to check the stored values remain.
 */
package com.eldelia.jiujiuyishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

/** Settings: font size, night mode, clearing the cache, and the guide, about and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SetingActivityTest extends AppTestBase {
	private static Activity settings() throws Exception {
		return start(new Intent(RuntimeEnvironment.getApplication(), SetingActivity.class));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static int background(Activity screen) {
		return ((ColorDrawable) screen.findViewById(R.id.activity_setting_bglayout).getBackground()).getColor();
	}

	@Test
	public void fontSizeAndNightModeAreStored() throws Exception {
		Activity screen = settings();
		// Each pair is a dialog button id and the size stored for it: big 20, middle 17, small 15.
		int[][] sizes = { { R.id.activity_select_textsize_big, 20 },
				{ R.id.activity_select_textsize_middle, 17 }, { R.id.activity_select_textsize_small, 15 } };
		String labels = "";
		for (int[] size : sizes) {
			screen.findViewById(R.id.activity_setting_typefaceLayout).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(size[0]).performClick();
			assertFalse(dialog.isShowing());
			assertEquals(size[1], SharedPreferencesUtil.getInt(screen, "jiujiuyishu", "textsize", 0));
			// Labels are joined in loop order, so one check after the loop covers all three.
			labels += text(screen, R.id.activity_setting_textsize);
		}
		assertEquals("大中小", labels);

		// nothing stored yet: night mode, the switch on
		assertEquals(screen.getResources().getColor(R.color.black), background(screen));
		// The first tap turns night mode off, storing "off" and showing the gary background; the
		// second turns it back on.
		screen.findViewById(R.id.activity_setting_pattern_checkBox).performClick();
		assertEquals("夜间模式关了", ShadowToast.getTextOfLatestToast());
		assertEquals("off", SharedPreferencesUtil.getString(screen, "jiujiuyishu", "nightorday", ""));
		assertEquals(screen.getResources().getColor(R.color.gary), background(screen));
		screen.findViewById(R.id.activity_setting_pattern_checkBox).performClick();
		assertEquals("夜间模式开了", ShadowToast.getTextOfLatestToast());
		assertEquals("on", SharedPreferencesUtil.getString(screen, "jiujiuyishu", "nightorday", ""));
		assertEquals(screen.getResources().getColor(R.color.black), background(screen));
	}

	@Test
	public void clearingTheCacheShowsItsSizeAndEmptiesIt() throws Exception {
		// a cached answer of 1 MB in Volley's cache folder
		File volley = new File(RuntimeEnvironment.getApplication().getCacheDir(), "volley");
		volley.mkdirs();
		RandomAccessFile cached = new RandomAccessFile(new File(volley, "1234567890"), "rw");
		// 1 << 20 bytes is 1 MB, so the label must read 1 point two digits and M.
		cached.setLength(1 << 20);
		cached.close();
		Activity screen = settings();
		assertTrue(text(screen, R.id.activity_setting_clear_textView).matches("1\\.\\d\\dM"));
		screen.findViewById(R.id.activity_setting_clear).performClick();
		assertEquals("成功清除缓存", ShadowToast.getTextOfLatestToast());
		assertEquals("0.00M", text(screen, R.id.activity_setting_clear_textView));
		// The file itself is gone from the folder, not only the label reset.
		assertEquals(0, volley.list().length);
	}

	@Test
	public void theGuideOpensAgainAndItsLastPageClosesIt() throws Exception {
		Activity screen = settings();
		screen.findViewById(R.id.activity_setting_guide).performClick();
		Activity guide = next();
		assertTrue(guide instanceof GuideActivity);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guideActivity_viewpager);
		// Index 3 is the guide's last page.
		pages.setCurrentItem(3);
		// opened from the settings, the last page waits for its tap
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(guide.isFinishing());
		guide.findViewById(R.id.guide_imageView3).performClick();
		assertTrue(guide.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		screen.findViewById(R.id.activity_setting_about).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.activity_setting_feedback).performClick();
		assertEquals(FeedBackActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theChosenFontSizeAndNightModeOutlastARestart() throws Exception {
		mainScreen();
		Activity screen = settings();
		screen.findViewById(R.id.activity_setting_typefaceLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.activity_select_textsize_big).performClick();
		screen.findViewById(R.id.activity_setting_pattern_checkBox).performClick();
		assertEquals("夜间模式开了", ShadowToast.getTextOfLatestToast());
		// The main screen is opened again after the change, and the stored values must still be
		// there.
		mainScreen();
		assertEquals("20|on", SharedPreferencesUtil.getInt(screen, "jiujiuyishu", "textsize", 0) + "|"
				+ SharedPreferencesUtil.getString(screen, "jiujiuyishu", "nightorday", ""));
	}
}
