/*
 * Shows the driver's task list over orders seeded in states 3 and 5, plus an ungrabbed one in
 * state 2 that must stay out. The filter button narrows the list to grabbed orders. Each row's
 * action button leads to JYActivity for pick-up or to Sure_deliveryActivity for delivery, passing
 * the order ID. A pull down on the list reloads it, and pullDown is shared with the shipment list
 * test.
 */
package com.galmeto.gangganghao;

import static com.galmeto.gangganghao.ShipGoodsActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskListActivityTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@Test
	public void listsTheGrabbedOrdersLeadsToPickUpAndDeliveryAndRefreshesOnPull() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String u = "" + System.nanoTime();
		String merchant = Backend.login(app, "m12" + u, "1").getString("USER_ID");
		// The driver logs in second, and the list opened below holds the driver's orders.
		String driver = Backend.login(app, "d12" + u, "2").getString("USER_ID");
		String grabbed = Orders.order(merchant, driver, "a" + u, "3");
		String handedOver = Orders.order(merchant, driver, "b" + u, "5");
		Orders.order(merchant, null, "c" + u, "2"); // not grabbed: not listed

		TaskListActivity tasks = Robolectric.buildActivity(TaskListActivity.class).setup().get();
		ListView list = (ListView) tasks.findViewById(R.id.seedlsit);
		// Two rows: the grabbed and handed-over orders, without the ungrabbed c.
		Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		tasks.findViewById(R.id.btn_link_q).performClick();
		Backend.waitFor(() -> list.getAdapter().getCount() == 1);
		View row = SeedListActivityTest.row(list, 0);
		// State 3 shows 已抢占 with the 取货 action.
		assertEquals("a" + u + " 已抢占 取货", text(row, R.id.good_name) + " " + text(row, R.id.STATE) + " " + text(row, R.id.sqjd));
		row.findViewById(R.id.sqjd).performClick();
		Intent next = shadowOf(tasks).getNextStartedActivity();
		// Class name and ID are joined, so one assert checks both.
		assertEquals(JYActivity.class.getName() + grabbed, next.getComponent().getClassName() + next.getStringExtra("ID"));

		tasks.findViewById(R.id.btn_link_all).performClick();
		Backend.waitFor(() -> list.getAdapter().getCount() == 2);
		// Row 0 under "all" is b, the later order, since rows come newest first.
		row = SeedListActivityTest.row(list, 0);
		assertEquals("b" + u + " 派送中 确认送达", text(row, R.id.good_name) + " " + text(row, R.id.STATE) + " " + text(row, R.id.sqjd));
		row.findViewById(R.id.sqjd).performClick();
		next = shadowOf(tasks).getNextStartedActivity();
		assertEquals(Sure_deliveryActivity.class.getName() + handedOver,
				next.getComponent().getClassName() + next.getStringExtra("ID"));

		Orders.order(merchant, driver, "d" + u, "3"); // grabbed since: a pull down brings it
		pullDown(tasks.findViewById(R.id.refresh_view));
		Backend.waitFor(() -> list.getAdapter().getCount() == 3);
	}

	static void pullDown(View pull) {
		// Each pair is an action and a y position: press at 10, drag to 400 and release at 400, a
		// 390-pixel pull at a fixed x of 10.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
			// Every event has down time and event time 0 and no meta state, and is dispatched
			// straight to the view.
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
		}
	}
}
