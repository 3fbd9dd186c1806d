package com.elbetec.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ScheduleAlarm {

	/**
	 * 
	 * To schedule an alarm for silent mode
	 * @param ctx
	 * @param time  enter time as long in millisecond as it will used in getting calendar time
	 */
	
	public static void scheduleSilentAlarm(Context ctx, Long time) {
		// The time is an offset from now, not an absolute time. Passing 60000 fires one minute
		// from now.
		Long fireTimeInMiliSeconds = (new GregorianCalendar()
				.getTimeInMillis() + time);
		Intent intentAlarm = new Intent(ctx, SilentModeReceiver.class);
		AlarmManager alarmManager = (AlarmManager) ctx
				.getSystemService(Context.ALARM_SERVICE);
		// Request code 1 is fixed, so a new call replaces any pending silent alarm.
		alarmManager.set(AlarmManager.RTC_WAKEUP, fireTimeInMiliSeconds,
				PendingIntent.getBroadcast(ctx, 1, intentAlarm,
						PendingIntent.FLAG_UPDATE_CURRENT));

	}

	/**
	 * 
	 * @param hour
	 *            : enter the array of hour for each according to prayers
	 *            (formate = 24 hours)
	 * @param mint
	 *            : enter corresponding array of minutes
	 * @param ctx
	 *            : pass the context of activity where it is used
	 */
	public static void ArrayAlarm(int[] hour, int[] mint, Context ctx) {

		AlarmManager[] mgrAlarm = new AlarmManager[hour.length];
		for (int i = 0; i < hour.length; i++) {
			// The last entry uses request code 100 and the next day. Other entries use code i and
			// today, so a time already past fires at once.
			if (i == hour.length - 1) {
				Intent intent = new Intent(ctx, AlarmReciever.class);
				intent.putExtra("P_ID", 100);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx,
						100, intent, 0);
				Calendar alarmTime = Calendar.getInstance();
				alarmTime.set(Calendar.HOUR_OF_DAY, hour[i]);
				alarmTime.set(Calendar.MINUTE, mint[i]);
				alarmTime.set(Calendar.SECOND, 0);
				// Calendar is lenient, so day 32 rolls over, for example 31 January becomes 1
				// February.
				int nextday = alarmTime.get(Calendar.DAY_OF_MONTH)+1;
				alarmTime.set(Calendar.DAY_OF_MONTH, nextday);
				mgrAlarm[i] = (AlarmManager) ctx
						.getSystemService(Context.ALARM_SERVICE);
				mgrAlarm[i].set(AlarmManager.RTC_WAKEUP,
						alarmTime.getTimeInMillis(), pendingIntent);

			} else {
				Intent intent = new Intent(ctx, AlarmReciever.class);
				intent.putExtra("P_ID", i);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, i,
						intent, 0);
				Calendar alarmTime = Calendar.getInstance();
				alarmTime.set(Calendar.HOUR_OF_DAY, hour[i]);
				alarmTime.set(Calendar.MINUTE, mint[i]);
				alarmTime.set(Calendar.SECOND, 0);
				mgrAlarm[i] = (AlarmManager) ctx
						.getSystemService(Context.ALARM_SERVICE);
				mgrAlarm[i].set(AlarmManager.RTC_WAKEUP,
						alarmTime.getTimeInMillis(), pendingIntent);

			}

		}

	}

	/**
	 * 
	 * @param hour
	 *            : enter the array of hour for each according to prayers
	 *            (formate = 24 hours)
	 * @param mint
	 *            : enter corresponding array of minutes
	 * @param ctx
	 *            : pass the context of activity where it is used
	 */
	public static void ServiceArrayAlarm(int[] hour, int[] mint, Context ctx) {
		AlarmManager[] mgrAlarm = new AlarmManager[hour.length];

		for (int i = 0; i < hour.length; i++) {
			// Only the last entry moves to the next day. Earlier times already past today fire
			// immediately.
			if (i == hour.length - 1) {
				Intent intent = new Intent(ctx, AlarmReciever.class);
				intent.putExtra("P_ID", i + 50);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, i
						+ 50, intent, 0);
				Calendar alarmTime = Calendar.getInstance();
				alarmTime.set(Calendar.HOUR_OF_DAY, hour[i]);
				alarmTime.set(Calendar.MINUTE, mint[i]);
				alarmTime.set(Calendar.SECOND, 0);
				int nextday = alarmTime.get(Calendar.DAY_OF_MONTH)+1;
				alarmTime.set(Calendar.DAY_OF_MONTH, nextday);
				mgrAlarm[i] = (AlarmManager) ctx
						.getSystemService(Context.ALARM_SERVICE);
				mgrAlarm[i].set(AlarmManager.RTC_WAKEUP,
						alarmTime.getTimeInMillis(), pendingIntent);

			} else {
				Intent intent = new Intent(ctx, AlarmReciever.class);
				intent.putExtra("P_ID", i + 50);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, i
						+ 50, intent, 0);
				Calendar alarmTime = Calendar.getInstance();
				alarmTime.set(Calendar.HOUR_OF_DAY, hour[i]);
				alarmTime.set(Calendar.MINUTE, mint[i]);
				alarmTime.set(Calendar.SECOND, 0);
				mgrAlarm[i] = (AlarmManager) ctx
						.getSystemService(Context.ALARM_SERVICE);
				mgrAlarm[i].set(AlarmManager.RTC_WAKEUP,
						alarmTime.getTimeInMillis(), pendingIntent);

			}

		}

	}

}
