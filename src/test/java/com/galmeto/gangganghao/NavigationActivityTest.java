/*
 * Tests the navigation buttons. From QdActivity, the button for the pickup address starts
 * NavigationActivity, whose route text names the device position as start and the order's pickup
 * address as end. Nothing starts when the goods never loaded, or when the screen is destroyed
 * right after the click.
 */
package com.galmeto.gangganghao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@Test
	public void navigatesFromHereToTheSender() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String u = "" + System.nanoTime();
		String merchant = Backend.login(app, "m11" + u, "1").getString("USER_ID");
		Backend.login(app, "d11" + u, "2");
		// The coordinates are exact binary fractions such as -40.5 and -120.25, so the doubles
		// print exactly as written in the expected route text.
		String id = MapActivityTest.publish(merchant, "n" + u, -40.5, -120.25);
		MapActivityTest.locate(app, -40.75, -120.5);

		Intent qd = new Intent(app, QdActivity.class).putExtra("ID", id);
		QdActivityTest.open(qd, "n" + u).getRootView().findViewById(R.id.dhtofh).performClick();
		// peek leaves the intent queued, so the next call can take it.
		Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(NavigationActivity.class.getName(), intent.getComponent().getClassName());

		NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
		TextView route = (TextView) ((ViewGroup) nav.findViewById(android.R.id.content)).getChildAt(0);
		// The start is locate's 我的位置 name with its coordinates, and the end is publish's 取 plus
		// name with the pickup coordinates.
		assertEquals("起点：我的位置\n(-40.75, -120.5)\n终点：取n" + u + "\n(-40.5, -120.25)", route.getText().toString());
	}

	@Test
	public void navigatesNeitherToGoodsNotLoadedNorAfterLeaving() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String u = "" + System.nanoTime();
		String merchant = Backend.login(app, "m11" + u, "1").getString("USER_ID");
		String driver = Backend.login(app, "d11" + u, "2").getString("USER_ID");
		MapActivityTest.locate(app, -40.75, -120.5);
		// An ID made of "x" and nanoTime matches no order, so each screen shows one toast when its
		// load fails, and waiting for two toasts means both loads have ended.
		QdActivity qd0 = Robolectric.buildActivity(QdActivity.class, new Intent().putExtra("ID", "x" + u)).setup().get();
		Sure_deliveryActivity sure0 = Robolectric.buildActivity(Sure_deliveryActivity.class, new Intent().putExtra("ID", "x" + u))
				.setup().get();
		Backend.waitFor(() -> ShadowToast.shownToastCount() == 2);
		qd0.findViewById(R.id.dhtofh).performClick();
		sure0.findViewById(R.id.dh).performClick();
		// Pressed on screens whose goods never loaded, the buttons only toast the start-point name
		// and start no activity.
		Backend.waitFor(() -> "我的位置".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(app).getNextStartedActivity());

		ActivityController<Sure_deliveryActivity> sure = Robolectric.buildActivity(Sure_deliveryActivity.class,
				new Intent().putExtra("ID", Orders.order(merchant, driver, "l" + u, "5"))).setup();
		Backend.waitFor(() -> !ShipGoodsActivityTest.text(sure.get(), R.id.recipient_name).isEmpty());
		sure.get().findViewById(R.id.dh).performClick();
		sure.destroy();
		ActivityController<QdActivity> qd = Robolectric.buildActivity(QdActivity.class,
				new Intent().putExtra("ID", MapActivityTest.publish(merchant, "q" + u, -40.5, -120.25))).setup();
		Backend.waitFor(() -> !ShipGoodsActivityTest.text(qd.get(), R.id.goods_name).isEmpty());
		qd.get().findViewById(R.id.dhtosh).performClick();
		qd.destroy();
		// Idling the main looper delivers pending callbacks from both destroyed screens, and none
		// of them may start an activity.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
