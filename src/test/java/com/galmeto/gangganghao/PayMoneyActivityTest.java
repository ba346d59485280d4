/*
 * Checks paying for an order in state 1. The screen must show the order's 38 total and the
 * merchant's 100.0 balance. A WeChat attempt that delivers no result leaves the order in state 1,
 * and a wrong pay password is refused. The right password pays from the balance, moving the order
 * to state 2 and leaving 62.0.
 */
package com.galmeto.gangganghao;

import static com.galmeto.gangganghao.ShipGoodsActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galmeto.gangganghao.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayMoneyActivityTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@Test
	public void balancePaymentPublishesAndWeChatUnpaidFails() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String u = "" + System.nanoTime();
		String merchant = Backend.login(app, "m7" + u, "1").getString("USER_ID");
		Backend.topUp(merchant, "100");
		// With state "1", Orders.order posts only the new order itself, so the null driver is
		// never sent.
		String id = Orders.order(merchant, null, "p" + u, "1");
		PayMoneyActivity pay = Robolectric.buildActivity(PayMoneyActivity.class, new Intent().putExtra("ID", id)).setup().get();
		Backend.waitFor(() -> "38".equals(text(pay, R.id.paymoney)) && "100.0".equals(text(pay, R.id.user_money)));

		pay.findViewById(R.id.weixin).performClick();
		Intent wx = shadowOf(pay).getNextStartedActivity();
		// WXPayEntryActivity is built from the intent the pay screen started; with no payment
		// result delivered, it finishes at once with the failure toast.
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
		assertTrue(entry.isFinishing());
		assertEquals("支付失败,请重试", ShadowToast.getTextOfLatestToast());
		assertEquals("1", Orders.goods(id).getString("STATE"));

		text(pay, R.id.pay_pwd, "px");
		pay.findViewById(R.id.ps).performClick();
		// The wrong-password toast is asserted without waiting, so this check runs before any
		// server request.
		assertEquals("密码输入错误", ShadowToast.getTextOfLatestToast());
		text(pay, R.id.pay_pwd, "pw");
		// "pw" is the password Backend.login registered the merchant with.
		pay.findViewById(R.id.ps).performClick();
		Backend.waitFor(pay::isFinishing);
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("2", Orders.goods(id).getString("STATE"));
		// 100 minus 38 leaves 62.0 as WITHDRAWALMONEY.
		assertEquals("62.0", Backend.post("appuser/findbyuserid.do", "USER_ID", merchant).getJSONObject("data")
				.getString("WITHDRAWALMONEY"));
	}
}
