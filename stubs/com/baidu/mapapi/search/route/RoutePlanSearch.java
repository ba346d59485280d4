// Stand-in for the Baidu map SDK's RoutePlanSearch: a driving route is the straight great-circle line.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Collections;

public class RoutePlanSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/** Answers on the main thread with one route as long as the distance between the two points. */
	public boolean drivingSearch(DrivingRoutePlanOption option) {
		if (option.from == null || option.to == null
				|| option.from.getLocation() == null || option.to.getLocation() == null) {
			return false;
		}
		int metres = (int) Math.round(DistanceUtil.getDistance(option.from.getLocation(), option.to.getLocation()));
		final DrivingRouteResult result = new DrivingRouteResult(
				Collections.singletonList(new DrivingRouteLine(metres)));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
