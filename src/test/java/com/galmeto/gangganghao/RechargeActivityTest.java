/*
 * Drives the recharge screen through its payment hand-off. An empty amount is refused, and a
 * filled amount starts WXPayEntryActivity, which the test then builds from the captured intent to
 * play out the result. The static WXAPIFactory.paid flag chooses whether the payment succeeds. The
 * user's WITHDRAWALMONEY, read back from the backend, shows whether the balance moved.
 */
package com.galmeto.gangganghao;

import static com.galmeto.gangganghao.ShipGoodsActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galmeto.gangganghao.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@After
	public void tearDown() {
		// paid is static, so it outlives the test instance; without this reset a paid run would
		// make a later unpaid run succeed.
		WXAPIFactory.paid = false;
	}

	@Test
	public void unpaidWeChatRechargeFailsAndLeavesTheBalance() throws Exception {
		// The nanoTime suffix gives every run a fresh user, so the balance starts at zero whatever
		// earlier runs left on the backend.
		String user = Backend.login(RuntimeEnvironment.getApplication(), "u17" + System.nanoTime(), "1").getString("USER_ID");
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		recharge.findViewById(R.id.weixin).performClick();
		assertEquals("充值金额不能为空", ShadowToast.getTextOfLatestToast());

		text(recharge, R.id.h_money, "50");
		recharge.findViewById(R.id.weixin).performClick();
		// The activity start comes some time after the click, so the test waits until one is
		// queued before taking it.
		Backend.waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
		Intent wx = shadowOf(recharge).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
		// The recharge screen has written this key to the "GGH" preferences by the time its intent
		// is seen.
		assertEquals("1", recharge.getSharedPreferences("GGH", 0).getString("wx_s", ""));
		// Building the entry screen from the captured intent gives it exactly the extras the
		// recharge screen put in.
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
		// With paid false the entry screen is already finishing when setup returns, so no wait is
		// needed here, unlike the paid case.
		assertTrue(entry.isFinishing());
		assertEquals("支付失败,请重试", ShadowToast.getTextOfLatestToast());
		assertEquals("0.0", Backend.post("appuser/findbyuserid.do", "USER_ID", user).getJSONObject("data")
				.getString("WITHDRAWALMONEY"));
	}

	@Test
	public void paidWeChatRechargeCreditsTheBalance() throws Exception {
		String user = Backend.login(RuntimeEnvironment.getApplication(), "p17" + System.nanoTime(), "1").getString("USER_ID");
		// Set before the screen is built, and cleared again in tearDown.
		WXAPIFactory.paid = true;
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		text(recharge, R.id.h_money, "50");
		recharge.findViewById(R.id.weixin).performClick();
		Backend.waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
		Intent wx = shadowOf(recharge).getNextStartedActivity();
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
		// The paid path finishes later than the unpaid one, so the test waits rather than
		// asserting at once.
		Backend.waitFor(entry::isFinishing);
		assertEquals("充值成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("1", entry.getSharedPreferences("GGH", 0).getString("wxback", ""));
		// The 50 typed above comes back as 50.0, credited in full.
		assertEquals("50.0", Backend.post("appuser/findbyuserid.do", "USER_ID", user).getJSONObject("data")
				.getString("WITHDRAWALMONEY"));
	}
}
