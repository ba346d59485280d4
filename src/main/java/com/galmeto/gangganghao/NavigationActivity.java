/*
 * Displays, as plain text in a single TextView, the start and end names and coordinates that
 * BaiduNaviManager put into the launching intent.
 */
package com.galmeto.gangganghao;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.navisdk.BaiduNaviManager;

/**
 * 导航：显示 BaiduNaviManager 交来的起点和终点
 */
public class NavigationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		// With no extras, every value prints as "null" instead of crashing.
		if (b == null)
			b = new Bundle();
		TextView route = new TextView(this);
		route.setText("起点：" + b.get(BaiduNaviManager.START_NAME)
				+ "\n(" + b.get(BaiduNaviManager.START_LATITUDE) + ", " + b.get(BaiduNaviManager.START_LONGITUDE) + ")"
				+ "\n终点：" + b.get(BaiduNaviManager.END_NAME)
				+ "\n(" + b.get(BaiduNaviManager.END_LATITUDE) + ", " + b.get(BaiduNaviManager.END_LONGITUDE) + ")");
		setContentView(route);
	}
}
