/*
 * Tests the pickup screen. An order is published and moved to state 3 for the driver. Both photo
 * slots are then filled through the take-photo button, and saving must move the order to state 4
 * with two uploaded image URLs joined by "---".
 */
package com.galmeto.gangganghao;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JYActivityTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@Test
	public void picksUpWithTwoPhotos() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String u = "" + System.nanoTime();
		String merchant = Backend.login(app, "m13" + u, "1").getString("USER_ID");
		String driver = Backend.login(app, "d13" + u, "2").getString("USER_ID");
		String id = MapActivityTest.publish(merchant, "p" + u, -45, -130);
		// Puts the order in state 3 for this driver through the goods log endpoint, the state a
		// grab leaves, as QdActivityTest checks.
		Backend.post("appgoods/saveGoodsLog.do", "GOODS_ID", id, "USER_ID", driver, "STATE", "3");

		JYActivity jy = Robolectric.buildActivity(JYActivity.class, new Intent(app, JYActivity.class)
				.putExtra("ID", id)).setup().get();
		Button take = (Button) jy.findViewById(R.id.bt_takephoto);
		for (int photo : new int[] {R.id.iv_photo1, R.id.iv_photo2}) {
			ImageView view = (ImageView) jy.findViewById(photo);
			view.performClick();
			take.performClick();
			// Each photo view is clicked before the button, and waiting for the button to be
			// enabled again waits until that photo is set.
			Backend.waitFor(() -> take.isEnabled());
			assertNotNull(view.getDrawable());
		}
		jy.findViewById(R.id.save).performClick();
		Backend.waitFor(() -> jy.isFinishing());

		JSONObject goods = Backend.post("appgoods/findGoodsById.do", "ID", id).getJSONObject("data");
		assertEquals("4", goods.getString("STATE"));
		// IMGURL holds the URLs joined by "---", and each must point under the server's upload
		// path.
		String[] urls = goods.getString("IMGURL").split("---");
		assertEquals(2, urls.length);
		for (String url : urls) {
			assertTrue(url, url.startsWith(System.getProperty("justgood.url") + "upload/"));
		}
	}
}
