/*
 * Checks that the money record list shows a recharge. A fresh user is topped up by 12.5 through
 * the server's two recharge calls. The only row must then show that amount and the 充值成功 message
 * passed with the recharge, plus a non-empty order number and creation time.
 */
package com.galmeto.gangganghao;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoneyRecordActivityTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@Test
	public void aTopUpIsListedWithItsAmount() throws Exception {
		String id = Backend.login(RuntimeEnvironment.getApplication(), "138" + System.nanoTime() % 100000000, "1")
				.getString("USER_ID");
		Backend.topUp(id, "12.5");
		MoneyRecordActivity activity = Robolectric.buildActivity(MoneyRecordActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.school_news_listview);
		// Waiting for a non-null adapter waits out the list's load from the server.
		Backend.waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		// A null convertView makes the adapter build a fresh row, so the row can be checked
		// without laying out the ListView.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("12.5", ((TextView) row.findViewById(R.id.money)).getText().toString());
		assertEquals("充值成功", ((TextView) row.findViewById(R.id.articleContent)).getText().toString());
		assertFalse(((TextView) row.findViewById(R.id.order_number)).getText().toString().isEmpty());
		assertFalse(((TextView) row.findViewById(R.id.createtime)).getText().toString().isEmpty());
	}
}
