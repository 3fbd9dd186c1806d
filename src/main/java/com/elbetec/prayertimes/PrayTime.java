/*
 * getPrayerTimes is the only entry point. It stores the latitude and a Julian date shifted to
 * local solar time in fields that sun, midDay and sunAngleTime read. It then solves each time
 * twice in local solar hours, shifts the results to the zone, derives Isha, may clamp Fajr at high
 * latitudes, and formats the list. fajrAngle and ishaMinutes stay 0 unless setCalcMethod got
 * Makkah. Sunset and Maghrib use the same angle, so they always come out equal.
 */
package com.elbetec.prayertimes;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A day's prayer times from the sun's position for a date, a place and a zone (hours east of
 * UTC). The times come in the order Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha.
 */
public class PrayTime {

	// Asr juristic methods: Hanafi waits for a shadow of twice an object's length, the others once.
	public final int Shafii = 0;
	public final int Hanafi = 1;
	/**
	 * Only Hanafi changes the Asr shadow, so Jafari and Shafii give the same Asr here.
	 */
	public final int Jafari = 2;
	public final int ISNA = 3;
	// Calculation method: Fajr at 18.5 degrees below the horizon, Isha 90 minutes after Maghrib.
	public final int Makkah = 4;
	// High latitudes: Fajr no earlier than sunrise less fajrAngle/60 of the night.
	public final int AngleBased = 3;
	public final int Time12 = 1;

	private int timeFormat;
	private int asrJuristic;
	private int adjustHighLats;
	private double fajrAngle;
	private double ishaMinutes;
	/**
	 * Seven zeros by default, one per returned time. tune stores the caller's array itself, so it
	 * needs at least seven entries, and later changes the caller makes to it show up here.
	 */
	private int[] offsets = new int[7];

	/**
	 * Set by getPrayerTimes and read by sun and sunAngleTime, so those helpers only give
	 * meaningful results during that call.
	 */
	private double lat;
	private double jDate;

	public void setTimeFormat(int timeFormat) {
		this.timeFormat = timeFormat;
	}

	public void setCalcMethod(int calcMethod) {
		if (calcMethod == Makkah) {
			fajrAngle = 18.5;
			ishaMinutes = 90;
		}
	}

	public void setAsrJuristic(int asrJuristic) {
		this.asrJuristic = asrJuristic;
	}

	public void setAdjustHighLats(int adjustHighLats) {
		this.adjustHighLats = adjustHighLats;
	}

	/** Minutes added to each time, in the order of the returned list. */
	public void tune(int[] offsets) {
		this.offsets = offsets;
	}

	public ArrayList<String> getPrayerTimes(Calendar date, double latitude,
			double longitude, double timezone) {
		lat = latitude;
		// Subtracting longitude/360 of a day moves 0h UT to local solar midnight; longitude
		// 39.8262 takes about 0.11 day off.
		jDate = julianDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
				date.get(Calendar.DAY_OF_MONTH)) - longitude / (15 * 24.0);

		// Local solar hours; the first guesses are refined by a second pass.
		double[] times = { 5, 6, 12, 13, 18, 18, 18 };
		double shadow = asrJuristic == Hanafi ? 2 : 1;
		for (int pass = 0; pass < 2; pass++) {
			// Each pass evaluates the sun at the previous pass's estimate. The seventh slot is a
			// placeholder, replaced after the zone shift. Asr passes the negated sun altitude at
			// which the shadow is shadow lengths plus the noon shadow, because sunAngleTime takes
			// degrees below the horizon.
			times = new double[] { sunAngleTime(fajrAngle, times[0], true),
					sunAngleTime(0.833, times[1], true), midDay(times[2]),
					sunAngleTime(-arccot(shadow + tan(Math.abs(lat - sun(times[3])[0]))), times[3], false),
					sunAngleTime(0.833, times[4], false),
					sunAngleTime(0.833, times[5], false), 0 };
		}

		// Converts solar hours to clock hours: at longitude 39.8262 in zone 3, every time moves by
		// 3 - 2.655 = +0.345 h, about 21 minutes.
		for (int i = 0; i < times.length; i++)
			times[i] += timezone - longitude / 15;
		// Isha is a fixed interval after Maghrib, set after the shift so the shifted placeholder
		// is discarded.
		times[6] = times[5] + ishaMinutes / 60;

		if (adjustHighLats == AngleBased) {
			// portion is fajrAngle/60 of the night from sunset to sunrise; 18.5 with a 10 h night
			// gives about 3.08 h. fixHour keeps the night positive across midnight.
			double portion = fajrAngle / 60 * fixHour(times[1] - times[4]);
			// Fajr is clamped when the sun never reaches the angle (NaN) or when Fajr falls
			// earlier than sunrise minus portion.
			if (Double.isNaN(times[0]) || fixHour(times[1] - times[0]) > portion)
				times[0] = times[1] - portion;
		}

		ArrayList<String> result = new ArrayList<String>();
		// Offsets are minutes, so they are turned into hours before formatting.
		for (int i = 0; i < times.length; i++)
			result.add(format(times[i] + offsets[i] / 60.0));
		return result;
	}

	/** "hh:mm am" for Time12, else "HH:mm"; "-----" where the sun never reaches the angle. */
	private String format(double time) {
		if (Double.isNaN(time))
			return "-----";
		// Adds half a minute so that truncating to whole minutes rounds to the nearest minute,
		// then wraps into 0..24.
		time = fixHour(time + 0.5 / 60);
		int hours = (int) time;
		int minutes = (int) ((time - hours) * 60);
		String suffix = "";
		if (timeFormat == Time12) {
			suffix = hours < 12 ? " am" : " pm";
			// Maps 0 to 12 and 13 to 1: 13.5 becomes "01:30 pm" and 0.25 becomes "12:15 am".
			hours = (hours + 11) % 12 + 1;
		}
		return (hours < 10 ? "0" : "") + hours + ":" + (minutes < 10 ? "0" : "") + minutes + suffix;
	}

	/** Julian day at 0h UT of the given Gregorian date. */
	private static double julianDate(int year, int month, int day) {
		// January and February count as months 13 and 14 of the previous year; b is the Gregorian
		// correction.
		if (month <= 2) {
			year -= 1;
			month += 12;
		}
		double a = Math.floor(year / 100.0);
		double b = 2 - a + Math.floor(a / 4);
		return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
	}

	/** The sun's declination (degrees) and equation of time (hours) at local solar hour t. */
	private double[] sun(double t) {
		// d is days from the J2000.0 epoch; the angles that follow are in degrees, which the
		// degree-based sin and cos below expect.
		double d = jDate + t / 24 - 2451545.0;
		double g = 357.529 + 0.98560028 * d;
		double q = 280.459 + 0.98564736 * d;
		double l = q + 1.915 * sin(g) + 0.020 * sin(2 * g);
		double e = 23.439 - 0.00000036 * d;
		double ra = Math.toDegrees(Math.atan2(cos(e) * sin(l), cos(l))) / 15;
		double declination = Math.toDegrees(Math.asin(sin(e) * sin(l)));
		// q is not reduced, so eqt carries whole multiples of 24 h, which midDay's fixHour
		// removes. fixHour on ra turns atan2's -12..12 range into 0..24.
		double eqt = q / 15 - fixHour(ra);
		return new double[] { declination, eqt };
	}

	private double midDay(double t) {
		return fixHour(12 - sun(t)[1]);
	}

	/** When the sun is angle degrees below the horizon, before noon when ccw, else after it. */
	private double sunAngleTime(double angle, double t, boolean ccw) {
		double decl = sun(t)[0];
		// x is the cosine of the hour angle. Outside -1..1, acos gives NaN, which format shows as
		// dashes.
		double x = (-sin(angle) - sin(decl) * sin(lat)) / (cos(decl) * cos(lat));
		// Converts degrees to hours at 15 degrees per hour.
		double span = Math.toDegrees(Math.acos(x)) / 15;
		return midDay(t) + (ccw ? -span : span);
	}

	private static double fixHour(double h) {
		// Wraps into [0, 24): fixHour(-1) is 23 and fixHour(25.5) is 1.5.
		return h - 24 * Math.floor(h / 24);
	}

	private static double sin(double d) {
		return Math.sin(Math.toRadians(d));
	}

	private static double cos(double d) {
		return Math.cos(Math.toRadians(d));
	}

	private static double tan(double d) {
		return Math.tan(Math.toRadians(d));
	}

	/**
	 * Returns degrees, like the other helpers take.
	 */
	private static double arccot(double x) {
		return Math.toDegrees(Math.atan(1 / x));
	}
}
