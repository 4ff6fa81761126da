/*
 * Tests the my-comments screen: which comments it lists and in what order, where a comment's title
 * and its text lead, reloading after a first comment when the list was empty, and showing markup
 * in comment text as typed. The first test logs in as its own user 3, so comments other tests add
 * in user 1's name do not change its counts. The tests add comments to the shared server list and
 * take them out again.
 */
package com.eldelia.jiujiuyishu.activity;

import static com.eldelia.jiujiuyishu.activity.MyCollectActivityTest.assertOpened;
import static com.eldelia.jiujiuyishu.activity.MyCollectActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** My comments: the user's comments, newest first; the title opens the item, the text its comments. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityTest extends AppTestBase {
	@Test
	public void myCommentsOpenTheirItemByTypeOrItsComments() throws Exception {
		// Counted from the server so the expected first page follows whatever user 3 has there.
		int mine = 0;
		for (JsonElement c : server.list("comments")) {
			mine += c.getAsJsonObject().get("uid").getAsString().equals("3") ? 1 : 0;
		}
		// a user of the test's own: the other tests add comments in user 1's name
		SharedPreferencesUtil.setString(RuntimeEnvironment.getApplication(), "jiujiuyishu", "id", "3");
		SharedPreferencesUtil.setString(RuntimeEnvironment.getApplication(), "jiujiuyishu", "name", "画友");
		Activity main = mainScreen();
		main.findViewById(R.id.mainactivity_userImage).performClick();
		main.findViewById(R.id.main_user_comment_linearLayout).performClick();
		Activity comments = next();
		ListView list = (ListView) comments.findViewById(R.id.activity_myComment_list);
		until(() -> list.getAdapter() != null);
		// A first page holds at most 6 comments, so fewer than 6 of them all show.
		assertEquals(Math.min(mine, 6), list.getAdapter().getCount());

		// newest first: a comment on a scene photo before the older ones on a news article
		int scene = list.getPositionForView(row(list, "现场人很多"));
		assertTrue(scene < list.getPositionForView(row(list, "好展览，值得一看 3")));

		// The title shows "原文:" plus the commented item's title, and tapping it opens the item by
		// its type, here a news article.
		assertEquals("原文:秋季艺术博览会开幕", title(row(list, "好展览，值得一看 3")).getText().toString());
		title(row(list, "好展览，值得一看 3")).performClick();
		assertOpened(NewsContentActivity.class, "1001");
		// Tapping the comment text opens the item's comment list with the item type and the user
		// id passed along.
		row(list, "好展览，值得一看 3").findViewById(R.id.view_mycomment_user_mycomment_text).performClick();
		Intent opened = assertOpened(ALLCommentActivity.class, "1001");
		assertEquals("news", opened.getStringExtra("type"));
		assertEquals("3", opened.getStringExtra("userid"));

		// the scene photo opens in the image viewer, told that it is a scene photo
		assertEquals("原文:现场 2", title(row(list, "现场人很多")).getText().toString());
		title(row(list, "现场人很多")).performClick();
		opened = assertOpened(ImageViewActivity.class, "9002");
		assertEquals("exhibit_scene", opened.getStringExtra("type"));
		assertEquals("http://www.artportal.example/img/scene-9002.jpg", opened.getStringExtra("imgurl"));
	}

	@Test
	public void aFirstCommentShowsWhenTheEmptyListIsLoadedAgain() throws Exception {
		// Built directly with user 4, who has no comments, so the empty view is shown first.
		ActivityController<MyCommentActivity> mine = Robolectric.buildActivity(MyCommentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyCommentActivity.class).putExtra("id", "4")
						.putExtra("name", "新人")).setup();
		View empty = mine.get().findViewById(R.id.activity_myComment_list_null);
		until(empty::isShown);
		answered(); // the load of onResume too, which might otherwise come after the reload below
		JsonObject comment = JsonParser.parseString("{\"id\": \"8901\", \"type\": \"news\", \"rid\": \"1001\", "
				+ "\"uid\": \"4\", \"username\": \"新人\", \"time\": \"2026-12-09 10:00\", \"content\": \"第一条评论\", "
				+ "\"praised\": \"0\", \"topid\": \"\"}").getAsJsonObject();
		// Added only after the first loads have been answered, so the reload triggered by pause
		// and resume is the first load that can see it.
		server.list("comments").add(comment);
		mine.pause().resume(); // back from the article, where the comment was written
		answered();
		// Taken out once the reload has been answered, so the shared list is back as before while
		// the screen keeps the row it got.
		server.list("comments").remove(comment);
		until(() -> texts(mine.get().findViewById(R.id.activity_myComment_list)).contains("第一条评论"));
	}

	private static TextView title(View row) {
		return (TextView) row.findViewById(R.id.view_mycomment_user_title);
	}

	@Test
	public void markupInMyCommentShowsAsTyped() throws Exception {
		StaicData.initEmoji(); // as the app's start does
		// markupComment is expected to put a comment with markup on the server; it is taken out
		// again in finally.
		JsonObject c = ALLCommentActivityTest.markupComment("8004");
		try {
			Activity mine = start(new Intent(RuntimeEnvironment.getApplication(), MyCommentActivity.class)
					.putExtra("id", "2").putExtra("name", "墨客"));
			ListView list = (ListView) mine.findViewById(R.id.activity_myComment_list);
			until(() -> list.getChildCount() > 0);
			// Only the first row is checked, as it is expected to be the newest comment, the one
			// just added.
			ALLCommentActivityTest.assertShownAsTyped((TextView) list.getChildAt(0).findViewById(R.id.view_mycomment_user_mycomment_text));
		} finally {
			server.list("comments").remove(c);
		}
	}
}
