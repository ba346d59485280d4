/*
 * Opens a draft from the shipment list and checks that ShipGoodsActivity, started with the draft's
 * ID, fills its fields from the server record. The test renames the recipient and shows that a
 * cancelled picker keeps the old address. It then picks a new recipient 0.05° north of the sender,
 * so the van fee is recomputed. The save must write to the same ID, which keeps its state and
 * vehicle.
 */
package com.galmeto.gangganghao;

import static com.galmeto.gangganghao.ShipGoodsActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 6: a draft edited from its row in the shipment list. */
@RunWith(RobolectricTestRunner.class)
public class ShipGoodsEditTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@Test
	public void draftIsFilledFromTheServerAndTheChangeIsStored() throws Exception {
		String u = "" + System.nanoTime();
		String merchant = Backend.login(RuntimeEnvironment.getApplication(), "m6" + u, "1").getString("USER_ID");
		// A null driver leaves the order ungrabbed, and state 1 is a draft.
		String id = Orders.order(merchant, null, "e" + u, "1");
		SeedListActivity seeds = Robolectric.buildActivity(SeedListActivity.class).setup().get();
		ListView list = (ListView) seeds.findViewById(R.id.seedlsit);
		// This merchant has only the one order, so row 0 is the draft.
		Backend.waitFor(() -> list.getAdapter() != null);
		SeedListActivityTest.row(list, 0).findViewById(R.id.update).performClick();
		// The update button starts the edit screen and passes the order ID as "ID".
		Intent edit = shadowOf(seeds).getNextStartedActivity();
		assertEquals(id, edit.getStringExtra("ID"));

		ShipGoodsActivity ship = Robolectric.buildActivity(ShipGoodsActivity.class, edit).setup().get();
		// The fields and carid arrive separately, so both are awaited.
		Backend.waitFor(() -> !text(ship, R.id.recipient_name).isEmpty() && ship.carid != null);
		String shown = "";
		for (int v : new int[] {R.id.recipient_name, R.id.recipient_ad, R.id.goods_remarks, R.id.tv_starting,
				R.id.distance, R.id.rewardmoney, R.id.freight}) {
			shown += text(ship, v) + " ";
		}
		// Fields are joined with a trailing space; the seeded draft shows 2.22 km, reward 3 and
		// freight "38".
		assertEquals("re" + u + " 送e" + u + " e" + u + " 取e" + u + " 2.22公里 3 38 ", shown);
		text(ship, R.id.recipient_name, "n" + u);
		ship.findViewById(R.id.recipient_map).performClick(); // the picker left without a pick keeps the address
		// RESULT_CANCELED with a null intent is what an activity closed by Back returns.
		shadowOf(ship).receiveResult(shadowOf(ship).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("送e" + u, text(ship, R.id.recipient_ad));
		ship.findViewById(R.id.recipient_map).performClick(); // the recipient picked again, 0.05° north of the sender
		shadowOf(ship).receiveResult(shadowOf(ship).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("recipient_ads", "收" + u).putExtra("recipient_latitude", "30.05")
						.putExtra("recipient_longitude", "120"));
		// The freight reads "38" until the new route is priced, so any other text means the new
		// price has landed.
		Backend.waitFor(() -> !text(ship, R.id.freight).equals("38"));
		double km = Double.parseDouble(text(ship, R.id.distance).replaceAll("[^0-9.]", ""));
		// The seeded sender sits at 30, 120, so the recipient is about 5.56 km away: 38 + 0.56 × 3
		// = 39.68.
		assertEquals(38 + (km - 5) * 3, Double.parseDouble(text(ship, R.id.freight)), 0.02);
		ship.findViewById(R.id.save).performClick();
		Backend.waitFor(ship::isFinishing);
		// The edit path shows its own toast, not the new-order one.
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		JSONObject g = Orders.goods(id);
		assertEquals("n" + u + " 面包车 1 " + text(ship, R.id.freight), g.getString("RECIPIENTS") + " "
				+ g.getString("CAR_ID") + " " + g.getString("STATE") + " " + g.getString("ALLMONEY"));
	}
}
