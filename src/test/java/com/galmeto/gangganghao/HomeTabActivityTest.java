/*
 * Drives HomeTabActivity in Robolectric. It checks the home tab's banner ViewPager with its three
 * indicator dots, and switching tabs to the map and profile fragments. It also checks that the
 * banner scrolls on its own in a live screen but not in a destroyed one, and that leaving the map
 * tab while it is still loading keeps the app working.
 */
package com.galmeto.gangganghao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
			// Only the dot at the banner's position modulo 3 is enabled; the modulo lets the
			// pager's item index exceed the dot count.
			assertEquals(i == banner.getCurrentItem() % 3, dots.getChildAt(i).isEnabled());
		}
		assertNotNull(activity.findViewById(R.id.ShipGood));

		ViewGroup tabs = (ViewGroup) activity.findViewById(android.R.id.tabs);
		tabs.getChildAt(1).performClick();
		// Tab clicks commit fragment transactions that run later; executing them now makes the new
		// fragment's views findable at once.
		activity.getSupportFragmentManager().executePendingTransactions();
		assertNotNull(activity.findViewById(R.id.mapView));
		tabs.getChildAt(2).performClick();
		activity.getSupportFragmentManager().executePendingTransactions();
		assertNotNull(activity.findViewById(R.id.tv_bzmoney));
	}

	@Test
	public void bannerScrollsInANewHomeAndAfterTabSwitchesButNotInAClosedOne() throws Exception {
		ActivityController<HomeTabActivity> first = Robolectric.buildActivity(HomeTabActivity.class).setup();
		ViewPager old = (ViewPager) first.get().findViewById(R.id.viewpager_bmfw_gg);
		// The first banner must advance by itself before its activity is destroyed, and the
		// position where it stopped is recorded.
		Backend.waitFor(() -> old.getCurrentItem() > 0);
		first.pause().stop().destroy();
		int left = old.getCurrentItem();
		HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
		ViewPager banner = (ViewPager) home.findViewById(R.id.viewpager_bmfw_gg);
		// While the new banner advances past item 1001, the destroyed one must stay at the
		// recorded index.
		Backend.waitFor(() -> banner.getCurrentItem() > 1001);
		assertEquals(left, old.getCurrentItem());

		ViewGroup tabs = (ViewGroup) home.findViewById(android.R.id.tabs);
		tabs.getChildAt(1).performClick();
		tabs.getChildAt(0).performClick();
		home.getSupportFragmentManager().executePendingTransactions();
		// The banner is looked up again after returning to the home tab, because the view found
		// before the switch may not be the one now shown.
		ViewPager again = (ViewPager) home.findViewById(R.id.viewpager_bmfw_gg);
		int at = again.getCurrentItem();
		Backend.waitFor(() -> again.getCurrentItem() > at);
	}

	@Test
	public void leavingTheMapWhileItLoadsKeepsTheAppRunning() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String u = "" + System.nanoTime();
		String merchant = Backend.login(app, "m9" + u, "1").getString("USER_ID");
		Backend.login(app, "d9" + u, "2");
		// Random coordinates, with latitude between -30 and -60 and longitude between -100 and
		// -160, keep each run's goods apart from those of other tests on the shared server.
		double lat = -30 - Math.random() * 30, lng = -100 - Math.random() * 60;
		MapActivityTest.publish(merchant, "a" + u, lat + 0.001, lng - 0.001);
		MapActivityTest.locate(app, lat, lng);
		HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
		ViewGroup tabs = (ViewGroup) home.findViewById(android.R.id.tabs);
		tabs.getChildAt(1).performClick();
		// Leaving for the profile tab right after opening the map; a popup window must still
		// appear.
		tabs.getChildAt(2).performClick();
		home.getSupportFragmentManager().executePendingTransactions();
		Backend.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);

		tabs.getChildAt(1).performClick();
		home.getSupportFragmentManager().executePendingTransactions();
		MapView map = (MapView) home.findViewById(R.id.mapView);
		// Back on the map tab, exactly the one published order must show as a marker.
		Backend.waitFor(() -> map.getMap().getMarkers().size() == 1);
	}
}
