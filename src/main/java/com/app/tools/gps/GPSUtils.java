/*
 * Reads the device's last known position and whether GPS is on, through one shared
 * LocationManager. init must run before the other methods; until then getLocation returns "" and
 * getGPSStatus returns 0.
 */
package com.app.tools.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class GPSUtils {

	private static Context ctx;
	static public GPSUtils instance = null;

	/**
	 * Creates the single instance lazily and checks again inside the lock, so two threads racing
	 * here construct only one.
	 */
	static public GPSUtils getInst() {
		if (instance == null) {
			synchronized (GPSUtils.class) {
				if (instance == null) {
					instance = new GPSUtils();
				}
			}
		}
		return instance;
	}

	private LocationManager locationManager;

	public void init(Context context) {
		ctx = context;
		locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The last known fix as "latitude|longitude", from GPS, else the network; "" without one.
	 */
	public String getLocation() {
		if (locationManager == null) {
			return "";
		}
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location == null) {
			return "";
		}
		// For example, a fix at 31.2, 121.5 gives "31.2|121.5".
		return location.getLatitude() + "|" + location.getLongitude();
	}

	/**
	 * Returns 1 when the GPS provider is enabled and 0 otherwise, including before init.
	 */
	public int getGPSStatus() {
		if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return 1;
		}
		return 0;
	}
}
