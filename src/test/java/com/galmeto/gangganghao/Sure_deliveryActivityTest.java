/*
 * Opens the delivery confirmation screen for an order in state 5. It checks the recipient details
 * the screen loads and the navigation it starts from a set current location. A call must wait for
 * the dialog's answer before ACTION_CALL is sent, and saving must move the order to state 8.
 */
package com.galmeto.gangganghao;

import static com.galmeto.gangganghao.ShipGoodsActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Sure_deliveryActivityTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@Test
	public void showsTheOrderCallsAfterAskingAndAsksForCompletion() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String u = "" + System.nanoTime();
		String merchant = Backend.login(app, "m14" + u, "1").getString("USER_ID");
		String driver = Backend.login(app, "d14" + u, "2").getString("USER_ID");
		String id = Orders.order(merchant, driver, "s" + u, "5");
		Sure_deliveryActivity sure = Robolectric.buildActivity(Sure_deliveryActivity.class, new Intent().putExtra("ID", id))
				.setup().get();
		Backend.waitFor(() -> !text(sure, R.id.recipient_name).isEmpty());
		// The expected phone is "139" plus the hashCode of the order's info string; the hash can
		// be negative, so the number is compared as text.
		String phone = "139" + ("s" + u).hashCode();
		// captcha_edittext holds the distance, 2.22, and goods_remarks holds the merchant's name.
		assertEquals("rs" + u + " " + phone + " 取s" + u + " 2.22 m14" + u, text(sure, R.id.recipient_name) + " "
				+ text(sure, R.id.recipient_tel) + " " + text(sure, R.id.recipient_ad) + " " + text(sure, R.id.captcha_edittext)
				+ " " + text(sure, R.id.goods_remarks));

		// The location is set before the click so the route starts from 29.5, 119.5.
		MapActivityTest.locate(app, 29.5, 119.5);
		sure.findViewById(R.id.dh).performClick();
		Backend.waitFor(() -> shadowOf(sure).peekNextStartedActivity() != null);
		NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, shadowOf(sure).getNextStartedActivity())
				.setup().get();
		// The navigation screen's first content child is the text view that holds the route.
		TextView route = (TextView) ((ViewGroup) nav.findViewById(android.R.id.content)).getChildAt(0);
		// The end point is the order's delivery address at 30.02, 120.0.
		assertEquals("起点：我的位置\n(29.5, 119.5)\n终点：送s" + u + "\n(30.02, 120.0)", route.getText().toString());

		sure.findViewById(R.id.call_s).performClick();
		// No call is started before the dialog is answered.
		assertNull(shadowOf(sure).getNextStartedActivity());
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets the dialog's click run before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(sure).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:" + phone, call.getAction() + " " + call.getData());

		sure.findViewById(R.id.save).performClick();
		Backend.waitFor(sure::isFinishing);
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("8", Orders.goods(id).getString("STATE"));
	}
}
