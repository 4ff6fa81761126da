/*
 * Robolectric tests of the city picker, run against the test server and launch helpers that
 * AppTestBase provides. One test feeds the city-list call two bad answers and checks the error
 * toast and the progress dialog. The other goes from the loading screen to the main screen, into
 * the picker and back, checking the list's order, the side letters, the filter, the located city
 * and the pick. Both tests change process-wide state: the static city in StaicData and the
 * location system properties. restoreCity resets that state after each test.
 */
package com.eldelia.jiujiuyishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.AppTestBase;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.fragment.ExhibitionFragmentTest;
import com.eldelia.jiujiuyishu.model.CityModel;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ArtServer;

/** The city picker, opened from the exhibition tab's city: list, letters, filter, the located city. */
@RunWith(RobolectricTestRunner.class)
public class CityActivityTest extends AppTestBase {
	/**
	 * Runs after every test, so a test that picked Shanghai or set a located position leaves the
	 * next test on Beijing (id "2") with no location properties.
	 */
	@After
	public void restoreCity() {
		StaicData.ciytNmae = "北京市";
		StaicData.ciytId = "2";
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
		System.clearProperty("location.city");
		System.clearProperty("location.address");
	}

	/**
	 * Collects the adapter's items in adapter order, so after a filter only the matching cities
	 * come back.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((CityModel) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	/** Touches the side bar on that letter, as a finger does. */
	private static void touchLetter(View bar, String letter) {
		// The bar is cut into 27 equal bands, A to Z and then "#", and y is the middle of the
		// letter's band; for "G" (index 6) on a 270 px bar, y = 6.5 * 270 / 27 = 65.
		float y = ("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter) + 0.5f) * bar.getHeight() / 27;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
		// Lets anything the touch posted to the main looper run before the caller checks the list
		// position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void aFailedOrUnreadableCityListSaysSoAndClosesTheProgress() throws Exception {
		// The real city-list handler is kept and put back in finally, so later tests still get
		// cities.
		ArtServer.Api cities = server.api("news:arealist");
		try {
			// Two bad answers in turn: a thrown server error, then a 200 status whose body is not
			// a city list.
			for (ArtServer.Api answer : new ArtServer.Api[] { req -> {
				throw new IllegalStateException("服务器忙");
			}, req -> ArtServer.status(200, "ok") }) {
				server.route("news:arealist", answer);
				// Clears the previous round's toast, so the wait below only ends on this round's
				// message.
				ShadowToast.reset();
				Activity city = start(new Intent(RuntimeEnvironment.getApplication(), CityActivity.class));
				until(() -> ShadowToast.getTextOfLatestToast() != null);
				assertEquals(city.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
				// The static progress dialog must be released on failure, not left open.
				assertNull(MyDialog.mProgresDialog);
			}
		} finally {
			server.route("news:arealist", cities);
		}
	}

	@Test
	public void aPickedCityBecomesTheCityOfTheExhibitionLists() throws Exception {
		// Stores isfirst as false before the loading screen starts; the test then builds
		// MainActivity from the intent that the loading screen starts.
		SharedPreferencesUtil.setBoolean(RuntimeEnvironment.getApplication(), "jiujiuyishu", "isfirst", false);
		start(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class));
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		ExhibitionFragmentTest.exhibitionTab(main.get());
		ExhibitionFragmentTest.list(main.get(), 0, "北京秋季艺术大展");
		// A located position in Shanghai is set through system properties before the picker opens;
		// restoreCity clears them.
		System.setProperty("location.latitude", "31.2304");
		System.setProperty("location.longitude", "121.4737");
		System.setProperty("location.city", "上海市");
		System.setProperty("location.address", "上海市黄浦区人民大道200号");

		main.get().findViewById(R.id.city_select_image).performClick();
		// Main is paused and stopped as if covered by the picker, and later brought back with
		// restart().resume().
		main.pause().stop();
		Activity city = next();
		ListView list = (ListView) city.findViewById(R.id.country_lvcountry);
		until(() -> list.getAdapter() != null);
		// The cities come in pinyin order: anshan, baoding, beijing, chengdu, chongqing and so on
		// up to xi'an.
		assertEquals(Arrays.asList("鞍山市", "保定市", "北京市", "成都市", "重庆市", "大连市", "广州市", "杭州市", "南京市",
				"上海市", "深圳市", "天津市", "武汉市", "西安市"), names(list));
		until(() -> ((TextView) city.findViewById(R.id.activity_city_name_show)).getText().toString().equals("上海市"));
		// The located address is shown with its leading city name removed: "上海市黄浦区人民大道200号"
		// becomes "黄浦区人民大道200号".
		assertEquals("黄浦区人民大道200号", ((TextView) city.findViewById(R.id.activity_city_add_show)).getText().toString());

		View bar = city.findViewById(R.id.sidrbar);
		// "G" jumps to 广州市 at index 6. "E" has no city, so the list stays at 6. "B" jumps to 保定市
		// at index 1, after 鞍山市 at 0.
		touchLetter(bar, "G");
		assertEquals(6, list.getFirstVisiblePosition());
		touchLetter(bar, "E");
		assertEquals(6, list.getFirstVisiblePosition());
		touchLetter(bar, "B");
		assertEquals(1, list.getFirstVisiblePosition());

		EditText filter = (EditText) city.findViewById(R.id.filter_edit);
		// The filter matches a Chinese character, "州" giving 广州市 and 杭州市, and an empty filter
		// brings back all 14.
		filter.setText("州");
		assertEquals(Arrays.asList("广州市", "杭州市"), names(list));
		filter.setText("");
		assertEquals(14, list.getAdapter().getCount());

		city.findViewById(R.id.activity_city_tonearby).performClick();
		assertEquals(MapActivity.class.getName(),
				shadowOf(city).getNextStartedActivity().getComponent().getClassName());

		// The filter also matches pinyin: "shang" keeps 上海市 but not 深圳市 (shenzhen).
		filter.setText("shang");
		assertEquals(Arrays.asList("上海市"), names(list));
		// Idles so the filtered list has laid out its row before child 0 is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(city.isFinishing());
		// Back on main, both the city name and the exhibition list follow the pick.
		main.restart().resume();
		assertEquals("上海市", ((TextView) main.get().findViewById(R.id.city_cityname_show)).getText().toString());
		assertEquals(Arrays.asList("海派绘画展"), ExhibitionFragmentTest.titles(ExhibitionFragmentTest.list(main.get(), 0, "海派绘画展")));

		// the app opened again in the same process: Beijing's list under Beijing's name
		System.clearProperty("location.city");
		// With no located city, this fresh launch shows Beijing, so the earlier pick of Shanghai
		// does not carry over.
		Activity again = ExhibitionFragmentTest.exhibitionTab(mainScreen());
		ExhibitionFragmentTest.list(again, 0, "北京秋季艺术大展");
		assertEquals("北京市", ((TextView) again.findViewById(R.id.city_cityname_show)).getText().toString());
	}
}
