/*
 * Checks the hotspot search screen and its result list. Keyword and category searches start
 * WifiSearchListActivity with an intent, and it lists hotspots with their distances from the fixed
 * location. A later location fix reloads the list, and choosing a hotspot opens the route screen
 * for walking, bus and car. setUp starts Backend, sets the location to WifiMapViewAvtivityTest's
 * point and builds the search screen. tearDown clears the location properties again.
 */
package cn.welravia.wifi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wifi.R;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiSearchListActivityTest {

	private WifiSeachActivity search;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		WifiMapViewAvtivityTest.locateAt(WifiMapViewAvtivityTest.LAT, WifiMapViewAvtivityTest.LON);
		search = Robolectric.buildActivity(WifiSeachActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		WifiMapViewAvtivityTest.clearLocation();
	}

	/** Opens the list that the clicked view asks for and waits for its result. */
	private WifiSearchListActivity list(int viewId) throws Exception {
		// The click only records the intent on the shadow, so the list activity is built from that
		// intent here. The wait ends either when an adapter is set or when the "none" line shows.
		search.findViewById(viewId).performClick();
		Intent intent = shadowOf(search).getNextStartedActivity();
		WifiSearchListActivity list = Robolectric.buildActivity(WifiSearchListActivity.class, intent).setup().get();
		ListView view = (ListView) list.findViewById(R.id.wifi_search_listview);
		View none = list.findViewById(R.id.wifi_items_none_line);
		Backend.await(() -> view.getAdapter() != null || none.getVisibility() == View.VISIBLE);
		return list;
	}

	private String row(WifiSearchListActivity list, int position) {
		ListView view = (ListView) list.findViewById(R.id.wifi_search_listview);
		// getView builds a fresh row, whose address and distance texts are joined with a space.
		View row = view.getAdapter().getView(position, null, view);
		return ((TextView) row.findViewById(R.id.wifi_address)).getText() + " " + ((TextView) row.findViewById(R.id.wifi_item_distance)).getText();
	}

	@Test
	public void keywordAndCategorySearchListHotspotsWithDistances() throws Exception {
		// An empty keyword gives a toast and starts no activity.
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.search_keyword)).setText("火车站");
		WifiSearchListActivity list = list(R.id.btn_search);
		assertEquals("关键字搜索: 火车站", ((TextView) list.findViewById(R.id.top_title)).getText().toString());
		assertEquals(2, ((ListView) list.findViewById(R.id.wifi_search_listview)).getAdapter().getCount());
		// The pattern accepts any distance from 140 to 149 m.
		assertTrue(row(list, 0), row(list, 0).matches("福州火车站北广场 距离 : 14\\d米"));

		list = list(R.id.wifi_btn_school_line);
		assertEquals("学校", ((TextView) list.findViewById(R.id.top_title)).getText().toString());
		assertEquals(1, ((ListView) list.findViewById(R.id.wifi_search_listview)).getAdapter().getCount());
		assertTrue(row(list, 0), row(list, 0).matches("福州大学 距离 : 36\\d米"));

		list = list(R.id.wifi_btn_hospital_line);
		// The hospital category finds nothing, so the "none" text shows and no adapter is set.
		assertEquals("周围无ChinaNet覆盖", ((TextView) list.findViewById(R.id.wifi_items_none)).getText().toString());
	}

	@Test
	public void aLaterFixListsTheHotspotsAroundIt() throws Exception {
		// An empty intent still lists the four hotspots around the current location.
		WifiSearchListActivity list = Robolectric.buildActivity(WifiSearchListActivity.class, new Intent()).setup().get();
		ListView view = (ListView) list.findViewById(R.id.wifi_search_listview);
		Backend.await(() -> view.getAdapter() != null && view.getAdapter().getCount() == 4);
		// The location moves 0.01° west. A new LocationClient's last known location is then handed
		// straight to onLocationSuccess.
		WifiMapViewAvtivityTest.locateAt(WifiMapViewAvtivityTest.LAT, WifiMapViewAvtivityTest.LON - 0.01);
		list.onLocationSuccess(new LocationClient(list).getLastKnownLocation());
		Backend.await(() -> view.getAdapter().getCount() == 1);
		assertTrue(row(list, 0), row(list, 0).startsWith("福建省立医院"));
	}

	@Test
	public void routeForWalkingBusAndCar() throws Exception {
		WifiSearchListActivity list = list(R.id.wifi_btn_hotel_line);
		ListView view = (ListView) list.findViewById(R.id.wifi_search_listview);
		// Picking the first hotel result starts the route activity; its intent is taken from the
		// list's shadow.
		view.performItemClick(null, 0, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		WifiItemMapRouteActivity route = Robolectric.buildActivity(WifiItemMapRouteActivity.class, intent).setup().get();
		List<Overlay> overlays = ((MapView) route.findViewById(R.id.wifi_route_map)).getOverlays();
		// getClass is compared exactly, so subclass instances do not count; null entries are
		// skipped.
		Backend.await(() -> overlays.stream().anyMatch(o -> o != null && o.getClass() == RouteOverlay.class));
		assertTrue(((TextView) route.findViewById(R.id.wifi_item_distance)).getText().toString().matches("44\\d米"));
		assertEquals("西湖宾馆", ((TextView) route.findViewById(R.id.wifi_item_address)).getText().toString());
		assertFalse(overlays.contains(null)); // the location marker is drawn again, not a null

		// Switching to bus waits for a TransitOverlay and then checks that the progress banner has
		// gone.
		route.findViewById(R.id.wifi_btn_bussing_line).performClick();
		Backend.await(() -> overlays.stream().anyMatch(o -> o instanceof TransitOverlay));
		assertFalse(route.findViewById(R.id.wifi_progress).isShown()); // the waiting banner goes
		route.findViewById(R.id.wifi_btn_taxing_line).performClick();
		Backend.await(() -> overlays.stream().anyMatch(o -> o != null && o.getClass() == RouteOverlay.class));
		assertFalse(route.findViewById(R.id.wifi_progress).isShown());
	}
}
