/*
 * Drives the main screen under Robolectric into the pictures tab and checks its pull-to-refresh
 * topic list against the test server's data. picturesTab, topicList, topics and count find the
 * list and its topic rows, and pullUp imitates a finger dragging the list's end upward. The tests
 * cover four cases: paging by pull-up, opening a topic from a row, clearing a reused row's cover,
 * reloading after switching tabs, and a failed first page. Two tests change the shared server's
 * data or routes and put them back in finally, so later tests see the usual answers.
 */
package com.eldelia.jiujiuyishu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.activity.TOPContentActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ArtServer;

/** The topic list, the pictures tab's first page. */
@RunWith(RobolectricTestRunner.class)
public class TopicContentFragmentTest extends AppTestBase {
	/** The main screen switched to the pictures tab from the left menu. */
	static Activity picturesTab() throws Exception {
		Activity main = mainScreen();
		main.findViewById(R.id.slidingmenu_left_images).performClick();
		// Running the looper carries out the work the click posted, so the tab's views exist
		// before anyone looks them up.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static PullToRefreshListView topicList(Activity main) {
		// The search starts at the pictures pager layout, so only the contentListview inside that
		// subtree is found.
		return (PullToRefreshListView) main.findViewById(R.id.image_viewpagerLayout)
				.findViewById(R.id.contentListview);
	}

	/** The list's adapter of topics, or null before the first page. */
	private static ListAdapter topics(Activity main) {
		// The cast expects the inner ListView's adapter to be a HeaderViewListAdapter;
		// getWrappedAdapter then gives just the topic rows, leaving out any header or footer
		// views.
		HeaderViewListAdapter rows = (HeaderViewListAdapter) topicList(main).getRefreshableView().getAdapter();
		return rows == null ? null : rows.getWrappedAdapter();
	}

	private static int count(Activity main) {
		// topics is read afresh on each call, so the count always follows the adapter the list
		// holds at that moment.
		return topics(main) == null ? 0 : topics(main).getCount();
	}

	/** Scrolls to the list's end, drags it up with a finger and lets go. */
	private static void pullUp(PullToRefreshListView list) {
		ListView rows = list.getRefreshableView();
		// Letting 100 ms of queued work run lays out the rows before canScrollList measures them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The loop takes at most 100 steps of 100 px and stops as soon as the list can't scroll
		// further down, because the pull-up only starts from the list's end.
		for (int i = 0; i < 100 && rows.canScrollList(1); i++) {
			rows.scrollListBy(100);
		}
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 300 and moves up in 20 px steps from 280 to -400, 35 moves,
		// before it lifts 700 px above where it started; every event carries the same time t.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int y = 280; y >= -400; y -= 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, -400, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void topicsPageByPullingUpAndARowOpensItsTopic() throws Exception {
		Activity main = picturesTab();
		// The first page holds 6 topics and one pull-up brings the count to 8; a third page
		// doesn't exist, so the next pull only shows the last-page toast.
		until(() -> count(main) == 6);
		pullUp(topicList(main));
		until(() -> count(main) == 8);
		pullUp(topicList(main));
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
		ListView rows = topicList(main).getRefreshableView();
		rows.setSelection(1);
		// The one-second idle lets the selection scroll settle, so that adapter position 1 is the
		// first child on screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View row = rows.getChildAt(0);
		assertEquals("江南园林\n2026-11-20\n", texts(row));
		row.performClick();
		Intent topic = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TOPContentActivity.class.getName(), topic.getComponent().getClassName());
		// The topic's id, type and title all travel to TOPContentActivity as string extras.
		assertEquals("3001", topic.getStringExtra("id"));
		assertEquals("topic", topic.getStringExtra("type"));
		assertEquals("江南园林", topic.getStringExtra("title"));
	}

	/** The picture shown as the cover in the list's row of that topic ("" for the first row shown), or null. */
	private static Bitmap cover(ListView rows, String id) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView shown = (TextView) rows.getChildAt(i).findViewById(R.id.view_topartcles_idTextView);
			// An empty id matches the first shown row that has an id text view; a row whose
			// drawable is missing or isn't a BitmapDrawable gives null.
			if (shown != null && (id.isEmpty() || shown.getText().toString().equals(id))) {
				Drawable cover = ((ImageView) rows.getChildAt(i).findViewById(R.id.view_topartcles_topImg)).getDrawable();
				return cover instanceof BitmapDrawable ? ((BitmapDrawable) cover).getBitmap() : null;
			}
		}
		return null;
	}

	@Test
	public void aTopicWithoutACoverShowsNoneInARowThatShowedAnother() throws Exception {
		// Topic 3006 is given an empty cover in the shared server data; the finally block puts
		// back the original element.
		JsonObject topic = server.find("topics", "3006");
		JsonElement cover = topic.get("coverimg");
		topic.addProperty("coverimg", "");
		try {
			Activity main = picturesTab();
			until(() -> count(main) == 6);
			ListView rows = topicList(main).getRefreshableView();
			// Positions 1 to 5 are selected one by one, and each waits until the first shown row
			// has a bitmap cover. This way the row views have already held pictures by the time
			// the row for 3006 comes into view, so a leftover picture there would fail the check.
			for (int i = 1; i <= 5; i++) {
				rows.setSelection(i);
				until(() -> cover(rows, "") != null);
			}
			rows.setSelection(6);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(null, cover(rows, "3006"));
		} finally {
			topic.add("coverimg", cover);
		}
	}

	@Test
	public void afterSwitchingTabsAndBackTheFirstPageShowsOnce() throws Exception {
		Activity main = picturesTab();
		until(() -> count(main) == 6);
		ListAdapter first = topics(main);
		main.findViewById(R.id.slidingmenu_left_news).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.slidingmenu_left_images).performClick();
		// The wait ends when the adapter is replaced or the count moves off 6; the assertion then
		// rejects a first page that was added a second time.
		until(() -> topics(main) != first || count(main) != 6);
		assertEquals(6, count(main));
	}

	@Test
	public void pullingUpAfterTheFirstPageFailedOnlyClosesTheFooter() throws Exception {
		// The original handler is kept. The request whose id is 301 throws, and every other
		// request is passed on to it; the finally block restores it.
		final ArtServer.Api lists = server.api("www:news.list");
		server.route("www:news.list", req -> {
			if (req.get("id").equals("301")) {
				throw new IllegalStateException("服务器忙");
			}
			return lists.answer(req);
		});
		try {
			Activity main = picturesTab();
			answered();
			pullUp(topicList(main));
			// After the failed first page, a pull-up must not leave the list stuck in its
			// refreshing state with the footer open.
			assertFalse(topicList(main).isRefreshing());
		} finally {
			server.route("www:news.list", lists);
		}
	}
}
