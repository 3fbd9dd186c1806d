/*
 * Reads the device location, computes today's prayer times with PrayTime and hands their hours and
 * minutes to ScheduleAlarm.ServiceArrayAlarm, which sets alarms for AlarmReciever. The work runs
 * once from onCreate, and then the service stops itself. If no location is available, a
 * system-alert dialog offers the location settings instead. The Asr rule comes from a
 * PreferenceData value that Notify.pushNotification resets to 0.
 */
package com.elbetec.alarm;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

import com.elbetec.prayertimes.GPSTracker;
import com.elbetec.prayertimes.PrayTime;
import com.elbetec.prayertimes.PreferenceData;
import com.nortevex.prayer.time.and.qibla.direction.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MyService extends Service {
	/**
	 * Hours in 24-hour form and matching minutes, six entries once filled: five prayer times, then
	 * a fixed 1:00 entry. Both stay null until the parsing below succeeds.
	 */
	int hours[] = null;
	int mints[] = null;

	@Override
	public void onCreate() {
		getUpdatedPrayerTimes();
		Toast.makeText(this, "my service started", Toast.LENGTH_LONG).show();
		// Stopping right after the alarms are set makes each start a single pass, and it triggers
		// onDestroy.
		Intent i = new Intent(this, MyService.class);
		stopService(i);

	}
public void getUpdatedPrayerTimes(){
		GPSTracker gps = new GPSTracker(this);		
		/**
		 * get today's prayer times and schedule an alarm for each of them
		 * 
		 */
		
		// check if GPS enabled
		if (gps.canGetLocation()) {

			double latitude = gps.latitude;
			double longitude = gps.longitude;
		
    Calendar c = Calendar.getInstance();
    TimeZone z = c.getTimeZone();
    int offset = z.getOffset(c.getTimeInMillis());
    // Integer division keeps the sign in both parts. +5:30 is 19800000 ms, which gives 5 and 30.
    // -3:30 gives -3 and -30, so the sum below is -3.5.
    int offsetHrs = offset / 1000 / 60 / 60;
    int offsetMins = offset / 1000 / 60 % 60;
    // time zone in hours, keeping half and quarter hour zones
    double timezone = offsetHrs + offsetMins / 60.0;
   
    PrayTime prayers = new PrayTime();
    prayers.setTimeFormat(prayers.Time12);
    prayers.setCalcMethod(prayers.Makkah);
    // Values 1, 2 and 3 pick Hanafi, Jafari and ISNA. Any other value, including the 0 written by
    // Notify, falls to Shafii.
    if(PreferenceData.getAlarmOrUser(getBaseContext()) == 1){
        prayers.setAsrJuristic(prayers.Hanafi);
    }else if(PreferenceData.getAlarmOrUser(getBaseContext()) == 2){
        prayers.setAsrJuristic(prayers.Jafari);
    }else if(PreferenceData.getAlarmOrUser(getBaseContext()) == 3){
        prayers.setAsrJuristic(prayers.ISNA);
    }else{
        prayers.setAsrJuristic(prayers.Shafii);
    }
    prayers.setAdjustHighLats(prayers.AngleBased);
    int[] offsets = {0, 0, 0, 0, 0, 0, 0};  
    prayers.tune(offsets);
    
    Date now = new Date();
    Calendar cal = Calendar.getInstance();
    cal.setTime(now);
    ArrayList<String> prayerTimes = prayers.getPrayerTimes(cal, latitude, longitude, timezone);
    
    // Entries 1 and 4 of the list are never scheduled.
    String fajar = prayerTimes.get(0);
    String zohar = prayerTimes.get(2);
    String asar = prayerTimes.get(3);
    String magrib = prayerTimes.get(5);
    String esha = prayerTimes.get(6);
    Calendar now1 = Calendar.getInstance();
    int hours1 = now1.get(Calendar.HOUR); // 12 hour clock
    int minutes = now1.get(Calendar.MINUTE); 
    int am_pm = now1.get(Calendar.AM_PM); // am_pm = 0 means AM
    String amPmText = "am";
    if (am_pm == 1) {
        amPmText = "pm";
    }
    String curTime = hours1 + ":" + minutes + " " + amPmText;
    try {
    	 // Times are parsed as 12-hour text with a marker, so "01:15 PM" gives getHours 13, the
    	 // form ServiceArrayAlarm sets on HOUR_OF_DAY. Any parse failure jumps to the catch, and
    	 // no alarm is set on that run.
    	 SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a", Locale.US);    
	    	 Date date = formatter.parse(fajar);
	    	 Date date2 = formatter.parse(zohar);
	    	 Date date3 = formatter.parse(asar);
	    	 Date date4 = formatter.parse(magrib);
	    	 Date date5 = formatter.parse(esha);
    	 
    	 int fajar_hour = date.getHours();
    	 int fajar_mint = date.getMinutes();
    	hours = new int[6];
    	mints = new int[6];
    	hours[0] = fajar_hour;
    	hours[1] = date2.getHours();
    	hours[2] = date3.getHours();
    	hours[3] = date4.getHours();
    	hours[4] = date5.getHours();
    	// The sixth slot is fixed at 1:00. ServiceArrayAlarm moves its last entry to the next day,
    	// so this one fires at 1:00 tomorrow.
    	hours[5] = 1;
    	mints[0] = fajar_mint;
    	mints[1] = date2.getMinutes();
    	mints[2] = date3.getMinutes();
    	mints[3] = date4.getMinutes();
    	mints[4] = date5.getMinutes();
    	mints[5] = 0;
    	// Request codes 50 to 55 are used, so a rerun replaces these alarms instead of adding
    	// more. Times already past today are not moved to tomorrow.
    	ScheduleAlarm.ServiceArrayAlarm(hours, mints, getBaseContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		} else {
			// Reached when GPSTracker cannot get a location, so nothing is scheduled on this run.
			showSettingsAlert();
		}

	}
	
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// Setting Dialog Title
		alertDialog.setTitle(R.string.GPSAlertDialogTitle);

		// Setting Dialog Message
		alertDialog.setMessage(R.string.GPSAlertDialogMessage);

		// On pressing Settings button
		alertDialog.setPositiveButton(R.string.settings,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						// A service is not an activity, so the settings screen has to be started
						// in a new task.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});

		// on pressing cancel button
		alertDialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		// Showing Alert Message: a service has no window, so the dialog is a system alert
		AlertDialog alert = alertDialog.create();
		alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alert.show();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service if it is killed while started.
		return START_STICKY;
	}

	

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported, so clients get no interface.
		return null;
	}

	@Override
	public void onDestroy() {
		
		Toast.makeText(this, "service done", Toast.LENGTH_SHORT).show();
	}
}
