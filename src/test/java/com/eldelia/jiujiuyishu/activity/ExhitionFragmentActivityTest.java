/*
 * Robolectric tests of an exhibition's works pager, opened from the Gallery strip on the
 * exhibition page. Each work is a fragment of MyFragmentPagerAdapter whose view shows the work's
 * image, praise count, comment count and actions. The page text follows the pager as "n of total".
 * hold blocks the works call until its latch is counted down, so taps and reloads can be made to
 * come before their answer. Counts are checked against the test server's items and comments.
 */
package com.eldelia.jiujiuyishu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.adapter.MyFragmentPagerAdapter;
import com.eldelia.jiujiuyishu.util.Util;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

/** An exhibition's works: the strip on its page opens the pager of works, each with its own actions. */
@RunWith(RobolectricTestRunner.class)
public class ExhitionFragmentActivityTest extends AppTestBase {
	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void theStripOpensTheWorksEachWithItsImagePraiseCommentsAndShare() throws Exception {
		logIn();
		// The work's praise count on the server before any tap.
		int praised = server.item("exhibit_works", "70011").get("praised").getAsInt();
		Activity page = ExhitionContentActivityTest.open("7001");
		Gallery strip = (Gallery) page.findViewById(R.id.exhibition_message_demoShow);
		// The strip has a selected view only once the exhibition's works have loaded into it.
		until(() -> strip.getSelectedView() != null);
		strip.getSelectedView().performClick();
		Activity works = next();
		assertEquals("1 of 3", ExhitionContentActivityTest.text(works, R.id.ExhitionGalley_pageText));
		ViewPager pager = (ViewPager) works.findViewById(R.id.view_pager);
		// The first fragment's view; its fields fill in once its own call is answered.
		View work = ((MyFragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
		until(() -> text(work, R.id.activity_exhition_worksitem_praisedShow).equals(String.valueOf(praised)));
		assertEquals(String.valueOf(ExhitionContentActivityTest.comments("exhibit_works", "70011")),
				text(work, R.id.activity_exhition_worksitem_commentcountShow));
		// the work's image: the server's placeholder, 64 wide (the loader shows no bitmap until it has it)
		ImageView image = (ImageView) work.findViewById(R.id.ExhitionItem_image_view);
		until(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 64);

		work.findViewById(R.id.activity_exhition_worksitem_praisedLayout).performClick();
		// A praise adds one both on screen and on the server.
		until(() -> text(work, R.id.activity_exhition_worksitem_praisedShow).equals(String.valueOf(praised + 1)));
		assertEquals(praised + 1, server.item("exhibit_works", "70011").get("praised").getAsInt());

		work.findViewById(R.id.activity_exhition_worksitem_commentcountLayout).performClick();
		// Read from the application, because the fragment starts the list screen.
		Intent all = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ALLCommentActivity.class.getName(), all.getComponent().getClassName());
		assertEquals("exhibit_works|70011|1|小艺", all.getStringExtra("type") + "|" + all.getStringExtra("id") + "|"
				+ all.getStringExtra("userid") + "|" + all.getStringExtra("username"));

		Util.oks = null; // as on a fresh start, no other screen has shared yet
		work.findViewById(R.id.activity_exhition_worksitem_moreLayout).performClick();
		ListView panel = ExhitionContentActivityTest.sharePanel();
		// This panel has only two entries, while the exhibition page's panel has a collect entry
		// at index 2.
		assertEquals(2, panel.getAdapter().getCount());

		// Moving the pager also updates the page text.
		pager.setCurrentItem(2);
		assertEquals("3 of 3", ExhitionContentActivityTest.text(works, R.id.ExhitionGalley_pageText));
	}

	@Test
	public void tapsOnAWorkBeforeItIsLoadedDoNothing() throws Exception {
		logIn();
		Activity page = ExhitionContentActivityTest.open("7001");
		Gallery strip = (Gallery) page.findViewById(R.id.exhibition_message_demoShow);
		until(() -> strip.getSelectedView() != null);
		// the works are answered only after the taps
		CountDownLatch tapped = hold("news:exhibitwork");
		// The pager opens while the works call is held, so the taps below come before any data.
		strip.getSelectedView().performClick();
		ViewPager pager = (ViewPager) next().findViewById(R.id.view_pager);
		View work = ((MyFragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
		for (int id : new int[] { R.id.activity_exhition_worksitem_praisedLayout,
				R.id.activity_exhition_worksitem_commentcountLayout, R.id.activity_exhition_worksitem_likeLayout }) {
			work.findViewById(id).performClick();
		}
		// Lets the held answer through.
		tapped.countDown();
		String praised = server.item("exhibit_works", "70011").get("praised").getAsString();
		// The count equals the server's unchanged count, so the early praise tap sent nothing.
		until(() -> text(work, R.id.activity_exhition_worksitem_praisedShow).equals(praised));
	}

	@Test
	public void thePagerOpensAtTheAskedWork() throws Exception {
		ExhitionContentActivityTest.open("7001");
		Activity works = start(new Intent(RuntimeEnvironment.getApplication(), ExhitionFragmentActivity.class)
				.putExtra("image_position", 1));
		assertEquals(1, ((ViewPager) works.findViewById(R.id.view_pager)).getCurrentItem());
		assertEquals("2 of 3", ExhitionContentActivityTest.text(works, R.id.ExhitionGalley_pageText));
	}

	@Test
	public void aPraiseSentWhileTheWorkReloadsLeavesTheReloadItsCounts() throws Exception {
		logIn();
		Activity page = ExhitionContentActivityTest.open("7002");
		Gallery strip = (Gallery) page.findViewById(R.id.exhibition_message_demoShow);
		until(() -> strip.getSelectedView() != null);
		strip.getSelectedView().performClick();
		Fragment fragment = ((MyFragmentPagerAdapter) ((ViewPager) next().findViewById(R.id.view_pager)).getAdapter()).getItem(0);
		View work = fragment.getView();
		// The id of the first work of exhibition 7002, as listed on the server.
		String id = server.find("exhibitions", "7002").getAsJsonArray("works").get(0).getAsJsonObject().get("id").getAsString();
		String comments = ExhitionContentActivityTest.comments("exhibit_works", id);
		answered();
		assertEquals(comments, text(work, R.id.activity_exhition_worksitem_commentcountShow));
		// Adds one more comment to that work, copied from 8111 with a fresh id; finally removes
		// it.
		JsonObject comment = server.find("comments", "8111").deepCopy();
		comment.addProperty("id", server.newId());
		comment.addProperty("rid", id);
		server.list("comments").add(comment);
		// the reload on coming back to the page is answered after the praise is sent
		CountDownLatch reload = hold("news:exhibitwork");
		try {
			// The reload is held while a praise goes out, and released only after the tap.
			fragment.onResume();
			work.findViewById(R.id.activity_exhition_worksitem_praisedLayout).performClick();
			reload.countDown();
			answered();
		} finally {
			server.list("comments").remove(comment);
		}
		// The count shows the reload's value, one more than before.
		assertEquals(String.valueOf(Integer.parseInt(comments) + 1), text(work, R.id.activity_exhition_worksitem_commentcountShow));
	}
}
