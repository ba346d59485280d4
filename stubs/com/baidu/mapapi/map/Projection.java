// Stand-in for the Baidu map SDK's Projection: plain linear screen <-> map conversion.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	/** Degrees per pixel at the map's zoom level. */
	double degreesPerPixel() {
		// Latitude uses the same degrees per pixel as longitude, with none of the Mercator
		// stretching that the Baidu map applies.
		return 360 / (256 * Math.pow(2, map.getMapStatus().zoom));
	}

	public LatLng fromScreenLocation(Point point) {
		LatLng centre = map.getMapStatus().target;
		double d = degreesPerPixel();
		return new LatLng(centre.latitude - (point.y - map.view.getHeight() / 2.0) * d,
				centre.longitude + (point.x - map.view.getWidth() / 2.0) * d);
	}

	public Point toScreenLocation(LatLng latLng) {
		return new Point((int) Math.round(screenX(latLng)), (int) Math.round(screenY(latLng)));
	}

	double screenX(LatLng latLng) {
		return map.view.getWidth() / 2.0 + (latLng.longitude - map.getMapStatus().target.longitude) / degreesPerPixel();
	}

	double screenY(LatLng latLng) {
		return map.view.getHeight() / 2.0 - (latLng.latitude - map.getMapStatus().target.latitude) / degreesPerPixel();
	}
}
