/*
 * Tests the collection screen, which opens from the main screen's user panel: paging the news tab
 * to its end, opening a tapped row, and deleting a row after a sideways swipe shows its delete
 * button. The topic, exhibition and works tabs are covered too, including tab switches made while
 * an earlier answer is still on its way. The tests read and change the shared server's "collects"
 * list, whose keys look like "1|news|1013". The static helpers (row, find, tap, swipes,
 * assertOpened, swipeToTheLastPage) are also imported by the other screen tests of this package.
 * All touch gestures go through touch, which keeps the down time of the gesture under way.
 */
package com.eldelia.jiujiuyishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.huewu.pla.lib.MultiColumnListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.IntSupplier;

/**
 * My collection: four tabs of the user's collected items, paged; a tap opens an item, a sideways
 * swipe shows its delete button.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest extends AppTestBase {
	/**
	 * Reaches the screen the way a logged-in user does: user image, then the collect entry; next()
	 * is expected to hand back the activity those clicks started.
	 */
	private static Activity open() throws Exception {
		logIn();
		Activity main = mainScreen();
		main.findViewById(R.id.mainactivity_userImage).performClick();
		main.findViewById(R.id.main_user_collect_linearLayout).performClick();
		return next();
	}

	@Test
	public void theNewsTabPagesAndOpensARowAndASwipedRowIsDeleted() throws Exception {
		// Counted before the screen opens, so the expectation matches whatever news keys user 1
		// has on the server now, including ones other tests left.
		int collected = 0;
		for (JsonElement key : server.list("collects")) {
			collected += key.getAsString().startsWith("1|news|") ? 1 : 0;
		}
		Activity collect = open();
		ViewGroup list = (ViewGroup) collect.findViewById(R.id.activity_myCollect_listView);
		until(() -> texts(list).contains("一位修复师的三十年"));
		// The first page holds 6 rows, so the paging below has more to load.
		assertEquals(6, count(list));
		// The list is cast to MultiColumnListView for its count and its last visible position,
		// which swipeToTheLastPage uses to tell a swipe that loaded nothing from one that did.
		swipeToTheLastPage(list, () -> count(list), ((MultiColumnListView) list)::getLastVisiblePosition);
		assertEquals(collected, count(list));
		assertTrue(texts(list).contains("城市雕塑年度评选揭晓"));

		tap(row(list, "古代书画特展预约开放"));
		assertOpened(NewsContentActivity.class, "1011");

		// The row is looked up again after the tap above; row() can scroll a ListView, so an older
		// reference may no longer be on screen.
		View row = row(list, "一位修复师的三十年");
		swipeLeft(row);
		row.findViewById(R.id.view_newsartcles_del).performClick();
		until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server key is "uid|type|id", so news 1013 of user 1 must be gone from the shared
		// list, not just from the screen.
		assertFalse(server.list("collects").contains(new JsonPrimitive("1|news|1013")));
		assertFalse(texts(list).contains("一位修复师的三十年"));
		assertEquals(collected - 1, count(list));
	}

	@Test
	public void theTopicImageAndExhibitionTabsListTheirItems() throws Exception {
		Activity collect = open();
		ViewGroup list = (ViewGroup) collect.findViewById(R.id.activity_myCollect_listView);
		ViewGroup images = (ViewGroup) collect.findViewById(R.id.activity_myCollect_imagelistView);
		// Waits for the news tab's first answer, so the tab clicks below do not race the initial
		// load.
		until(() -> count(list) > 0);
		collect.findViewById(R.id.collect_table_topic).performClick();
		until(() -> texts(list).contains("民间年画"));
		tap(row(list, "民间年画"));
		assertOpened(TOPContentActivity.class, "3008");

		collect.findViewById(R.id.collect_table_exhition).performClick();
		until(() -> texts(list).contains("江南园林画展"));
		tap(row(list, "江南园林画展"));
		assertOpened(ExhitionContentActivity.class, "7010");

		collect.findViewById(R.id.collect_table_works).performClick();
		// The works tab shows a separate image list, so the wait needs both that list shown and
		// the image row built; the image's id text is what find matches on.
		until(() -> images.isShown() && find(images, "5012") != null);
		View image = row(images, "5012");
		swipeLeft(image);
		image.findViewById(R.id.picture_image_adapter_image_del).performClick();
		until(() -> !server.list("collects").contains(new JsonPrimitive("1|image|5012")));
		// assertEquals with null is used here; find returns null only when no TextView under the
		// list has that exact text.
		assertEquals(null, find(images, "5012"));
		until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the success toast the progress dialog field must be cleared, so a shown dialog is
		// not left behind after deletion.
		assertNull(MyDialog.mProgresDialog);
	}

	@Test
	public void aTabLeftBeforeItsAnswerCameLeavesTheNextTabItsOwnRows() throws Exception {
		Activity collect = open();
		ViewGroup list = (ViewGroup) collect.findViewById(R.id.activity_myCollect_listView);
		// Exactly the 6 news rows of page 1 must be in place, so the topic answer that comes next
		// can only be a late one.
		until(() -> count(list) == 6);
		collect.findViewById(R.id.collect_table_topic).performClick();
		Thread.sleep(300); // the topics' answer comes back before the next tab is picked
		collect.findViewById(R.id.collect_table_exhition).performClick();
		// Lets every outstanding answer arrive, the topics' one included; the exhibition tab must
		// still end up with exhibition rows.
		answered();
		until(() -> texts(list).contains("江南园林画展"));
	}

	@Test
	public void aTabScrolledToItsEndBeforeItsFirstAnswerWaitsForIt() throws Exception {
		Activity collect = open();
		ViewGroup list = (ViewGroup) collect.findViewById(R.id.activity_myCollect_listView);
		until(() -> count(list) == 6);
		// The latch from hold keeps the exhibitions' list answer from arriving until it is counted
		// down below.
		CountDownLatch answer = hold("www:collect.list");
		collect.findViewById(R.id.collect_table_exhition).performClick();
		// Scrolling by one row's height moves the tab to its end while its first page has not come
		// yet, which is the case this test covers.
		list.scrollTo(0, list.getChildAt(0).getHeight());
		// Gives the main looper 300 ms to react to the scroll before the held answer is let
		// through.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		answer.countDown();
		until(() -> texts(list).contains("江南园林画展"));
	}

	@Test
	public void aTapOpensItsRowAfterAnotherRowWasSwipedInEachTab() throws Exception {
		// Extra keys give each tab a second row, so one row can be swiped open while another row
		// of the same tab is tapped.
		JsonPrimitive[] added = { new JsonPrimitive("1|topic|3001"), new JsonPrimitive("1|exhibit|7001"),
				new JsonPrimitive("1|image|5001"), new JsonPrimitive("1|image|5002") };
		for (JsonPrimitive key : added) {
			server.list("collects").add(key);
		}
		// The keys are removed in finally so the shared server list is left as other tests expect,
		// even if an assertion here fails.
		try {
			Activity collect = open();
			ViewGroup list = (ViewGroup) collect.findViewById(R.id.activity_myCollect_listView);
			ViewGroup images = (ViewGroup) collect.findViewById(R.id.activity_myCollect_imagelistView);
			until(() -> texts(list).contains("对话策展人：展览如何讲故事"));
			swipeLeft(row(list, "对话策展人：展览如何讲故事"));
			tap(row(list, "古代书画特展预约开放"));
			assertOpened(NewsContentActivity.class, "1011");

			collect.findViewById(R.id.collect_table_topic).performClick();
			until(() -> texts(list).contains("江南园林"));
			swipeLeft(row(list, "江南园林"));
			tap(row(list, "民间年画"));
			assertOpened(TOPContentActivity.class, "3008");

			collect.findViewById(R.id.collect_table_exhition).performClick();
			until(() -> texts(list).contains("北京秋季艺术大展"));
			swipeLeft(row(list, "北京秋季艺术大展"));
			tap(row(list, "江南园林画展"));
			assertOpened(ExhitionContentActivity.class, "7010");

			collect.findViewById(R.id.collect_table_works).performClick();
			until(() -> images.isShown() && find(images, "5001") != null);
			swipeLeft(row(images, "5001"));
			tap(row(images, "5002"));
			assertOpened(GalleryActivity.class, "5002");
		} finally {
			for (JsonPrimitive key : added) {
				server.list("collects").remove(key);
			}
		}
	}

	private static int count(ViewGroup list) {
		return ((MultiColumnListView) list).getCount();
	}

	/** Helpers for the tests of this package. The screen started last: its class and extra id. */
	static Intent assertOpened(Class<?> screen, String id) {
		// getNextStartedActivity takes the oldest started intent off the application's queue, so
		// each call checks the next screen started, not only the latest.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		assertEquals(id, opened.getStringExtra("id"));
		return opened;
	}

	/** Swipes a list up, waiting for each page asked for, until it says it has shown the last one. */
	static void swipeToTheLastPage(View list, IntSupplier count, IntSupplier last) {
		// Clears toasts first, so a "last page" toast left by an earlier step cannot end the loop
		// before any swipe.
		ShadowToast.reset();
		// At most 20 swipes; the loop ends early once the list has shown its last-page toast.
		for (int i = 0; i < 20 && !"已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()); i++) {
			int before = count.getAsInt();
			swipeUp(list);
			// A swipe is done when rows were added, when the last visible position is before the
			// last row (the list is not at its end, so nothing was asked for), or when the
			// last-page toast has appeared.
			until(() -> count.getAsInt() > before || last.getAsInt() < count.getAsInt() - 1
					|| "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()));
		}
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
	}

	/** The row (the view an adapter made, its holder as tag) that holds that text. */
	static View row(View list, String text) {
		// Throws rather than returning null, so a missing text fails the test with that text
		// named.
		View found = shown(list, text);
		if (found == null) {
			throw new AssertionError("nothing shows " + text);
		}
		return found;
	}

	/** The row that holds that text, or null; a ListView (only the rows on screen) is scrolled through. */
	static View shown(View list, String text) {
		View found = find(list, text);
		// Only a ListView is scrolled: each position from 0 up is selected and the looper idled so
		// the adapter lays out those rows, until the text shows or every position has been tried.
		for (int i = 0; found == null && list instanceof ListView && i < ((ListView) list).getCount(); i++) {
			((ListView) list).setSelection(i);
			shadowOf(Looper.getMainLooper()).idle();
			found = find(list, text);
		}
		// Climbs from the matched TextView to the first ancestor with a tag, which the comment
		// above takes as the row an adapter made; a view with a tag is returned as it is.
		while (found != null && found.getTag() == null) {
			found = (View) found.getParent();
		}
		return found;
	}

	static View find(View view, String text) {
		// Matches the whole text exactly, not a part of it; the search is depth first, so the
		// first match in child order wins.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A finger down and up on the view. */
	static void tap(View view) {
		// Both events fall at the same point, 100 ms apart, so the view sees a tap and not a move
		// or a long press.
		touch(view, 0, MotionEvent.ACTION_DOWN, 20, 20);
		touch(view, 100, MotionEvent.ACTION_UP, 20, 20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger drawn sideways across the view. */
	static void swipeLeft(View view) {
		// Moves 60 px left and only 2 px down, so the gesture reads as horizontal, and the row,
		// not the list, handles it.
		touch(view, 0, MotionEvent.ACTION_DOWN, 120, 20);
		touch(view, 100, MotionEvent.ACTION_MOVE, 60, 22);
		touch(view, 200, MotionEvent.ACTION_UP, 60, 22);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A finger drawn slowly up the view, from its bottom to its top, held still before it lifts so
	 * that the list does not fling; then the list settles.
	 */
	static void swipeUp(View view) {
		// Starts 5 px above the bottom edge so the down event lands inside the view.
		float bottom = view.getHeight() - 5;
		touch(view, 0, MotionEvent.ACTION_DOWN, 20, bottom);
		for (int i = 1; i <= 10; i++) {
			// Ten even steps from bottom to 5 px: with a height of 405, bottom is 400, step 1 goes
			// to 360.5 and step 10 to 400 - 395 = 5.
			touch(view, i * 100, MotionEvent.ACTION_MOVE, 20, bottom - (bottom - 5) * i / 10);
		}
		// Lifts at the last move's point 2000 ms after it, so the lift adds no speed and the list
		// does not fling.
		touch(view, 3000, MotionEvent.ACTION_UP, 20, 5);
		// Idles the looper for 500 ms so scrolling and any page request the swipe caused are
		// handled before the caller checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * Down time of the gesture under way; it is set by each ACTION_DOWN, so every gesture must
	 * start with one.
	 */
	private static long down;

	private static void touch(View view, long after, int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN) {
			down = SystemClock.uptimeMillis();
		}
		// Every event of one gesture shares the same down time, and its event time is that down
		// time plus the given offset.
		MotionEvent event = MotionEvent.obtain(down, down + after, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// The event goes back to the pool after dispatch, so nothing here may keep it.
		event.recycle();
	}
}
