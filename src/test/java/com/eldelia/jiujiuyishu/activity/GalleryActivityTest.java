/*
 * Robolectric tests of the photo gallery screen. images fills StaicData.articles and
 * selectPosition before starting the screen with the first id, as the image grid does. tap clicks
 * a view and waits for a given toast, and shown reads a TextView. The tests cover saving a picture
 * into Constant.STORAGE_DIRECTORY, including a download that fails, the comment editor opening
 * when no comment count is set, a praise and a collect sent together, and a full path from a topic
 * page through swiping, praise, collect, comment, share and save. Changed routes and collect
 * entries are restored.
 */
package com.eldelia.jiujiuyishu.activity;

import static com.eldelia.jiujiuyishu.activity.TOPContentActivityTest.find;
import static com.eldelia.jiujiuyishu.activity.TOPContentActivityTest.tapRow;
import static com.eldelia.jiujiuyishu.activity.TOPContentActivityTest.topic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.commonality.Constant;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.model.ImageArticlesModle;
import com.google.gson.Gson;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.ArtServer;

/** The gallery: swiping through a topic's photos, and praise, collect, comment, share and save. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest extends AppTestBase {
	private static String shown(Activity gallery, int id) {
		return ((TextView) gallery.findViewById(id)).getText().toString();
	}

	private static void tap(Activity gallery, int id, String toast) {
		gallery.findViewById(id).performClick();
		// getTextOfLatestToast reads only the newest toast, so an earlier toast with the same text
		// would also end this wait.
		until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The gallery on the first of these images, as the image grid opens it. */
	private static Activity images(String... ids) throws Exception {
		List<ImageArticlesModle> list = new ArrayList<ImageArticlesModle>();
		for (String id : ids) {
			// Each fixture image is turned into the model by Gson.
			list.add(new Gson().fromJson(server.find("images", id), ImageArticlesModle.class));
		}
		StaicData.articles = list;
		// Position 0 matches ids[0], the id passed as the extra, so the gallery opens on the first
		// image.
		StaicData.selectPosition = 0;
		return start(new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
				.putExtra("type", "image").putExtra("id", ids[0]));
	}

	@Test
	public void anImageWithoutCoverSavesItsPictureAndAFailedDownloadSavesNothing() throws Exception {
		Activity gallery = images("5001", "5002");
		// With an empty cover the save falls back to the image's picture; the file is named after
		// the image id with ".png".
		StaicData.articles.get(0).setCoverimg("");
		// Storage is set to mounted and the folder created here because this test starts the
		// gallery directly.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Constant.STORAGE_DIRECTORY).mkdirs();
		tap(gallery, R.id.share_download_imageView, "保存成功！");
		assertTrue(new File(Constant.STORAGE_DIRECTORY + "5001.png").length() > 0);

		((ViewPager) gallery.findViewById(R.id.galleryActivity_viewpager)).setCurrentItem(1);
		File second = new File(Constant.STORAGE_DIRECTORY + "5002.png");
		// Deleted first, so the final assertFalse proves the failed download wrote nothing, rather
		// than finding an older file.
		second.delete();
		ArtServer.Api pictures = server.api("image");
		// The wrapper throws only for paths that contain 5002 and passes every other request to
		// the original handler, so only the second picture fails.
		server.route("image", req -> {
			if (req.path.contains("5002")) {
				throw new IllegalStateException("服务器忙");
			}
			return pictures.answer(req);
		});
		try {
			tap(gallery, R.id.share_download_imageView, "请检查网络是否连接！");
		} finally {
			server.route("image", pictures);
		}
		assertFalse(second.exists());
	}

	@Test
	public void anImageWithoutACommentCountOpensTheCommentEditor() throws Exception {
		Activity gallery = images("5001");
		// With a null count, tapping the count area must still open the editor.
		StaicData.articles.get(0).setCommentcount(null);
		gallery.findViewById(R.id.activity_gallery_commentcount).performClick();
		Intent comment = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
	}

	@Test
	public void aPraiseAnsweredAfterACollectIsTakenAsThePraise() throws Exception {
		logIn();
		Activity gallery = images("5003");
		// Both taps are made before any answer arrives; both icons must end selected, so the
		// praise answer is applied to praise and not to the pending collect.
		gallery.findViewById(R.id.share_zan_imageView).performClick();
		gallery.findViewById(R.id.share_shoucang_imageView).performClick();
		answered();
		assertTrue(gallery.findViewById(R.id.share_zan_imageView).isSelected());
		assertTrue(gallery.findViewById(R.id.share_shoucang_imageView).isSelected());
		// Collect entries are "user|type|id" strings; removing this one leaves collects as they
		// were before the test.
		server.list("collects").remove(new JsonPrimitive("1|image|5003"));
	}

	@Test
	public void swipeThroughAPhotoAndPraiseCollectCommentShareAndSaveIt() throws Exception {
		logIn();
		// Removed beforehand, so the collect tap starts from not collected and the counts go 1 and
		// then 0.
		server.list("collects").remove(new JsonPrimitive("1|topicimg|30042"));
		Activity topic = start(topic("3004", "城市速写"));
		until(() -> find(topic.getWindow().getDecorView(), "30041") != null);
		tapRow(topic, "30041");
		Activity gallery = next();
		ViewPager pages = (ViewPager) gallery.findViewById(R.id.galleryActivity_viewpager);
		// The counter shows the current photo over the topic's four photos; the page at index 1
		// shows "2/4".
		assertEquals("1/4", shown(gallery, R.id.activity_gallery_numbaershow));
		pages.setCurrentItem(1);
		assertEquals("2/4", shown(gallery, R.id.activity_gallery_numbaershow));
		assertEquals("我要评论", shown(gallery, R.id.activity_gallery_commentcountshow));

		// Read before the tap, so the check is relative to whatever count the fixture holds.
		int praised = server.item("topicimg", "30042").get("praised").getAsInt();
		tap(gallery, R.id.share_zan_imageView, "已赞");
		assertEquals(praised + 1, server.item("topicimg", "30042").get("praised").getAsInt());

		View star = gallery.findViewById(R.id.share_shoucang_imageView);
		tap(gallery, R.id.share_shoucang_imageView, "收藏成功");
		assertTrue(star.isSelected());
		assertEquals(1, server.collected("1", "topicimg", "30042"));
		// The star follows the current page: moving to photo 0 clears it and moving back to photo
		// 1 sets it again, so collect state is kept per photo.
		pages.setCurrentItem(0);
		assertFalse(star.isSelected());
		pages.setCurrentItem(1);
		assertTrue(star.isSelected());
		tap(gallery, R.id.share_shoucang_imageView, "取消收藏");
		assertFalse(star.isSelected());
		assertEquals(0, server.collected("1", "topicimg", "30042"));

		gallery.findViewById(R.id.activity_gallery_commentcount).performClick();
		Intent comment = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
		// The editor receives the photo's own type and id, 30042, not the topic 3004.
		assertEquals("topicimg", comment.getStringExtra("type"));
		assertEquals("30042", comment.getStringExtra("id"));

		gallery.findViewById(R.id.share_fenxiang_imageView).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Dismissed, so the dialog does not stay open over the save tap.
		ShadowDialog.getLatestDialog().dismiss();

		// the app's folder is made by the main screen at start
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Constant.STORAGE_DIRECTORY).mkdirs();
		tap(gallery, R.id.share_download_imageView, "保存成功！");
		// The saved file is named after the current photo's id.
		assertTrue(new File(Constant.STORAGE_DIRECTORY + "30042.png").length() > 0);
	}
}
