/*
 * Tests the forgot-password screen, reached through the login screen's link rather than started
 * directly, so the link's wiring is covered too. A known email hides the email form, shows the
 * message view and turns the button into a confirm that closes the screen. An unknown email leaves
 * the form in place with the server's reason as a toast. An empty email is refused on the spot.
 */
package com.eldelia.jiujiuyishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Forgot password: the email is sent from the login screen's link; the server says if it knows it. */
@RunWith(RobolectricTestRunner.class)
public class ForgetActivityTest extends AppTestBase {
	private static Activity forget() throws Exception {
		Activity landing = start(new Intent(RuntimeEnvironment.getApplication(), LandingActivity.class));
		landing.findViewById(R.id.activity_landing_forgetPassword_text).performClick();
		return next();
	}

	@Test
	public void aKnownEmailIsSentAndTheScreenSaysSo() throws Exception {
		Activity forget = forget();
		((EditText) forget.findViewById(R.id.activity_forget_email_editText)).setText("demo@artportal.example");
		Button ok = (Button) forget.findViewById(R.id.activity_forget_okbutton);
		ok.performClick();
		// The toast and the hidden layout are checked only after the message view appears, which
		// marks the server's answer as handled.
		until(() -> forget.findViewById(R.id.activity_forget_message).isShown());
		assertEquals("重置密码的邮件已发送到您的邮箱", ShadowToast.getTextOfLatestToast());
		assertFalse(forget.findViewById(R.id.activity_forget_emali_layout).isShown());
		assertEquals("确定", ok.getText().toString());
		// The second tap on the same button finishes the screen.
		ok.performClick();
		assertTrue(forget.isFinishing());
	}

	@Test
	public void anEmptyEmailIsRefused() throws Exception {
		// No text is typed, and the toast is asserted with no wait, so the refusal must come
		// before any server round trip.
		forget().findViewById(R.id.activity_forget_okbutton).performClick();
		assertEquals("请填写邮箱", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUnknownEmailShowsTheServersReasonAndKeepsTheForm() throws Exception {
		Activity forget = forget();
		((EditText) forget.findViewById(R.id.activity_forget_email_editText)).setText("nobody@artportal.example");
		forget.findViewById(R.id.activity_forget_okbutton).performClick();
		// The test waits on the toast text itself, since on this path the message view never
		// shows.
		until(() -> "该邮箱尚未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(forget.findViewById(R.id.activity_forget_emali_layout).isShown());
		assertFalse(forget.findViewById(R.id.activity_forget_message).isShown());
	}
}
