/*
 * Robolectric tests of the alarm side: the prayer alarm's notification, SMS and azan screen; the
 * daily alarm that has MyService schedule the day's prayers; the location prompt; the azan track
 * chains; and silent mode. Every test grants the manifest permissions and makes every MediaPlayer
 * source report 1000 ms, so tracks end on their own under idleFor. The default time zone, which
 * placeAtHour changes, is put back after each test.
 */
package com.elbetec.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.view.WindowManager;

import com.elbetec.Phone;
import com.elbetec.prayertimes.PreferenceData;
import com.melsavio.prayers.time.PrayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	/**
	 * Captured when the test instance is built, before any test changes the zone.
	 */
	private final TimeZone savedZone = TimeZone.getDefault();
	private final Application app = Phone.app();

	@Before
	public void grant() throws Exception {
		Phone.grantManifestPermissions();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(savedZone);
	}

	private void fire(Class<?> receiver, int pid) {
		// An explicit broadcast with P_ID, the same extra the scheduled alarms carry; idling the
		// main looper runs the receiver before the assertions.
		app.sendBroadcast(new Intent(app, receiver).putExtra("P_ID", pid));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Integer> tracksPlayed(Intent azan) {
		Robolectric.buildActivity(PrayerActivity.class, azan).setup();
		return Phone.tracksPlayed();
	}

	@Test
	public void aPrayerAlarmNotifiesTextsTheContactsAndOpensTheAzanScreen() throws Exception {
		// SMS is on, with a text and two contacts, so pid 50 should text both.
		PreferenceData.setSmsFlag(app, 1);
		PreferenceData.setSmsText(app, "Time to pray");
		Phone.saveContact("Ali", "+966501234567");
		Phone.saveContact("Sara", "+966557654321");

		// The texts go out a second apart; the receiver does not wait for them.
		long start = System.currentTimeMillis();
		fire(AlarmReciever.class, 50);
		assertTrue(System.currentTimeMillis() - start < 2000);

		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		// pid 50 is Fajr: the notification's text and the azan intent's Name are both "Fajar", and
		// the azan screen is started with Speak 1.
		assertEquals("Fajar", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent azan = shadowOf(app).getNextStartedActivity();
		assertEquals(PrayerActivity.class.getName(), azan.getComponent().getClassName());
		assertEquals(1, azan.getIntExtra("Speak", 0));
		assertEquals("Fajar", azan.getStringExtra("Name"));

		// Waits until the last SMS reaches the second contact, since the texts arrive through
		// awaitMain and Sara is saved last.
		Phone.awaitMain(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null
				&& shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress().endsWith("321"));
		TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("+966557654321", sms.getDestinationAddress());
		assertEquals("Time to pray", sms.getText());
	}

	@Test
	public void theDailyAlarmStartsTheServiceWhichSchedulesTodaysPrayers() {
		// pid 100 is the daily alarm. The receiver only starts MyService, so the test creates the
		// service itself to check its scheduling.
		fire(AlarmReciever.class, 100);
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Clock hour 10 at latitude 21.4, with solar time matching the clock.
		Phone.placeAtHour(21.4, 10);
		Robolectric.buildService(MyService.class).create();
		List<Integer> ids = new ArrayList<Integer>();
		for (ScheduledAlarm alarm : Phone.alarms()) {
			ids.add(Phone.pid(alarm));
			// 55 is the service's 1:00 alarm. It must lie in the future, so at 10:00 it is
			// tomorrow's 1:00.
			if (Phone.pid(alarm) == 55) {
				assertEquals(60, Phone.minuteOfDay(alarm.triggerAtTime));
				assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
			}
		}
		// All six ids, 50 to 55, are scheduled, including Fajr, which falls before 10:00.
		assertEquals(6, ids.size());
		assertTrue(ids.toString(), ids.containsAll(List.of(50, 51, 52, 53, 54, 55)));
	}

	@Test
	public void withoutALocationTheServiceOffersTheLocationSettings() {
		// No location is simulated, so the service finds none.
		Robolectric.buildService(MyService.class).create();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// A service has no window to show a dialog in: the phone takes it only as a system alert.
		assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, dialog.getWindow().getAttributes().type);

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button opens the system's location source settings.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void theAzanScreenPlaysFajrsChainAndTheShorterOneForOthers() {
		Intent azan = new Intent(app, PrayerActivity.class).putExtra("Speak", 1);
		// With 1000 ms tracks, each sample lands on the next track: Fajr plays 1, 2, 3, 4 and
		// stays on 4, while Asr skips 3.
		assertEquals(List.of(1, 2, 3, 4, 4), tracksPlayed(new Intent(azan).putExtra("Name", "Fajar")));
		assertEquals(List.of(1, 2, 4, 4, 4), tracksPlayed(new Intent(azan).putExtra("Name", "Asar")));
	}

	@Test
	public void withSilentSetTheAzanScreenSilencesTheRingerAndSchedulesItsRestore() {
		PreferenceData.setPhoneToSilent(app, 1);
		// The screen switches the ringer to vibrate and schedules a SilentModeReceiver alarm as
		// the first alarm.
		Robolectric.buildActivity(PrayerActivity.class, new Intent(app, PrayerActivity.class)).setup();

		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		ScheduledAlarm alarm = Phone.alarms().get(0);
		assertEquals(SilentModeReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// The ringer comes back half an hour later.
		assertEquals(30, Math.round((alarm.triggerAtTime - System.currentTimeMillis()) / 60000.0));
	}

	@Test
	public void theSilentModeAlarmSetsTheRinger() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// Starting from silent, the receiver leaves the ringer on vibrate, the same mode the azan
		// screen sets.
		fire(SilentModeReceiver.class, 0);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
	}
}
