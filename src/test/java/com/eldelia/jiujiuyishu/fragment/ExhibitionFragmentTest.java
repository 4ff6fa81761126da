/*
 * Robolectric tests drive the exhibition tab of the main screen and check its per-category lists,
 * banner, paging and city label against the test server's exhibitions. Helpers reach each category
 * page through fragment tags: "20" for the tab fragment, then the ViewPager's switcher tags inside
 * it. They read rows from the ListView inside each PullToRefreshListView and pull it with
 * synthetic touch events. Tests that change server records or routes put them back in finally
 * blocks. restoreCity resets the static city and the location properties after every test.
 */
package com.eldelia.jiujiuyishu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.activity.ExhitionContentActivity;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.model.ExhibitionModle;
import com.eldelia.jiujiuyishu.view.ExhibitionHandViewpage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.ArtServer;

/** The exhibition tab: a list per category of the city, the banner, paging, the located city. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitionFragmentTest extends AppTestBase {
	/**
	 * StaicData's city name and id are static, so a test that locates another city would leave it
	 * for the next test; the location.* system properties are cleared for the same reason.
	 */
	@After
	public void restoreCity() {
		StaicData.ciytNmae = "北京市";
		StaicData.ciytId = "2";
		for (String key : new String[] { "latitude", "longitude", "city", "address" }) {
			System.clearProperty("location." + key);
		}
	}

	/** The main screen switched to the exhibition tab by its menu entry. */
	public static Activity exhibitionTab(Activity main) {
		// Waits for the tab's city label to exist, a sign the tab's view is in place.
		main.findViewById(R.id.slidingmenu_left_exhibition).performClick();
		until(() -> main.findViewById(R.id.city_cityname_show) != null);
		return main;
	}

	/** The list of the category page at that index, once it holds the exhibition with that title. */
	public static ListView list(Activity main, int page, String title) {
		// Each page fragment carries FragmentPagerAdapter's tag, android:switcher:<pager
		// id>:<index>, inside the tab fragment tagged 20; the check repeats until that page
		// exists, has a view and lists the title.
		until(() -> {
			Fragment list = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("20")
					.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpagerLayout + ":" + page);
			return list != null && list.getView() != null && titles(rows(list.getView())).contains(title);
		});
		// Looked up again after the wait, because the lambda can't hand the list out.
		return rows(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("20").getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpagerLayout + ":" + page).getView());
	}

	private static ListView rows(View page) {
		// PullToRefreshListView wraps the real ListView; getRefreshableView gives the one that
		// holds the adapter and rows.
		return ((PullToRefreshListView) page.findViewById(R.id.ExhibitionListview)).getRefreshableView();
	}

	public static List<String> titles(ListView rows) {
		List<String> titles = new ArrayList<String>();
		// A list with no adapter yet gives an empty result; items that aren't ExhibitionModle,
		// such as header positions, are skipped.
		for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
			if (rows.getItemAtPosition(i) instanceof ExhibitionModle) {
				titles.add(((ExhibitionModle) rows.getItemAtPosition(i)).getTitle());
			}
		}
		return titles;
	}

	/** The shown row of the list that holds that text. */
	public static View row(ViewGroup list, String text) {
		// Only the rows on screen, the list's children, are searched; the text is matched with a
		// newline after it, so it must end a text of the row.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text + "\n")) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** Scrolls the list to its end and pulls it up, as a finger does. */
	private static void pullUp(ListView rows) {
		// Selecting the second-to-last position brings the end of the list on screen, and 100 ms
		// of looper time lets the scroll settle before the pull.
		rows.setSelection(rows.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The touches go to the PullToRefreshListView two parents above the ListView.
		View list = (View) rows.getParent().getParent();
		// The finger starts centred, 10 px above the bottom, moves up in 10 px steps from 50 to
		// 400 px, and lifts 400 px up, 500 ms after going down.
		float x = list.getWidth() / 2f, y = list.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int dy = 50; dy <= 400; dy += 10) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, x, y - dy, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y - 400, 0));
	}

	@Test
	public void categoriesOfTheCityWithCountBannerPagingAndRowsThatOpenTheExhibition() throws Exception {
		Activity main = exhibitionTab(mainScreen());
		// Before any location, the label shows the default city restoreCity sets.
		assertEquals("北京市", ((TextView) main.findViewById(R.id.city_cityname_show)).getText().toString());
		ListView hot = list(main, 0, "北京秋季艺术大展");
		// Pages 1 and 2 list only their own exhibitions, in the server's order.
		assertEquals(Arrays.asList("古典油画珍品展", "敦煌壁画临摹展"), titles(list(main, 1, "敦煌壁画临摹展")));
		assertEquals(Arrays.asList("城市记忆摄影展"), titles(list(main, 2, "城市记忆摄影展")));
		// A row click starts the exhibition's content screen with that exhibition's id.
		row(hot, "北京秋季艺术大展").performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ExhitionContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("7001", open.getStringExtra("id"));
		// The banner is a header of the list, so it is found under the ListView.
		ViewPager banner = (ViewPager) hot.findViewById(R.id.exhbition_handview);
		// The banner's item index 0 or 1 is taken to show 7001 or 7002; a tap must open whichever
		// one is current, even while it rolls.
		String shown = Arrays.asList("7001", "7002").get(banner.getCurrentItem());
		long t = SystemClock.uptimeMillis();
		// A down and up at one point 50 ms apart, with no move, is a tap, not a swipe.
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		assertEquals(shown, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("id"));

		// Pulling up loads the next page, growing the hot list to 7 with 版画百年 last.
		pullUp(hot);
		until(() -> titles(hot).size() == 7);
		assertEquals("版画百年", titles(hot).get(6));
		// The count arrives in a toast with its own view; the loop keeps the text of the last such
		// toast shown.
		String count = null;
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			if (toast.getView() != null && toast.getView().findViewById(R.id.toastlayout_messagt) != null) {
				count = ((TextView) toast.getView().findViewById(R.id.toastlayout_messagt)).getText().toString();
			}
		}
		assertEquals("当前分类共有 7 场展览", count);
		// Another pull past the last page only shows the last-page toast.
		pullUp(hot);
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theThirdCategoryAddsItsNextPageWhenPulledUpAndStartsAgainWhenPulledDown() throws Exception {
		// asList is a view of the server's array, so the six copies of 7006 with new ids and
		// titles 影展0 to 影展5 are served from it; finally removes them.
		List<JsonElement> exhibitions = server.list("exhibitions").asList();
		List<JsonObject> added = new ArrayList<JsonObject>();
		for (int i = 0; i < 6; i++) {
			JsonObject copy = server.find("exhibitions", "7006").deepCopy();
			copy.addProperty("id", server.newId());
			copy.addProperty("title", "影展" + i);
			added.add(copy);
		}
		exhibitions.addAll(added);
		try {
			Activity main = exhibitionTab(mainScreen());
			((ViewPager) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("20").getView()
					.findViewById(R.id.viewpagerLayout)).setCurrentItem(2);
			// Waiting for 影展4 means the first page holds 6 rows, 城市记忆摄影展 and 影展0 to 影展4; pulling
			// up then adds 影展5 for 7.
			ListView photos = list(main, 2, "影展4");
			answered();
			pullUp(photos);
			until(() -> titles(photos).size() == 7);
			assertEquals("城市记忆摄影展", titles(photos).get(0));
			// Back at the top, the finger drags down from y 10 to 410, pulling the list down; it
			// must fall back to its first 6 rows.
			photos.setSelection(0);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			View list = (View) photos.getParent().getParent();
			long t = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
			for (int dy = 50; dy <= 400; dy += 10) {
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, 100, 10 + dy, 0));
			}
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 410, 0));
			until(() -> titles(photos).size() == 6);
		} finally {
			exhibitions.removeAll(added);
		}
	}

	@Test
	public void pullingUpAfterTheFirstPageFailedOnlyClosesTheFooter() throws Exception {
		// The normal route is kept and put back in finally; meanwhile every exhibition request
		// throws.
		final ArtServer.Api exhibitions = server.api("news:exhibit");
		server.route("news:exhibit", req -> {
			throw new IllegalStateException("服务器忙");
		});
		try {
			Activity main = exhibitionTab(mainScreen());
			answered();
			PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.ExhibitionListview);
			// With no first page loaded, pulling up must not leave the list refreshing.
			pullUp(list.getRefreshableView());
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(list.isRefreshing());
		} finally {
			server.route("news:exhibit", exhibitions);
		}
	}

	@Test
	public void aNextPageThatFailedLeavesTheReloadOnReturnItsFirstPageAlone() throws Exception {
		final ArtServer.Api exhibitions = server.api("news:exhibit");
		// Requests for page 2 fail and all others go to the saved route, so the first page loads
		// and the pull for the next fails.
		server.route("news:exhibit", req -> {
			if (req.get("page").equals("2")) {
				throw new IllegalStateException("服务器忙");
			}
			return exhibitions.answer(req);
		});
		try {
			Activity main = exhibitionTab(mainScreen());
			ListView hot = list(main, 0, "北京秋季艺术大展");
			answered();
			pullUp(hot);
			answered();
			// Pausing and resuming the screen reloads the first page, which must hold its 6 rows
			// after the failed next page.
			Instrumentation instrumentation = ReflectionHelpers.getField(main, "mInstrumentation");
			instrumentation.callActivityOnPause(main);
			instrumentation.callActivityOnResume(main);
			answered();
			assertEquals(6, titles(hot).size());
		} finally {
			server.route("news:exhibit", exhibitions);
		}
	}

	@Test
	public void aFirstPageAnsweredAfterAReturnShowsOneBannerAndNoProgressLeftOpen() throws Exception {
		final ArtServer.Api exhibitions = server.api("news:exhibit");
		// The latch holds the reply for category 201 on the server's thread, at most 10 s, until
		// the screen has been paused and resumed, so that first page arrives after the return.
		final CountDownLatch back = new CountDownLatch(1);
		// the hot category's first page is answered only once the user has come back to the tab
		server.route("news:exhibit", req -> {
			if (req.get("id").equals("201")) {
				back.await(10, TimeUnit.SECONDS);
			}
			return exhibitions.answer(req);
		});
		try {
			Activity main = exhibitionTab(mainScreen());
			Instrumentation instrumentation = ReflectionHelpers.getField(main, "mInstrumentation");
			instrumentation.callActivityOnPause(main);
			instrumentation.callActivityOnResume(main);
			back.countDown();
			ListView hot = list(main, 0, "北京秋季艺术大展");
			answered();
			// the list's own pull header and one banner
			assertEquals(2, hot.getHeaderViewsCount());
			// The progress dialog opened for the load must be closed.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			server.route("news:exhibit", exhibitions);
		}
	}

	@Test
	public void aReplyWithoutExhibitionsLeavesTheListsEmpty() throws Exception {
		final ArtServer.Api exhibitions = server.api("news:exhibit");
		// A 500 status instead of a list leaves page 0's list without an adapter.
		server.route("news:exhibit", req -> ArtServer.status(500, "服务器忙"));
		try {
			Activity main = exhibitionTab(mainScreen());
			answered();
			assertNull(rows(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("20")
					.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpagerLayout + ":0")
					.getView()).getAdapter());
		} finally {
			server.route("news:exhibit", exhibitions);
		}
	}

	@Test
	public void anExhibitionWithoutAGalleryIsListedWithoutItsPlace() throws Exception {
		JsonObject exhibition = server.find("exhibitions", "7001");
		// remove returns the old gallery element, which finally puts back.
		JsonElement gallery = exhibition.remove("gallery");
		try {
			ListView hot = list(exhibitionTab(mainScreen()), 0, "北京秋季艺术大展");
			// Without a gallery, the row's place view is GONE.
			assertEquals(View.GONE, row(hot, "北京秋季艺术大展").findViewById(R.id.view_ExhibitionArticlesView_area).getVisibility());
		} finally {
			exhibition.add("gallery", gallery);
		}
	}

	@Test
	public void theBannerRollsWhileShownAndItsTimerEndsWhenTheTabIsLeft() throws Exception {
		// Threads that already ran a banner timer before this screen opened, so only the ones it
		// starts are checked.
		Set<Thread> before = NewsContentFragmentTest.timers(ExhibitionHandViewpage.class);
		Activity main = exhibitionTab(mainScreen());
		ViewPager banner = (ViewPager) list(main, 0, "北京秋季艺术大展").findViewById(R.id.exhbition_handview);
		// The banner reaching item 1 shows its timer has rolled it.
		until(() -> banner.getCurrentItem() == 1);
		// Leaving for the news tab must end the timer: the timer threads shrink back to those
		// present before.
		main.findViewById(R.id.slidingmenu_left_news).performClick();
		until(() -> before.containsAll(NewsContentFragmentTest.timers(ExhibitionHandViewpage.class)));
	}

	/** The picture the row shows, or null. */
	private static Bitmap picture(View row) {
		Drawable picture = ((ImageView) row.findViewById(R.id.view_ExhibitionArticlesView_image)).getDrawable();
		// A drawable that isn't a BitmapDrawable, or none, counts as no picture.
		return picture instanceof BitmapDrawable ? ((BitmapDrawable) picture).getBitmap() : null;
	}

	@Test
	public void anExhibitionWithoutAPictureShowsNoneInARowThatShowedAnother() throws Exception {
		// Exhibition 7011, 水墨新境, is given an empty thumb.
		JsonObject exhibition = server.find("exhibitions", "7011");
		JsonElement thumb = exhibition.get("thumb");
		exhibition.addProperty("thumb", "");
		try {
			ListView hot = list(exhibitionTab(mainScreen()), 0, "水墨新境");
			// Five rows are scrolled past one by one, each time waiting until the top row shows a
			// picture, so rows that showed pictures exist.
			for (int i = 0; i < 5; i++) {
				hot.setSelection(hot.getHeaderViewsCount() + i);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				until(() -> hot.getChildAt(0).findViewById(R.id.view_ExhibitionArticlesView_image) != null
						&& picture(hot.getChildAt(0)) != null);
			}
			// The sixth step brings 水墨新境 into a row that showed another exhibition's picture.
			hot.setSelection(hot.getHeaderViewsCount() + 5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// the picture is laid out again, as at any later layout of the row
			row(hot, "水墨新境").findViewById(R.id.view_ExhibitionArticlesView_image).requestLayout();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// After the relayout the row must show no picture, not the earlier one.
			assertEquals(null, picture(row(hot, "水墨新境")));
		} finally {
			exhibition.add("thumb", thumb);
		}
	}

	@Test
	public void theLocatedCityShowsAsTheCity() throws Exception {
		// The location properties place the device in 上海市, and the label must switch to it from
		// the default city.
		System.setProperty("location.latitude", "31.2304");
		System.setProperty("location.longitude", "121.4737");
		System.setProperty("location.city", "上海市");
		Activity main = exhibitionTab(mainScreen());
		until(() -> ((TextView) main.findViewById(R.id.city_cityname_show)).getText().toString().equals("上海市"));
	}
}
