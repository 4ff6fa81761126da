/*
 * Checks that the about screen ends up showing exactly the about text held in the server's data.
 */
package com.eldelia.jiujiuyishu.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** About: the text comes from the server. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest extends AppTestBase {
	@Test
	public void showsTheAboutTextOfTheServer() throws Exception {
		Activity about = start(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
		TextView text = (TextView) about.findViewById(R.id.activity_about_textview);
		String expected = server.data.get("about").getAsString();
		// Waits rather than asserting at once, because the text arrives with Volley's reply; until
		// fails after 10 s.
		until(() -> text.getText().toString().equals(expected));
	}
}
