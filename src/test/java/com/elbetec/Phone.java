package com.elbetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

/** The phone's part, done through Robolectric: permissions and the device's location. */
public class Phone {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void grantManifestPermissions() throws Exception {
		Application app = app();
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(
				app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
	}

	public static void setLocation(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The custom zone id "GMT+hh:mm" of an offset in minutes. */
	public static String zoneId(int offsetMinutes) {
		int a = Math.abs(offsetMinutes);
		return String.format("GMT%s%02d:%02d", offsetMinutes < 0 ? "-" : "+", a / 60, a % 60);
	}

	/**
	 * Sets a zone whose clock reads about the given hour now, and a location at the given latitude
	 * whose solar time matches that clock, so the order of the day's prayers around now is known.
	 * Returns the zone in hours.
	 */
	public static double placeAtHour(double latitude, int hour) {
		int utcMinutes = (int) (System.currentTimeMillis() / 60000 % 1440);
		int offset = Math.floorMod(hour * 60 - utcMinutes + 720, 1440) - 720;
		TimeZone.setDefault(TimeZone.getTimeZone(zoneId(offset)));
		setLocation(latitude, offset / 4.0);
		return offset / 60.0;
	}
}
