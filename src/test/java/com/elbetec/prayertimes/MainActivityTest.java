/*
 * Robolectric tests of MainActivity: the shown times checked against Reckoning, the next-prayer
 * line, the alarms it schedules from the current clock, the per-prayer buttons stored in
 * PreferenceData, the location prompt, sharing, navigation, the clock view, the audio chains, and
 * agreement with MyService's alarms. Most tests call placeAtHour(21.4, 10), so the clock reads
 * about ten in a place whose solar time matches, which makes Dhuhr the next prayer. Zone and
 * locale are saved when the test instance is built and restored after each test, as several tests
 * change both.
 */
package com.elbetec.prayertimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbetec.Phone;
import com.elbetec.Reckoning;
import com.elbetec.alarm.AlarmView;
import com.elbetec.alarm.MyService;
import com.elbetec.qibla.compass.CompassActivity;
import com.melsavio.prayers.time.SettingMEnu;
import com.nortevex.prayer.time.and.qibla.direction.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final TimeZone savedZone = TimeZone.getDefault();
	private final Locale savedLocale = Locale.getDefault();

	@Before
	public void grant() throws Exception {
		Phone.grantManifestPermissions();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(savedZone);
		Locale.setDefault(savedLocale);
	}

	private static MainActivity start() {
		// setup runs create, start and resume; idling afterwards runs the work those steps posted
		// to the main looper.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static void assertNear(double expectedMinutes, String shown) {
		// The difference is taken modulo a day, the shorter way round, so times across midnight
		// compare: 1439 against "12:00 am" (0) differs by 1. Up to 2 minutes is allowed between
		// the two calculations.
		double diff = Math.abs(expectedMinutes - Reckoning.minutes(shown)) % 1440;
		assertTrue("expected " + expectedMinutes + " min, shown " + shown, Math.min(diff, 1440 - diff) <= 2);
	}

	@Test
	public void showsTodaysTimesForTheLocation() {
		// Riyadh is three hours east of UTC, matching the zone passed to Reckoning.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh"));
		Phone.setLocation(21.4225, 39.8262);
		MainActivity main = start();

		Reckoning sun = new Reckoning(Calendar.getInstance(), 21.4225, 39.8262, 3);
		// These angles and the 90 minutes for Isha are the values setCalcMethod uses for Makkah.
		assertNear(sun.altitude(-18.5, true), text(main, R.id.tv_fajr_time));
		assertNear(sun.altitude(-0.833, true), text(main, R.id.tv_sr_time));
		assertNear(sun.noon(), text(main, R.id.tv_zohr_time));
		// The stored school defaults to Hanafi: a shadow of twice the length.
		assertNear(sun.asr(2), text(main, R.id.tv_asr_time));
		assertNear(sun.altitude(-0.833, false), text(main, R.id.tv_ss_time));
		assertNear(sun.altitude(-0.833, false), text(main, R.id.tv_magrib_time));
		assertNear(sun.altitude(-0.833, false) + 90, text(main, R.id.tv_isha_time));
	}

	@Test
	public void showsTheNextPrayerAndFollowsAZoneChange() {
		Phone.placeAtHour(21.4, 10);
		MainActivity main = start();
		Calendar now = Calendar.getInstance();

		// At ten the next prayer is Dhuhr, and tv2 repeats its shown time.
		assertTrue(text(main, R.id.tv1).startsWith("Duhar in "));
		String zohr = text(main, R.id.tv_zohr_time);
		assertEquals(zohr, text(main, R.id.tv2));
		// Either left or left + 1 is accepted, as the activity and the test read the clock at
		// slightly different moments.
		int left = Reckoning.minutes(zohr) - (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));
		String shown = text(main, R.id.tv3);
		assertTrue(shown, shown.equals(left / 60 + "h:" + left % 60 + "m left")
				|| shown.equals((left + 1) / 60 + "h:" + (left + 1) % 60 + "m left"));

		// A zone 180 minutes further east; getRawOffset is enough, as a GMT+hh:mm zone has no
		// daylight saving.
		String later = Phone.zoneId(TimeZone.getDefault().getRawOffset() / 60000 + 180);
		TimeZone.setDefault(TimeZone.getTimeZone(later));
		Phone.app().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", later));
		shadowOf(Looper.getMainLooper()).idle();
		// The location is unchanged, so every clock time moves 3 hours later, wrapped past
		// midnight.
		assertEquals((Reckoning.minutes(zohr) + 180) % 1440, Reckoning.minutes(text(main, R.id.tv_zohr_time)));
	}

	@Test
	public void schedulesTheRemainingPrayersAndTheOneOClockAlarmOnce() {
		Phone.placeAtHour(21.4, 10);
		MainActivity main = start();

		// At ten: Dhuhr, Asr, Maghrib and Isha remain, then the 1:00 alarm for MyService.
		List<ScheduledAlarm> alarms = Phone.alarms();
		assertEquals(5, alarms.size());
		List<Integer> ids = new ArrayList<Integer>();
		for (ScheduledAlarm alarm : alarms) {
			ids.add(Phone.pid(alarm));
			// pid 0 fires at the Dhuhr minute shown on screen.
			if (Phone.pid(alarm) == 0)
				assertEquals(Reckoning.minutes(text(main, R.id.tv_zohr_time)), Phone.minuteOfDay(alarm.triggerAtTime));
			// pid 100 lies in the future, so at ten it is tomorrow's 1:00.
			if (Phone.pid(alarm) == 100) {
				assertEquals(60, Phone.minuteOfDay(alarm.triggerAtTime));
				assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
			}
		}
		assertTrue(ids.toString(), ids.containsAll(List.of(0, 1, 2, 3, 100)));

		AlarmManager manager = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm alarm : alarms)
			manager.cancel(alarm.operation);
		// After every alarm is cancelled, a minute tick alone adds none back.
		Phone.app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, Phone.alarms().size());
	}

	@Test
	public void afterIshaOnlyTheOneOClockAlarmIsScheduled() {
		// At 23:00 Isha has passed, so only the daily alarm remains.
		Phone.placeAtHour(21.4, 23);
		start();
		assertEquals(1, Phone.alarms().size());
		assertEquals(100, Phone.pid(Phone.alarms().get(0)));
	}

	@Test
	public void prayerButtonsStoreTheirFlagAndARestartRestoresIt() {
		Phone.placeAtHour(21.4, 10);
		MainActivity main = start();
		View on = main.findViewById(R.id.bt_asr), off = main.findViewById(R.id.bt_asr_inv);
		assertEquals(View.VISIBLE, on.getVisibility());

		// Tapping the shown Asr button stores 0 and swaps it for the inverted button.
		on.performClick();
		assertEquals(0, PreferenceData.getAsar(main));
		assertEquals(View.GONE, on.getVisibility());
		assertEquals(View.VISIBLE, off.getVisibility());

		// A fresh activity reads the stored flag back.
		MainActivity again = start();
		assertEquals(View.GONE, again.findViewById(R.id.bt_asr).getVisibility());
		again.findViewById(R.id.bt_asr_inv).performClick();
		assertEquals(1, PreferenceData.getAsar(main));
		// Tapping the inverted button stores 1, and a third start shows the button again.
		assertEquals(View.VISIBLE, start().findViewById(R.id.bt_asr).getVisibility());
	}

	@Test
	public void withoutALocationOffersTheLocationSettings() {
		// No location is simulated, so start shows the GPS dialog.
		MainActivity main = start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(Phone.app().getString(R.string.GPSAlertDialogTitle), shadowOf(dialog).getTitle().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void shareSavesAPictureOfTheScreenAndOffersIt() throws Exception {
		Phone.placeAtHour(21.4, 10);
		MainActivity main = start();
		// setting1 is the share image.
		main.findViewById(R.id.setting1).performClick();

		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File picture = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The picture is written under WeatherUpdates on external storage.
		assertTrue(picture.getPath().startsWith(Environment.getExternalStorageDirectory() + "/WeatherUpdates/"));
		byte[] head = new byte[4];
		try (FileInputStream in = new FileInputStream(picture)) {
			in.read(head);
		}
		// ISO-8859-1 maps each byte to one char, so this compares the first four bytes with the
		// PNG file signature.
		assertEquals("\u0089PNG", new String(head, StandardCharsets.ISO_8859_1));
	}

	@Test
	public void settingsAndQiblaImagesOpenTheirScreens() {
		Phone.placeAtHour(21.4, 10);
		MainActivity main = start();
		main.findViewById(R.id.setting2).performClick();
		assertEquals(SettingMEnu.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.search).performClick();
		// search opens the Qibla compass.
		assertEquals(CompassActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void showsTheAnalogClock() {
		Phone.placeAtHour(21.4, 10);
		MainActivity main = start();
		RelativeLayout clock = main.findViewById(R.id.clock);
		AlarmView view = (AlarmView) clock.getChildAt(0);
		// The clock is the first child of R.id.clock and is laid out with a non-zero width.
		assertTrue(view.isAttachedToWindow());
		assertTrue(view.getWidth() > 0);

		// The constructor a layout inflates loads the dial too.
		AlarmView inflated = new AlarmView(main, Robolectric.buildAttributeSet().build());
		// Drawing on a 1000 by 1000 bitmap must not throw; nothing else is asserted.
		inflated.draw(new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void inANonEnglishLocaleTheNextPrayerAndTheAlarmsStillCome() {
		Phone.placeAtHour(21.4, 10);
		// Under an Arabic default locale the next-prayer text is still matched in English.
		Locale.setDefault(new Locale("ar"));
		MainActivity main = start();
		assertTrue(text(main, R.id.tv1).startsWith("Duhar in "));
		assertEquals(5, Phone.alarms().size());

		Robolectric.buildService(MyService.class).create();
		// The service adds its six alarms to the activity's five, giving 11.
		assertEquals(5 + 6, Phone.alarms().size());
	}

	@Test
	public void audioCallsPlayTheNumberedTracksInAChain() {
		// Every MediaPlayer source reports 1000 ms, so tracksPlayed's 1100 ms steps move through
		// the chain.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Phone.placeAtHour(21.4, 10);
		MainActivity main = start();

		// Zohar reads the Fajr flag; with it off, speakFlagCheck starts track 1, and Zohar's chain
		// runs 1, 2, 3, 4.
		PreferenceData.setCurrentPrayerName(main, "zohar");
		PreferenceData.setFajar(main, 0);
		main.speakFlagCheck();
		assertEquals(List.of(1, 2, 3, 4, 4), Phone.tracksPlayed());

		main.azanSpeak(3);
		// Calling azanSpeak directly leaves the activity's player playing.
		assertTrue(main.player.isPlaying());
	}

	@Test
	public void inAHalfHourZoneTheTimesAgreeWithTheServicesAlarms() {
		// Kolkata is UTC+5:30, an offset that is not a whole number of hours.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		Phone.setLocation(28.61, 77.21);
		MainActivity main = start();
		Robolectric.buildService(MyService.class).create();

		// Ordered so that P_IDs 50 to 54 index Fajr, Dhuhr, Asr, Maghrib and Isha.
		int[] ids = { R.id.tv_fajr_time, R.id.tv_zohr_time, R.id.tv_asr_time, R.id.tv_magrib_time, R.id.tv_isha_time };
		int checked = 0;
		for (ScheduledAlarm alarm : Phone.alarms()) {
			int pid = Phone.pid(alarm);
			if (pid >= 50 && pid <= 54) {
				// Each of the service's alarms must fire at the very minute the activity shows.
				assertEquals(Reckoning.minutes(text(main, ids[pid - 50])), Phone.minuteOfDay(alarm.triggerAtTime));
				checked++;
			}
		}
		// All five prayer alarms must have been found and compared.
		assertEquals(5, checked);
	}
}
