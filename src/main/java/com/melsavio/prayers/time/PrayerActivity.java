/*
 * Shows the prayer alert screen with a banner ad and, when the intent's "Speak" is 1, plays a
 * chain of numbered .ogg assets. It can also set the ringer and schedule a silent-mode alarm 30
 * minutes ahead. Each sound's completion listener calls onCompletionSound, which reads the current
 * track number back from PreferenceData and plays the next one until NOF is 7. StartApp callbacks
 * in the lifecycle methods rely on initAds having run in onCreate.
 */
package com.melsavio.prayers.time;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.elbetec.alarm.ScheduleAlarm;
import com.elbetec.prayertimes.PreferenceData;
import com.nortevex.prayer.time.and.qibla.direction.R;

import java.io.IOException;

public class PrayerActivity extends Activity {
	AssetFileDescriptor afd;
	MediaPlayer player;
	/**
	 * 7 is the stop marker: once set, the next track to finish plays nothing after it.
	 */
	int NOF=1;
	/**
	 * Used when the intent has no usable name; it is not "Fajar", so such alerts take the shorter
	 * track sequence.
	 */
	String prayerName="blablalbla";
	 private AdView adview;
	  private LinearLayout adLayout;
	private StartAppAd startAppAd;
	



	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prayer);
		
		adview = new AdView(this);
		adview.setAdSize(AdSize.BANNER);
		adview.setAdUnitId(getString(R.string.adMobId));
		adLayout = (LinearLayout) findViewById(R.id.adLayout);
		adLayout.addView(adview);
		AdRequest adRequest = new AdRequest.Builder().build();
		adview.loadAd(adRequest);
		
		// Set developer ID and app ID for the SDK
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");

		initAds();

		  int speak=0;
		try
		{
			Intent prayer=getIntent();
			speak=prayer.getExtras().getInt("Speak");
			String extraName=prayer.getExtras().getString("Name");
			// The literal "null" or an empty name keeps the default prayerName. If extras or the
			// name are missing, the catch below still plays when speak was already read as 1.
			if(!extraName.equals("null")&&!extraName.equals(""))
				prayerName=extraName;
		
		  if(speak==1)
		  { 
			  playAlertSound(1);
		  }
		}
		catch(Exception ex)
		{if(speak==1)
		  { 
			  playAlertSound(1);
		  }
			
		}
		// Silent is set first and vibrate second, so the ringer ends up in vibrate mode.
		int silentmode=PreferenceData.getPhoneToSilent(getBaseContext());
		if(silentmode==1){
		AudioManager am = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
        am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // 1,800,000 ms is 30 minutes.
        long time=1800000;
        ScheduleAlarm.scheduleSilentAlarm(getBaseContext(),time);
		}
		
}
	public void playAlertSound(final int name) {

		// The number is stored in preferences because onCompletionSound reads it back from there
		// rather than from a field.
		PreferenceData.setCurrentTrack(getBaseContext(),name);
		try {
			// Assets are named by track number, for example "2.ogg".
			afd = getAssets().openFd(name + ".ogg");
		} catch (IOException e1) {

			// Stops the chain, so no further track is tried after a missing asset.
			NOF=7;
			e1.printStackTrace();
		}
		player = new MediaPlayer();

		if (player.isPlaying()) {
			player.reset();

		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// The finished player is released before the next track builds a new one.
				mp.release();
				if(NOF!=7){
				onCompletionSound();
				}else
				{
					player.release();
				}

			}

		});
		try {
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			afd.close();

		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		} catch (IllegalStateException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		player.setLooping(false);
		player.setVolume(0.3f, 0.3f);
		try {
			player.prepare();
		} catch (IllegalStateException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		player.start();
	}

	public void onCompletionSound() {
		
		int name=PreferenceData.getCurrentTrack(getBaseContext());
		// Starting at 1, a non-Fajar alert plays 1, 2, 4 because track 2 jumps by two; Fajar plays
		// 1, 2, 3, 4.
		if(!prayerName.equals("Fajar") &&  name==2)
		{
			name=name+2;
		}else
		{
			name=name+1;
		}
		playAlertSound(name);
		// NOF is set after track 4 has started; the listener checks it only on completion, so
		// track 4 plays out and then the chain ends.
		if(name==4){
			NOF=7;
		}
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try{
		if (player.isPlaying()) {
			player.stop();
			player.reset();
			player.release();
		
		}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// startAppAd is created in initAds during onCreate; this call and those in onPause and
		// onResume depend on that.
		startAppAd.onBackPressed();

		super.onBackPressed();
		
	}
	 private void initAds() {
		    startAppAd = new StartAppAd(this);
		        
		 
		}
	  @Override
	    protected void onPause() {
	        super.onPause();
	   
	        
	         /********************************************************
	         * Use StartApp to track app activity
	         ********************************************************/
	        startAppAd.onPause();
	    }
	      
	     @Override
	    protected void onResume() {
	        super.onResume();
	   
	        
	         /********************************************************
	         * Use StartApp to track app activity
	         ********************************************************/
	        startAppAd.onResume();
	    }
	     @Override
	    protected void onDestroy() {
	        super.onDestroy();
	    }
	
}
