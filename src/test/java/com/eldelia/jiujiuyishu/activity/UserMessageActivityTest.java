/*
 * Robolectric tests drive the user profile screen through its views and check the effects in three
 * places: the test server's JSON records and uploads, the "jiujiuyishu" shared preferences, and
 * the views of the profile and main screens. loggedIn puts one fresh user both on the server and
 * in the preferences, so tests call it before opening the profile. fromTheMenu or profile then
 * opens the screen. takePhoto, signature and button play the chooser dialog, the camera, gallery
 * and crop results, and the signature dialog. The one system property a test sets is cleared in a
 * finally block.
 */
package com.eldelia.jiujiuyishu.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

/** The user screen: the stored user, avatar, signature, QQ binding, password and logging out. */
@RunWith(RobolectricTestRunner.class)
public class UserMessageActivityTest extends AppTestBase {
	/** A user of this test's own on the server, stored as a login stores it. */
	private static JsonObject loggedIn() {
		String uid = server.newId();
		JsonObject user = JsonParser.parseString("{uid:'" + uid + "',email:'u" + uid + "@artportal.example',nickname:'画友',"
				+ "password:'123456',photo:'http://www.artportal.example/img/u.jpg',signature:'爱画画',openids:{}}").getAsJsonObject();
		// The returned object is the one added here, and tests later read the server's changes to
		// it, such as signature, photo, password or openids.
		server.list("users").add(user);
		// Pairs of preference key and user field: id is stored from uid and name from nickname,
		// while email, photo and signature keep their own names.
		String[] keys = { "id", "uid", "name", "nickname", "email", "email", "photo", "photo", "signature", "signature" };
		// Steps by two, so keys[i] is the preference key and keys[i + 1] the field it is read
		// from.
		for (int i = 0; i < keys.length; i += 2) {
			SharedPreferencesUtil.setString(RuntimeEnvironment.getApplication(), "jiujiuyishu", keys[i], user.get(keys[i + 1]).getAsString());
		}
		return user;
	}

	/** The main screen, and the user screen opened from its menu's avatar. */
	private static Activity[] fromTheMenu() throws Exception {
		// The first click opens the menu and the second taps the avatar in it; the activity from
		// next() is taken as the profile screen.
		Activity main = mainScreen();
		main.findViewById(R.id.mainactivity_userImage).performClick();
		main.findViewById(R.id.mian_user_user_AvatarImage).performClick();
		return new Activity[] { main, next() };
	}

	/**
	 * Opens the profile directly, with no main screen behind it, so tests using it can't check the
	 * menu.
	 */
	private static Activity profile() throws Exception {
		return start(new Intent(RuntimeEnvironment.getApplication(), UserMessageActivity.class));
	}

	/** Taps the avatar, then the camera or the gallery, which gives a real photo of that width, cropped to 150 after the camera; waits for the upload. */
	private static byte[] takePhoto(Activity profile, int source, String action, int width) throws Exception {
		// The avatar click shows a chooser dialog; source is the id of its camera or gallery
		// button.
		profile.findViewById(R.id.user_activity_userAurthImage).performClick();
		ShadowDialog.getLatestDialog().findViewById(source).performClick();
		// The request that button started; its EXTRA_OUTPUT URI names the file the screen will
		// read the picture from.
		IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(action, request.intent.getAction());
		File file = new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The file's directory is created first so the JPEG can be written into it.
		file.getParentFile().mkdirs();
		// A black JPEG of width by 36 pixels plays the photo, so width 48 gives a 48×36 image that
		// later checks read back.
		ImageIO.write(new BufferedImage(width, 36, BufferedImage.TYPE_INT_RGB), "jpg", file);
		// RESULT_OK with no data intent, so the screen has only the file it named.
		shadowOf(profile).receiveResult(request.intent, Activity.RESULT_OK, null);
		// Only the camera path is followed by a crop request; the gallery path goes straight on to
		// the upload.
		if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
			IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
			assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
			// The crop result carries a 150×150 bitmap in its data extra, which is why the camera
			// test expects width 150, not the 96 it took.
			shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		}
		// The success toast marks the end of the upload; the bytes returned are the file's, to
		// compare with what the server got.
		until(() -> "修改资料成功".equals(ShadowToast.getTextOfLatestToast()));
		return Files.readAllBytes(file.toPath());
	}

	/** What the server keeps under the user's photo URL. */
	private static byte[] uploaded(JsonObject user) {
		return server.uploads.get(user.get("photo").getAsString().replace("http://www.artportal.example", ""));
	}

	private static Bitmap bitmap(Activity activity, int id) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
	}

	/** The button with that label under the view. */
	private static Button button(View view, String label) {
		// Depth-first search: the view itself if it is a Button whose text equals the label,
		// otherwise the first match among its children in child order, or null.
		Button found = view instanceof Button && ((Button) view).getText().toString().equals(label) ? (Button) view : null;
		// The loop stops as soon as a child yields a match, so the first button found wins.
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found = button(((ViewGroup) view).getChildAt(i), label);
		}
		return found;
	}

	/** Opens the signature dialog, types the text and taps the button with that label. */
	private static void signature(Activity profile, String text, String label) {
		// The edit button opens a dialog holding the signature field and buttons labelled 保存 and
		// 取消.
		profile.findViewById(R.id.user_activity_userjianjie_amend).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.user_amend_message)).setText(text);
		// The button is searched under the dialog's decor view; a label not present gives null and
		// a NullPointerException here.
		button(dialog.getWindow().getDecorView(), label).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheStoredUserAndLoggingOutEmptiesTheMenu() throws Exception {
		// This uses the base class's login, not loggedIn; the name, email and signature expected
		// below are that user's.
		logIn();
		Activity[] screens = fromTheMenu();
		Activity profile = screens[1];
		// The signature view puts 个性签名: before the stored text.
		assertEquals("小艺|demo@artportal.example|个性签名:热爱艺术", text(profile, R.id.user_activity_userNameText) + "|"
				+ text(profile, R.id.user_activity_userEmailText) + "|" + text(profile, R.id.user_activity_userjianjie));
		profile.findViewById(R.id.user_activity_userout_btn).performClick();
		assertTrue(profile.isFinishing());
		// Both id and name must be empty after logging out; joining them checks the two in one
		// assert.
		assertEquals("", SharedPreferencesUtil.getString(profile, "jiujiuyishu", "id", "")
				+ SharedPreferencesUtil.getString(profile, "jiujiuyishu", "name", ""));
		((Instrumentation) ReflectionHelpers.getField(screens[0], "mInstrumentation")).callActivityOnResume(screens[0]);
		// Resumed by hand through its Instrumentation above, the main screen's menu shows the
		// login prompt and an empty signature.
		assertEquals("立即登录", text(screens[0], R.id.mian_user_email_textview));
		assertEquals("", text(screens[0], R.id.mian_user_userjianjie_textview));
	}

	@Test
	public void anAvatarFromTheGalleryIsUploadedAndShowsHereAndInTheMenu() throws Exception {
		JsonObject user = loggedIn();
		Activity[] screens = fromTheMenu();
		Activity main = screens[0], profile = screens[1];
		// The 48-wide gallery picture must reach the server byte for byte.
		assertArrayEquals(takePhoto(profile, R.id.activity_select_librarybtn, Intent.ACTION_PICK, 48), uploaded(user));
		// The photo preference follows the server's photo URL, and the server's signature is left
		// as it was.
		assertEquals(user.get("photo").getAsString() + "|爱画画", SharedPreferencesUtil.getString(profile, "jiujiuyishu", "photo", "") + "|" + user.get("signature").getAsString());
		Bitmap picked = bitmap(profile, R.id.user_activity_userAurthImage);
		// The screen shows the picked picture at its own width, 48, uncropped.
		assertEquals(48, picked.getWidth());
		// backing out of the gallery changes nothing
		profile.findViewById(R.id.user_activity_userAurthImage).performClick();
		// Cancelling a second pick must leave the very same Bitmap object shown.
		ShadowDialog.getLatestDialog().findViewById(R.id.activity_select_librarybtn).performClick();
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertSame(picked, bitmap(profile, R.id.user_activity_userAurthImage));
		// back in the menu, the avatar is loaded from the server's copy
		profile.finish();
		((Instrumentation) ReflectionHelpers.getField(main, "mInstrumentation")).callActivityOnResume(main);
		// The menu's avatar must become a different Bitmap of the uploaded size, 48×36, so it was
		// loaded again rather than shared with the profile screen.
		until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Volley's ImageLoader answers after 100 ms
			Bitmap shown = bitmap(main, R.id.mian_user_user_AvatarImage);
			return shown != picked && shown.getWidth() == 48 && shown.getHeight() == 36;
		});
	}

	@Test
	public void theGalleryOffersThePhotosOnTheSharedStorage() throws Exception {
		// No user is logged in here; only the data URI of the started gallery intent is checked.
		Activity profile = profile();
		profile.findViewById(R.id.user_activity_userAurthImage).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.activity_select_librarybtn).performClick();
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(profile).getNextStartedActivityForResult().intent.getData());
	}

	@Test
	public void anAvatarFromTheCameraIsCroppedAndTheCroppedOneIsUploadedAndShows() throws Exception {
		JsonObject user = loggedIn();
		Activity[] screens = fromTheMenu();
		Activity profile = screens[1];
		until(() -> { // both avatars show the stored photo (the server's 64 wide placeholder) before a new one is taken
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return bitmap(profile, R.id.user_activity_userAurthImage).getWidth() == 64
					&& bitmap(screens[0], R.id.mian_user_user_AvatarImage).getWidth() == 64;
		});
		// A 96-wide photo is taken, but the crop result stands in for it.
		takePhoto(profile, R.id.activity_select_camerabtn, MediaStore.ACTION_IMAGE_CAPTURE, 96);
		// The upload is decoded so its width can be compared with the 150 of the crop.
		assertEquals(150, ImageIO.read(new ByteArrayInputStream(uploaded(user))).getWidth());
		assertEquals(150, bitmap(profile, R.id.user_activity_userAurthImage).getWidth());
		// The main screen's avatar changes while the profile is on top, with no resume.
		assertEquals(150, bitmap(screens[0], R.id.mian_user_user_AvatarImage).getWidth());
	}

	@Test
	public void theSignatureIsSavedWithoutAPhoto() throws Exception {
		JsonObject user = loggedIn();
		Activity profile = profile();
		// Saving only a signature: no photo was chosen, so the photo URL must stay the same on the
		// server and in the preferences.
		signature(profile, "只画山水", "保存");
		until(() -> "修改资料成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("只画山水|http://www.artportal.example/img/u.jpg", user.get("signature").getAsString() + "|" + user.get("photo").getAsString());
		assertEquals("http://www.artportal.example/img/u.jpg", SharedPreferencesUtil.getString(profile, "jiujiuyishu", "photo", ""));
		// The label is refreshed on the open screen.
		assertEquals("个性签名:只画山水", text(profile, R.id.user_activity_userjianjie));
	}

	@Test
	public void aSignatureOfMoreThanFiftyCharactersIsRefused() throws Exception {
		JsonObject user = loggedIn();
		// new char[51] holds 51 zero chars, each replaced by 画, giving 51 characters, one more
		// than fifty; the server's signature must stay unchanged.
		signature(profile(), new String(new char[51]).replace('\0', '画'), "保存");
		assertEquals("输入字数过多，请进行删减。", ShadowToast.getTextOfLatestToast());
		assertEquals("爱画画", user.get("signature").getAsString());
	}

	@Test
	public void anEmptySignatureIsRefused() throws Exception {
		loggedIn();
		// An empty text is refused with its own toast.
		signature(profile(), "", "保存");
		assertEquals("您什么都没有输入", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theCancelButtonKeepsTheSignature() throws Exception {
		JsonObject user = loggedIn();
		Activity profile = profile();
		signature(profile, "只画山水", "取消");
		assertEquals("取消了修改", ShadowToast.getTextOfLatestToast());
		// Cancel closes the dialog and keeps the old signature both in the label and on the
		// server.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("个性签名:爱画画|爱画画", text(profile, R.id.user_activity_userjianjie) + "|" + user.get("signature").getAsString());
	}

	@Test
	public void qqIsBoundToTheUsersAccount() throws Exception {
		JsonObject user = loggedIn();
		// A fresh openid ties the binding checked below to this test.
		String openid = "qq-" + server.newId();
		// The property holds the openid, a nickname and an empty last field, comma separated; the
		// finally block clears it whatever happens.
		System.setProperty("sharesdk.account.QZone", openid + ",画友QQ,");
		try {
			profile().findViewById(R.id.activity_user_qq_image).performClick();
			// The property stays set until some activity has been started, so the QQ click's work
			// can read it.
			until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		} finally {
			System.clearProperty("sharesdk.account.QZone");
		}
		Activity binding = next();
		// Binds to an existing account: the email and password loggedIn stored, then the checkbox,
		// then OK.
		binding.findViewById(R.id.activity_binding_oldUser).performClick();
		((EditText) binding.findViewById(R.id.activity_binding_email)).setText(user.get("email").getAsString());
		((EditText) binding.findViewById(R.id.activity_binding_password)).setText("123456");
		binding.findViewById(R.id.activity_binding_checkBox).performClick();
		binding.findViewById(R.id.activity_binding_okbtn).performClick();
		until(binding::isFinishing);
		// The server records the openid under openids.tencent of the user bound to.
		assertEquals(openid, user.getAsJsonObject("openids").get("tencent").getAsString());
	}

	@Test
	public void thePasswordIsChangedFromHere() throws Exception {
		JsonObject user = loggedIn();
		profile().findViewById(R.id.user_activity_xiugaimima_btn).performClick();
		Activity register = next();
		// The register screen, opened for a password change, hides its email field.
		assertFalse(register.findViewById(R.id.register_email_editText).isShown());
		// An empty email, the current password 123456 and the new one twice; the server's record
		// must end with secret9.
		RegisterActivityTest.submit(register, "", "123456", "secret9", "secret9");
		until(register::isFinishing);
		assertEquals("密码修改成功|secret9", ShadowToast.getTextOfLatestToast() + "|" + user.get("password").getAsString());
	}

	@Test
	public void aSignatureTheServerRefusesSaysSoAndClosesTheDialogs() throws Exception {
		// Only an id from server.newId is stored, with no user added for it, so the server has no
		// such user to update.
		SharedPreferencesUtil.setString(RuntimeEnvironment.getApplication(), "jiujiuyishu", "id", server.newId());
		Activity profile = profile();
		signature(profile, "只画山水", "保存");
		until(() -> "修改资料失败".equals(ShadowToast.getTextOfLatestToast()));
		// The screen's proDialog field, read by reflection, must be closed after the failure.
		assertFalse(((Dialog) ReflectionHelpers.getField(profile, "proDialog")).isShowing());
	}
}
