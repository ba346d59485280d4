package com.galmeto.gangganghao;

import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTabActivityTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@Test
	public void opensOnHomeAndEachTabShowsItsFragment() {
		HomeTabActivity activity = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
		ViewPager banner = (ViewPager) activity.findViewById(R.id.viewpager_bmfw_gg);
		assertNotNull(banner);
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.point_group_bmfw_gg);
		assertEquals(3, dots.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(i == banner.getCurrentItem() % 3, dots.getChildAt(i).isEnabled());
		}
		assertNotNull(activity.findViewById(R.id.ShipGood));

		ViewGroup tabs = (ViewGroup) activity.findViewById(android.R.id.tabs);
		tabs.getChildAt(1).performClick();
		activity.getSupportFragmentManager().executePendingTransactions();
		assertNotNull(activity.findViewById(R.id.mapView));
		tabs.getChildAt(2).performClick();
		activity.getSupportFragmentManager().executePendingTransactions();
		assertNotNull(activity.findViewById(R.id.tv_bzmoney));
	}
}
