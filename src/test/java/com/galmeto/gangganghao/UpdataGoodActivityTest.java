/*
 * Edits a draft on UpdataGoodActivity twice. The first save comes after a bad reward is refused,
 * makes no new pick, and must keep the stored start point, coordinates and vehicle. The second
 * picks a start and a recipient 0.06° north, then checks that the route is priced as a van and
 * that the new addresses are stored.
 */
package com.galmeto.gangganghao;

import static com.galmeto.gangganghao.ShipGoodsActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The order edit screen, opened on a draft. */
@RunWith(RobolectricTestRunner.class)
public class UpdataGoodActivityTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	/**
	 * Builds the screen with the order ID and waits for carid, which pricing needs, before
	 * returning it.
	 */
	static UpdataGoodActivity open(String id) throws Exception {
		UpdataGoodActivity edit = Robolectric.buildActivity(UpdataGoodActivity.class,
				new Intent().putExtra("ID", id)).setup().get();
		Backend.waitFor(() -> edit.carid != null);
		return edit;
	}

	@Test
	public void editKeepsStartAndCarAndPricesTheRoute() throws Exception {
		String u = "" + System.nanoTime();
		String merchant = Backend.login(RuntimeEnvironment.getApplication(), "mu" + u, "1").getString("USER_ID");
		String id = Orders.order(merchant, null, "u" + u, "1");
		UpdataGoodActivity edit = open(id);
		// A lone point cannot be read as a reward, so save is refused with the freight message.
		text(edit, R.id.rewardmoney, ".");
		edit.findViewById(R.id.save).performClick();
		assertEquals("运费有误，请重选地址", ShadowToast.getTextOfLatestToast());
		text(edit, R.id.rewardmoney, "3");
		edit.findViewById(R.id.save).performClick(); // saved with no new pick
		Backend.waitFor(edit::isFinishing);
		JSONObject g = Orders.goods(id);
		// The seeded draft started at 30, 120 with the van, and a save with no pick keeps all of
		// it.
		assertEquals("取u" + u + " 30 120 面包车", g.getString("ADDR") + " " + g.getString("ADDRLAT") + " "
				+ g.getString("ADDRLONGITUDE") + " " + g.getString("CAR_ID"));

		UpdataGoodActivity again = open(id);
		again.findViewById(R.id.q_map).performClick(); // the start picked once, then the recipient 0.06° north
		shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("User_address", "发" + u).putExtra("latitude", "30").putExtra("longitude", "120"));
		// One click opens the start picker only once.
		assertNull(shadowOf(again).peekNextStartedActivityForResult());
		again.findViewById(R.id.recipient_map).performClick();
		shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("recipient_ads", "收" + u).putExtra("recipient_latitude", "30.06")
						.putExtra("recipient_longitude", "120"));
		// The freight reads "38.0" until the new route is priced.
		Backend.waitFor(() -> !text(again, R.id.freight).equals("38.0"));
		double km = Double.parseDouble(text(again, R.id.distance).replaceAll("[^0-9.]", ""));
		// 0.06° of latitude at a fixed longitude is about 6.67 km.
		assertEquals(6.67, km, 0.01);
		// 38 + 1.67 × 3 = 43.01.
		assertEquals(38 + (km - 5) * 3, Double.parseDouble(text(again, R.id.freight)), 0.02); // priced as the van it is
		again.findViewById(R.id.save).performClick();
		Backend.waitFor(again::isFinishing);
		g = Orders.goods(id);
		// ADDR holds the start and SENDADDR the recipient.
		assertEquals("发" + u + " 收" + u + " " + text(again, R.id.freight), g.getString("ADDR") + " "
				+ g.getString("SENDADDR") + " " + g.getString("ALLMONEY"));
	}
}
