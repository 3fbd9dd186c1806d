package com.elbetec;

import java.util.Calendar;

/**
 * An independent reckoning of the sun's times, from the NOAA general solar position series, to
 * check the app's prayer times against. Minutes after local midnight in the given zone.
 */
public class Reckoning {

	private final double lat, lon, zone, decl, eqtime;

	public Reckoning(Calendar day, double lat, double lon, double zoneHours) {
		this.lat = Math.toRadians(lat);
		this.lon = lon;
		this.zone = zoneHours;
		double g = 2 * Math.PI / 365 * (day.get(Calendar.DAY_OF_YEAR) - 1 - zoneHours / 24);
		eqtime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
				- 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
		decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
				+ 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
	}

	public double noon() {
		return 720 - 4 * lon - eqtime + zone * 60;
	}

	/** When the sun's centre is at the given altitude (degrees), before noon when morning. */
	public double altitude(double degrees, boolean morning) {
		double ha = Math.toDegrees(Math.acos((Math.sin(Math.toRadians(degrees)) - Math.sin(lat) * Math.sin(decl))
				/ (Math.cos(lat) * Math.cos(decl))));
		return noon() + (morning ? -4 * ha : 4 * ha);
	}

	/** Asr: an object's shadow is its noon shadow plus shadow times its length. */
	public double asr(int shadow) {
		return altitude(Math.toDegrees(Math.atan(1 / (shadow + Math.tan(Math.abs(lat - decl))))), false);
	}

	/** Minutes after midnight of an "hh:mm am" time. */
	public static int minutes(String time) {
		int h = Integer.parseInt(time.substring(0, 2)) % 12, m = Integer.parseInt(time.substring(3, 5));
		return (time.endsWith("pm") ? 720 : 0) + h * 60 + m;
	}
}
