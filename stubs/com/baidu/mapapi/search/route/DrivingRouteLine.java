// Stand-in for the Baidu map SDK's DrivingRouteLine: one driving route and its length.
package com.baidu.mapapi.search.route;

public class DrivingRouteLine {

	private final int distance;

	DrivingRouteLine(int distance) {
		this.distance = distance;
	}

	/** Length of the route in metres. */
	public int getDistance() {
		return distance;
	}
}
