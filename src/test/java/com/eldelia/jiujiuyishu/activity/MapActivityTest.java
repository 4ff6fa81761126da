/*
 * Tests the nearby-exhibition map against the test server's exhibitions 7001 to 7012. openAt()
 * fixes the location through two system properties, opens the map from a main or city screen and
 * waits for the first markers; clearFix() removes the properties after each test. titles() reads
 * exhibition ids from the list adapter in order. pick() chooses a row from the range or order
 * popup and waits for the adapter to be replaced. The tests check markers and list after each
 * choice, the range and order values sent, the list rows, and opening an exhibition.
 */
package com.eldelia.jiujiuyishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.model.NearbyItemModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ArtServer;

/** The map of nearby exhibitions: markers on the first fix, range/order/whole city, the list. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest extends AppTestBase {
	/** The fix: by the Forbidden City, 612 m from 7007, 894 m from 7004, 1568 m from 7001. */
	private static Activity openAt(Activity from, int button) throws Exception {
		// The properties are set before the tap, so the map's first fix already uses them.
		System.setProperty("location.latitude", "39.913");
		System.setProperty("location.longitude", "116.400");
		from.findViewById(button).performClick();
		Activity map = next();
		until(() -> markers(map).getChildCount() > 0);
		return map;
	}

	@After
	public void clearFix() {
		// Cleared after every test so a later test does not pick up this location.
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
	}

	private static ViewGroup markers(Activity map) {
		return (ViewGroup) map.findViewById(R.id.bmapView);
	}

	private static String titles(Activity map) {
		ListView list = (ListView) map.findViewById(R.id.mapactivity_listview);
		StringBuilder out = new StringBuilder();
		// Ids are joined by spaces in adapter order, so one string checks both which exhibitions
		// came back and their order.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(((NearbyItemModel) list.getAdapter().getItem(i)).getId()).append(' ');
		}
		return out.toString().trim();
	}

	/** Taps the popup's row, as a user picks a range or an order, and waits for the new answer. */
	private static void pick(Activity map, int label, int row) {
		ListView list = (ListView) map.findViewById(R.id.mapactivity_listview);
		// The adapter in place before the pick is kept, so the wait ends only once a new adapter
		// replaces it with the new answer.
		Object before = list.getAdapter();
		map.findViewById(label).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView rows = (ListView) popup.getContentView();
		// performItemClick is given the row's own view, so the popup's item listener runs as for a
		// real tap.
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		until(() -> list.getAdapter() != before);
	}

	@Test
	public void firstFixShowsNearbyMarkersWhoseInfoWindowNamesTheExhibition() throws Exception {
		logIn();
		Activity main = mainScreen();
		Activity map = openAt(main, R.id.slidingmenu_left_map);
		// Only 7004 and 7007 come back on the first fix: at 894 m and 612 m they lie within the
		// range of 1000 sent first, while 7001 at 1568 m does not.
		assertEquals("7004 7007", titles(map));
		assertEquals(2, markers(map).getChildCount());
		// Tapping the second marker must put the exhibition's name into the marker view's text.
		markers(map).getChildAt(1).performClick();
		assertTrue(texts(markers(map)).contains("宋元书画特展"));
	}

	@Test
	public void rangeOrderAndWholeCityAskAgain() throws Exception {
		Activity city = start(new Intent(RuntimeEnvironment.getApplication(), CityActivity.class));
		Activity map = openAt(city, R.id.activity_city_tonearby);
		// Row 2 of the range popup sends 2000, so 7001 at 1568 m joins the other two.
		pick(map, R.id.mapactivity_distanceLayout, 2);
		assertEquals("7001 7004 7007", titles(map));
		assertEquals(3, markers(map).getChildCount());
		// Row 1 of the order popup lists nearest first: 612, 894, then 1568 m.
		pick(map, R.id.mapactivity_sortLayout, 1);
		assertEquals("7007 7004 7001", titles(map));
		// Row 4 of the range popup brings in ten exhibitions, in both the list and the markers.
		pick(map, R.id.mapactivity_distanceLayout, 4);
		assertEquals("7007 7004 7001 7006 7005 7002 7012 7011 7008 7003", titles(map));
		assertEquals(10, markers(map).getChildCount());
	}

	@Test
	public void rangeAndOrderGoOutAsNumbersFromTheFirstFixOn() throws Exception {
		ArtServer.Api nearby = server.api("news:nearexhibit");
		List<String> asked = new CopyOnWriteArrayList<String>();
		// The wrapper records each request's range and order, then forwards the request to the
		// saved route, so answers are unchanged.
		server.route("news:nearexhibit", req -> {
			asked.add(req.get("range") + " " + req.get("order"));
			return nearby.answer(req);
		});
		try {
			Activity city = start(new Intent(RuntimeEnvironment.getApplication(), CityActivity.class));
			pick(openAt(city, R.id.activity_city_tonearby), R.id.mapactivity_distanceLayout, 2);
			// Two requests: the first fix with range 1000 and order 1, then the picked range 2000
			// with the same order, both sent as plain numbers.
			assertEquals(Arrays.asList("1000 1", "2000 1"), asked);
		} finally {
			server.route("news:nearexhibit", nearby);
		}
	}

	@Test
	public void anExhibitionWithoutAGalleryIsListedWithoutItsPlace() throws Exception {
		JsonObject exhibition = server.find("exhibitions", "7007");
		// remove returns the old gallery, so finally can put it back for other tests.
		JsonElement gallery = exhibition.remove("gallery");
		try {
			Activity city = start(new Intent(RuntimeEnvironment.getApplication(), CityActivity.class));
			Activity map = openAt(city, R.id.activity_city_tonearby);
			map.findViewById(R.id.mapactivity_switchLayout).performClick();
			ListView list = (ListView) map.findViewById(R.id.mapactivity_listview);
			// Rows follow the default order 7004, 7007: the first keeps its area view, the second,
			// 7007 without its gallery, hides it.
			until(() -> list.getChildCount() == 2);
			assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.view_ExhibitionArticlesView_map_area).getVisibility());
			assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.view_ExhibitionArticlesView_map_area).getVisibility());
		} finally {
			exhibition.add("gallery", gallery);
		}
	}

	@Test
	public void listModeShowsDistancesAndARowOpensTheExhibition() throws Exception {
		Activity city = start(new Intent(RuntimeEnvironment.getApplication(), CityActivity.class));
		Activity map = openAt(city, R.id.activity_city_tonearby);
		map.findViewById(R.id.mapactivity_switchLayout).performClick();
		ListView list = (ListView) map.findViewById(R.id.mapactivity_listview);
		until(() -> list.getChildCount() == 2);
		// Switching to list mode hides the marker view.
		assertEquals(View.GONE, markers(map).getVisibility());
		// 612 m is the distance from the fix to 7007.
		assertTrue(texts(list).contains("距离: 612 米"));
		list.getChildAt(1).performClick();
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ExhitionContentActivity.class.getName(), page.getComponent().getClassName());
		// The id extra names the exhibition the second row opened.
		assertEquals("7007", page.getStringExtra("id"));
	}
}
