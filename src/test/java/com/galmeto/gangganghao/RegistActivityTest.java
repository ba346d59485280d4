/*
 * Registers a delivery user end to end. It asks for a code, reads the code the screen stored in
 * its code field, and walks both photo views through album, crop and upload. It then submits
 * twice, first with unequal passwords and then with equal ones. Success is checked on the device
 * (toast, next screen, login flags in the "GGH" preferences) and on the server, where the new
 * account must have USERTYPE 2 and both photo URLs.
 */
package com.galmeto.gangganghao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.*;

import java.io.FileOutputStream;

import org.json.JSONObject;
import com.galmeto.gangganghao.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@Test
	public void deliveryManWithPhotosRegistersAndIsLoggedIn() throws Exception {
		// nanoTime modulo 100000000 keeps the suffix to at most eight digits, so the name stays
		// phone-like after the 138 prefix.
		String name = "138" + System.nanoTime() % 100000000;
		RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_login_name)).setText(name);
		a.findViewById(R.id.bt_getcode).performClick();
		// The code field is read by reflection and stays null until the code request has been
		// answered.
		Backend.waitFor(() -> ReflectionHelpers.getField(a, "code") != null);
		assertTrue(((Button) a.findViewById(R.id.bt_getcode)).getText().toString().endsWith("秒后可重新发送"));
		((RadioButton) a.findViewById(R.id.rb_Delivery)).setChecked(true);
		// Each photo view repeats the same steps, and an iteration ends only when that view shows
		// the uploaded image.
		for (int id : new int[] {R.id.iv_photo1, R.id.iv_photo2}) { // album, crop (as Android answers), upload
			ImageView view = (ImageView) a.findViewById(id);
			view.performClick();
			((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			// Idling the main looper lets the dialog's click run as far as starting the picker
			// before the intent is read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
			// The album answers with a content URI; the screen replies by starting the crop
			// request that is read next.
			shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
			Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
			Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
			// A real JPEG is written at the path named by the crop request's "output" extra, so a
			// file exists where a crop app would leave one.
			try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra("output")).getPath())) {
				photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			// The same 150×150 bitmap is also returned under "data", as a crop answer carries it.
			shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
			Backend.waitFor(() -> view.getDrawable() != null);
		}
		((EditText) a.findViewById(R.id.et_code)).setText((String) ReflectionHelpers.getField(a, "code"));
		((EditText) a.findViewById(R.id.et_psd)).setText("pw");
		((EditText) a.findViewById(R.id.et_psd_again)).setText("px");
		a.findViewById(R.id.bt_regist).performClick();
		// Mismatched passwords ("pw" then "px") are refused without a request, so the toast can be
		// read at once.
		assertEquals("两次密码不一致，或者密码设置为空", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.et_psd_again)).setText("pw");
		a.findViewById(R.id.bt_regist).performClick();
		Backend.waitFor(a::isFinishing);
		assertEquals("恭喜您注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(HomeTabActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.getSharedPreferences("GGH", 0).getBoolean("IsLogin", false));
		// The preference holds the SHA-256 hash of the password, not "pw" itself.
		assertEquals(Utils.sha256("pw"), a.getSharedPreferences("GGH", 0).getString("Password", ""));
		JSONObject user = Backend.post("appuser/login.do", "USERNAME", name, "PASSWORD", "pw").getJSONObject("data");
		// Logging in with "pw" proves the server took the password; USERTYPE 2 matches the checked
		// rb_Delivery.
		assertEquals("2", user.getString("USERTYPE"));
		assertTrue(user.getString("DRIVEURL").endsWith(".jpg") && user.getString("DRIVINGURL").endsWith(".jpg"));
	}
}
