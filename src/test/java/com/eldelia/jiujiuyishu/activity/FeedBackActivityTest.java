/*
 * Drives the feedback screen end to end: send() starts it, types the text and taps send, and
 * kept() looks through the server's stored feedbacks for the item with exactly that content. The
 * one test logs in first, waits for the screen to finish, then checks the toast and that the
 * stored item carries uid 1.
 */
package com.eldelia.jiujiuyishu.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Feedback: the typed text goes to the server, which keeps it. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest extends AppTestBase {
	private static Activity send(String text) throws Exception {
		Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
		((EditText) screen.findViewById(R.id.activity_feedback_edit)).setText(text);
		screen.findViewById(R.id.activity_feedback_send).performClick();
		return screen;
	}

	/**
	 * Returns the first stored feedback whose content matches exactly, or null when none does; a
	 * null here makes the caller's get("uid") throw rather than fail an assertion.
	 */
	private static JsonObject kept(String content) {
		for (JsonElement item : server.list("feedbacks")) {
			if (item.getAsJsonObject().get("content").getAsString().equals(content)) {
				return item.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void theServerKeepsTheTypedFeedback() throws Exception {
		logIn();
		Activity screen = send("希望能按城市订阅展讯");
		until(screen::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertEquals("1", kept("希望能按城市订阅展讯").get("uid").getAsString());
	}
}
