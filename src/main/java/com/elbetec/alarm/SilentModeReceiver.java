/*
 * Handles the broadcast set by ScheduleAlarm.scheduleSilentAlarm. It leaves the ringer in vibrate
 * mode after passing through normal.
 */
package com.elbetec.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class SilentModeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context ctx, Intent intent) {

		
		AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

	}

}
