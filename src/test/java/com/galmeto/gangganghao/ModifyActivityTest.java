/*
 * Checks that the account screen saves its two text fields, the first of which the server stores
 * as ALIPAY, and that a new ModifyActivity shows both values again.
 */
package com.galmeto.gangganghao;

import static org.junit.Assert.*;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyActivityTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@Test
	public void savedAccountsAreShownNextTime() throws Exception {
		// Backend.login registers the user and also stores the session in the GGH preferences, so
		// the activity has a logged-in user whose data it saves.
		String id = Backend.login(RuntimeEnvironment.getApplication(), "138" + System.nanoTime() % 100000000, "1")
				.getString("USER_ID");
		ModifyActivity activity = Robolectric.buildActivity(ModifyActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_zfb)).setText("a@b.cn");
		((EditText) activity.findViewById(R.id.et_wxqb)).setText("wx_ab");
		activity.findViewById(R.id.bt_savedata).performClick();
		Backend.waitFor(activity::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("a@b.cn", Backend.post("appuser/findbyuserid.do", "USER_ID", id).getJSONObject("data").getString("ALIPAY"));

		// The second instance receives no typing, so its filled fields must come from data saved
		// by the first.
		ModifyActivity again = Robolectric.buildActivity(ModifyActivity.class).setup().get();
		assertEquals("a@b.cn", ((EditText) again.findViewById(R.id.et_zfb)).getText().toString());
		assertEquals("wx_ab", ((EditText) again.findViewById(R.id.et_wxqb)).getText().toString());
	}
}
