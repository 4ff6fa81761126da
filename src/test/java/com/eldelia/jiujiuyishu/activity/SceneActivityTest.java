/*
 * Drives an exhibition's scene screen against the in-process test server. grid() opens the screen
 * the way the exhibition page does, and the tests then scroll, tap and publish. scenes() counts
 * the server's scene records for one exhibition, which is the length the grid must reach once
 * every page is in. Two tests hold a server answer so that one request is answered only after
 * another, checking overlapping page loads and a praise sent during a reload. Each swapped route
 * or added record is put back in a finally block, even when an assertion fails.
 */
package com.eldelia.jiujiuyishu.activity;

import static com.eldelia.jiujiuyishu.activity.ExhitionContentActivityTest.text;
import static com.eldelia.jiujiuyishu.fragment.ExhibitionFragmentTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.adapter.MyFragmentPagerAdapter;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huewu.pla.lib.MultiColumnListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.ArtServer;

/** An exhibition's scene photos: the grid with more when scrolled, the photo pager, publishing one. */
@RunWith(RobolectricTestRunner.class)
public class SceneActivityTest extends AppTestBase {
	/** The scene grid as the exhibition page's photo count opens it. */
	private static ActivityController<SceneActivity> grid(String id) throws Exception {
		// The exhibition page is opened first because the grid's intent is whatever that page
		// starts when its right title-bar layout is clicked, so the extras match real use.
		Activity page = ExhitionContentActivityTest.open(id);
		page.findViewById(R.id.exhition_titleBar_righ_layout).performClick();
		// setup() takes the activity through create, start and resume, as a screen that has just
		// come to the front.
		return Robolectric.buildActivity(SceneActivity.class, shadowOf(page).getNextStartedActivity()).setup();
	}

	private static int scenes(String eid) {
		int n = 0;
		// The whole list is scanned on each call, so records added earlier in the same test are
		// counted too.
		for (JsonElement s : server.list("scenes")) {
			n += s.getAsJsonObject().get("eid").getAsString().equals(eid) ? 1 : 0;
		}
		return n;
	}

	/** Scrolls the grid from its top to its end, as a finger does, and lets it come to rest. */
	private static void scrollToEnd(MultiColumnListView list) {
		// Idling lets pending layout run; the grid must then hold at least one child, since
		// getChildAt(0) below returns null on an empty grid.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		list.scrollTo(0, 0);
		// Going back to the top first makes the following scroll a real change of position even if
		// the grid was already moved, and each idle lets that scroll's posted work run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		list.scrollTo(0, list.getChildAt(0).getHeight());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** The grid's item that shows that photo id. */
	private static View item(View root, String id) {
		// The match is the item's own text view with id scene_adapter_itemText showing the id, and
		// its parent is returned as the item to tap; the search is depth first, so the first match
		// in child order wins.
		if (root instanceof TextView && root.getId() == R.id.scene_adapter_itemText
				&& ((TextView) root).getText().toString().equals(id)) {
			return (View) root.getParent();
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View item = item(((ViewGroup) root).getChildAt(i), id);
			if (item != null) {
				return item;
			}
		}
		return null;
	}

	@Test
	public void theGridLoadsMoreAtItsEndAndAPhotoOpensWithItsCommentsPraiseAndShare() throws Exception {
		logIn();
		ActivityController<SceneActivity> scene = grid("7001");
		MultiColumnListView list = (MultiColumnListView) scene.get().findViewById(R.id.scene_listView);
		// The first page holds six photos, so the count reaches 6 before any scroll.
		until(() -> list.getCount() == 6);
		assertNull(MyDialog.mProgresDialog);
		scrollToEnd(list);
		// One scroll to the end must bring in every remaining scene of exhibition 7001.
		until(() -> list.getCount() == scenes("7001"));
		scrollToEnd(list);
		answered();
		// back to the front, the grid starts again at its first page
		scene.pause().resume();
		answered();
		// After pause and resume the grid is back to its first page of six, and a single scroll
		// again fills it.
		assertEquals(6, list.getCount());
		scrollToEnd(list);
		until(() -> list.getCount() == scenes("7001"));

		// The praise counts are read beforehand, so later checks compare with the count plus one,
		// not with fixed numbers.
		int praised = server.find("scenes", "9007").get("praised").getAsInt();
		int liked = server.find("comments", "8301").get("praised").getAsInt();
		item(list, "9007").performClick();
		Intent open = shadowOf(scene.get()).getNextStartedActivity();
		Activity photos = start(open);
		// The position extra picks the pager fragment for the tapped photo, whose view holds that
		// photo's comment list.
		View page = ((MyFragmentPagerAdapter) ((ViewPager) photos.findViewById(R.id.ExhitionGalleyActivity_viewpager))
				.getAdapter()).getItem(open.getIntExtra("position", -1)).getView();
		ListView comments = (ListView) page.findViewById(R.id.imageItemListview);
		// Photo 9007 has three comments in the test data.
		until(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 3);
		answered();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(texts(comments).contains("小艺\n2026-11-16\n我在北京秋季艺术大展现场\n"));
		// Selecting index 1 scrolls the list so the lower rows are laid out and row() can find
		// them.
		comments.setSelection(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View mine = row(comments, "现场人很多");
		// The delete menu shows only on the logged-in user's own comment: hidden on the other row,
		// visible on this user's row.
		assertEquals(View.GONE, row(comments, "拍得真好").findViewById(R.id.commentMenu_del).getVisibility());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.commentMenu_del).getVisibility());
		mine.findViewById(R.id.comment_icon_jia).performClick();
		mine.findViewById(R.id.commentlist_zan).performClick();
		until(() -> server.find("comments", "8301").get("praised").getAsInt() == liked + 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The row is looked up again instead of reusing the earlier view, since the list may have
		// rebound its rows after the praise answer.
		mine = row(comments, "现场人很多");
		mine.findViewById(R.id.comment_icon_jia).performClick();
		mine.findViewById(R.id.commentMenu_comment).performClick();
		// The reply screen is started from the application context, so it is read from the
		// application's shadow.
		Intent reply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// A reply carries the scene type, the photo id, the replied comment as topid and the
		// commenter's name.
		assertEquals("exhibit_scene|9007|8301|小艺", reply.getStringExtra("type") + "|" + reply.getStringExtra("id") + "|"
				+ reply.getStringExtra("topid") + "|" + reply.getStringExtra("username"));

		photos.findViewById(R.id.ExhitionGalleyActivity_collect).performClick();
		until(() -> text(photos, R.id.ExhitionGalleyActivity_praised_textview).equals(String.valueOf(praised + 1)));
		assertEquals(praised + 1, server.find("scenes", "9007").get("praised").getAsInt());
		photos.findViewById(R.id.ExhitionGalleyActivity_comment_editText).performClick();
		Intent comment = shadowOf(photos).getNextStartedActivity();
		// A comment on the photo itself carries topid 0, unlike the reply above.
		assertEquals("9007|0", comment.getStringExtra("id") + "|" + comment.getStringExtra("topid"));
		photos.findViewById(R.id.ExhitionGalleyActivity_shareImage).performClick();
		assertEquals(2, ExhitionContentActivityTest.sharePanel().getAdapter().getCount());
	}

	@Test
	public void theNextPageAskedForWhileTheFirstReloadsFollowsIt() throws Exception {
		ActivityController<SceneActivity> scene = grid("7001");
		MultiColumnListView list = (MultiColumnListView) scene.get().findViewById(R.id.scene_listView);
		until(() -> list.getCount() == 6);
		answered();
		// back to the front, page 1 again: it comes after the scroll has asked for page 2, and before it
		ArtServer.Api pages = server.api("news:sceneimglist");
		CountDownLatch first = new CountDownLatch(1), next = new CountDownLatch(1);
		server.route("news:sceneimglist", req -> {
			("1".equals(req.get("page")) ? first : next).await(10, TimeUnit.SECONDS);
			return pages.answer(req);
		});
		try {
			// Resuming asks for page 1 again, and the scroll asks for page 2 while page 1 is still
			// held, so both are out together.
			scene.pause().resume();
			scrollToEnd(list);
			// Page 1 is released first and page 2 only after its spinner is gone, so the grid must
			// end with all the exhibition's scenes.
			first.countDown();
			until(() -> MyDialog.mProgresDialog == null); // page 1 is in
			next.countDown();
			answered();
			assertEquals(scenes("7001"), list.getCount());
		} finally {
			server.route("news:sceneimglist", pages);
		}
	}

	@Test
	public void aPublishedPhotoIsStoredForTheUserAndShowsFirstInTheGrid() throws Exception {
		logIn();
		ActivityController<SceneActivity> scene = grid("7001");
		scene.get().findViewById(R.id.sceneActivity_issue_layout).performClick();
		Intent issue = shadowOf(scene.get()).getNextStartedActivity();
		assertEquals("1", issue.getStringExtra("userid"));
		// The grid is paused and stopped, as it is behind the publish screen, so restart() below
		// replays coming back to it.
		scene.pause().stop();
		Activity publish = start(issue);
		publish.findViewById(R.id.activity_issus_scene_image).performClick();
		// The library button of the picture-source dialog starts a pick for a result, which the
		// test answers with a file it writes itself.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.activity_select_librarybtn).performClick();
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scene.png");
		byte[] bytes = ArtServer.placeholder("my scene photo");
		Files.write(photo.toPath(), bytes);
		// receiveResult needs the very intent the screen started for a result, taken here from
		// getNextStartedActivityForResult.
		shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		publish.findViewById(R.id.activity_issus_scene_btn).performClick();
		until(publish::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JsonObject added = server.list("scenes").get(server.list("scenes").size() - 1).getAsJsonObject();
		assertEquals("7001|1|小艺", added.get("eid").getAsString() + "|" + added.get("uid").getAsString() + "|"
				+ added.get("user").getAsString());
		// The stored upload is keyed by the path part of the new record's src URL.
		assertArrayEquals(bytes, server.uploads.get(Uri.parse(added.get("src").getAsString()).getPath()));

		scene.restart().resume();
		MultiColumnListView list = (MultiColumnListView) scene.get().findViewById(R.id.scene_listView);
		until(() -> item(list, added.get("id").getAsString()) != null);
		// Back on the grid, the new photo must sit at position 0, the first item.
		assertEquals("0", ((TextView) item(list, added.get("id").getAsString())
				.findViewById(R.id.scene_adapter_positionText)).getText().toString());
	}

	@Test
	public void loggedOutPublishOpensTheLogin() throws Exception {
		ActivityController<SceneActivity> scene = grid("7001");
		scene.get().findViewById(R.id.sceneActivity_issue_layout).performClick();
		assertEquals(LandingActivity.class.getName(),
				shadowOf(scene.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLikeSentWhileThePhotoReloadsLeavesTheReloadItsComments() throws Exception {
		logIn();
		ActivityController<SceneActivity> scene = grid("7001");
		MultiColumnListView list = (MultiColumnListView) scene.get().findViewById(R.id.scene_listView);
		until(() -> list.getCount() == 6);
		item(list, "9007").performClick();
		Intent open = shadowOf(scene.get()).getNextStartedActivity();
		Activity photos = start(open);
		Fragment photo = ((MyFragmentPagerAdapter) ((ViewPager) photos.findViewById(R.id.ExhitionGalleyActivity_viewpager))
				.getAdapter()).getItem(open.getIntExtra("position", -1));
		ListView comments = (ListView) photo.getView().findViewById(R.id.imageItemListview);
		until(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 3);
		answered();
		// A copy of comment 8302 under a new id makes the reload return four comments against the
		// three shown, so it is visible which list ends up on screen.
		JsonObject comment = server.find("comments", "8302").deepCopy();
		comment.addProperty("id", server.newId());
		server.list("comments").add(comment);
		// the reload on coming back to the photo is answered after the like is sent
		CountDownLatch reload = hold("news:sceneimginfo");
		try {
			// Calling the fragment's onResume starts the reload without leaving the pager, while
			// hold keeps its answer back until after the like.
			photo.onResume();
			comments.setSelection(1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			View mine = row(comments, "现场人很多");
			mine.findViewById(R.id.comment_icon_jia).performClick();
			mine.findViewById(R.id.commentlist_zan).performClick();
			reload.countDown();
			answered();
		} finally {
			server.list("comments").remove(comment);
		}
		// Four rows show that the reload's list stayed in place after the like's answer.
		assertEquals(4, comments.getAdapter().getCount());
	}
}
