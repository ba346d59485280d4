/*
 * Tests grabbing an order from the map. Tapping the only marker starts QdActivity with that
 * order's ID. Its save button reads 抢占订单, and a click moves the order to state 3 and opens
 * TaskListActivity. Reopening the same order shows 已被抢占. The open helper is also used by
 * NavigationActivityTest.
 */
package com.galmeto.gangganghao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QdActivityTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	/** Opens QdActivity with the intent once it shows the goods; returns its save button. */
	static Button open(Intent intent, String name) throws Exception {
		QdActivity qd = Robolectric.buildActivity(QdActivity.class, intent).setup().get();
		// The returned button belongs to a screen whose goods name already matches, so its text
		// reflects the loaded order.
		Backend.waitFor(() -> name.equals(((TextView) qd.findViewById(R.id.goods_name)).getText().toString()));
		return (Button) qd.findViewById(R.id.save);
	}

	@Test
	public void grabsAnOrderFromItsMarkerOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String u = "" + System.nanoTime();
		String merchant = Backend.login(app, "m10" + u, "1").getString("USER_ID");
		Backend.login(app, "d10" + u, "2");
		double lat = -30 - Math.random() * 30, lng = -100 - Math.random() * 60;
		String id = MapActivityTest.publish(merchant, "g" + u, lat + 0.001, lng + 0.001);

		MapView map = MapActivityTest.openMap(app, lat, lng, 1);
		// The marker's map position is turned into screen pixels, so a down and up pair at that
		// point acts as a tap on the marker.
		Point p = map.getMap().getProjection().toScreenLocation(map.getMap().getMarkers().get(0).getPosition());
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y, 0));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(QdActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getStringExtra("ID"));

		Button save = open(intent, "g" + u);
		assertEquals("抢占订单", save.getText().toString());
		save.performClick();
		// Each poll takes the next started intent, skipping other starts until TaskListActivity
		// appears.
		Backend.waitFor(() -> {
			Intent next = shadowOf(app).getNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(TaskListActivity.class.getName());
		});
		assertEquals("3", Backend.post("appgoods/findGoodsById.do", "ID", id).getJSONObject("data").getString("STATE"));
		// A second screen opened with the same intent must show the taken-order text on its save
		// button.
		assertEquals("已被抢占", open(intent, "g" + u).getText().toString());
	}
}
