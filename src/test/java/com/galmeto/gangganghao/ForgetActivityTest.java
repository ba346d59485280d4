/*
 * Checks the password-reset screen against the server started by Backend. A user is registered
 * with password "old" and the screen requests a code. A code with an extra leading character is
 * refused. The correct code then sets "new", after which the new password logs in and the old one
 * does not.
 */
package com.galmeto.gangganghao;

import static org.junit.Assert.*;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ForgetActivityTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@Test
	public void wrongCodeIsRefusedAndTheNewPasswordLogsIn() throws Exception {
		// A 138 prefix plus up to eight digits of nanoTime gives a phone-like name that is
		// unlikely to clash with users created earlier on the same server.
		String name = "138" + System.nanoTime() % 100000000;
		Backend.post("appuser/reguser.do", "USERNAME", name, "PASSWORD", "old", "USERTYPE", "1", "CAR_ID", "1");
		ForgetActivity activity = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_login_name)).setText(name);
		activity.findViewById(R.id.bt_getcode).performClick();
		// The activity's private code field is read by reflection; once it is non-null, the
		// server's answer has reached the main thread.
		Backend.waitFor(() -> ReflectionHelpers.getField(activity, "code") != null);
		String code = ReflectionHelpers.getField(activity, "code");
		((EditText) activity.findViewById(R.id.et_psd)).setText("new");
		((EditText) activity.findViewById(R.id.et_psd_again)).setText("new");
		((EditText) activity.findViewById(R.id.et_code)).setText("x" + code);
		activity.findViewById(R.id.bt_regist).performClick();
		assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.et_code)).setText(code);
		activity.findViewById(R.id.bt_regist).performClick();
		Backend.waitFor(activity::isFinishing);
		assertEquals("新密码设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("01", Backend.post("appuser/login.do", "USERNAME", name, "PASSWORD", "new").getString("result"));
		assertEquals("-2", Backend.post("appuser/login.do", "USERNAME", name, "PASSWORD", "old").getString("result"));
	}
}
