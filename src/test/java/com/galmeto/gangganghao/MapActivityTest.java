/*
 * Tests the map tab and offers helpers that other tests reuse. publish creates an order at a
 * pickup point and marks it paid, locate sets the last-known GPS position, and openMap combines
 * locate with opening HomeTabActivity on the map tab and waiting for markers. The test checks
 * which nearby orders get markers and the popup and spoken announcement of the newest one. It also
 * checks that the driver's position reaches the server and that a refresh after moving shows only
 * the orders near the new position.
 */
package com.galmeto.gangganghao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	/** A published order picked up at (lat, lng). */
	static String publish(String merchant, String name, double lat, double lng) throws Exception {
		// The server's answer carries the new order's ID under data; 12 basic plus 3 reward gives
		// the 15 total, which the popup later shows as 15.0元.
		String id = Backend.post("appgoods/addgoods.do", "USER_ID", merchant, "GOODSNAME", name, "DESCRIPTION", name,
				"ADDR", "取" + name, "ADDRLAT", "" + lat, "ADDRLONGITUDE", "" + lng, "SENDADDR", "送" + name,
				"BASICMONEY", "12", "REWARDMONEY", "3", "ALLMONEY", "15", "KM", "2").getJSONObject("data").getString("ID");
		// Posting state 2 to the payment endpoint moves the order out of state 1, as a completed
		// payment does.
		Backend.post("appgoods/alipayPay.do", "ID", id, "STATE", "2");
		return id;
	}

	/** Puts the device at (lat, lng), named 我的位置. */
	static void locate(Application app, double lat, double lng) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		here.setTime(System.currentTimeMillis());
		// The extras bundle must exist before putString; the address string is the start-point
		// name that NavigationActivityTest expects in the route text.
		here.setExtras(new Bundle());
		here.getExtras().putString("address", "我的位置");
		shadowOf((LocationManager) app.getSystemService(app.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** Opens the map tab at (lat, lng); waits for the markers. */
	static MapView openMap(Application app, double lat, double lng, int markers) throws Exception {
		locate(app, lat, lng);
		HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
		((ViewGroup) home.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		home.getSupportFragmentManager().executePendingTransactions();
		MapView map = (MapView) home.findViewById(R.id.mapView);
		// Waiting for at least the given number of markers means extra markers do not stall the
		// wait; callers check exact counts themselves.
		Backend.waitFor(() -> map.getMap().getMarkers().size() >= markers);
		return map;
	}

	@Test
	public void showsPublishedGoodsInViewAndSpeaksTheNewest() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String u = "" + System.nanoTime();
		String merchant = Backend.login(app, "m9" + u, "1").getString("USER_ID");
		String driver = Backend.login(app, "d9" + u, "2").getString("USER_ID");
		double lat = -30 - Math.random() * 30, lng = -100 - Math.random() * 60;
		// "far" lies 0.05 degrees off on both axes and is expected to stay unmarked, so only "a"
		// and "b" count; "b" is published last and is the one announced.
		publish(merchant, "far" + u, lat + 0.05, lng + 0.05);
		publish(merchant, "a" + u, lat + 0.001, lng - 0.001);
		publish(merchant, "b" + u, lat - 0.001, lng + 0.001);

		MapView map = openMap(app, lat, lng, 2);
		Backend.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("b" + u, ((TextView) popup.findViewById(R.id.goods_name)).getText() + "");
		assertEquals("15.0元", ((TextView) popup.findViewById(R.id.freight)).getText() + "");
		// The spoken text is observed through log lines under the BNTTSPlayer tag, which must
		// contain both the name and the freight.
		Backend.waitFor(() -> ShadowLog.getLogsForTag("BNTTSPlayer").stream()
				.anyMatch(l -> l.msg.contains("b" + u) && l.msg.contains("运费15.0元")));
		assertEquals(2, map.getMap().getMarkers().size());
		JSONObject me = Backend.post("appuser/findbyuserid.do", "USER_ID", driver).getJSONObject("data");
		// The driver's stored position must equal the located coordinates exactly as the doubles
		// print.
		assertEquals(lat + " " + lng, me.getString("LATITUDE") + " " + me.getString("LONGITUDE"));
		// An order one degree north is published and the device moved there; after the getAd
		// refresh, only that order, 0.001 north of the new position, remains.
		publish(merchant, "c" + u, lat + 1.001, lng);
		locate(app, lat + 1, lng);
		map.getRootView().findViewById(R.id.getAd).performClick();
		Backend.waitFor(() -> map.getMap().getMarkers().stream().anyMatch(m -> m.getPosition().latitude == lat + 1.001));
		assertEquals(1, map.getMap().getMarkers().size());
	}
}
