/*
 * Tests the email login screen. Empty fields are refused locally with an immediate toast, and a
 * wrong password or unknown email shows the server's reason and stores nothing. A good login
 * stores the user's fields in the app's preferences and closes the screen. One test enters through
 * the main screen's right menu to check that the menu shows the stored user once the main screen
 * resumes. Another checks that a failing login from the qq image takes its progress dialog away.
 */
package com.eldelia.jiujiuyishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Logging in with email and password. */
@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest extends AppTestBase {
	/** Types the email and password on the login screen and taps the login button. */
	private static void logIn(Activity landing, String email, String password) {
		((EditText) landing.findViewById(R.id.activity_landing_username_editText)).setText(email);
		((EditText) landing.findViewById(R.id.activity_landing_password_editText)).setText(password);
		landing.findViewById(R.id.activity_landing_loging_button).performClick();
	}

	private static Activity landing() throws Exception {
		return start(new Intent(RuntimeEnvironment.getApplication(), LandingActivity.class));
	}

	/**
	 * Reads one key from the "jiujiuyishu" preferences with "" as the default, so a key never
	 * written reads as "".
	 */
	private static String pref(String key) {
		return SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "jiujiuyishu", key, "");
	}

	@Test
	public void logInFromTheMenuStoresTheUserAndTheMenuShowsIt() throws Exception {
		Activity main = mainScreen();
		main.findViewById(R.id.mainactivity_userImage).performClick();
		TextView menuEmail = (TextView) main.findViewById(R.id.mian_user_email_textview);
		assertEquals("立即登录", menuEmail.getText().toString());
		menuEmail.performClick();
		Activity landing = next();
		logIn(landing, "demo@artportal.example", "123456");
		until(landing::isFinishing);
		// The five fields are joined with | into one string, so a single assertion shows every
		// mismatch at once.
		assertEquals("1|小艺|demo@artportal.example|http://www.artportal.example/img/user-1.jpg|热爱艺术",
				pref("id") + "|" + pref("name") + "|" + pref("email") + "|" + pref("photo") + "|" + pref("signature"));
		// back on the main screen
		((Instrumentation) ReflectionHelpers.getField(main, "mInstrumentation")).callActivityOnResume(main);
		assertEquals("demo@artportal.example", menuEmail.getText().toString());
		assertEquals("小艺", ((TextView) main.findViewById(R.id.mian_user_name_textview)).getText().toString());
	}

	@Test
	public void anEmptyNameIsRefused() throws Exception {
		logIn(landing(), "", "123456");
		// Checked right after the tap with no wait: an empty field is caught before any request.
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyPasswordIsRefused() throws Exception {
		logIn(landing(), "demo@artportal.example", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aWrongPasswordOrAnUnknownEmailShowsTheServersReason() throws Exception {
		Activity landing = landing();
		logIn(landing, "demo@artportal.example", "654321");
		until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The same screen is reused, since after a failure it stays open and takes another
		// attempt.
		logIn(landing, "nobody@artportal.example", "123456");
		until(() -> "该邮箱尚未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(landing.isFinishing());
		// An empty id shows neither failed attempt wrote a user to preferences.
		assertEquals("", pref("id"));
	}

	@Test
	public void aQqLoginThatFailsClosesItsProgressDialog() throws Exception {
		landing().findViewById(R.id.activity_landing_qq_image).performClick();
		// The dialog must be showing right after the tap; the wait then ends only once the static
		// field has been cleared to null.
		assertTrue(MyDialog.mProgresDialog.isShowing());
		until(() -> MyDialog.mProgresDialog == null);
	}
}
