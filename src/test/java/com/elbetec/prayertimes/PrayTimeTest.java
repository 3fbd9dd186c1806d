/*
 * Checks that with angle-based high-latitude adjustment, at 60, 0, 0 near midsummer, Fajr comes
 * 18.5/60 of the night before sunrise, within 1.5 minutes.
 */
package com.elbetec.prayertimes;

import static org.junit.Assert.assertEquals;

import com.elbetec.Reckoning;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class PrayTimeTest {

	@Test
	public void whereTheNightNeverGetsDarkEnoughFajrIsAPortionOfTheNightBeforeSunrise() {
		PrayTime prayers = new PrayTime();
		prayers.setTimeFormat(prayers.Time12);
		prayers.setCalcMethod(prayers.Makkah);
		prayers.setAdjustHighLats(prayers.AngleBased);
		ArrayList<String> times = prayers.getPrayerTimes(new GregorianCalendar(2026, Calendar.JUNE, 21), 60, 0, 0);

		int sunrise = Reckoning.minutes(times.get(1)), sunset = Reckoning.minutes(times.get(4));
		// The night runs from sunset round to the next sunrise: sunrise 225 and sunset 1275 give
		// 390 minutes, so Fajr is expected about 120 minutes before sunrise.
		double night = 1440 - (sunset - sunrise);
		assertEquals(sunrise - 18.5 / 60 * night, Reckoning.minutes(times.get(0)), 1.5);
	}
}
