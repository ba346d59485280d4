/*
 * Logs in through LoginActivity against the server started by Backend. A wrong password shows the
 * error toast and leaves IsLogin false with the screen open. The right password finishes the
 * screen after storing IsLogin, the SHA-256 of the password, and the server's whole login answer
 * under User in the GGH preferences.
 */
package com.galmeto.gangganghao;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.widget.EditText;

import org.json.JSONObject;
import com.galmeto.gangganghao.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@Test
	public void wrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
		String name = "138" + System.nanoTime() % 100000000;
		Backend.post("appuser/reguser.do", "USERNAME", name, "PASSWORD", "pw", "USERTYPE", "1", "CAR_ID", "1");
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_login_name)).setText(name);
		((EditText) activity.findViewById(R.id.et_login_psd)).setText("bad");
		activity.findViewById(R.id.login_btn_login).performClick();
		// The error toast follows the server's answer, so its text is polled rather than read at
		// once.
		Backend.waitFor(() -> "密码或账号错误".equals(ShadowToast.getTextOfLatestToast()));
		SharedPreferences prefs = activity.getSharedPreferences("GGH", 0);
		assertFalse(prefs.getBoolean("IsLogin", false));
		assertFalse(activity.isFinishing());

		((EditText) activity.findViewById(R.id.et_login_psd)).setText("pw");
		activity.findViewById(R.id.login_btn_login).performClick();
		Backend.waitFor(activity::isFinishing);
		assertTrue(prefs.getBoolean("IsLogin", false));
		assertEquals(Utils.sha256("pw"), prefs.getString("Password", null));
		// User holds the raw answer JSON, and its data object carries the USERNAME.
		assertEquals(name, new JSONObject(prefs.getString("User", "")).getJSONObject("data").getString("USERNAME"));
	}
}
