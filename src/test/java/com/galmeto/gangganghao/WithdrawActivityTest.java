/*
 * Robolectric tests that drive the two withdrawal screens, with Backend.start run before each
 * test. Each test makes users whose names are unique through System.nanoTime and sets up money and
 * an Alipay account through backend posts. It then fills the amount and password fields and clicks
 * a payout button. Results are checked in three places: the latest toast, the user JSON cached
 * under "User" in the "GGH" preferences, and the backend's own records.
 */
package com.galmeto.gangganghao;

import static org.junit.Assert.*;

import android.content.Context;
import android.widget.EditText;


import com.galmeto.gangganghao.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@Test
	public void wrongPasswordIsRefusedAndAWithdrawalLowersTheBalance() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The name gets a fresh suffix on every run, so no earlier user is reused. For example,
		// nanoTime 123456789012 modulo 100000000 is 56789012, which gives "13856789012". A
		// remainder with leading zeros gives a shorter name.
		String name = "138" + System.nanoTime() % 100000000;
		String id = Backend.login(context, name, "1").getString("USER_ID");
		Backend.topUp(id, "50");
		Backend.post("appuser/editUserInfo.do", "USER_ID", id, "ALIPAY", "a@b.cn");
		Backend.login(context, name, "1");

		WithdrawActivity activity = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.money)).setText(".");
		((EditText) activity.findViewById(R.id.et_login_psd)).setText("pw");
		// An amount of "." counts as empty. It is refused before the password is looked at, so the
		// wrong-password case needs its own click.
		activity.findViewById(R.id.zhifubao).performClick();
		assertEquals("提现金额不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.money)).setText("20");
		((EditText) activity.findViewById(R.id.et_login_psd)).setText("bad");
		activity.findViewById(R.id.zhifubao).performClick();
		assertEquals("密码输入错误", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.et_login_psd)).setText("pw");
		activity.findViewById(R.id.zhifubao).performClick();
		// The withdrawal answer arrives later on the main looper, so the test waits for the
		// activity to finish before reading the toast and the balances.
		Backend.waitFor(activity::isFinishing);
		assertEquals("提现成功！", ShadowToast.getTextOfLatestToast());
		JSONObject user = new JSONObject(context.getSharedPreferences("GGH", 0).getString("User", "")).getJSONObject("data");
		// The balance was topped up to 50, and 50 minus the 20 withdrawn leaves 30.0 in the cached
		// user.
		assertEquals("30.0", user.getString("WITHDRAWALMONEY"));
		JSONObject record = Backend.post("appuser/getMoneyLogByUser.do", "USER_ID", id).getJSONArray("data").getJSONObject(0);
		assertEquals("-20.0", record.getString("CHANGEMONEY"));
	}

	@Test
	public void depositWithdrawalNeedsAnAccountAndLowersTheDeposit() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String u = "" + System.nanoTime();
		String merchant = Backend.login(context, "m16" + u, "1").getString("USER_ID");
		String driver = Backend.login(context, "d16" + u, "2").getString("USER_ID");
		Orders.order(merchant, driver, "a" + u, "6");
		Backend.post("appuser/editUserInfo.do", "USER_ID", driver, "ALIPAY", "a@b.cn");
		Backend.post("appmoney/withdrawal.do", "USER_ID", driver, "MONEY", "29.4", "ACCOUNT_TYPE", "1",
				"FKEY", Utils.md5("withdrawal" + Utils.getDays() + ",justgood,"));
		// This puts a user with empty data into the cache. Withdraw2Activity must then close
		// during setup with the profile error, and the login after it puts the real user back.
		context.getSharedPreferences("GGH", 0).edit().putString("User", "{\"result\":\"01\",\"data\":{}}").commit();
		assertTrue(Robolectric.buildActivity(Withdraw2Activity.class).setup().get().isFinishing());
		assertEquals("获取资料信息失败", ShadowToast.getTextOfLatestToast());
		Backend.login(context, "d16" + u, "2");

		Withdraw2Activity activity = Robolectric.buildActivity(Withdraw2Activity.class).setup().get();
		((EditText) activity.findViewById(R.id.money)).setText("3");
		((EditText) activity.findViewById(R.id.et_login_psd)).setText("pw");
		// Only an Alipay account was added, so the WeChat button shows the missing-account toast
		// and disables itself.
		activity.findViewById(R.id.weixin).performClick();
		assertEquals("你还没有添加微信钱包账号", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.findViewById(R.id.weixin).isEnabled());

		activity.findViewById(R.id.zhifubao).performClick();
		Backend.waitFor(activity::isFinishing);
		JSONObject user = Backend.post("appuser/findbyuserid.do", "USER_ID", driver).getJSONObject("data");
		assertEquals("0.8 1.0", user.getString("PLEDGEMONEY") + " " + user.getString("WITHDRAWALMONEY"));
	}
}
