/*
 * Robolectric tests of an exhibition's page, together with public helpers that other tests reuse.
 * open starts the page and waits until its content layout is filled. text reads a TextView.
 * sharePanel finds the list of the latest alert dialog. comments counts an item's comments on the
 * test server. The tests check the details, the big image, toggling praise, the comment link,
 * collecting through the share panel, a reload after login that overlaps a praise, an ended
 * exhibition and a logged-out user.
 */
package com.eldelia.jiujiuyishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** An exhibition's page: details, big image, praise, comments, share with collect; the join checks. */
@RunWith(RobolectricTestRunner.class)
public class ExhitionContentActivityTest extends AppTestBase {
	/** The page of that exhibition as a list row opens it, once its details have come. */
	public static Activity open(String id) throws Exception {
		Activity page = start(new Intent(RuntimeEnvironment.getApplication(), ExhitionContentActivity.class)
				.putExtra("id", id));
		// A child in the content layout means the details have arrived and been built.
		until(() -> ((ViewGroup) page.findViewById(R.id.activity_exhition_content_layout)).getChildCount() > 0);
		return page;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The list of the share panel last opened. */
	public static ListView sharePanel() {
		// Idles so the dialog opened by the tap is shown before its views are searched.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
	}

	private static ListView find(View view) {
		// Searches depth first and stops at the first ListView; it returns null when the tree has
		// none.
		ListView list = view instanceof ListView ? (ListView) view : null;
		for (int i = 0; list == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			list = find(((ViewGroup) view).getChildAt(i));
		}
		return list;
	}

	/** How many comments of that type the item has on the server. */
	public static String comments(String type, String id) {
		int n = 0;
		for (JsonElement c : server.list("comments")) {
			// Matches on type and rid joined together: type "exhibit" with id "7001" counts rows
			// where the join is "exhibit7001".
			n += (type + id).equals(c.getAsJsonObject().get("type").getAsString()
					+ c.getAsJsonObject().get("rid").getAsString()) ? 1 : 0;
		}
		// Returned as text so it can be compared with a TextView.
		return String.valueOf(n);
	}

	@Test
	public void detailsBigImagePraiseCommentsAndShareWithCollect() throws Exception {
		logIn();
		// Removes the collect key ("user|type|id") so the share panel has to add it again.
		server.list("collects").remove(new JsonPrimitive("1|exhibit|7001"));
		int praised = server.find("exhibitions", "7001").get("praised").getAsInt();
		Activity page = open("7001");
		String shown = texts(page.findViewById(R.id.activity_exhition_content_layout));
		for (String line : new String[] { "北京秋季艺术大展", "展出: 2026-10-01 至 2027-01-31", "开幕: 2026-10-01",
				"地点: 北京中国美术馆", "地址: 东城区五四大街1号", "主办方: 中国美术馆", "策展人: 策展人 李文", "艺术家: 张三、李四",
				"010-64000000", "北京秋季艺术大展汇集了近百件作品，带观众走进艺术的世界。" }) {
			// Each expected line is followed by a newline in the gathered texts, so a partial line
			// does not match.
			assertTrue(line, shown.contains(line + "\n"));
		}
		assertEquals(comments("exhibit", "7001"), text(page, R.id.activity_exhition_content_commentcountShow));

		page.findViewById(R.id.exhibition_message_thumbShowImage).performClick();
		NetworkImageView big = (NetworkImageView) next().findViewById(R.id.bigImage);
		assertEquals("http://www.artportal.example/img/exhibit-7001.jpg", big.getImageURL());
		assertEquals(ImageView.ScaleType.MATRIX, big.getScaleType());

		// Step 1 praises and step 0 unpraises, so the count and the server go up by one and back.
		for (int step : new int[] { 1, 0 }) {
			page.findViewById(R.id.activity_exhition_content_praisedLayout).performClick();
			until(() -> text(page, R.id.activity_exhition_content_praisedShow).equals(String.valueOf(praised + step)));
			assertEquals(praised + step, server.find("exhibitions", "7001").get("praised").getAsInt());
		}

		page.findViewById(R.id.activity_exhition_content_commentcountLayout).performClick();
		Intent all = shadowOf(page).getNextStartedActivity();
		assertEquals(ALLCommentActivity.class.getName(), all.getComponent().getClassName());
		// The comment link opens the full list for this exhibition under the logged-in nickname.
		assertEquals("exhibit 7001 小艺", all.getStringExtra("type") + " " + all.getStringExtra("id") + " "
				+ all.getStringExtra("username"));

		page.findViewById(R.id.activity_exhition_content_moreLayout).performClick();
		ListView panel = sharePanel();
		// The third entry (index 2) collects; it adds the key on the server and closes the panel.
		assertEquals("收藏", panel.getAdapter().getItem(2));
		panel.performItemClick(panel.getChildAt(2), 2, 2);
		until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.list("collects").contains(new JsonPrimitive("1|exhibit|7001")));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void backFromALoginThePageReloadsForTheUserEvenWhenAPraiseGoesOutMeanwhile() throws Exception {
		// The count is saved here and written back after the praise below changes it.
		JsonElement praised = server.find("exhibitions", "7006").get("praised");
		ActivityController<ExhitionContentActivity> page = Robolectric.buildActivity(ExhitionContentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ExhitionContentActivity.class).putExtra("id", "7006"))
				.setup();
		ViewGroup content = (ViewGroup) page.get().findViewById(R.id.activity_exhition_content_layout);
		until(() -> content.getChildCount() > 0);
		assertNull(MyDialog.mProgresDialog);
		logIn(); // on the login screen, as user 1, who has joined 7006
		// A full lifecycle pass, as when coming back from the login screen, reloads the page for
		// user 1.
		page.pause().stop().restart().start().resume();
		page.get().findViewById(R.id.activity_exhition_content_praisedLayout).performClick();
		// The praise is sent while the reload is still pending.
		answered();
		server.find("exhibitions", "7006").add("praised", praised);
		// One child means the reload replaced the content instead of adding a second copy.
		assertEquals(1, content.getChildCount());
		page.get().findViewById(R.id.activity_exhition_content_joincountLayout).performClick();
		// The join screen is told that this user has joined.
		assertEquals(1, shadowOf(page.get()).getNextStartedActivity().getIntExtra("isjoin", 0));
	}

	@Test
	public void anEndedExhibitionCannotBeJoined() throws Exception {
		logIn();
		Activity page = open("7004");
		page.findViewById(R.id.activity_exhition_content_joincountLayout).performClick();
		assertEquals("展览已结束", ShadowToast.getTextOfLatestToast());
		// Neither a join screen nor a login screen is started.
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void loggedOutJoinOpensTheLoginAndTheCommentBoxTheCommentScreen() throws Exception {
		Activity page = open("7002");
		page.findViewById(R.id.activity_exhition_content_joincountLayout).performClick();
		// The join tap starts login, and the comment link, when logged out, starts the editor for
		// a new comment (topid "0").
		assertEquals(LandingActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		page.findViewById(R.id.activity_exhition_content_commentcountLayout).performClick();
		Intent comment = shadowOf(page).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("exhibit 7002 0", comment.getStringExtra("type") + " " + comment.getStringExtra("id") + " "
				+ comment.getStringExtra("topid"));
	}
}
