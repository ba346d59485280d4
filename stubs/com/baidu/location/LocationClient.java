// Stand-in for the Baidu location SDK's LocationClient: hands on the newest last-known fix of Android's LocationManager.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * The option is kept but never read. Its GPS, scan span, coordinate type and address settings
	 * change nothing here, whereas the Baidu client applies them to its location requests.
	 */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Starts (again) and posts the newest known fix to the listeners; nothing comes if there is none. */
	public void start() {
		started = true;
		final BDLocation location = newestLocation();
		if (location == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	private BDLocation newestLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location gps = lastKnown(manager, LocationManager.GPS_PROVIDER);
		Location network = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
		boolean useGps = gps != null && (network == null || gps.getTime() >= network.getTime());
		Location l = useGps ? gps : network;
		if (l == null) {
			return null;
		}
		String address = l.getExtras() != null ? l.getExtras().getString("address") : null;
		return new BDLocation(l.getLatitude(), l.getLongitude(), l.getAccuracy(),
				useGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation, address);
	}

	private static Location lastKnown(LocationManager manager, String provider) {
		try {
			return manager.getLastKnownLocation(provider);
		} catch (SecurityException | IllegalArgumentException e) {
			return null;
		}
	}
}
