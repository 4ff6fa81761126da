/*
 * Tests the schedule screen reached from the user panel: each joined exhibition shows an alarm
 * icon whose drawable depends on whether it has ended, and a tapped row opens that exhibition.
 */
package com.eldelia.jiujiuyishu.activity;

import static com.eldelia.jiujiuyishu.activity.MyCollectActivityTest.assertOpened;
import static com.eldelia.jiujiuyishu.activity.MyCollectActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My schedule: the exhibitions the user joined, the alarm icon by whether each has ended. */
@RunWith(RobolectricTestRunner.class)
public class MyScheduleActivityTest extends AppTestBase {
	@Test
	public void joinedExhibitionsShowTheirAlarmAndOpen() throws Exception {
		logIn();
		Activity main = mainScreen();
		main.findViewById(R.id.mainactivity_userImage).performClick();
		main.findViewById(R.id.main_user_schedule_linearLayout).performClick();
		Activity schedule = next();
		ListView list = (ListView) schedule.findViewById(R.id.activity_myschedule_listview);
		until(() -> list.getAdapter() != null);

		// The two rows must get different alarm drawables.
		assertEquals(R.drawable.naozhong_2, alarm(row(list, "古典油画珍品展")));
		assertEquals(R.drawable.naozhong_1, alarm(row(list, "城市记忆摄影展")));
		row(list, "城市记忆摄影展").performClick();
		assertOpened(ExhitionContentActivity.class, "7006");
	}

	/**
	 * Fails unless the alarm icon is visible; returns the resource id its background drawable was
	 * created from, via the Robolectric shadow.
	 */
	private static int alarm(View row) {
		View icon = row.findViewById(R.id.view_ExhibitionArticlesView_naozhong);
		assertEquals(View.VISIBLE, icon.getVisibility());
		return shadowOf(icon.getBackground()).getCreatedFromResId();
	}
}
