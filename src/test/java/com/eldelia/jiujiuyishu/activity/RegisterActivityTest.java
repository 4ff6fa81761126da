/*
 * Tests the registration screen in its two modes: registering, with its field checks and the
 * server's refusal of a taken email, and changing a password, with its own checks and a wrong old
 * password. Registering from the login screen is followed through to the stored user and stored
 * preferences, and the login screen closing once a user is stored. Submitting fills all four
 * fields and taps the button, so each check test sees one toast per submit.
 */
package com.eldelia.jiujiuyishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.EditText;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Registering, and the checks of registering and of changing the password (its job: UserMessageActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends AppTestBase {
	/** The screen as its callers open it: to register (uid "") or to change that user's password. */
	private static Activity register(String uid) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class);
		// An empty uid means register mode; otherwise the screen changes that user's password.
		intent.putExtra("isRegister", uid.isEmpty());
		intent.putExtra("id", uid);
		return start(intent);
	}

	/** Types the fields (the second is the nickname or the old password) and taps the button. */
	static void submit(Activity register, String email, String name, String password, String again) {
		((EditText) register.findViewById(R.id.register_email_editText)).setText(email);
		((EditText) register.findViewById(R.id.register_usrname_editText)).setText(name);
		((EditText) register.findViewById(R.id.register_password_editText)).setText(password);
		((EditText) register.findViewById(R.id.register_affirm_password_editText)).setText(again);
		// The email field is filled in both modes; the password-change tests pass "" for it.
		register.findViewById(R.id.register_button).performClick();
	}

	private static String pref(String key) {
		return SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "jiujiuyishu", key, "");
	}

	@Test
	public void registeringFromTheLoginScreenStoresTheUserAndLogsIn() throws Exception {
		// newId makes the address unique, so the same test can run against a server that already
		// has earlier users.
		String email = "new" + server.newId() + "+art@artportal.example";
		Activity landing = start(new Intent(RuntimeEnvironment.getApplication(), LandingActivity.class));
		landing.findViewById(R.id.activity_landing_register_button).performClick();
		Activity register = next();
		submit(register, email, "新画友", "se+c&et1", "se+c&et1");
		until(register::isFinishing);
		// The new user is expected to be the last one appended to the server list.
		JsonElement last = server.list("users").get(server.list("users").size() - 1);
		assertEquals(email + "|新画友|se+c&et1", last.getAsJsonObject().get("email").getAsString() + "|"
				+ last.getAsJsonObject().get("nickname").getAsString() + "|" + last.getAsJsonObject().get("password").getAsString());
		// After registering, the user's id, nickname and email are stored in preferences as the
		// login.
		assertEquals(last.getAsJsonObject().get("uid").getAsString() + "|新画友|" + email, pref("id") + "|" + pref("name") + "|" + pref("email"));
		// back on the login screen, which closes as a user is stored
		((Instrumentation) ReflectionHelpers.getField(landing, "mInstrumentation")).callActivityOnRestart(landing);
		assertTrue(landing.isFinishing());
	}

	@Test
	public void registeringRefusesEmptyFieldsInOrder() throws Exception {
		Activity register = register("");
		// Each later submit fills the field left empty before, so every toast shows the next check
		// in the screen's order.
		submit(register, "", "新画友", "secret1", "secret1");
		assertEquals("emali不能为空", ShadowToast.getTextOfLatestToast());
		submit(register, "a@artportal.example", "", "secret1", "secret1");
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		submit(register, "a@artportal.example", "新画友", "", "secret1");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		submit(register, "a@artportal.example", "新画友", "secret1", "");
		assertEquals("确认密码不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registeringRefusesDifferentPasswords() throws Exception {
		submit(register(""), "a@artportal.example", "新画友", "secret1", "secret2");
		assertEquals("密码与确认密码不相同", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registeringRefusesAPasswordShorterThanSix() throws Exception {
		submit(register(""), "a@artportal.example", "新画友", "12345", "12345");
		assertEquals("密码长度不能少于6位", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmailAlreadyTakenShowsTheServersReason() throws Exception {
		// The user count is taken first so the test can show the refused registration stored no
		// user.
		int users = server.list("users").size();
		Activity register = register("");
		submit(register, "demo@artportal.example", "新画友", "secret1", "secret1");
		until(() -> "该邮箱已被注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
		assertEquals(users, server.list("users").size());
	}

	@Test
	public void changingThePasswordRefusesEmptyFieldsInOrder() throws Exception {
		Activity register = register("1");
		// In change mode the second field is the old password, checked first.
		submit(register, "", "", "secret9", "secret9");
		assertEquals("旧密码不能为空", ShadowToast.getTextOfLatestToast());
		submit(register, "", "123456", "", "secret9");
		assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
		submit(register, "", "123456", "secret9", "");
		assertEquals("确认密码不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changingThePasswordRefusesDifferentPasswords() throws Exception {
		submit(register("1"), "", "123456", "secret9", "secret8");
		assertEquals("新密码与确认密码不相同", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changingThePasswordRefusesOneShorterThanSix() throws Exception {
		submit(register("1"), "", "123456", "12345", "12345");
		assertEquals("密码长度不能少于6位", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aWrongOldPasswordChangesNothing() throws Exception {
		Activity register = register("1");
		submit(register, "", "654321", "secret9", "secret9");
		until(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
		// The first user's stored password is still "123456", the old password the other change
		// tests use.
		assertEquals("123456", server.list("users").get(0).getAsJsonObject().get("password").getAsString());
	}
}
