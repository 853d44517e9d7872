/*
 * Checks the hotspot map screen in several ways: the nearby search around a fixed location,
 * changing the search radius, tapping markers to open the popup, and searching around a chosen
 * centre. It also checks tab switching in the home activity. setUp sets the location as system
 * properties and tearDown clears them. The activity's private fields (wifiItemOverlay, apList,
 * mPopView, mLocationView, mLocationTitle) are read with ReflectionHelpers. A search counts as
 * finished once wifiItemOverlay holds a different object. Taps are sent as touch events at a
 * hotspot's projected pixel.
 */
package cn.welravia.wifi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wifi.R;
import cn.welravia.wifi.entity.WifiGetApsResponseEntity.ApEntity;
import cn.welravia.wifi.widget.FingerItemizedOverlay;
import cn.welravia.wifi.widget.WifiItemOverlay;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.Backend;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiMapViewAvtivityTest {

	/** The Baidu point of WGS84 26.0750, 119.2950 (the hotspots lie around it). */
	static final double LAT = 26.078082, LON = 119.306277;

	/**
	 * Set by start() and read by every helper, so start() must run first in each test that uses
	 * them.
	 */
	private WifiMapViewAvtivity activity;
	private MapView map;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		locateAt(LAT, LON);
	}

	@After
	public void tearDown() {
		clearLocation();
	}

	/** The location is a JVM-wide setting: other tests expect none. */
	static void clearLocation() {
		// locateAt sets all four keys, so all four are cleared together.
		for (String name : new String[] { "latitude", "longitude", "city", "street" }) {
			System.clearProperty("baidu.location." + name);
		}
	}

	static void locateAt(double lat, double lon) {
		System.setProperty("baidu.location.latitude", String.valueOf(lat));
		System.setProperty("baidu.location.longitude", String.valueOf(lon));
		System.setProperty("baidu.location.city", "福州市");
		System.setProperty("baidu.location.street", "八一七北路");
	}

	/**
	 * The order matters: build, wait for the first search, then zoom to 16, so later taps convert
	 * points to pixels at that scale.
	 */
	private void start() throws Exception {
		activity = Robolectric.buildActivity(WifiMapViewAvtivity.class).setup().get();
		map = (MapView) activity.findViewById(R.id.wifi_map);
		awaitSearch();
		map.getController().setZoom(16);
	}

	private WifiItemOverlay overlay() {
		return ReflectionHelpers.getField(activity, "wifiItemOverlay");
	}

	/** Waits for a new set of hotspot markers, and returns the names found. */
	private List<String> awaitSearch() throws Exception {
		// The current overlay is captured first. The wait ends only when the field holds a
		// different object, not when the same one is refilled.
		WifiItemOverlay before = overlay();
		Backend.await(() -> overlay() != before);
		return names();
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		// Names come from the activity's apList in its own order, which the string comparisons in
		// the tests depend on.
		for (ApEntity ap : ReflectionHelpers.<List<ApEntity>> getField(activity, "apList")) {
			names.add(ap.getAp_location());
		}
		return names;
	}

	private void tap(GeoPoint at) {
		Point p = map.getProjection().toPixels(at, null);
		tap(p.x, p.y - 2);
	}

	private void tap(int x, int y) {
		// Down at time 0 and up at 10 ms at the same spot form one tap. Measuring and laying out
		// again afterwards gives views moved by the tap, such as the popup, the positions checked
		// below.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		map.measure(View.MeasureSpec.makeMeasureSpec(map.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(map.getHeight(), View.MeasureSpec.EXACTLY));
		map.layout(map.getLeft(), map.getTop(), map.getRight(), map.getBottom());
	}

	private GeoPoint pointOf(int index) {
		ApEntity ap = ReflectionHelpers.<List<ApEntity>> getField(activity, "apList").get(index);
		// Hotspot coordinates are decimal-degree strings, while GeoPoint takes integer
		// microdegrees. For example, 26.078082 × 1e6 casts to 26078082, and the cast truncates any
		// remainder.
		return new GeoPoint((int) (Double.parseDouble(ap.getAp_latitude()) * 1e6), (int) (Double.parseDouble(ap.getAp_longitude()) * 1e6));
	}

	@Test
	public void tabsSwitchTheEmbeddedScreens() throws Exception {
		WifiHomeActivity home = WifiLoginChinaNetActivityTest.home();
		assertEquals("盖\"市\"wifi", ((TextView) home.findViewById(R.id.top_title)).getText().toString());
		// The map tab is the one shown at start, so its decor view already has a parent.
		View mapScreen = home.getLocalActivityManager().getActivity("歪地图").getWindow().getDecorView();
		assertTrue(mapScreen.getParent() != null);

		home.findViewById(R.id.wifi_search_line).performClick();
		View search = home.getLocalActivityManager().getActivity("找歪").getWindow().getDecorView();
		assertTrue(home.getLocalActivityManager().getActivity("找歪") instanceof WifiSeachActivity);
		assertEquals(View.VISIBLE, search.getVisibility());
		assertEquals(View.GONE, mapScreen.getVisibility());
		// The selected tab's label takes the pressed colour and its bottom line shows.
		assertEquals(home.getResources().getColor(R.color.wifi_text_press), ((TextView) home.findViewById(R.id.wifi_text_search)).getCurrentTextColor());
		assertEquals(View.VISIBLE, home.findViewById(R.id.wifi_search_bottom_line).getVisibility());

		home.findViewById(R.id.wifi_connect_line).performClick();
		assertTrue(home.getLocalActivityManager().getActivity("歪连接") instanceof WifiLoginChinaNetActivity);
		assertEquals(View.GONE, search.getVisibility());
		home.findViewById(R.id.wifi_map_line).performClick();
		assertEquals(View.VISIBLE, mapScreen.getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.wifi_connect_bottom_line).getVisibility());

		// The settings button starts the system Wi-Fi settings action; the next started activity
		// is read from the home activity's shadow.
		home.findViewById(R.id.wifi_setting).performClick();
		Intent settings = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());
	}

	@Test
	public void hotspotsAroundTheLocation() throws Exception {
		start();
		// At the default 500 m radius, four hotspots are found around the location.
		assertEquals("[福州火车站北广场, 福州火车站候车大厅, 福州大学, 西湖宾馆]", names().toString());
		assertEquals("搜索范围：500米", ((TextView) activity.findViewById(R.id.wifi_show_chioce_distance)).getText().toString());
		assertTrue(map.getOverlays().contains(overlay()));
		// The title joins the city and street properties set by locateAt.
		assertEquals("福州市八一七北路", ((TextView) ReflectionHelpers.getField(activity, "mLocationTitle")).getText().toString());
	}

	@Test
	public void rangeChangeSearchesAgainOrTellsOfNone() throws Exception {
		start();
		activity.findViewById(R.id.setting_btn).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_distance_pop).getVisibility());
		// Choosing 300 m searches again, narrows the list to two, and stores "300" as a string
		// under the preference wifi_distance.
		activity.findViewById(R.id.wifi_300_distance).performClick();
		assertEquals("[福州火车站北广场, 福州火车站候车大厅]", awaitSearch().toString());
		assertEquals("300", SharedPreferencesUtil.getValue(activity, "wifi_distance"));
		assertEquals("搜索范围：300米", ((TextView) activity.findViewById(R.id.wifi_show_chioce_distance)).getText().toString());

		activity.findViewById(R.id.wifi_100_distance).performClick();
		// With nothing within 100 m a toast appears instead of a new overlay, so the wait watches
		// the toast.
		Backend.await(() -> "100米范围内搜索不到ChinaNet".equals(ShadowToast.getTextOfLatestToast()));

		activity.findViewById(R.id.wifi_wait_distance).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText custom = (EditText) dialog.findViewById(R.id.wifi_edit_self_distance);
		View confirm = dialog.findViewById(R.id.wifi_btn_self_distance_confirmation);
		// The custom-distance dialog rejects an empty value and anything over 3000 with field
		// errors. 3000 itself is accepted, so the upper bound is inclusive.
		confirm.performClick();
		assertEquals("自定义距离不能为空", custom.getError().toString());
		custom.setText("4000");
		confirm.performClick();
		assertEquals("自定义距离只能在0~3000米之间", custom.getError().toString());
		custom.setText("3000");
		confirm.performClick();
		assertEquals(9, awaitSearch().size());
	}

	@Test
	public void tappedHotspotShowsItsPopup() throws Exception {
		start();
		View pop = ReflectionHelpers.getField(activity, "mPopView");
		ReflectionHelpers.<View> getField(activity, "mLocationView").performClick(); // the address bubble hides
		tap(pointOf(0));
		assertEquals(View.VISIBLE, pop.getVisibility());
		ListView list = (ListView) pop.findViewById(R.id.wifi_poi_listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, list.getChildCount()); // both rows show
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("福州火车站候车大厅", ((TextView) row.findViewById(R.id.wifi_ap_ip_addr)).getText().toString());
		// The distance is measured from the device location; the pattern accepts 140 to 149 m.
		assertTrue(((TextView) row.findViewById(R.id.wifi_ap_distance)).getText().toString().matches("14\\d米"));

		// A tap near the bottom-right corner, away from every marker, hides the popup.
		tap(map.getWidth() - 4, map.getHeight() - 4);
		assertEquals(View.GONE, pop.getVisibility());

		// a later tap anchors the popup at the marker tapped then
		tap(pointOf(3));
		Point hotel = map.getProjection().toPixels(pointOf(3), null);
		assertEquals(View.VISIBLE, pop.getVisibility());
		// The popup's bottom edge sits on the marker's pixel row. Its horizontal centre is within
		// 1 px of the marker, which absorbs the integer halving.
		assertEquals(hotel.y, pop.getBottom());
		assertEquals(hotel.x, (pop.getLeft() + pop.getRight()) / 2, 1);
	}

	@Test
	public void chosenCentreSearchesAroundIt() throws Exception {
		start();
		// The map zooms out to 13 before tapping a point 0.01° of longitude west of LAT/LON.
		map.getController().setZoom(13);
		// This button makes the next tap set the search centre. The finger overlay then sits
		// second to last in the overlay list.
		activity.findViewById(R.id.indep_wifi).performClick();
		tap(new GeoPoint((int) (LAT * 1e6), (int) ((LON - 0.01) * 1e6)));
		assertEquals("[福建省立医院]", awaitSearch().toString());
		assertTrue(map.getOverlays().get(map.getOverlays().size() - 2) instanceof FingerItemizedOverlay);

		activity.findViewById(R.id.location_btn).performClick(); // back to the device
		assertEquals("[福州火车站北广场, 福州火车站候车大厅, 福州大学, 西湖宾馆]", awaitSearch().toString());
	}
}
