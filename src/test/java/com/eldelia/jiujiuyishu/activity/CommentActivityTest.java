/*
 * Robolectric tests of the comment editor and of the all-comments list it is opened from, checked
 * against the test server's "comments" list. editor starts the editor directly with its intent
 * extras. list builds the comments list and waits for rows. write drives one round trip from the
 * list to the editor and back: stop the list, take the started editor, type, send, wait for it to
 * finish, resume the list. shown flattens the rows that are laid out into "name:content" lines,
 * and last reads the newest comment the server stored. The tests cover a post with emoji, a reply,
 * failed sends, empty and over-long text, and a logged-out user.
 */
package com.eldelia.jiujiuyishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import server.ArtServer;

/** Writing a comment or a reply, with emoji, and the checks before it is sent. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest extends AppTestBase {
	/** The editor as a caller opens it, for user 1 or, with "", for a logged-out user. */
	private static CommentActivity editor(String userid, String username) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
		intent.putExtra("userid", userid).putExtra("username", username).putExtra("type", "image")
				.putExtra("id", "5012").putExtra("topid", "0");
		// start launches the editor straight away, without going through the comment list.
		return (CommentActivity) start(intent);
	}

	/** The list of all comments of an item, for user 1, kept to be returned to. */
	private static ActivityController<ALLCommentActivity> list(String type, String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ALLCommentActivity.class);
		intent.putExtra("type", type).putExtra("id", id).putExtra("userid", "1").putExtra("username", "小艺");
		// setup runs the list through create, start and resume; the controller is returned so
		// write can stop it and later restart it.
		ActivityController<ALLCommentActivity> all = Robolectric.buildActivity(ALLCommentActivity.class, intent).setup();
		// Waits for laid-out rows, since shown and getChildAt only see rows that have views.
		until(() -> rows(all).getChildCount() > 0);
		return all;
	}

	private static ListView rows(ActivityController<ALLCommentActivity> all) {
		return (ListView) all.get().findViewById(R.id.activity_allcomment_list);
	}

	/** Leaves the list for the editor it started, types the text, runs the rest, sends, comes back. */
	private static void write(ActivityController<ALLCommentActivity> all, String text,
			Consumer<CommentActivity> more) throws Exception {
		// Stops the list as the editor covers it; next() then takes the editor that the list
		// started.
		all.pause().stop();
		CommentActivity editor = (CommentActivity) next();
		EditText box = (EditText) editor.findViewById(R.id.comment_autoCompleteTextView);
		box.setText(text);
		// Puts the cursor at the end, so an emoji inserted in more lands after the typed text.
		box.setSelection(box.length());
		more.accept(editor);
		editor.findViewById(R.id.actvity_comment_submit_textView).performClick();
		// The editor finishes only once the send has been answered, so the list resumes with the
		// new comment on the server.
		until(editor::isFinishing);
		all.restart().resume();
	}

	/** The texts of each shown row: name and content. */
	private static String shown(ActivityController<ALLCommentActivity> all) {
		StringBuilder out = new StringBuilder();
		// Only laid-out child rows are read, not the whole adapter, so scrolling changes what this
		// returns.
		for (int i = 0; i < rows(all).getChildCount(); i++) {
			View row = rows(all).getChildAt(i);
			out.append(((TextView) row.findViewById(R.id.view_comment_user_name)).getText()).append(':')
					.append(((TextView) row.findViewById(R.id.view_comment_user_comment_text)).getText()).append('\n');
		}
		return out.toString();
	}

	private static JsonObject last() {
		JsonArray comments = server.list("comments");
		// The newest comment is the last element, because sent comments are appended to the list.
		return comments.get(comments.size() - 1).getAsJsonObject();
	}

	@Test
	public void textAndEmojiArePostedAndShowFirstWithTheNickname() throws Exception {
		// the app launched twice: the emoji are listed once all the same
		mainScreen();
		// Second launch; the emoji pager below must still have a single page.
		mainScreen();
		logIn();
		ActivityController<ALLCommentActivity> all = list("exhibit_works", "70103");
		// The footer box starts the editor that write picks up with next().
		all.get().findViewById(R.id.view_comment_footbae_edittext).performClick();
		write(all, "园林真美", editor -> {
			editor.findViewById(R.id.comment_emoji_imageview).performClick();
			ViewPager pages = (ViewPager) editor.findViewById(R.id.comment_emoji_vpage);
			until(() -> pages.isShown() && pages.getChildCount() > 0
					&& ((GridView) pages.getChildAt(0)).getChildCount() > 5);
			assertEquals(1, pages.getAdapter().getCount());
			GridView page = (GridView) pages.getChildAt(0);
			// The sixth emoji (index 5) is stored as the code "[emoji]05[eemoji]" and drawn as one
			// ImageSpan.
			page.performItemClick(page.getChildAt(5), 5, 5);
			EditText box = (EditText) editor.findViewById(R.id.comment_autoCompleteTextView);
			assertEquals("园林真美[emoji]05[eemoji]", box.getText().toString());
			assertEquals(1, box.getText().getSpans(0, box.length(), ImageSpan.class).length);
			// The counter counts the code, not the picture: 4 characters of text plus 7 + 2 + 8 of
			// the code gives 21.
			assertEquals("21/500", ((TextView) editor.findViewById(R.id.comment_commentTextNumberShow)).getText().toString());
		});
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals("园林真美[emoji]05[eemoji]", last().get("content").getAsString());
		// The new comment comes first under the nickname 小艺, and its emoji becomes the
		// object-replacement character that carries the image span.
		until(() -> shown(all).equals("小艺:园林真美\uFFFC\n墨客:园林的层次画得很好\n"));
		TextView first = (TextView) rows(all).getChildAt(0).findViewById(R.id.view_comment_user_comment_text);
		assertEquals(1, ((Spanned) first.getText()).getSpans(0, first.length(), ImageSpan.class).length);
	}

	@Test
	public void aReplyShowsUnderTheFirstCommentOfItsThread() throws Exception {
		logIn();
		ActivityController<ALLCommentActivity> all = list("topicimg", "30081");
		// The third row is a reply by 小艺 in the thread of the comments shown above it.
		assertEquals("小艺:颜色很正\n墨客:门神画得威风\n小艺:同意，很威风\n", shown(all));
		View reply = rows(all).getChildAt(2);
		// The plus icon opens the row's menu, and its comment entry starts the editor as a reply.
		reply.findViewById(R.id.comment_icon_jia).performClick();
		reply.findViewById(R.id.commentMenu_comment).performClick();
		write(all, "我也觉得", editor -> { });
		// The server stores the new reply with topid 8131.
		assertEquals("8131", last().get("topid").getAsString());
		// The new reply takes the third row and pushes the older reply below the rows that are
		// laid out.
		until(() -> shown(all).equals("小艺:颜色很正\n墨客:门神画得威风\n小艺:我也觉得\n"));
		// Scrolling lays out the next row, showing the older reply after the new one.
		rows(all).scrollListBy(400);
		until(() -> shown(all).endsWith("小艺:我也觉得\n小艺:同意，很威风\n"));
	}

	@Test
	public void aFailedSendKeepsTheEditorWithItsTextAndClosesTheSpinner() throws Exception {
		// The real add handler is kept and restored in finally, so other tests can send again.
		ArtServer.Api add = server.api("www:comment.add");
		// a failure code, an answer that is no JSON, a server error
		ArtServer.Api[] answers = { req -> ArtServer.status(500, "系统繁忙"), req -> "",
				req -> { throw new IllegalStateException("服务器忙"); } };
		// Expected toasts by index: the server's own message for a failure code, and a generic
		// message for the unreadable body and for the error.
		String[] toasts = { "系统繁忙", "请求失败，请稍后再试", "请求失败，请稍后再试" };
		try {
			for (int i = 0; i < answers.length; i++) {
				server.route("www:comment.add", answers[i]);
				CommentActivity editor = editor("1", "小艺");
				EditText box = (EditText) editor.findViewById(R.id.comment_autoCompleteTextView);
				box.setText("好画");
				editor.findViewById(R.id.actvity_comment_submit_textView).performClick();
				// The spinner must close on every kind of failure before the toast and text are
				// checked.
				until(() -> !ShadowDialog.getLatestDialog().isShowing());
				assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
				assertFalse(editor.isFinishing());
				assertEquals("好画", box.getText().toString());
			}
		} finally {
			server.route("www:comment.add", add);
		}
	}

	@Test
	public void anEmptyCommentIsNotSent() throws Exception {
		// Takes the count first, so the last check proves that nothing was added.
		int comments = server.list("comments").size();
		CommentActivity editor = editor("1", "小艺");
		editor.findViewById(R.id.actvity_comment_submit_textView).performClick();
		assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
		assertEquals(comments, server.list("comments").size());
	}

	@Test
	public void textOverTheLimitIsCutTo500() throws Exception {
		CommentActivity editor = editor("1", "小艺");
		EditText box = (EditText) editor.findViewById(R.id.comment_autoCompleteTextView);
		// new char[501] holds 501 '\0' characters, so replace turns them into 501 copies of 画.
		box.setText(new String(new char[501]).replace('\0', '画'));
		assertEquals("超过最大字符限制了", ShadowToast.getTextOfLatestToast());
		// The extra character is cut, leaving 500 characters and the counter at its limit.
		assertEquals(500, box.length());
		assertEquals("500/500", ((TextView) editor.findViewById(R.id.comment_commentTextNumberShow)).getText().toString());
	}

	@Test
	public void loggedOutOpensTheLoginScreen() throws Exception {
		// An empty userid makes the editor start the login screen instead of waiting for input.
		editor("", "");
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LandingActivity.class.getName(), login.getComponent().getClassName());
	}
}
