/*
 * Drives the search screen from each entry point of the main screen, checking the hot keywords
 * loaded for the selected tab, the results a keyword brings and how they page. A search starts
 * either by tapping a keyword view or through type(), which fills the box and sends Enter; count()
 * reads the latest count toast. Helpers shared with MyCollectActivityTest find views by their
 * text, swipe a list to its last page and check which screen opened with which id. The last test
 * holds the keyword answer so a typed search goes out before the keywords arrive.
 */
package com.eldelia.jiujiuyishu.activity;

import static com.eldelia.jiujiuyishu.activity.MyCollectActivityTest.assertOpened;
import static com.eldelia.jiujiuyishu.activity.MyCollectActivityTest.find;
import static com.eldelia.jiujiuyishu.activity.MyCollectActivityTest.row;
import static com.eldelia.jiujiuyishu.activity.MyCollectActivityTest.swipeLeft;
import static com.eldelia.jiujiuyishu.activity.MyCollectActivityTest.swipeToTheLastPage;
import static com.eldelia.jiujiuyishu.activity.MyCollectActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;
import com.huewu.pla.lib.MultiColumnListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

/**
 * Search: the hot keywords of the chosen kind, a keyword tapped or typed with Enter, the results
 * of each kind with their count and pages; a result opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends AppTestBase {
	@Test
	public void newsAreFoundByAHotKeywordOrATypedOneAndPaged() throws Exception {
		Activity main = mainScreen();
		main.findViewById(R.id.news_search_layout).performClick();
		Activity search = next();
		ViewGroup keywords = (ViewGroup) search.findViewById(R.id.activity_search_KeyWordsView);
		ListView results = (ListView) search.findViewById(R.id.activity_search_KeyWordsMessag);
		// The news tab has three hot keywords, one child view each, in the order the server gives
		// them.
		until(() -> keywords.getChildCount() == 3);
		assertEquals("博览会\n水墨\n雕塑\n", texts(keywords));

		// Tapping a keyword searches at once, with no Enter needed.
		find(keywords, "水墨").performClick();
		until(() -> results.isShown() && results.getCount() == 1);
		// The count toast gives the server's total, not the number of rows loaded so far.
		assertEquals("发现1条信息", count());
		row(results, "当代水墨邀请展在京举行").performClick();
		assertOpened(NewsContentActivity.class, "1005");
		// another keyword shows only its own results
		search.findViewById(R.id.search_clear_ImageView).performClick();
		find(keywords, "雕塑").performClick();
		until(() -> texts(results).equals("城市雕塑年度评选揭晓\n2026-11-21 10:47\n"));

		type(search, "展览");
		// A first page of 6 rows while the toast reports 13 in all; swiping to the end must load
		// the rest.
		until(() -> results.getCount() == 6);
		assertEquals("发现13条信息", count());
		swipeToTheLastPage(results, results::getCount, results::getLastVisiblePosition);
		assertEquals(13, results.getCount());
	}

	@Test
	public void theOtherTabsFindTopicsImagesAndExhibitions() throws Exception {
		Activity main = mainScreen();
		// The sliding menu's search item reaches the same screen as the news search bar.
		main.findViewById(R.id.mainactivity_menuImage).performClick();
		main.findViewById(R.id.slidingmenu_left_search).performClick();
		Activity search = next();
		ViewGroup keywords = (ViewGroup) search.findViewById(R.id.activity_search_KeyWordsView);
		ListView results = (ListView) search.findViewById(R.id.activity_search_KeyWordsMessag);
		MultiColumnListView images = (MultiColumnListView) search.findViewById(R.id.activity_searchimage_listView);
		until(() -> keywords.getChildCount() == 3);

		// Each tab loads its own keywords, replacing those of the previous kind.
		search.findViewById(R.id.search_tag_tab_top).performClick();
		until(() -> texts(keywords).equals("园林\n瓷器\n"));
		find(keywords, "园林").performClick();
		until(() -> results.isShown() && results.getCount() == 1);
		row(results, "江南园林").performClick();
		assertOpened(TOPContentActivity.class, "3001");

		search.findViewById(R.id.search_clear_ImageView).performClick();
		search.findViewById(R.id.search_tag_tab_image).performClick();
		until(() -> texts(keywords).equals("星空\n胡同\n"));
		type(search, "作品");
		// Image results use the multi-column grid instead of the list and page the same way: 6
		// shown of 12.
		until(() -> images.isShown() && images.getCount() == 6);
		assertEquals("发现12条信息", count());
		swipeToTheLastPage(images, images::getCount, images::getLastVisiblePosition);
		assertEquals(12, images.getCount());
		// a sideways swipe on a result shows no delete button (that is the collection's); a tap opens it
		View image = row(images, "5001");
		swipeLeft(image);
		assertEquals(View.GONE, image.findViewById(R.id.picture_image_adapter_image_del).getVisibility());
		image.performClick();
		assertOpened(GalleryActivity.class, "5001");

		search.findViewById(R.id.search_clear_ImageView).performClick();
		search.findViewById(R.id.search_tag_tab_Exhition).performClick();
		until(() -> texts(keywords).equals("书画\n摄影\n"));
		find(keywords, "书画").performClick();
		until(() -> results.isShown() && results.getCount() == 1);
		row(results, "宋元书画特展").performClick();
		assertOpened(ExhitionContentActivity.class, "7007");
	}

	@Test
	public void fromThePicturesTabItSearchesTopicsOnTheTopicPageElseImages() throws Exception {
		Activity main = mainScreen();
		main.findViewById(R.id.mainactivity_menuImage).performClick();
		main.findViewById(R.id.slidingmenu_left_images).performClick();
		// Idling lets the pictures page come up before its search layout is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.image_search_layout).performClick();
		Activity topics = next();
		ViewGroup keywords = (ViewGroup) topics.findViewById(R.id.activity_search_KeyWordsView);
		until(() -> texts(keywords).equals("园林\n瓷器\n"));
		// Opened from the pager's first page, the search starts on the topic tab.
		assertTrue(topics.findViewById(R.id.search_tag_tab_top).isSelected());
		find(keywords, "瓷器").performClick();
		ListView results = (ListView) topics.findViewById(R.id.activity_search_KeyWordsMessag);
		until(() -> results.isShown() && results.getCount() == 1);
		// row() is called only to check that the result row is there.
		row(results, "匠心瓷器");

		ViewPager pager = (ViewPager) main.findViewById(R.id.image_viewpagerLayout);
		// Moving to page 1 without animation switches at once, so the next search opens on the
		// image tab.
		pager.setCurrentItem(1, false);
		main.findViewById(R.id.image_search_layout).performClick();
		Activity images = next();
		ViewGroup imageKeywords = (ViewGroup) images.findViewById(R.id.activity_search_KeyWordsView);
		until(() -> texts(imageKeywords).equals("星空\n胡同\n"));
		assertTrue(images.findViewById(R.id.search_tag_tab_image).isSelected());
	}

	@Test
	public void aSearchSentBeforeTheHotKeywordsCameKeepsThemAndEachSearchClosesItsSpinner() throws Exception {
		Activity main = mainScreen();
		// The hot-keyword answer is held until the finally block, so the typed search is sent
		// first.
		CountDownLatch gate = hold("www:searchkey.list");
		Activity search;
		try {
			main.findViewById(R.id.news_search_layout).performClick();
			search = next();
			type(search, "雕塑");
		} finally {
			gate.countDown();
		}
		answered();
		ViewGroup keywords = (ViewGroup) search.findViewById(R.id.activity_search_KeyWordsView);
		// Clearing the box shows the keyword view, which must still hold the keywords from the
		// late answer.
		search.findViewById(R.id.search_clear_ImageView).performClick();
		assertEquals("博览会\n水墨\n雕塑\n", texts(keywords));

		find(keywords, "水墨").performClick();
		ListView results = (ListView) search.findViewById(R.id.activity_search_KeyWordsMessag);
		until(() -> results.isShown() && texts(results).startsWith("当代水墨邀请展在京举行\n"));
		// The latest dialog is closed after this second search, so each search closed its own
		// spinner.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Types the keyword in the search box and presses Enter. */
	private static void type(Activity search, String keyword) {
		EditText box = (EditText) search.findViewById(R.id.search_TextView);
		box.setText(keyword);
		// Enter goes as a down and an up event, as a real key press arrives.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	/** The text of the latest count toast. */
	private static String count() {
		// The toast has a custom view, so its text is read from that view's toastlayout_messagt
		// TextView.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastlayout_messagt)).getText()
				.toString();
	}
}
