/*
 * Tests the image viewer as it is opened with the extras a row of the user's comments supplies,
 * against the test server's image records 5010 to 5012. The first test waits for the picture, then
 * drives praise, collect, comment and share in turn, checking each against the server's counters
 * and the started intents. The second checks that two requests whose replies are handled together
 * still mark their own buttons. The third swaps the image route for a failing one and checks that
 * a failed download leaves no file.
 */
package com.eldelia.jiujiuyishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.commonality.Constant;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import server.ArtServer;

/** The image viewer, opened from a comment on an image in "my comments". */
@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest extends AppTestBase {
	@Test
	public void takesPraiseCollectCommentAndShareForTheImage() throws Exception {
		logIn();
		// Any earlier collect of this image by user 1 is dropped, so the collect tap below starts
		// from an uncollected state and the count checked later is exactly 1.
		server.list("collects").remove(new JsonPrimitive("1|image|5010"));
		// The praise count is read before the tap so the check stays relative (praised + 1),
		// whatever the stored count is.
		int praised = server.find("images", "5010").get("praised").getAsInt();
		// the extras that a row of "my comments" gives
		Bundle bundle = new Bundle();
		bundle.putString("id", "5010");
		bundle.putString("type", "image");
		bundle.putString("title", "长城");
		bundle.putString("imgurl", "http://www.artportal.example/img/image-5010-big.jpg");
		Activity viewer = start(new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class).putExtras(bundle));
		ImageView image = (ImageView) viewer.findViewById(R.id.activity_imageview_image);
		// The loop ends only when a drawable of intrinsic width 64 is set; a null drawable keeps
		// it going.
		until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Volley's ImageLoader answers after 100 ms
			return image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 64;
		});

		viewer.findViewById(R.id.share_zan_imageView).performClick();
		until(() -> "已赞".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(praised + 1, server.find("images", "5010").get("praised").getAsInt());

		viewer.findViewById(R.id.share_shoucang_imageView).performClick();
		until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(viewer.findViewById(R.id.share_shoucang_imageView).isSelected());
		assertEquals(1, server.collected("1", "image", "5010"));

		viewer.findViewById(R.id.share_pinglun_imageView).performClick();
		// getNextStartedActivity also takes the intent off the queue, so it is not left over for
		// later checks.
		Intent comment = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
		// The username is not among the extras given above, so it must come from the logged-in
		// user.
		assertEquals("小艺", comment.getStringExtra("username"));
		assertEquals("image", comment.getStringExtra("type"));

		viewer.findViewById(R.id.share_fenxiang_imageView).performClick();
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aPraiseAnsweredAfterACollectIsTakenAsThePraise() throws Exception {
		logIn();
		server.list("collects").remove(new JsonPrimitive("1|image|5011"));
		Activity viewer = start(new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class)
				.putExtra("id", "5011").putExtra("type", "image")
				.putExtra("imgurl", "http://www.artportal.example/img/image-5011-big.jpg"));
		// Both taps are made before any reply is handled; answered() then lets the replies through
		// together, and each button must still end selected, so each reply is matched to its own
		// request.
		viewer.findViewById(R.id.share_zan_imageView).performClick();
		viewer.findViewById(R.id.share_shoucang_imageView).performClick();
		answered();
		assertTrue(viewer.findViewById(R.id.share_zan_imageView).isSelected());
		assertTrue(viewer.findViewById(R.id.share_shoucang_imageView).isSelected());
		// Removes the collect this test made, so the record starts uncollected again.
		server.list("collects").remove(new JsonPrimitive("1|image|5011"));
	}

	@Test
	public void aDownloadThatFailsAfterOneThatWorkedSavesNothing() throws Exception {
		Activity viewer = start(new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class)
				.putExtra("id", "5012").putExtra("type", "image")
				.putExtra("imgurl", "http://www.artportal.example/img/image-5012-big.jpg"));
		// Mounted storage and an existing directory are set up first, so the first download can
		// write its file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Constant.STORAGE_DIRECTORY).mkdirs();
		viewer.findViewById(R.id.share_download_imageView).performClick();
		until(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
		File saved = new File(Constant.STORAGE_DIRECTORY + "5012.png");
		// The saved file is deleted so that, at the end, its absence shows the second attempt
		// wrote nothing.
		saved.delete();
		ArtServer.Api pictures = server.api("image");
		// Every image request now throws, giving the client a server error.
		server.route("image", req -> {
			throw new IllegalStateException("服务器忙");
		});
		try {
			viewer.findViewById(R.id.share_download_imageView).performClick();
			until(() -> "请检查网络是否连接".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// The saved route is put back in finally, so a failed wait cannot leave the image
			// route broken for other tests.
			server.route("image", pictures);
		}
		assertFalse(saved.exists());
	}
}
