/*
 * Robolectric tests drive the second page of the pictures tab, a two-column MultiColumnListView of
 * images. They find views by image id with find and tapRow from TOPContentActivityTest, page at
 * the end of the list and open the gallery. They also check that returning to the screen reloads
 * the first page. The test that replaces the www:news.list route puts it back in finally.
 */
package com.eldelia.jiujiuyishu.fragment;

import static com.eldelia.jiujiuyishu.activity.TOPContentActivityTest.find;
import static com.eldelia.jiujiuyishu.activity.TOPContentActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;
import com.huewu.pla.lib.MultiColumnListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import server.ArtServer;

/** An image list, one of the pictures tab's other pages. */
@RunWith(RobolectricTestRunner.class)
public class ImageContentFragmentTest extends AppTestBase {
	/** The image list that holds the image with that id. */
	private static MultiColumnListView list(Activity main, String id) {
		// Starts at the view showing that image id and climbs parents until it reaches the
		// MultiColumnListView.
		View row = find(main.findViewById(R.id.image_viewpagerLayout), id);
		while (!(row instanceof MultiColumnListView)) {
			row = (View) row.getParent();
		}
		return (MultiColumnListView) row;
	}

	/** Flings the list to its end and lets it come to rest. */
	private static void scrollToEnd(MultiColumnListView list) {
		// Scrolling 100000 px reaches the end whatever the row heights; 200 ms of looper time lets
		// the list settle and ask for the next page.
		list.scrollTo(0, 100000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	@Test
	public void imagesShowInTwoColumnsPageAtTheEndAndOpenTheGallery() throws Exception {
		Activity main = TopicContentFragmentTest.picturesTab();
		((ViewPager) main.findViewById(R.id.image_viewpagerLayout)).setCurrentItem(1);
		until(() -> find(main.findViewById(R.id.image_viewpagerLayout), "5006") != null);
		answered(); // every first page, before the next page is asked for
		MultiColumnListView list = list(main, "5001");
		// The first page holds 6 images.
		assertEquals(6, list.getCount());
		// two columns: the 1st, 3rd and 5th, then the 2nd, 4th and 6th
		ViewGroup columns = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
		assertNotNull(find(columns.getChildAt(0), "5005"));
		assertNotNull(find(columns.getChildAt(1), "5002"));
		// The row's texts are the server's praise count followed by 赞, then 1评论.
		assertEquals(server.find("images", "5001").get("praised").getAsString() + "赞\n1评论\n",
				texts((View) find(list, "5001").getParent()));
		scrollToEnd(list);
		// The next page brings the list to 8; a further scroll only shows the last-page toast.
		until(() -> list.getCount() == 8);
		scrollToEnd(list);
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());

		tapRow(main, "5007");
		Activity gallery = next();
		// 7/8: image 5007 is the seventh of the 8 loaded.
		assertEquals("7/8", ((TextView) gallery.findViewById(R.id.activity_gallery_numbaershow)).getText().toString());
		// back from the gallery the list starts again at its first page
		Instrumentation instrumentation = ReflectionHelpers.getField(main, "mInstrumentation");
		instrumentation.callActivityOnPause(main);
		instrumentation.callActivityOnResume(main);
		answered();
		// Pausing and resuming reloads the list, which falls back to its first 6 images.
		assertEquals(6, list.getCount());
	}

	@Test
	public void aNextPageThatFailedClosesItsSpinnerAndLeavesTheReloadOnReturnItsFirstPageAlone() throws Exception {
		final ArtServer.Api lists = server.api("www:news.list");
		server.route("www:news.list", req -> {
			// Requests for page 1 fail and the others go to the saved route, so the first page
			// loads and the scroll to the end fails.
			if (req.get("page").equals("1")) {
				throw new IllegalStateException("服务器忙");
			}
			return lists.answer(req);
		});
		try {
			Activity main = TopicContentFragmentTest.picturesTab();
			((ViewPager) main.findViewById(R.id.image_viewpagerLayout)).setCurrentItem(1);
			until(() -> find(main.findViewById(R.id.image_viewpagerLayout), "5006") != null);
			answered();
			MultiColumnListView list = list(main, "5001");
			scrollToEnd(list);
			answered();
			// The failed next page must close its progress dialog.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			Instrumentation instrumentation = ReflectionHelpers.getField(main, "mInstrumentation");
			instrumentation.callActivityOnPause(main);
			instrumentation.callActivityOnResume(main);
			answered();
			// The reload on return still shows the first page's 6 images.
			assertEquals(6, list.getCount());
		} finally {
			server.route("www:news.list", lists);
		}
	}
}
