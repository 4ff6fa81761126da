/*
 * Tests the my-scene screen, which lists the user's scene photos grouped by exhibition and asks
 * for the next page when swiped to the end. The first test covers the first page, paging, one
 * group's day, month and title, and opening a photo. The second covers asking for page 2 while a
 * reload of page 1 is still held, so its answer comes back after that request.
 */
package com.eldelia.jiujiuyishu.activity;

import static com.eldelia.jiujiuyishu.activity.MyCollectActivityTest.assertOpened;
import static com.eldelia.jiujiuyishu.activity.MyCollectActivityTest.row;
import static com.eldelia.jiujiuyishu.activity.MyCollectActivityTest.swipeUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

/** My scene: the user's scene photos by exhibition, more at the end of the list; a photo opens. */
@RunWith(RobolectricTestRunner.class)
public class MySceneActivityTest extends AppTestBase {
	@Test
	public void myPhotosAreGroupedByExhibitionAndTheNextPageComesAtTheEnd() throws Exception {
		logIn();
		Activity main = mainScreen();
		main.findViewById(R.id.mainactivity_userImage).performClick();
		main.findViewById(R.id.main_user_scene_linearLayout).performClick();
		Activity scene = next();
		ListView list = (ListView) scene.findViewById(R.id.ListView);
		until(() -> list.getAdapter() != null);
		// The first page holds 6 groups, so any count above 6 means a further page was added.
		assertEquals(6, list.getAdapter().getCount());
		// swiped up to its end, the list asks for the next page and shows it below
		for (int i = 0; i < 10 && list.getAdapter().getCount() == 6; i++) {
			swipeUp(list);
			// Stops waiting once rows were added or when the list is not yet at its last row,
			// since then no page was asked for.
			until(() -> list.getAdapter().getCount() > 6 || list.getLastVisiblePosition() < list.getCount() - 1);
		}
		assertTrue(list.getAdapter().getCount() > 6);
		// The seven exhibition groups expected across both pages; row() scrolls the list to find
		// each.
		for (String title : new String[] { "北京秋季艺术大展", "当代水墨邀请展", "798 新锐影像展", "古典油画珍品展",
				"敦煌壁画临摹展", "城市记忆摄影展", "民艺之光" }) {
			row(list, title);
		}

		// a group: its day, month, latest photo's title and its photos; a photo opens
		View group = row(list, "民艺之光");
		// The group's day and month ("11月") come from its date, and its title from the latest
		// photo.
		assertEquals("22", ((TextView) group.findViewById(R.id.adapter_my_scene_days)).getText().toString());
		assertEquals("11月", ((TextView) group.findViewById(R.id.adapter_my_scene_bigmonth)).getText().toString());
		assertEquals("现场 13", ((TextView) group.findViewById(R.id.adapter_my_scene_title)).getText().toString());
		GridView photos = (GridView) group.findViewById(R.id.adapter_my_scene_gridview);
		assertEquals(1, photos.getCount());
		// The grid's only photo opens the photo screen with that photo's id.
		photos.getChildAt(0).performClick();
		assertOpened(MyScenelistItemContentActivity.class, "9013");
	}

	@Test
	public void theNextPageAskedForWhileTheFirstReloadsIsAddedOnce() throws Exception {
		ActivityController<MySceneActivity> scene = Robolectric.buildActivity(MySceneActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MySceneActivity.class).putExtra("id", "1")).setup();
		ListView list = (ListView) scene.get().findViewById(R.id.ListView);
		until(() -> list.getAdapter() != null);
		answered();
		// Held until the swipes are done, so page 1's reload answers only after page 2 has been
		// asked for.
		CountDownLatch reload = hold("news:myscenelist");
		scene.pause().resume(); // back to the front, page 1 again: its answer comes after the swipes
		// Swipes until the last row is visible or 10 tries are spent, which is meant to ask for
		// the next page.
		for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			swipeUp(list);
		}
		reload.countDown();
		answered();
		// Seven, one group for each exhibition listed in the first test, means page 2 was added
		// once and not cleared or doubled by page 1's reload.
		assertEquals(7, list.getAdapter().getCount());
	}
}
