/*
 * Walks the profile tab of HomeTabActivity. It must show the server's profile for the logged-in
 * user, and each entry button must start its own screen, while the deposit-withdraw button only
 * toasts. The exit dialog's negative button logs out and starts LoginActivity. Resuming afterwards
 * sends the user to log in again without storing the old session back.
 */
package com.galmeto.gangganghao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@Test
	public void showsTheServersProfileOpensEachEntryAndExits() throws Exception {
		String name = "138" + System.nanoTime() % 100000000;
		ActivityController<HomeTabActivity> home = Robolectric.buildActivity(HomeTabActivity.class).setup();
		HomeTabActivity activity = home.get();
		// The session is stored after the home screen is set up and the name is changed on the
		// server directly, so seeing Zhang shows the tab loaded the server's profile when it was
		// opened.
		String id = Backend.login(activity, name, "1").getString("USER_ID");
		Backend.post("appuser/editUserInfo.do", "USER_ID", id, "NAME", "Zhang");
		((ViewGroup) activity.findViewById(android.R.id.tabs)).getChildAt(2).performClick();
		Backend.waitFor(() -> "Zhang".equals(text(activity, R.id.tv_name)));
		// A fresh user's phone is the registered name, and both balances are 0.0.
		assertEquals(name + " 0.0 0.0", text(activity, R.id.tv_phone) + " " + text(activity, R.id.tv_zhmoney)
				+ " " + text(activity, R.id.tv_bzmoney));

		int[] entries = {R.id.bt_deposit, R.id.bt_recharge, R.id.bt_changephone, R.id.bt_modify, R.id.bt_changecode,
				R.id.bt_moneyrecord, R.id.bt_deliveryrecord, R.id.bt_fahuorecord, R.id.bt_system};
		Class<?>[] screens = {WithdrawActivity.class, RechargeActivity.class, UpdateUserIndfoActivity.class,
				ModifyActivity.class, ForgetActivity.class, MoneyRecordActivity.class, TaskListActivity.class,
				SeedListActivity.class, SystemChoiceActivity.class};
		// entries and screens are parallel arrays; getNextStartedActivity removes each intent as
		// it is read, so every check sees only the start caused by its own click.
		for (int i = 0; i < entries.length; i++) {
			activity.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		activity.findViewById(R.id.bt_deposit2).performClick();
		assertEquals("暂不能提现保证金", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.bt_exit).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Merely showing the exit dialog must leave the user logged in.
		assertTrue(activity.getSharedPreferences("GGH", 0).getBoolean("IsLogin", false));
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The logout may take effect after the click returns, so removal of User is polled before
		// IsLogin is checked.
		Backend.waitFor(() -> !activity.getSharedPreferences("GGH", 0).contains("User"));
		assertFalse(activity.getSharedPreferences("GGH", 0).getBoolean("IsLogin", false));
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// back on the profile without logging in: sent to log in again, and the old user is not stored back
		home.pause().resume();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Waiting for the latest dialog to close lets any reload started by resuming end before
		// the check that User was not written back.
		Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(activity.getSharedPreferences("GGH", 0).contains("User"));
	}

	/**
	 * Reads a TextView's text as a plain String.
	 */
	private static String text(HomeTabActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
