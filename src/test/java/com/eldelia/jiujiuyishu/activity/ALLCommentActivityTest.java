/*
 * Robolectric tests of the comment list screen, opened with the type, id, userid and username
 * extras and backed by the server fixture. open starts the screen and waits for laid-out rows, row
 * maps an adapter position to a visible child and can tap its "+", and text reads a TextView in a
 * row. The tests check the order and paging of the list, praise round trips to the server data,
 * reply and delete from the row menu, cleanup of the progress dialog after a refused delete, how
 * markup and emoji are shown, the logged-out menu, and the menus after scrolling. Any route or
 * comment a test changes is put back in a finally block.
 */
package com.eldelia.jiujiuyishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ArtServer;

/** All comments of an item: the list, each row's menu (praise, reply, delete). */
@RunWith(RobolectricTestRunner.class)
public class ALLCommentActivityTest extends AppTestBase {
	/** The list as its callers open it, for the user of the extras ("" when logged out). */
	static ListView open(String type, String id, String userid, String username) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ALLCommentActivity.class);
		intent.putExtra("type", type).putExtra("id", id).putExtra("userid", userid).putExtra("username", username);
		Activity screen = start(intent);
		ListView list = (ListView) screen.findViewById(R.id.activity_allcomment_list);
		// The rows are filled after the server answers, so callers receive the list only once a
		// child has been laid out.
		until(() -> list.getChildCount() > 0);
		return list;
	}

	/** The shown row of that position; its "+" opened when open is true. */
	static View row(ListView list, int position, boolean open) {
		// getChildAt takes an index among the visible children, so the position is shifted by the
		// first visible position; an off-screen position gives null, which text allows for.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (open) {
			// Tests call this with open true before touching any menu button in the row.
			row.findViewById(R.id.comment_icon_jia).performClick();
		}
		return row;
	}

	/** A text of the row ("" while the list has not laid it out). */
	static String text(View row, int id) {
		return row == null ? "" : ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsNewestFirstByPagesAndTheMenuPraisesRepliesAndDeletes() throws Exception {
		ListView list = open("topic", "3008", "1", "小艺");
		// Only six rows are in the adapter and the first is the seventh comment, so the newest
		// comment comes first and only one page is loaded.
		assertEquals(6, list.getAdapter().getCount());
		assertTrue(text(row(list, 0, false), R.id.view_comment_user_comment_text).startsWith("第7条"));
		assertEquals("墨客", text(row(list, 1, false), R.id.view_comment_user_name));

		View first = row(list, 0, true);
		assertEquals(View.VISIBLE, first.findViewById(R.id.comment_adapter_menu).getVisibility());
		// Row 0 is a comment by the logged-in user "1" and row 1 is by another user, so only row 0
		// shows delete.
		assertEquals(View.VISIBLE, first.findViewById(R.id.commentMenu_del).getVisibility());
		assertEquals(View.GONE, row(list, 1, true).findViewById(R.id.commentMenu_del).getVisibility());
		// The first tap raises the server's praised count for comment 8107 to 7 and selects the
		// icon; the wait checks both the server and the row text, so the two agree.
		first.findViewById(R.id.commentlist_zan).performClick();
		until(() -> "7".equals(server.find("comments", "8107").get("praised").getAsString())
				&& "7".equals(text(row(list, 0, false), R.id.commentlist_zan_textShow)));
		assertTrue(row(list, 0, false).findViewById(R.id.commentlist_zan_image).isSelected());
		// The row is looked up again and its menu reopened before the second tap, which takes the
		// praise back to 6.
		row(list, 0, true).findViewById(R.id.commentlist_zan).performClick();
		until(() -> "6".equals(server.find("comments", "8107").get("praised").getAsString())
				&& "6".equals(text(row(list, 0, false), R.id.commentlist_zan_textShow)));

		// A reply on row 1 passes that row's comment id, 8106, as topid, along with the list's own
		// type and id.
		row(list, 1, true).findViewById(R.id.commentMenu_comment).performClick();
		Intent reply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals("8106", reply.getStringExtra("topid"));
		assertEquals("topic", reply.getStringExtra("type"));
		assertEquals("3008", reply.getStringExtra("id"));

		// Of seven comments, six were shown (7 down to 2). After 8107 is deleted the count is
		// still 6 and "第6条" is on top, so the list has been reloaded from the server and now
		// includes comment 1.
		row(list, 0, true).findViewById(R.id.commentMenu_del).performClick();
		until(() -> server.find("comments", "8107") == null
				&& text(row(list, 0, false), R.id.view_comment_user_comment_text).startsWith("第6条"));
		assertEquals(6, list.getAdapter().getCount());
	}

	@Test
	public void aDeleteTheServerRefusesClosesTheProgressDialog() throws Exception {
		ListView list = open("topic", "3001", "1", "小艺");
		// The route is swapped only after this call, so the list's own load is not the request
		// that gets the 500.
		answered();
		// The original handler is kept and put back in finally, so later tests get the normal
		// delete.
		ArtServer.Api delete = server.api("news:delcomment");
		server.route("news:delcomment", req -> ArtServer.status(500, "服务器忙"));
		try {
			row(list, 0, true).findViewById(R.id.commentMenu_del).performClick();
			answered();
		} finally {
			server.route("news:delcomment", delete);
		}
		// The field is static; null here means the progress dialog was closed and cleared after
		// the refused delete.
		assertNull(MyDialog.mProgresDialog);
	}

	/** Another user's comment on the item of that comment, with markup typed in it and an emoji; the caller removes it. */
	static JsonObject markupComment(String like) {
		// A deep copy keeps the item fields of the existing comment, so the copy joins the same
		// list; the new id and uid "2" make it another user's comment.
		JsonObject c = server.find("comments", like).deepCopy();
		c.addProperty("id", server.newId());
		c.addProperty("uid", "2");
		c.addProperty("content", "<img src=\"a.png\"> & [emoji]01[eemoji]");
		server.list("comments").add(c);
		return c;
	}

	/** The markup shows as typed, the emoji as its picture. */
	static void assertShownAsTyped(TextView text) {
		assertEquals("<img src=\"a.png\"> & \uFFFC", text.getText().toString());
		assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class).length);
	}

	@Test
	public void markupInACommentShowsAsTyped() throws Exception {
		StaicData.initEmoji(); // as the app's start does
		JsonObject c = markupComment("8004");
		try {
			assertShownAsTyped((TextView) row(open("topic", "3001", "1", "小艺"), 0, false)
					.findViewById(R.id.view_comment_user_comment_text));
		} finally {
			// Removed in finally, so other tests that read item 3001 do not see it.
			server.list("comments").remove(c);
		}
	}

	@Test
	public void loggedOutSeesNoDeleteAndReplyOpensTheLoginScreen() throws Exception {
		// Empty userid and username open the list as logged out: delete is hidden even on row 0,
		// and reply opens LandingActivity instead of CommentActivity.
		View first = row(open("topic", "3008", "", ""), 0, true);
		assertEquals(View.GONE, first.findViewById(R.id.commentMenu_del).getVisibility());
		first.findViewById(R.id.commentMenu_comment).performClick();
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LandingActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void afterScrollingEachRowsPlusOpensItsOwnMenu() throws Exception {
		ListView list = open("topic", "3008", "1", "小艺");
		// Scrolls down three times and back up three times, so rows are reused in both directions;
		// at each step every visible row's "+" must open that row's own menu.
		for (int y : new int[] { 0, 300, 300, 300, -300, -300, -300 }) {
			list.scrollListBy(y);
			// The condition is already true; the call only lets queued scroll and layout work run
			// before the rows are read.
			until(() -> true);
			for (int i = 0; i < list.getChildCount(); i++) {
				View row = row(list, list.getFirstVisiblePosition() + i, true);
				assertEquals(View.VISIBLE, row.findViewById(R.id.comment_adapter_menu).getVisibility());
				// A second tap closes the menu, so each scroll step starts with every menu closed.
				row.findViewById(R.id.comment_icon_jia).performClick();
			}
		}
	}
}
