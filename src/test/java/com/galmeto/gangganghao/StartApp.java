/*
 * Launches the home screen on the test backend and prints what it shows: the backend URL from the
 * justgood.url system property, the banner pager's child count, and the text of each visible
 * TextView, found by walking the window's view tree depth first.
 */
package com.galmeto.gangganghao;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's start: launches the app on the backend replacement and prints its first screen. Not in the suite. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Backend.start();
		HomeTabActivity activity = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
		System.out.println("backend: " + System.getProperty("justgood.url"));
		System.out.println("banner pages: " + ((ViewPager) activity.findViewById(R.id.viewpager_bmfw_gg)).getChildCount());
		print(activity.getWindow().getDecorView());
	}

	/**
	 * Buttons and edit fields are TextViews too and print when shown; a hidden group is still
	 * walked, but isShown checks ancestors, so nothing under it prints.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
