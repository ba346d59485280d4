// Stand-in for the Baidu map SDK's BaiduMap: keeps centre, zoom, markers and listeners; draws nothing.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Projection projection = new Projection(this);
	private final List<Marker> markers = new ArrayList<Marker>();
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	private MyLocationData locationData;
	private boolean myLocationEnabled;
	private OnMapStatusChangeListener statusListener;
	private OnMarkerClickListener markerListener;
	private OnMapLoadedCallback loadedCallback;
	private boolean loaded;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	/** Moves the map at once and tells the status listener. */
	public void animateMapStatus(MapStatusUpdate update) {
		LatLng target = update.status.target != null ? update.status.target : status.target;
		status = new MapStatus(target, update.status.zoom);
		if (statusListener != null) {
			statusListener.onMapStatusChangeStart(status);
			statusListener.onMapStatusChange(status);
			statusListener.onMapStatusChangeFinish(status);
		}
	}

	public Projection getProjection() {
		return projection;
	}

	/** Adds a marker for MarkerOptions; other overlays are not kept. */
	public Marker addOverlay(OverlayOptions options) {
		if (!(options instanceof MarkerOptions)) {
			return null;
		}
		MarkerOptions o = (MarkerOptions) options;
		Marker marker = new Marker(o.position, o.icon);
		markers.add(marker);
		return marker;
	}

	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	/** Removes every marker from the map. */
	public void clear() {
		markers.clear();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerListener = listener;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		loadedCallback = callback;
		onLaidOut();
	}

	/** Called by the view after layout: the map counts as loaded once it has a width. */
	void onLaidOut() {
		if (loaded || loadedCallback == null || view.getWidth() <= 0) {
			return;
		}
		loaded = true;
		final OnMapLoadedCallback callback = loadedCallback;
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onMapLoaded();
			}
		});
	}

	/** A tap on the view: the topmost marker whose icon covers the point is clicked. */
	void onTap(float x, float y) {
		if (markerListener == null) {
			return;
		}
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker m = markers.get(i);
			if (m.getPosition() == null) {
				continue;
			}
			Bitmap b = m.getIcon() != null ? m.getIcon().getBitmap() : null;
			double halfW = b != null ? b.getWidth() / 2.0 : 0.5;
			double halfH = b != null ? b.getHeight() / 2.0 : 0.5;
			if (Math.abs(x - projection.screenX(m.getPosition())) <= halfW
					&& Math.abs(y - projection.screenY(m.getPosition())) <= halfH) {
				markerListener.onMarkerClick(m);
				return;
			}
		}
	}

	void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
