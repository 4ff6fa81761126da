/*
 * Opens a topic's content screen with the intent a topic row gives and checks its header, its
 * photos in two columns and its praise, comment, share and collect buttons, logged in and out. The
 * static helpers find a text view by its text, tap the nearest clickable ancestor of one and read
 * the praise label. Two tests rebuild the screen through pause, stop, restart and resume and wait
 * for the static TOPContentActivity.topPhotoAdapter to change to know the reload is in. The last
 * test holds the topic answer so a praise is sent while that reload is still out.
 */
package com.eldelia.jiujiuyishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

/** A topic: its cover, abstract and photos; praise, comment, share and collect. */
@RunWith(RobolectricTestRunner.class)
public class TOPContentActivityTest extends AppTestBase {
	/** The intent a topic row gives. */
	public static Intent topic(String id, String title) {
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("type", "topic");
		bundle.putString("title", title);
		return new Intent(RuntimeEnvironment.getApplication(), TOPContentActivity.class).putExtras(bundle);
	}

	/** The text view under root whose text is that, or null. */
	public static View find(View root, String text) {
		// Depth first: the first text view in child order whose text equals the string is
		// returned.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the row that holds that text. */
	public static void tapRow(Activity screen, String text) {
		View row = find(screen.getWindow().getDecorView(), text);
		// Climbs to the first ancestor with a click listener, so the text must be shown inside a
		// clickable row.
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		row.performClick();
	}

	static String praised(Activity screen) {
		return ((TextView) screen.findViewById(R.id.top_content_commentcount_praised_text)).getText().toString();
	}

	private static Intent started() {
		// Starts made with the application context are recorded on the application's shadow.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void topicShowsItsPhotosAndTakesPraiseCommentShareCollectAndOpensAPhoto() throws Exception {
		int before = server.find("topics", "3003").get("praised").getAsInt();
		Activity screen = start(topic("3003", "山水之间"));
		// The photo label "30034" appearing means the photo list is laid out.
		until(() -> find(screen.getWindow().getDecorView(), "30034") != null);
		String shown = texts(screen.getWindow().getDecorView());
		// The header shows title, abstract, date, the praise count read from the server and zero
		// comments.
		assertTrue(shown, shown.contains("山水之间\n专题「山水之间」精选作品赏析。\n2026-11-18\n" + before + "赞\n0评论\n"));
		// the photos in two columns: the 1st and 3rd, then the 2nd and 4th
		assertTrue(shown, shown.contains("\n1赞\n0评论\n3赞\n0评论\n2赞\n0评论\n4赞\n0评论\n"));

		screen.findViewById(R.id.share_zan_imageView).performClick();
		until(() -> "已赞".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals((before + 1) + "赞", praised(screen));
		assertEquals(before + 1, server.find("topics", "3003").get("praised").getAsInt());

		screen.findViewById(R.id.share_pinglun_imageView).performClick();
		Intent comment = started();
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("topic", comment.getStringExtra("type"));
		assertEquals("3003", comment.getStringExtra("id"));

		screen.findViewById(R.id.share_fenxiang_imageView).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		// Logged out, collect leads to LandingActivity.
		screen.findViewById(R.id.share_shoucang_imageView).performClick();
		assertEquals(LandingActivity.class.getName(), started().getComponent().getClassName());

		tapRow(screen, "30032");
		Activity gallery = next();
		// Photo 30032 is the second of four, so the gallery shows "2/4".
		assertEquals("2/4", ((TextView) gallery.findViewById(R.id.activity_gallery_numbaershow)).getText().toString());
	}

	@Test
	public void loggedInTheCollectIsKeptAndPraiseAfterComingBackCountsOnTheShownHeader() throws Exception {
		logIn();
		// Removing user 1's stored collect first makes the tap below a new collect.
		server.list("collects").remove(new JsonPrimitive("1|topic|3001"));
		ActivityController<TOPContentActivity> controller = Robolectric.buildActivity(TOPContentActivity.class,
				topic("3001", "江南园林")).setup();
		TOPContentActivity screen = controller.get();
		until(() -> TOPContentActivity.topPhotoAdapter != null);
		assertTrue(texts(screen.getWindow().getDecorView()).contains("1评论"));

		screen.findViewById(R.id.share_shoucang_imageView).performClick();
		until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(screen.findViewById(R.id.share_shoucang_imageView).isSelected());
		assertEquals(1, server.collected("1", "topic", "3001"));

		screen.findViewById(R.id.share_pinglun_imageView).performClick();
		Intent comments = started();
		assertEquals(ALLCommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("3001", comments.getStringExtra("id"));

		// A copy of comment 8004 under a new id raises the topic's comments from 1 to 2 for the
		// reload.
		JsonObject another = server.find("comments", "8004").deepCopy();
		another.addProperty("id", server.newId());
		server.list("comments").add(another);
		// The old adapter is kept so the wait ends only when the reload has set a new one.
		Object first = TOPContentActivity.topPhotoAdapter;
		controller.pause().stop().restart().resume();
		until(() -> TOPContentActivity.topPhotoAdapter != first);
		assertTrue(texts(screen.getWindow().getDecorView()).contains("2评论"));
		int before = server.find("topics", "3001").get("praised").getAsInt();
		screen.findViewById(R.id.share_zan_imageView).performClick();
		until(() -> "已赞".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals((before + 1) + "赞", praised(screen));
	}

	@Test
	public void theReloadOnComingBackKnowsALoginMadeOnTheWayAndIsNotTakenForAPraiseSentMeanwhile()
			throws Exception {
		// isData is static, so it is reset before the screen is built.
		TOPContentActivity.isData = false;
		ActivityController<TOPContentActivity> controller = Robolectric.buildActivity(TOPContentActivity.class,
				topic("3008", "民间年画")).setup(); // collected by user 1
		TOPContentActivity screen = controller.get();
		until(() -> TOPContentActivity.topPhotoAdapter != null);
		TextView comments = (TextView) screen.findViewById(R.id.top_content_commentcount_text);
		// The shown count is parsed by stripping its suffix, so the check below is relative to it.
		int before = Integer.parseInt(comments.getText().toString().replace("评论", ""));
		screen.findViewById(R.id.share_shoucang_imageView).performClick();
		assertEquals(LandingActivity.class.getName(), started().getComponent().getClassName());
		controller.pause().stop();
		logIn();
		JsonObject another = server.find("comments", "8101").deepCopy();
		another.addProperty("id", server.newId());
		server.list("comments").add(another);
		// The topic answer is held until after the praise is clicked, so reload and praise
		// overlap.
		CountDownLatch gate = hold("article.info:topic");
		try {
			controller.restart().resume();
			screen.findViewById(R.id.share_zan_imageView).performClick();
		} finally {
			gate.countDown();
		}
		until(() -> "已赞".equals(ShadowToast.getTextOfLatestToast()));
		answered();
		server.list("comments").remove(another);
		// The count is one more than before, from the reload, and the collect button is selected
		// because the reload ran as user 1, who collected topic 3008.
		assertEquals((before + 1) + "评论", comments.getText().toString());
		assertTrue(screen.findViewById(R.id.share_shoucang_imageView).isSelected());
	}
}
