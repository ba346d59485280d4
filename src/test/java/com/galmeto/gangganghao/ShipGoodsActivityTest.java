/*
 * Creates a shipment as a merchant. The sender comes from the real address picker, and the
 * recipient from a faked picker answer 0.05° further north. The fee shown is checked against the
 * pricing for car, reward, van and insurance. Saving is then tried with a missing remark and with
 * an out-of-range total before it succeeds, and the stored goods record is compared with what the
 * screen showed. The static text helper is shared with the other screen tests.
 */
package com.galmeto.gangganghao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShipGoodsActivityTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	/** The text of the view in an activity or view, typed first if given. */
	static String text(Object in, int id, String... typed) {
		// in must be an Activity or a View, and the view found must be a TextView, or the casts
		// throw.
		TextView v = (TextView) (in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id));
		// Only the first typed string is used; setText fires any text watchers before the text is
		// read back, so one call can both type and read.
		if (typed.length > 0) v.setText(typed[0]);
		return v.getText().toString();
	}

	@Test
	public void feeFollowsCarDistanceAndRewardAndSaveKeepsADraft() throws Exception {
		String u = "" + System.nanoTime();
		String merchant = Backend.login(RuntimeEnvironment.getApplication(), "m5" + u, "1").getString("USER_ID");
		ShipGoodsActivity ship = Robolectric.buildActivity(ShipGoodsActivity.class).setup().get();
		// carid is filled from a server reply and pricing needs it, so nothing is clicked before
		// it is set.
		Backend.waitFor(() -> ship.carid != null);

		ship.findViewById(R.id.q_map).performClick(); // the sender: the picker's map centre
		Intent pick = shadowOf(ship).getNextStartedActivityForResult().intent;
		assertNull(shadowOf(ship).peekNextStartedActivityForResult()); // the picker opens once
		Access_addressActivity picker = Robolectric.buildActivity(Access_addressActivity.class, pick).setup().get();
		text(picker, R.id.searchkey, "发" + u);
		picker.findViewById(R.id.search).performClick();
		// A search on the picker sets its result, which carries the sender's address and
		// coordinates as strings.
		Intent sender = shadowOf(picker).getResultIntent();
		shadowOf(ship).receiveResult(pick, Activity.RESULT_OK, sender);
		ship.findViewById(R.id.recipient_map).performClick(); // the recipient 0.05° further north
		// 0.05° of latitude is about 5.56 km, past both the car's 2 km and the van's 5 km base
		// distances used below.
		double lat = Double.parseDouble(sender.getStringExtra("latitude")) + 0.05;
		shadowOf(ship).receiveResult(shadowOf(ship).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("recipient_ads", "收" + u).putExtra("recipient_latitude", "" + lat)
						.putExtra("recipient_longitude", sender.getStringExtra("longitude")));
		Backend.waitFor(() -> !text(ship, R.id.freight).isEmpty());
		// The distance text carries a unit suffix, so everything but digits and the point is
		// stripped.
		double km = Double.parseDouble(text(ship, R.id.distance).replaceAll("[^0-9.]", ""));
		// With km 5.56 the car fee is 10 + 3.56 × 2 = 17.12; the 0.02 slack covers the distance
		// being shown rounded to two decimals.
		assertEquals(10 + (km - 2) * 2, Double.parseDouble(text(ship, R.id.freight)), 0.02);
		text(ship, R.id.rewardmoney, "300");
		// A reward of 300 pushes the total out of range, and the freight field then shows the
		// message instead of a number.
		assertEquals("超出配送范围，请重选地址", text(ship, R.id.freight));
		text(ship, R.id.rewardmoney, "3");
		// The reward adds to the fee: with 3, the fee is 13 + 3.56 × 2 = 20.12.
		assertEquals(13 + (km - 2) * 2, Double.parseDouble(text(ship, R.id.freight)), 0.02);
		ship.findViewById(R.id.microbus).performClick();
		// The switch to the van shows up later, so the test waits until the fee exceeds 30, which
		// the car fee of about 20 does not.
		Backend.waitFor(() -> Double.parseDouble(text(ship, R.id.freight)) > 30);
		// With km 5.56 the van fee is 38 + 0.56 × 3 = 39.68.
		assertEquals(38 + (km - 5) * 3, Double.parseDouble(text(ship, R.id.freight)), 0.02);
		text(ship, R.id.INSUREDMONEY, ".");
		// A lone point is not a number, so the field falls back to the rule text.
		assertEquals("按实际价值的2%收取", text(ship, R.id.insuredcost));
		text(ship, R.id.INSUREDMONEY, "500");
		// 2% of 500 is 10.0.
		assertEquals("10.0", text(ship, R.id.insuredcost));

		text(ship, R.id.recipient_name, "r" + u);
		text(ship, R.id.recipient_tel, "13900000000");
		ship.findViewById(R.id.save).performClick();
		assertEquals("货物备注未填写", ShadowToast.getTextOfLatestToast());
		text(ship, R.id.goods_remarks, "g" + u);
		text(ship, R.id.rewardmoney, "300"); // a total out of range is not saved
		ship.findViewById(R.id.save).performClick();
		// The range check on save uses the current fee, so a total made invalid after pricing is
		// still refused.
		assertEquals("运费有误，请重选地址", ShadowToast.getTextOfLatestToast());
		text(ship, R.id.rewardmoney, "3");
		ship.findViewById(R.id.save).performClick();
		Backend.waitFor(ship::isFinishing);
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(SeedListActivity.class.getName(), shadowOf(ship).getNextStartedActivity().getComponent().getClassName());
		JSONObject g = Backend.post("appgoods/getGoodsList.do", "USER_ID", merchant).getJSONArray("data").getJSONObject(0);
		// ALLMONEY must equal the freight still shown, and CAR_ID is stored as the vehicle's name.
		assertEquals("1 面包车 发" + u + " 500 " + text(ship, R.id.freight), g.getString("STATE") + " " + g.getString("CAR_ID")
				+ " " + g.getString("ADDR") + " " + g.getString("INSUREDMONEY") + " " + g.getString("ALLMONEY"));
	}
}
