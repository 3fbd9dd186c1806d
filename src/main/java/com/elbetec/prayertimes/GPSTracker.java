/*
 * Looks up a position once, in the constructor, and never updates it. When neither provider has a
 * stored fix, latitude and longitude stay 0.0 and canGetLocation returns false, so callers have to
 * check canGetLocation before using the coordinates.
 */
package com.elbetec.prayertimes;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location, from the GPS provider or else the network provider. It
 * registers no listener.
 */
public class GPSTracker {

	public double latitude;
	public double longitude;
	private boolean canGetLocation = false;

	public GPSTracker(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			canGetLocation = true;
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}
}
