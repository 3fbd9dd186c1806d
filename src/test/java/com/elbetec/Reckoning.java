/*
 * The constructor fixes the Julian day of the date at 0h UT. sun evaluates the solar series at a
 * clock time by converting it back to UT with the zone, and noon and altitude turn the equation of
 * time and the hour angle into clock minutes. altitude starts from 720 and refines its estimate by
 * evaluating the sun three times. minutes parses the app's 12-hour output for comparison.
 */
package com.elbetec;

import java.util.Calendar;

/**
 * An independent reckoning of the sun's times, from the NOAA solar calculator's series (after
 * Meeus), to check the app's prayer times against. Minutes after local midnight in the given zone.
 */
public class Reckoning {

	private final double lat, lon, zone, julianDay;

	public Reckoning(Calendar day, double lat, double lon, double zoneHours) {
		this.lat = Math.toRadians(lat);
		this.lon = lon;
		this.zone = zoneHours;
		int y = day.get(Calendar.YEAR), m = day.get(Calendar.MONTH) + 1;
		if (m <= 2) {
			y--;
			m += 12;
		}
		int a = y / 100;
		// Integer division and casts stand in for floor, which give the same result for positive
		// years; 2 - a + a / 4 is the Gregorian correction.
		julianDay = (int) (365.25 * (y + 4716)) + (int) (30.6001 * (m + 1)) + day.get(Calendar.DAY_OF_MONTH) + 2 - a + a / 4 - 1524.5;
	}

	/** The sun's declination (radians) and equation of time (minutes) at a local time. */
	private double[] sun(double minutes) {
		// t is Julian centuries from J2000.0; minutes / 60 - zone turns local clock hours into UT
		// hours.
		double t = (julianDay + (minutes / 60 - zone) / 24 - 2451545) / 36525;
		double l0 = Math.toRadians((280.46646 + t * (36000.76983 + t * 0.0003032)) % 360);
		double m = Math.toRadians(357.52911 + t * (35999.05029 - 0.0001537 * t));
		double e = 0.016708634 - t * (0.000042037 + 0.0000001267 * t);
		double c = Math.sin(m) * (1.914602 - t * (0.004817 + 0.000014 * t)) + Math.sin(2 * m) * (0.019993 - 0.000101 * t)
				+ Math.sin(3 * m) * 0.000289;
		double omega = Math.toRadians(125.04 - 1934.136 * t);
		double lambda = Math.toRadians(Math.toDegrees(l0) + c - 0.00569 - 0.00478 * Math.sin(omega));
		double eps = Math.toRadians(23 + (26 + (21.448 - t * (46.815 + t * (0.00059 - t * 0.001813))) / 60) / 60
				+ 0.00256 * Math.cos(omega));
		double y = Math.pow(Math.tan(eps / 2), 2);
		double eqtime = 4 * Math.toDegrees(y * Math.sin(2 * l0) - 2 * e * Math.sin(m) + 4 * e * y * Math.sin(m) * Math.cos(2 * l0)
				- 0.5 * y * y * Math.sin(4 * l0) - 1.25 * e * e * Math.sin(2 * m));
		return new double[] { Math.asin(Math.sin(eps) * Math.sin(lambda)), eqtime };
	}

	public double noon() {
		// At longitude 39.8262 in zone 3 this is 720 - 159.3 + 180 = 740.7, minus the equation of
		// time.
		return 720 - 4 * lon - sun(720)[1] + zone * 60;
	}

	/** When the sun's centre is at the given altitude (degrees), before noon when morning. */
	public double altitude(double degrees, boolean morning) {
		return altitude(degrees, morning, 0);
	}

	/** Asr: an object's shadow is its noon shadow plus shadow times its length. */
	public double asr(int shadow) {
		return altitude(0, false, shadow);
	}

	private double altitude(double degrees, boolean morning, int shadow) {
		double time = 720;
		for (int pass = 0; pass < 3; pass++) {
			double[] sun = sun(time);
			if (shadow > 0)
				degrees = Math.toDegrees(Math.atan(1 / (shadow + Math.tan(Math.abs(lat - sun[0])))));
			// acos gives NaN where the sun never reaches the altitude.
			double ha = Math.toDegrees(Math.acos((Math.sin(Math.toRadians(degrees)) - Math.sin(lat) * Math.sin(sun[0]))
					/ (Math.cos(lat) * Math.cos(sun[0]))));
			time = 720 - 4 * lon - sun[1] + zone * 60 + (morning ? -4 * ha : 4 * ha);
		}
		return time;
	}

	/** Minutes after midnight of an "hh:mm am" time. */
	public static int minutes(String time) {
		// h % 12 turns 12 into 0, so "12:15 am" is 15 and "01:30 pm" is 810; the hour must be two
		// digits.
		int h = Integer.parseInt(time.substring(0, 2)) % 12, m = Integer.parseInt(time.substring(3, 5));
		return (time.endsWith("pm") ? 720 : 0) + h * 60 + m;
	}
}
