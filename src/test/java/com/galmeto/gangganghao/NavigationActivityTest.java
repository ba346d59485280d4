package com.galmeto.gangganghao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@Test
	public void navigatesFromHereToTheSender() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String u = "" + System.nanoTime();
		String merchant = Backend.login(app, "m11" + u, "1").getString("USER_ID");
		Backend.login(app, "d11" + u, "2");
		String id = MapActivityTest.publish(merchant, "n" + u, -40.5, -120.25);
		MapActivityTest.locate(app, -40.75, -120.5);

		Intent qd = new Intent(app, QdActivity.class).putExtra("ID", id);
		QdActivityTest.open(qd, "n" + u).getRootView().findViewById(R.id.dhtofh).performClick();
		Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(NavigationActivity.class.getName(), intent.getComponent().getClassName());

		NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
		TextView route = (TextView) ((ViewGroup) nav.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("起点：我的位置\n(-40.75, -120.5)\n终点：取n" + u + "\n(-40.5, -120.25)", route.getText().toString());
	}
}
