/*
 * Changes a user's profile on UpdateUserIndfoActivity. After a code is fetched, a wrong code is
 * refused, and so is a phone already taken by another user. The name and a picked address are then
 * saved and checked on the server. Finally a free phone number becomes the user's USERNAME and
 * closes the screen.
 */
package com.galmeto.gangganghao;

import static com.galmeto.gangganghao.ShipGoodsActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateUserIndfoActivityTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@Test
	public void changesNameAddressAndPhoneAfterTheCode() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The suffix keeps to eight digits, so 136, 137 and 138 give three phone-like names per
		// run.
		String u = "" + System.nanoTime() % 100000000;
		// This user exists only so that switching to its phone hits an existing account.
		Backend.login(app, "136" + u, "1");
		String user = Backend.login(app, "137" + u, "1").getString("USER_ID");
		UpdateUserIndfoActivity update = Robolectric.buildActivity(UpdateUserIndfoActivity.class,
				new Intent().putExtra("phoneNumber", "137" + u)).setup().get();
		update.findViewById(R.id.get_code).performClick();
		Backend.waitFor(() -> text(update, R.id.get_code).endsWith("秒后可重新发送"));
		text(update, R.id.et_code, "x");
		text(update, R.id.et_login_psd, "136" + u);
		update.findViewById(R.id.updata1).performClick();
		// The wrong code is refused without a request, so the toast is read at once.
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		// code is the field the screen set from the code reply.
		text(update, R.id.et_code, update.code);
		update.findViewById(R.id.updata1).performClick();
		Backend.waitFor(() -> "用户已经存在".equals(ShadowToast.getTextOfLatestToast()));

		text(update, R.id.new_name, "n" + u);
		update.findViewById(R.id.get_ad).performClick();
		// The picker answer carries an address and coordinates, but only the address text is
		// shown.
		shadowOf(update).receiveResult(shadowOf(update).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("recipient_ads", "a" + u).putExtra("recipient_latitude", "30.5")
						.putExtra("recipient_longitude", "120.5"));
		assertEquals("a" + u, text(update, R.id.et_ad));
		update.findViewById(R.id.updata2).performClick();
		Backend.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject saved = Backend.post("appuser/findbyuserid.do", "USER_ID", user).getJSONObject("data");
		// LATITUDE stores the picked 30.5.
		assertEquals("n" + u + " a" + u + " 30.5", saved.getString("NAME") + " " + saved.getString("ADDRESS") + " "
				+ saved.getString("LATITUDE"));

		// The code fetched earlier is still held, so the phone change needs no second request.
		text(update, R.id.et_login_psd, "138" + u);
		update.findViewById(R.id.updata1).performClick();
		Backend.waitFor(update::isFinishing);
		assertEquals("138" + u, Backend.post("appuser/findbyuserid.do", "USER_ID", user).getJSONObject("data")
				.getString("USERNAME"));
	}
}
