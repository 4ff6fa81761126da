/*
 * Robolectric tests drive the news tab, which the main screen shows first: the fragment tagged
 * "00" holds a ViewPager with one PullToRefreshListView page per sub-channel. The focus banner
 * sits among the list's children. page waits for a page's list to fill, and drag sends a finger
 * gesture that scrolls the list or pulls it at an end. titles reads article titles in adapter
 * order. timers, also used by the exhibition tests, finds banner timer threads by their stack
 * frames.
 */
package com.eldelia.jiujiuyishu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.activity.NewsContentActivity;
import com.eldelia.jiujiuyishu.activity.SearchActivity;
import com.eldelia.jiujiuyishu.activity.TOPContentActivity;
import com.eldelia.jiujiuyishu.model.NewsArticlesModle;
import com.eldelia.jiujiuyishu.view.HandViewpage;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import server.ArtServer;

/** The news tab: one list per news sub-channel, the focus banner, pulling down and up, the rows. */
@RunWith(RobolectricTestRunner.class)
public class NewsContentFragmentTest extends AppTestBase {
	/** The list of the news tab's page i, once its first reply has filled it. */
	private static PullToRefreshListView page(Activity main, int i) {
		// The tab fragment is tagged 00 in the activity's manager; its pages carry
		// FragmentPagerAdapter's switcher tags.
		Fragment news = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("00");
		// A one-element array lets the lambda hand the found list out.
		ListView[] list = new ListView[1];
		until(() -> {
			Fragment f = news.getChildFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.viewpagerLayout + ":" + i);
			list[0] = f == null ? null
					: ((PullToRefreshListView) f.getView().findViewById(R.id.contentListview)).getRefreshableView();
			// The adapter from a ListView with headers counts them too, so a count above 2 waits
			// for article rows beyond the header items.
			return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 2;
		});
		// Two parents up is the PullToRefreshListView that handles pulls.
		return (PullToRefreshListView) list[0].getParent().getParent();
	}

	/** A finger drawn down (dy > 0) or up over the list: it scrolls the list, or pulls it at its end. */
	private static void drag(PullToRefreshListView list, int dy) {
		long t = SystemClock.uptimeMillis();
		// Down drags start at y 50 and up drags at y 350, so dy -400 moves the finger from 350 to
		// -50.
		int y = dy > 0 ? 50 : 350;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		// 20 moves of dy/20 each, 20 ms apart, so dy -400 gives 20 px steps; the finger lifts 440
		// ms after going down.
		for (int step = 1; step <= 20; step++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, 50,
					y + dy * step / 20, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 440, MotionEvent.ACTION_UP, 50, y + dy, 0));
	}

	/** The article rows' titles, in order. */
	private static String titles(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Header items aren't NewsArticlesModle and are skipped; each title ends with a
			// newline.
			if (item instanceof NewsArticlesModle) {
				out.append(((NewsArticlesModle) item).title).append('\n');
			}
		}
		return out.toString();
	}

	@Test
	public void eachSubChannelHasItsPageSwitchedBySwipeOrTitleAndARowOpensItsArticle() throws Exception {
		Activity main = mainScreen();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpagerLayout);
		ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.horizontalScrollView)).getChildAt(0);
		// The strip's child texts, one title per sub-channel page, in order.
		assertEquals("要闻\n展讯\n人物\n", texts(strip));
		ListView first = page(main, 0).getRefreshableView();
		assertEquals("秋季艺术博览会开幕\n国家美术馆推出馆藏精品展\n青年艺术家扶持计划启动\n敦煌壁画数字展走进校园\n"
				+ "当代水墨邀请展在京举行\n油画名家写生作品亮相\n", titles(first));
		assertTrue(banner(first) != null);
		// Tapping the third title moves the pager to page 2.
		strip.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals("对话策展人：展览如何讲故事\n一位修复师的三十年\n", titles(page(main, 2).getRefreshableView()));
		pager.setCurrentItem(1);
		// After the pager moves to page 1, its title is coloured opaque 0xFFCC0000.
		assertEquals(0xFFCC0000, ((TextView) strip.getChildAt(1)).getCurrentTextColor());
		assertEquals("798艺术节单元公布\n摄影双年展征稿开始\n古代书画特展预约开放\n", titles(page(main, 1).getRefreshableView()));

		// the second article's row
		first.getChildAt(first.getHeaderViewsCount() - first.getFirstVisiblePosition() + 1).performClick();
		Intent article = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), article.getComponent().getClassName());
		// The second article, id 1002, opens NewsContentActivity with type news.
		assertEquals("1002", article.getStringExtra("id"));
		assertEquals("news", article.getStringExtra("type"));
		main.findViewById(R.id.news_search_layout).performClick();
		Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		// The search screen gets serachtag 8 from the news tab.
		assertEquals(8, search.getIntExtra("serachtag", 0));
	}

	@Test
	public void theFocusBannerRollsAndOpensANewsArticleOrATopicByItsType() throws Exception {
		Activity main = mainScreen();
		HandViewpage banner = banner(page(main, 0).getRefreshableView());
		ViewPager pages = (ViewPager) banner.findViewById(R.id.news_toutiao_handview);
		// Three banner pages, of which the second is a topic.
		assertEquals("秋季艺术博览会开幕\n专题：江南园林\n馆藏精品展\n", texts(pages));
		// The banner's timer rolls it to item 1 on its own.
		until(() -> pages.getCurrentItem() == 1);
		// A tap on the topic page opens TOPContentActivity with the topic's id, type and title.
		tap(pages);
		Intent topic = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TOPContentActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("3001", topic.getStringExtra("id"));
		assertEquals("topic", topic.getStringExtra("type"));
		assertEquals("江南园林", topic.getStringExtra("title"));
		// Item 2 holds a news article, which opens NewsContentActivity.
		pages.setCurrentItem(2);
		tap(pages);
		Intent news = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("1002", news.getStringExtra("id"));
		assertEquals("news", news.getStringExtra("type"));
	}

	/** The live threads that run the timer of a banner of that class. */
	static Set<Thread> timers(Class<?> banner) {
		Set<Thread> timers = new HashSet<Thread>();
		// Every live thread's stack is scanned; a frame from any nested or anonymous class of the
		// banner, named with a $, marks the thread as its timer.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().startsWith(banner.getName() + "$")) {
					timers.add(thread.getKey());
				}
			}
		}
		return timers;
	}

	@Test
	public void theBannersTimerEndsWhenTheNewsTabIsLeft() throws Exception {
		Set<Thread> before = timers(HandViewpage.class);
		Activity main = mainScreen();
		assertTrue(banner(page(main, 0).getRefreshableView()) != null);
		// Showing the banner starts timer threads that weren't there before.
		until(() -> !before.containsAll(timers(HandViewpage.class)));
		main.findViewById(R.id.slidingmenu_left_exhibition).performClick();
		// Leaving for the exhibition tab must end them, leaving only the threads present before.
		until(() -> before.containsAll(timers(HandViewpage.class)));
	}

	private static HandViewpage banner(ListView rows) {
		// Only the list's children on screen are searched, so null means the banner is not on
		// screen.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (rows.getChildAt(i) instanceof HandViewpage) {
				return (HandViewpage) rows.getChildAt(i);
			}
		}
		return null;
	}

	private static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		// Down and up at (60, 60) 50 ms apart, with no move between, reads as a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 60, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 60, 60, 0));
	}

	@Test
	public void pullingUpAppendsTheNextPageUntilTheLastAndPullingDownGoesBackToPageZero() throws Exception {
		Activity main = mainScreen();
		PullToRefreshListView list = page(main, 0);
		ListView rows = list.getRefreshableView();
		// The long drag scrolls the list to its end and the short one pulls it up; the next page
		// brings 6 rows to 8.
		drag(list, -1200);
		drag(list, -400);
		until(() -> titles(rows).split("\n").length == 8);
		assertTrue(titles(rows).endsWith("油画名家写生作品亮相\n城市雕塑年度评选揭晓\n非遗版画进社区活动\n"));
		drag(list, -1200);
		drag(list, -400);
		// At the last page a pull only shows the toast and adds nothing.
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
		assertEquals(8, titles(rows).split("\n").length);
		// Dragging down twice scrolls to the top and pulls, and the list falls back to its first 6
		// rows.
		drag(list, 1200);
		drag(list, 400);
		until(() -> titles(rows).split("\n").length == 6);
	}

	@Test
	public void pullingDownCountsTheArticlesNewerThanTheStampSent() throws Exception {
		Activity main = mainScreen();
		PullToRefreshListView list = page(main, 2);
		// A copy of article 1012 stamped an hour after now, in seconds, is put first in the
		// server's list, so it is newer than the stamp the list sends; finally removes it.
		JsonObject added = server.find("news", "1012").deepCopy();
		added.addProperty("id", server.newId());
		added.addProperty("title", "新到的一篇");
		added.addProperty("stamp", System.currentTimeMillis() / 1000 + 3600);
		server.list("news").asList().add(0, added);
		try {
			drag(list, 400);
			until(() -> titles(list.getRefreshableView()).startsWith("新到的一篇\n"));
			View toast = ShadowToast.getLatestToast().getView();
			// The toast counts that 1 new article.
			assertEquals("本次更新 1 篇新闻", ((TextView) toast.findViewById(R.id.toastlayout_messagt)).getText().toString());
		} finally {
			server.list("news").remove(added);
		}
	}

	@Test
	public void pullingUpAfterTheFirstPageFailedOnlyClosesTheFooter() throws Exception {
		final ArtServer.Api lists = server.api("www:news.list");
		// Every list request throws, so no first page arrives and pulling up must leave the footer
		// closed.
		server.route("www:news.list", req -> {
			throw new IllegalStateException("服务器忙");
		});
		try {
			Activity main = mainScreen();
			answered();
			PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.contentListview);
			drag(list, -400);
			assertFalse(list.isRefreshing());
		} finally {
			server.route("www:news.list", lists);
		}
	}
}
