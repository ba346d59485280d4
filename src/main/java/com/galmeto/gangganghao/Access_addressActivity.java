/*
 * Lets the user pick an address. The map centres itself once on the device's location, the user
 * types a detailed address, and the search button returns that text with the coordinates under the
 * map's centre. The location client started in onCreate feeds myListener, which acts only on the
 * first fix. onDestroy stops the client, then the map view.
 */
package com.galmeto.gangganghao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.galmeto.gangganghao.utils.UiUtils;

/**
 * 选择地址：地图中心为所选位置，返回地址文字和中心坐标
 */
public class Access_addressActivity extends Activity {
	MapView map;
	BaiduMap baiduMap;
	EditText searchkey;
	LocationClient locationClient;
	/**
	 * Cleared on the first fix, so later location updates leave the map wherever the user has
	 * moved it.
	 */
	boolean isFirstLoc = true;
	BDLocationListener myListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || map == null || !isFirstLoc)
				return;
			isFirstLoc = false;// 首次定位时将地图移到当前位置
			LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, 16));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the layout holds a MapView that needs the SDK
		// initialised when it is inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_access_address);
		map = (MapView) findViewById(R.id.map);
		searchkey = (EditText) findViewById(R.id.searchkey);
		baiduMap = map.getMap();
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll is the coordinate type the map itself uses, so the fix goes to the map without
		// conversion.
		option.setCoorType("bd09ll");
		locationClient.setLocOption(option);
		locationClient.start();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_back:
			finish();
			break;
		case R.id.search:
			String address = searchkey.getText().toString().trim();
			if ("".equals(address)) {
				UiUtils.ShowToast(this, "请输入详细地址");
				break;
			}
			// The result is whatever lies under the centre pixel of the map view; for example, a
			// 1080×1600 view projects the point (540, 800). The typed text is never geocoded.
			LatLng centre = baiduMap.getProjection().fromScreenLocation(
					new Point(map.getWidth() / 2, map.getHeight() / 2));
			Intent intent = new Intent();
			// The address and coordinates go out under two sets of keys, so a caller can read
			// either set. Coordinates travel as decimal strings built by concatenation.
			intent.putExtra("recipient_ads", address);
			intent.putExtra("recipient_latitude", "" + centre.latitude);
			intent.putExtra("recipient_longitude", "" + centre.longitude);
			intent.putExtra("User_address", address);
			intent.putExtra("latitude", "" + centre.latitude);
			intent.putExtra("longitude", "" + centre.longitude);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stop location updates before the map is destroyed, so no callback reaches a torn-down
		// map.
		locationClient.stop();
		map.onDestroy();
		super.onDestroy();
	}
}
