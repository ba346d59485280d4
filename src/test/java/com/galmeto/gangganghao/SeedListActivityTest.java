/*
 * Checks the merchant's shipment list against orders seeded on the backend in states 1, 2 and 6.
 * The rows, newest first, show 草稿, 发布中 and 完成, and the filter buttons narrow the list. Deleting a
 * published row voids it to state 7, and a second review of a finished order is refused. Finally,
 * leaving and returning resets the list to "all", and a pull down on "all" reloads it with a newly
 * added order.
 */
package com.galmeto.gangganghao;

import static com.galmeto.gangganghao.ShipGoodsActivityTest.text;
import static org.junit.Assert.*;

import android.app.Application;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SeedListActivityTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	/** A row as the list's adapter makes it. */
	static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new row view on every call, so a test keeps
		// the returned view when it clicks several controls on one row.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void listsByStateFiltersVoidsAndRefusesARepeatReview() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String u = "" + System.nanoTime();
		String driver = Backend.login(app, "d8" + u, "2").getString("USER_ID");
		// The merchant logs in second, and the list opened below holds that merchant's orders.
		String merchant = Backend.login(app, "m8" + u, "1").getString("USER_ID");
		Orders.order(merchant, driver, "a" + u, "1");
		String published = Orders.order(merchant, driver, "b" + u, "2"), done = Orders.order(merchant, driver, "c" + u, "6");

		ActivityController<SeedListActivity> screen = Robolectric.buildActivity(SeedListActivity.class).setup();
		SeedListActivity seeds = screen.get();
		ListView list = (ListView) seeds.findViewById(R.id.seedlsit);
		// The list loads later, and the adapter is null until then, so both checks are needed.
		Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		for (int i = 0; i < 3; i++) {
			// Rows come in reverse order of creation: c (6), b (2), a (1).
			assertEquals(new String[] {"完成", "发布中", "草稿"}[i], text(row(list, i), R.id.STATE));
		}
		seeds.findViewById(R.id.btn_link_poing).performClick();
		Backend.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("b" + u, text(row(list, 0), R.id.INFOR));
		// Deleting the only published row empties the filtered list.
		row(list, 0).findViewById(R.id.delete).performClick();
		Backend.waitFor(() -> list.getAdapter().getCount() == 0);
		// The voided order keeps its record with STATE 7, which is why "all" still counts three
		// rows below.
		assertEquals("7", Orders.goods(published).getString("STATE"));

		seeds.findViewById(R.id.btn_link_all).performClick();
		Backend.waitFor(() -> list.getAdapter().getCount() == 3);
		View first = row(list, 0);
		// Row 0 under "all" is the finished order c, and the same view is used for both review
		// buttons.
		first.findViewById(R.id.credit).performClick();
		Backend.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		first.findViewById(R.id.c_credit).performClick();
		// The repeat review is refused by text, and EVATYPE keeps the value from the first one.
		Backend.waitFor(() -> "已评价，请不要重复提交".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", Orders.goods(done).getString("EVATYPE"));

		// back from another screen on "all": a pull down keeps to "all"
		seeds.findViewById(R.id.btn_link_draft).performClick();
		Backend.waitFor(() -> list.getAdapter().getCount() == 1);
		// Pause and resume act as a return from another screen; the list goes back to all three
		// rows even though the draft filter was chosen.
		screen.pause().resume();
		Backend.waitFor(() -> list.getAdapter().getCount() == 3);
		Orders.order(merchant, driver, "d" + u, "2");
		TaskListActivityTest.pullDown(seeds.findViewById(R.id.refresh_view));
		// The new published order d appears only after the pull, making four rows.
		Backend.waitFor(() -> list.getAdapter().getCount() == 4);
	}
}
