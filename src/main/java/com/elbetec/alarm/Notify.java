/*
 * Posts one auto-cancelling notification that names the prayer and opens MainActivity when tapped.
 * It also resets the PreferenceData value that MyService uses to pick the Asr rule.
 */
package com.elbetec.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.elbetec.prayertimes.MainActivity;
import com.elbetec.prayertimes.PreferenceData;
import com.nortevex.prayer.time.and.qibla.direction.R;

public class Notify {
	
public static	void pushNotification(Context ctx, String prayerName) {
	
		
		// Writing 0 sends MyService's next run to the Shafii branch.
		PreferenceData.setAlarmOrUser(ctx, 0);
		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher, "Prayer Time", System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(ctx, MainActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, 0);
		notification.setLatestEventInfo(ctx, "Prayer Time", prayerName, pendingIntent);
		// The id is fixed at 0, so each call replaces the previous notification.
		notificationManager.notify(0, notification);
	}

}
