/*
 * Robolectric tests of the screen for one of the logged-in user's scene photos and its comment
 * list. open logs in and starts the screen with the photo id, and the helpers imported from
 * MyCollectActivityTest find rows and views by their text. The tests check that praise and reply
 * work on any comment but delete only on the user's own, that refused deletes close the progress
 * dialog and keep the screen open, that a praise sent while the screen reloads keeps the reloaded
 * comments, and the praise, comment and delete of the photo itself. deleteFromTheShareDialog
 * reaches the photo delete through the share dialog.
 */
package com.eldelia.jiujiuyishu.activity;

import static com.eldelia.jiujiuyishu.activity.MyCollectActivityTest.assertOpened;
import static com.eldelia.jiujiuyishu.activity.MyCollectActivityTest.find;
import static com.eldelia.jiujiuyishu.activity.MyCollectActivityTest.row;
import static com.eldelia.jiujiuyishu.activity.MyCollectActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.ArtServer;

/** One of my scene photos, as a photo of my scene opens it: its comments, praise, comment, delete. */
@RunWith(RobolectricTestRunner.class)
public class MyScenelistItemContentActivityTest extends AppTestBase {
	private static Activity open(String id) throws Exception {
		// Every test that goes through open therefore runs as the logged-in user.
		logIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyScenelistItemContentActivity.class);
		intent.putExtra("id", id);
		return start(intent);
	}

	@Test
	public void aCommentIsPraisedRepliedToOrDeletedWhenItIsMine() throws Exception {
		Activity photo = open("9001");
		ListView list = (ListView) photo.findViewById(R.id.MyScenelistItemContent_listView);
		// The list is filled after loading, so rows are read only once an adapter is set.
		until(() -> list.getAdapter() != null);
		assertTrue(texts(list).contains("我在北京秋季艺术大展现场"));
		// praise, reply: on another's comment, which has no delete button
		View theirs = row(list, "拍得真好");
		// This comment is another user's, so its delete button is hidden.
		assertEquals(View.GONE, theirs.findViewById(R.id.commentMenu_del).getVisibility());
		theirs.findViewById(R.id.comment_icon_jia).performClick();
		theirs.findViewById(R.id.commentlist_zan).performClick();
		// The praise raises comment 8203 to 3 on the server first; the row is then looked up again
		// before its count text is checked.
		until(() -> server.find("comments", "8203").get("praised").getAsString().equals("3"));
		until(() -> "3".equals(((TextView) row(list, "拍得真好").findViewById(R.id.commentlist_zan_textShow))
				.getText().toString()));

		theirs = row(list, "拍得真好");
		// The row is fetched again and its menu reopened before the reply tap.
		theirs.findViewById(R.id.comment_icon_jia).performClick();
		theirs.findViewById(R.id.commentMenu_comment).performClick();
		Intent reply = assertOpened(CommentActivity.class, "9001");
		// The reply carries the scene type and the replied comment's id as topid.
		assertEquals("exhibit_scene", reply.getStringExtra("type"));
		assertEquals("8203", reply.getStringExtra("topid"));

		// delete: my own comment
		View mine = row(list, "开幕当天拍的");
		mine.findViewById(R.id.comment_icon_jia).performClick();
		// On the user's own comment the delete button is shown.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.commentMenu_del).getVisibility());
		mine.findViewById(R.id.commentMenu_del).performClick();
		// Comment 8202 must be gone from both the server and the list.
		until(() -> server.find("comments", "8202") == null && shown(list, "开幕当天拍的") == null);
		// The other user's comment is looked up again after the delete.
		row(list, "拍得真好");
	}

	/** Opens the share dialog and taps its last tile, the delete. */
	private static void deleteFromTheShareDialog(Activity photo) {
		photo.findViewById(R.id.MyScenelistItemContent_fenxiang_imageView).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		String label = photo.getString(R.string.share_title_edl);
		until(() -> find(share.getWindow().getDecorView(), label) != null);
		// The tiles are the ListView that holds the label view.
		ListView tiles = (ListView) find(share.getWindow().getDecorView(), label).getParent();
		// Delete is taken as the last tile: with n tiles its index is n - 1, and that index serves
		// as the child index, the position and the id, which assumes the tiles are laid out from
		// index 0.
		int delete = tiles.getCount() - 1;
		tiles.performItemClick(tiles.getChildAt(delete), delete, delete);
	}

	@Test
	public void deletesTheServerRefusesCloseTheProgressDialog() throws Exception {
		Activity photo = open("9007");
		ListView list = (ListView) photo.findViewById(R.id.MyScenelistItemContent_listView);
		until(() -> list.getAdapter() != null);
		answered();
		// Both original handlers are kept and put back in finally.
		ArtServer.Api comment = server.api("news:delcomment"), scene = server.api("news:userdelsceneimg");
		server.route("news:delcomment", req -> ArtServer.status(500, "服务器忙"));
		server.route("news:userdelsceneimg", req -> ArtServer.status(500, "服务器忙"));
		try {
			View mine = row(list, "现场人很多");
			mine.findViewById(R.id.comment_icon_jia).performClick();
			mine.findViewById(R.id.commentMenu_del).performClick();
			answered();
			// A comment delete refused with a 500 leaves no progress dialog.
			assertNull(MyDialog.mProgresDialog);
			deleteFromTheShareDialog(photo);
			answered();
			assertNull(MyDialog.mProgresDialog);
			// A refused photo delete also clears the dialog and, unlike a successful one, leaves
			// the screen open.
			assertFalse(photo.isFinishing());
		} finally {
			server.route("news:delcomment", comment);
			server.route("news:userdelsceneimg", scene);
		}
	}

	@Test
	public void aPraiseSentWhileTheContentReloadsLeavesTheReloadItsComments() throws Exception {
		logIn();
		// Saved so that the photo's praise count can be put back after this test's praise.
		JsonElement praised = server.find("scenes", "9003").get("praised");
		// A controller is used instead of open so the test can drive the lifecycle, which is why
		// logIn is called above.
		ActivityController<MyScenelistItemContentActivity> photo = Robolectric.buildActivity(
				MyScenelistItemContentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
						MyScenelistItemContentActivity.class).putExtra("id", "9003")).setup();
		ListView list = (ListView) photo.get().findViewById(R.id.MyScenelistItemContent_listView);
		until(() -> list.getAdapter() != null);
		// A comment by the logged-in user, added on the server as though written on the comment
		// screen.
		JsonObject comment = JsonParser.parseString("{\"id\": \"8902\", \"type\": \"exhibit_scene\", \"rid\": \"9003\", "
				+ "\"uid\": \"1\", \"username\": \"小艺\", \"time\": \"2026-12-09 10:00\", \"content\": \"刚写的评论\", "
				+ "\"praised\": \"0\", \"topid\": \"\"}").getAsJsonObject();
		server.list("comments").add(comment);
		// Coming back to the front reloads the content, and the praise is tapped before that
		// reload is answered.
		photo.pause().stop().restart().start().resume(); // back from the comment screen
		photo.get().findViewById(R.id.MyScenelistItemContent_zan).performClick();
		answered();
		// The server data is restored before the final wait, so the new comment can only appear if
		// the list keeps what the reload fetched.
		server.list("comments").remove(comment);
		server.find("scenes", "9003").add("praised", praised);
		until(() -> shown(list, "刚写的评论") != null);
	}

	@Test
	public void thePhotoIsPraisedCommentedOnAndDeleted() throws Exception {
		Activity photo = open("9014");
		TextView praised = (TextView) photo.findViewById(R.id.MyScenelistItemContent_zan_textShow);
		// Fixture 9014 starts with 0 praises.
		until(() -> praised.getText().toString().equals("0"));
		photo.findViewById(R.id.MyScenelistItemContent_zan).performClick();
		until(() -> praised.getText().toString().equals("1"));
		assertEquals("1", server.find("scenes", "9014").get("praised").getAsString());

		photo.findViewById(R.id.MyScenelistItemContent_commentEdit).performClick();
		// Commenting on the photo itself passes topid "0", whereas a reply passes the comment's
		// id.
		assertEquals("0", assertOpened(CommentActivity.class, "9014").getStringExtra("topid"));

		deleteFromTheShareDialog(photo);
		// A successful photo delete finishes the screen and removes scene 9014 from the server.
		until(photo::isFinishing);
		assertEquals(null, server.find("scenes", "9014"));
	}
}
