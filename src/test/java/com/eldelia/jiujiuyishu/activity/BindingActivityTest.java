/*
 * Tests the QQ and Weibo login path against the replacement server. authorize names, through a
 * system property, the account that the platform should report, opens the login screen and taps
 * that platform's icon; a known openid is logged in at once, an unknown one leads to the binding
 * screen. submit fills the binding form and taps OK, and the tests then check the server's user
 * records, the stored preferences and the toasts shown.
 */
package com.eldelia.jiujiuyishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.ArtServer;

/** QQ / Weibo login: a known openid logs its user in; an unknown one is bound to a new or an existing account. */
@RunWith(RobolectricTestRunner.class)
public class BindingActivityTest extends AppTestBase {
	@After
	public void noAccounts() {
		// Cleared after each test, so one test's platform account does not reach the next.
		System.clearProperty("sharesdk.account.QZone");
		System.clearProperty("sharesdk.account.SinaWeibo");
	}

	/** Taps the QQ or Weibo icon of a new login screen, the platform naming that account. */
	private static Activity authorize(String platform, int icon, String account) throws Exception {
		// Set before the screen opens, so the tap on the icon reports this account.
		System.setProperty("sharesdk.account." + platform, account);
		Activity landing = start(new Intent(RuntimeEnvironment.getApplication(), LandingActivity.class));
		landing.findViewById(icon).performClick();
		// The wait ends on either outcome: the screen closing after a direct login, or another
		// activity being started for binding.
		until(() -> landing.isFinishing()
				|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return landing;
	}

	/** The binding screen as the login screen opens it for an unknown QQ account. */
	private static Activity binding() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindingActivity.class);
		// The extras that the login screen passes for an unknown QQ account; the openid qq-check
		// lets a later test look for it in the server's records.
		intent.putExtra("usertype", "tencent");
		intent.putExtra("openid", "qq-check");
		intent.putExtra("nickname", "画家小王");
		return start(intent);
	}

	/** Types the email and password, ticks the terms box or not, and taps OK. */
	private static void submit(Activity binding, String email, String password, boolean agreed) {
		((EditText) binding.findViewById(R.id.activity_binding_email)).setText(email);
		((EditText) binding.findViewById(R.id.activity_binding_password)).setText(password);
		CheckBox box = (CheckBox) binding.findViewById(R.id.activity_binding_checkBox);
		// performClick toggles the box, so it is only clicked when its state differs from the
		// wanted one.
		if (box.isChecked() != agreed) {
			box.performClick();
		}
		binding.findViewById(R.id.activity_binding_okbtn).performClick();
	}

	private static String pref(String key) {
		// The empty default lets tests compare with "" when nothing is stored.
		return SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "jiujiuyishu", key, "");
	}

	/**
	 * Walks the server's user list for the record with that email, or returns null when none has
	 * it.
	 */
	private static JsonObject user(String email) {
		for (JsonElement user : server.list("users")) {
			if (user.getAsJsonObject().get("email").getAsString().equals(email)) {
				return user.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void anUnknownQqAccountIsBoundToANewAccountAndLoggedIn() throws Exception {
		// The openid and the email come from one new id, so the record found later by email is the
		// account this test creates.
		String openid = "qq-" + server.newId(), email = openid + "@artportal.example";
		Activity landing = authorize("QZone", R.id.activity_landing_qq_image, openid + ",画家小王,");
		assertEquals("该帐号尚未绑定，请绑定帐号", ShadowToast.getTextOfLatestToast());
		Activity binding = next();
		assertEquals("画家小王", ((EditText) binding.findViewById(R.id.activity_binding_UserName)).getText().toString());
		submit(binding, email, "abcdef", true);
		until(binding::isFinishing);
		JsonObject user = user(email);
		// The server record must hold the openid under tencent, the platform's nickname and the
		// typed password.
		assertEquals(openid + "|画家小王|abcdef", user.getAsJsonObject("openids").get("tencent").getAsString()
				+ "|" + user.get("nickname").getAsString() + "|" + user.get("password").getAsString());
		// The stored login must be the new record's uid, the nickname and the email.
		assertEquals(user.get("uid").getAsString() + "|画家小王|" + email, pref("id") + "|" + pref("name") + "|" + pref("email"));
		// back on the login screen, which closes as a user is stored
		((Instrumentation) ReflectionHelpers.getField(landing, "mInstrumentation")).callActivityOnRestart(landing);
		assertTrue(landing.isFinishing());
	}

	@Test
	public void aWeiboAccountBoundToAnExistingAccountLogsInStraightAwayNextTime() throws Exception {
		String openid = "wb-" + server.newId();
		authorize("SinaWeibo", R.id.activity_landing_weibo_image, openid + ",艺友,");
		Activity binding = next();
		// Switches the form to an existing account, so the email and password log into user 1
		// instead of registering.
		binding.findViewById(R.id.activity_binding_oldUser).performClick();
		submit(binding, "demo@artportal.example", "123456", true);
		until(binding::isFinishing);
		// User 1's record now holds this openid under sina.
		assertEquals(openid, user("demo@artportal.example").getAsJsonObject("openids").get("sina").getAsString());
		assertEquals("1", pref("id"));

		// Removing id and name leaves the app logged out, so the second authorize must log in from
		// the openid alone.
		SharedPreferencesUtil.remove(RuntimeEnvironment.getApplication(), "jiujiuyishu", "id");
		SharedPreferencesUtil.remove(RuntimeEnvironment.getApplication(), "jiujiuyishu", "name");
		// The screen finishes and no activity starts, meaning the bound openid logged in without
		// the binding screen.
		assertTrue(authorize("SinaWeibo", R.id.activity_landing_weibo_image, openid + ",艺友,").isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("1|小艺", pref("id") + "|" + pref("name"));
	}

	@Test
	public void theTermsMustBeAgreedTo() throws Exception {
		// The terms box is left unticked while the fields are valid.
		submit(binding(), "wang@artportal.example", "abcdef", false);
		assertEquals("需要同意网站服务条款", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFieldsAreRefusedInOrder() throws Exception {
		Activity binding = binding();
		((EditText) binding.findViewById(R.id.activity_binding_UserName)).setText("");
		// Each field is refilled after its message, so the next submit reaches the next check; the
		// order is user name, email, password.
		submit(binding, "wang@artportal.example", "abcdef", true);
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) binding.findViewById(R.id.activity_binding_UserName)).setText("画家小王");
		submit(binding, "", "abcdef", true);
		assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
		submit(binding, "wang@artportal.example", "", true);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPasswordOfFewerThanSixCharactersIsRefused() throws Exception {
		// Five characters, one short of six.
		submit(binding(), "wang@artportal.example", "12345", true);
		assertEquals("密码不能少于六位", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theServersRefusalIsShownAndNothingIsBound() throws Exception {
		Activity binding = binding();
		// As a new account, the demo user's email is refused as already registered.
		submit(binding, "demo@artportal.example", "abcdef", true);
		until(() -> "该邮箱已被注册".equals(ShadowToast.getTextOfLatestToast()));
		binding.findViewById(R.id.activity_binding_oldUser).performClick();
		// As an existing account, the same email with a wrong password is refused.
		submit(binding, "demo@artportal.example", "abcdef", true);
		until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(binding.isFinishing());
		assertEquals("", pref("id"));
		// The demo user's record must not have gained this screen's openid.
		assertFalse(user("demo@artportal.example").toString().contains("qq-check"));
	}

	@Test
	public void aReplyWithoutACodeShowsItsReasonAndKeepsTheScreen() throws Exception {
		final String key = "club:register_app_third";
		final ArtServer.Api bind = server.api(key);
		// A reply that carries only a reason and no code.
		server.route(key, req -> JsonParser.parseString("{reason:'服务器维护中'}"));
		try {
			Activity binding = binding();
			submit(binding, "new@artportal.example", "abcdef", true);
			until(() -> "服务器维护中".equals(ShadowToast.getTextOfLatestToast()));
			// The progress dialog field is expected to be null again once the reply is handled.
			assertNull(MyDialog.mProgresDialog);
			assertFalse(binding.isFinishing());
		} finally {
			// The real binding route is put back even if the test fails.
			server.route(key, bind);
		}
	}
}
