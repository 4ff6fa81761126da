/*
 * Tests the news article screen: its head, body text with photos in place, latest comments and
 * related reads, shown in the stored night mode and font size; the share panel's collect tile for
 * logged-in and logged-out users; the comment bar's links; and reloads when the screen comes back.
 * Articles are opened as a user does, by tapping their row in the main screen's news list, then
 * waiting until the article list has more than two children. The tall 2000dp screen qualifier is
 * there so rows are laid out as children at once, which body() and the foot lookups depend on.
 * Tests that change server lists or articles put them back afterwards.
 */
package com.eldelia.jiujiuyishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.view.CommentFootBar;
import com.eldelia.jiujiuyishu.view.TitleBar;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** A news article: its text, photos, comments and reads; collect and share; the comment bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NewsContentActivityTest extends AppTestBase {
	/** The article screen as the user opens it: its row in the main screen's news list, tapped. */
	private static Activity article(String id) throws Exception {
		return open(mainScreen(), id);
	}

	private static Activity open(Activity main, String id) throws Exception {
		// An array, because the lambda below cannot assign a local variable.
		View[] row = new View[1];
		// Waits until the main screen's news list has built the row of that article id.
		until(() -> (row[0] = row(main.getWindow().getDecorView(), id)) != null);
		row[0].performClick();
		Activity screen = next();
		// More than two children means rows beyond the first and the foot have been built, so the
		// article has loaded.
		until(() -> rows(screen).getChildCount() > 2);
		return screen;
	}

	/** The news list's row of that article, or null. */
	private static View row(View view, String id) {
		// Matches the row's id TextView, which the row holds two levels up.
		if (view.getId() == R.id.view_newsartcles_idTextView && ((TextView) view).getText().toString().equals(id)) {
			return (View) view.getParent().getParent();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = row(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static ListView rows(Activity screen) {
		return (ListView) screen.findViewById(R.id.content_listview);
	}

	/** The body as it shows: each row's text, and "[h]" for a shown photo 640 wide, in screen order. */
	private static String body(ListView rows) {
		StringBuilder out = new StringBuilder();
		// Skips header and footer views so only body rows count.
		for (int i = rows.getHeaderViewsCount(); i < rows.getChildCount() - rows.getFooterViewsCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				View v = row.getChildAt(j);
				if (v instanceof TextView) {
					out.append(((TextView) v).getText());
				} else if (v.getVisibility() == View.VISIBLE) {
					// A photo is given as its height scaled to a width of 640: a layout of 400
					// wide and 300 high gives 640 * 300 / 400 = 480; hidden photo views are left
					// out.
					out.append("[").append(Math.round(640f * v.getLayoutParams().height / v.getLayoutParams().width))
							.append("]");
				}
			}
		}
		return out.toString();
	}

	@Test
	public void theArticleShowsItsTextWithThePhotosInPlaceItsCommentsAndReadsInTheStoredStyle() throws Exception {
		Activity main = mainScreen();
		// as the settings store night mode and the large font
		SharedPreferencesUtil.setString(main, "jiujiuyishu", "nightorday", "on");
		SharedPreferencesUtil.setInt(main, "jiujiuyishu", "textsize", 20);
		Activity screen = open(main, "1001");
		ListView rows = rows(screen);
		// Row 0 is the article head: title, time and author, each on its own line.
		String head = texts(rows.getChildAt(0));
		assertEquals("秋季艺术博览会开幕\n2026-11-27 10:41\n记者 王明\n", head);
		assertEquals("秋季艺术博览会开幕。展览汇集了多位艺术家的代表作品。[480]观众可以在现场欣赏原作,并参加导览活动。[360]"
				+ "展期持续到明年春天。", body(rows));
		// the comment count and the latest three comments, newest first (other tests may add some)
		List<String> ids = new ArrayList<String>();
		for (JsonElement c : server.list("comments")) {
			if (c.getAsJsonObject().get("type").getAsString().equals("news")
					&& c.getAsJsonObject().get("rid").getAsString().equals("1001")) {
				ids.add(0, c.getAsJsonObject().get("id").getAsString());
			}
		}
		TitleBar bar = (TitleBar) screen.findViewById(R.id.activity_news_content_titlebar);
		assertEquals(ids.size() + " 评论", bar.titleBarTextViewRight.getText().toString());
		View foot = rows.getChildAt(rows.getChildCount() - 1);
		ViewGroup comments = (ViewGroup) foot.findViewById(R.id.view_content_foot_commentlayout);
		String shown = "";
		for (int i = 0; i < comments.getChildCount(); i++) {
			shown += ((TextView) comments.getChildAt(i).findViewById(R.id.view_comment_user_id)).getText() + " ";
		}
		// The foot shows exactly the three newest comments, in that order.
		assertEquals(ids.get(0) + " " + ids.get(1) + " " + ids.get(2) + " ", shown);
		assertTrue(texts(foot), texts(foot).startsWith("来源：本站\n"));
		assertTrue(texts(foot), texts(foot).contains("阅读全部" + ids.size() + "条评论\n"));
		assertTrue(texts(foot), texts(foot).contains("国家美术馆推出馆藏精品展\n") && texts(foot).contains("敦煌壁画数字展走进校园\n"));
		TextView title = (TextView) screen.findViewById(R.id.contentlist_handview_title_show);
		// Night mode makes the title and body text white.
		assertEquals(Color.WHITE, title.getCurrentTextColor());
		TextView text = (TextView) rows.getChildAt(1).findViewById(R.id.list_content_content_textView);
		// The stored size 20 is in sp, so in pixels it is 20 times scaledDensity.
		assertEquals(20 * screen.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.1);
		assertEquals(Color.WHITE, text.getCurrentTextColor());

		// a related read loads that article in place
		View read = foot.findViewById(R.id.view_news_reads_layout);
		read.performClick();
		until(() -> texts(rows.getChildAt(0)).startsWith("国家美术馆推出馆藏精品展\n"));
		// The related read loads in the same screen; the screen must not finish.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void markupInACommentUnderTheArticleShowsAsTyped() throws Exception {
		JsonObject c = ALLCommentActivityTest.markupComment("8003");
		try {
			ListView rows = rows(article("1001"));
			ViewGroup comments = (ViewGroup) rows.getChildAt(rows.getChildCount() - 1)
					.findViewById(R.id.view_content_foot_commentlayout);
			ALLCommentActivityTest.assertShownAsTyped(
					(TextView) comments.getChildAt(0).findViewById(R.id.view_comment_user_comment_text));
		} finally {
			server.list("comments").remove(c);
		}
	}

	/** Opens the share panel and taps its collect tile; returns the panel. */
	private static Dialog collectTile(Activity screen) {
		((CommentFootBar) screen.findViewById(R.id.activity_news_content_footbar)).footShareImageView.performClick();
		// The share panel is taken as the latest dialog shown; its tiles are the first ListView
		// inside it.
		Dialog panel = ShadowDialog.getLatestDialog();
		ListView tiles = (ListView) find(panel.getWindow().getDecorView());
		// Waits until every tile is laid out, so the loop below can find the collect tile among
		// the children.
		until(() -> tiles.getChildCount() == tiles.getAdapter().getCount());
		for (int i = 0; i < tiles.getChildCount(); i++) {
			if (((TextView) tiles.getChildAt(i)).getText().toString().equals("收藏")) {
				tiles.performItemClick(tiles.getChildAt(i), i, i);
				return panel;
			}
		}
		throw new AssertionError("no collect tile");
	}

	private static View find(View view) {
		if (view instanceof ListView) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void theShareCollectTileAddsTheArticleToTheUsersCollectionAndTheNextLoadRemovesIt() throws Exception {
		logIn();
		JsonPrimitive key = new JsonPrimitive("1|news|1005");
		// Removed first so the article starts uncollected and the first tap collects it.
		server.list("collects").remove(key);
		Activity screen = article("1005");
		Dialog panel = collectTile(screen);
		until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.list("collects").contains(key));
		assertFalse(panel.isShowing());

		// A new article screen is opened, so its load must learn the article is collected, and the
		// same tile now removes it.
		Activity again = article("1005");
		collectTile(again);
		until(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(server.list("collects").contains(key));
	}

	@Test
	public void theCollectTileSendsALoggedOutUserToTheLoginScreen() throws Exception {
		Activity screen = article("1006");
		collectTile(screen);
		// Logged out, the tile only starts the login screen and the server list gains no key for
		// the article.
		assertEquals(LandingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertFalse(server.list("collects").toString().contains("|news|1006"));
	}

	@Test
	public void theCommentBoxOpensTheEditorAndTheCommentCountTheCommentList() throws Exception {
		logIn();
		Activity screen = article("1001");
		((CommentFootBar) screen.findViewById(R.id.activity_news_content_footbar)).footEdit.performClick();
		Intent edit = shadowOf(screen).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("1001", edit.getStringExtra("id"));
		assertEquals("news", edit.getStringExtra("type"));
		// A comment on the article itself goes out with topid "0" and the logged-in user's id.
		assertEquals("0", edit.getStringExtra("topid"));
		assertEquals("1", edit.getStringExtra("userid"));
		((TitleBar) screen.findViewById(R.id.activity_news_content_titlebar)).titleBarTextViewRight.performClick();
		Intent all = shadowOf(screen).getNextStartedActivity();
		assertEquals(ALLCommentActivity.class.getName(), all.getComponent().getClassName());
		assertEquals("1001", all.getStringExtra("id"));
		assertEquals("news", all.getStringExtra("type"));
		assertEquals("小艺", all.getStringExtra("username"));
	}

	@Test
	public void theReloadOnComingBackKnowsALoginMadeOnTheWayAndIsNotTakenForACollectSentMeanwhile()
			throws Exception {
		// Removed and added again so the key is in the list, as the comment says, whatever state
		// other tests left.
		JsonPrimitive key = new JsonPrimitive("1|news|1007"); // collected by user 1
		server.list("collects").remove(key);
		server.list("collects").add(key);
		ActivityController<NewsContentActivity> controller = Robolectric.buildActivity(NewsContentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewsContentActivity.class).putExtra("type", "news")
						.putExtra("id", "1007")).setup();
		Activity screen = controller.get();
		until(() -> rows(screen).getChildCount() > 2);
		// Still logged out, so this tap only opens the login screen.
		collectTile(screen); // logged out: the login screen
		controller.pause().stop();
		logIn();
		// Coming back after logIn reloads the article; that reload must know the new user, so the
		// next tap removes the collect.
		controller.restart().resume();
		answered();
		collectTile(screen);
		until(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));

		JsonObject news = server.find("news", "1007");
		String title = news.get("title").getAsString();
		// The changed title shows whether the held reload's answer is really applied.
		news.addProperty("title", "改过的标题");
		controller.pause().stop();
		// Holds the article reload started by the restart below, so the collect tap is sent while
		// that reload is still on its way.
		CountDownLatch gate = hold("article.info:news");
		try {
			controller.restart().resume();
			collectTile(screen);
		} finally {
			// The gate is opened in finally, so a failure inside does not leave the answer held.
			gate.countDown();
		}
		until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		answered();
		// The title is put back before the assertion, once the held reload has been answered.
		news.addProperty("title", title);
		assertTrue(texts(rows(screen).getChildAt(0)).startsWith("改过的标题\n"));
	}
}
