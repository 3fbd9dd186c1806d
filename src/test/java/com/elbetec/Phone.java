/*
 * Static helpers shared by the Robolectric tests. They act on the single test Application, so
 * every effect (permissions, simulated location, default time zone, saved contacts) lasts for the
 * current test. placeAtHour ties the default zone and the simulated longitude together, so tests
 * can predict which prayers are still ahead. The alarm and media helpers read back what the app
 * scheduled or played.
 */
package com.elbetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.elbetec.prayertimes.PreferenceData;
import com.elbetec.smsndb.MyDataBase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * The phone's part, done through Robolectric: permissions, the device's location, and reading
 * the alarms and the audio that the phone got.
 */
public class Phone {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void grantManifestPermissions() throws Exception {
		Application app = app();
		// Grants every permission the manifest requests, so the app's permission checks pass.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(
				app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
	}

	public static void setLocation(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Idling the main looper delivers the simulated fix before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The custom zone id "GMT+hh:mm" of an offset in minutes. */
	public static String zoneId(int offsetMinutes) {
		int a = Math.abs(offsetMinutes);
		// -330 gives "GMT-05:30" and 180 gives "GMT+03:00".
		return String.format("GMT%s%02d:%02d", offsetMinutes < 0 ? "-" : "+", a / 60, a % 60);
	}

	/**
	 * Sets a zone whose clock reads about the given hour now, and a location at the given latitude
	 * whose solar time matches that clock, so the order of the day's prayers around now is known.
	 * Returns the zone in hours.
	 */
	public static double placeAtHour(double latitude, int hour) {
		int utcMinutes = (int) (System.currentTimeMillis() / 60000 % 1440);
		// The offset is the wanted hour minus the current UTC minute of day, wrapped into
		// -720..719. For hour 10 at 23:00 UTC: 600 - 1380 + 720 = -60, floorMod gives 1380, and
		// minus 720 gives 660, i.e. +11:00.
		int offset = Math.floorMod(hour * 60 - utcMinutes + 720, 1440) - 720;
		TimeZone.setDefault(TimeZone.getTimeZone(zoneId(offset)));
		// The sun moves one degree every four minutes, so a longitude of offset/4 degrees puts
		// solar noon near clock noon; 660 gives 165 degrees.
		setLocation(latitude, offset / 4.0);
		return offset / 60.0;
	}

	/** Saves a contact to the SMS list's table in contacts.db. */
	public static void saveContact(String name, String number) {
		ContentValues contact = new ContentValues();
		contact.put("name", name);
		contact.put("number", number);
		new MyDataBase(app(), "contacts.db", null, 1).getWritableDatabase().insert("contacts_table", null, contact);
	}

	public static List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	public static int pid(ScheduledAlarm alarm) {
		// Returns -1 when the alarm's intent has no P_ID.
		return shadowOf(alarm.operation).getSavedIntent().getIntExtra("P_ID", -1);
	}

	public static int minuteOfDay(long millis) {
		// Uses the default zone, so results follow whatever zone a test has set.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	/** Runs the main looper until a worker thread's results make done true, for up to 5 s. */
	public static void awaitMain(BooleanSupplier done) throws InterruptedException {
		// Gives up silently after 500 rounds of 10 ms; the caller's assertions then report the
		// failure.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The current track now and after each of the next four 1 s tracks (media info set by the test). */
	public static List<Integer> tracksPlayed() {
		List<Integer> tracks = new ArrayList<Integer>();
		for (int i = 0; i < 5; i++) {
			tracks.add(PreferenceData.getCurrentTrack(app()));
			// 1100 ms is just over the 1000 ms track length the tests give ShadowMediaPlayer, so
			// each step should pass one track's end.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		}
		return tracks;
	}
}
