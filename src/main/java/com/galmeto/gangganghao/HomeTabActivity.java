/*
 * Builds a three-tab bottom bar and swaps fragments in one container. Clicking a tab calls
 * showTab, which marks that tab selected and detaches the fragment currently shown. It then
 * attaches the cached fragment for the new tab, or creates and adds one on the first visit. The
 * arrays are parallel by index: tab i uses fragments[i], icons[i] and labels[i], and caches its
 * instance in shown[i].
 */
package com.galmeto.gangganghao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 首页：底部三个标签（首页、地图、我的），选中时才创建对应的Fragment，切换时只分离不销毁
 */
public class HomeTabActivity extends FragmentActivity {

	private final Class<?>[] fragments = { FhHomeActivity.class, MapActivity.class, MyProfileActivity.class };
	private final int[] icons = { R.drawable.zhuye, R.drawable.ditu, R.drawable.wode };
	private final String[] labels = { "首页", "地图", "我的" };
	private final Fragment[] shown = new Fragment[fragments.length];

	private ViewGroup tabs;
	/**
	 * -1 means nothing is shown yet, so the first showTab has nothing to detach.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);
		tabs = (ViewGroup) findViewById(android.R.id.tabs);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < fragments.length; i++) {
			View tab = inflater.inflate(R.layout.tab_item_view, tabs, false);
			((ImageView) tab.findViewById(R.id.imageview)).setImageResource(icons[i]);
			((TextView) tab.findViewById(R.id.textview)).setText(labels[i]);
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
			tabs.addView(tab);
		}
		showTab(0);
	}

	private void showTab(int index) {
		// Clicking the tab already open does nothing, so the same fragment is never detached and
		// re-attached.
		if (index == current) {
			return;
		}
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).setSelected(i == index);
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			// Detach tears down the fragment's view but keeps the instance in shown[]; a later
			// attach rebuilds the view.
			transaction.detach(shown[current]);
		}
		if (shown[index] == null) {
			// Created only on the first visit to this tab, from the class name at the same index.
			shown[index] = Fragment.instantiate(this, fragments[index].getName());
			transaction.add(R.id.realtabcontent, shown[index]);
		} else {
			transaction.attach(shown[index]);
		}
		transaction.commit();
		current = index;
	}
}
