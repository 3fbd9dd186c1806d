/*
 * Sets the default time zone and the location from system properties, then opens the main activity
 * and lets its queued work run. It then reads the seven time fields and the next-prayer fields
 * from the screen and prints them. If a dialog is up instead, it prints only that dialog.
 */
package com.elbetec.prayertimes;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.elbetec.Phone;
import com.nortevex.prayer.time.and.qibla.direction.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.TimeZone;

/**
 * The start, not a test: runs the launcher activity in Robolectric, this app's host here, the way
 * the phone would, and prints what the main screen shows. Run only when named:
 * mvn -q test -Dtest=Start -Dlat=21.42 -Dlon=39.83 [-Dtz=Asia/Riyadh]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// The zone is set before the activity is built, so the times it computes use it; without
		// -Dtz the JVM's own zone is kept.
		if (System.getProperty("tz") != null)
			TimeZone.setDefault(TimeZone.getTimeZone(System.getProperty("tz")));
		// Permissions are granted before the location is set and the activity starts, so the
		// activity's checks already see them.
		Phone.grantManifestPermissions();
		// A location is set only when both lat and lon are given; with either one missing, none is
		// set.
		if (System.getProperty("lat") != null && System.getProperty("lon") != null)
			Phone.setLocation(Double.parseDouble(System.getProperty("lat")),
					Double.parseDouble(System.getProperty("lon")));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// setup() only drives the lifecycle; idling the main looper runs work the activity posted,
		// so the fields hold their final text before they are read.
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A showing dialog means the main screen did not get its times, so only its title and
		// message are printed and the fields are skipped.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
			return;
		}
		String[] names = { "Fajr", "Sunrise", "Dhuhr", "Asr", "Sunset", "Maghrib", "Isha" };
		// The ids follow the same order as names, so names[i] labels the field ids[i].
		int[] ids = { R.id.tv_fajr_time, R.id.tv_sr_time, R.id.tv_zohr_time, R.id.tv_asr_time,
				R.id.tv_ss_time, R.id.tv_magrib_time, R.id.tv_isha_time };
		for (int i = 0; i < names.length; i++)
			System.out.println(names[i] + ": " + text(main, ids[i]));
		System.out.println("Next: " + text(main, R.id.tv1).trim() + " at " + text(main, R.id.tv2) + ", " + text(main, R.id.tv3));
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
