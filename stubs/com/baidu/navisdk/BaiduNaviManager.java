// Stand-in for the Baidu navigation SDK's BaiduNaviManager: hands the route straight to the listener in a Bundle.
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;

public class BaiduNaviManager {

	public static final String START_LATITUDE = "start_latitude";
	public static final String START_LONGITUDE = "start_longitude";
	public static final String START_NAME = "start_name";
	public static final String END_LATITUDE = "end_latitude";
	public static final String END_LONGITUDE = "end_longitude";
	public static final String END_NAME = "end_name";

	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}

	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

	private BaiduNaviManager() {
	}

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	/** Calls listener.onJumpToNavigator at once with the start and end under the key constants above. */
	public void launchNavigator(Activity activity, double startLatitude, double startLongitude, String startName,
			double endLatitude, double endLongitude, String endName, int coordinateType, boolean realGps,
			int strategy, OnStartNavigationListener listener) {
		Bundle bundle = new Bundle();
		bundle.putDouble(START_LATITUDE, startLatitude);
		bundle.putDouble(START_LONGITUDE, startLongitude);
		bundle.putString(START_NAME, startName);
		bundle.putDouble(END_LATITUDE, endLatitude);
		bundle.putDouble(END_LONGITUDE, endLongitude);
		bundle.putString(END_NAME, endName);
		listener.onJumpToNavigator(bundle);
	}
}
