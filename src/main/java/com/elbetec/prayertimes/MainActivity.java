/*
 * Shows today's prayer times for the device location, a countdown to the next prayer, and a pair
 * of toggle buttons per prayer whose state is kept in PreferenceData. onStart binds views through
 * initialize, registers a receiver for clock and time-zone changes, then doStartWork restores the
 * toggles and calls getUpdatedPrayerTimes, which computes the times with PrayTime from GPSTracker
 * coordinates. The first prayer not yet passed fills the labels and, while the stored alarm flag
 * is 0, hands its time and the later ones to ScheduleAlarm.ArrayAlarm. The field currentPrayer
 * stops later prayers from overwriting that result, and the receiver clears it before each
 * refresh. Audio is a chain of asset tracks: playAlertSound and onCompletionSound each replace the
 * shared MediaPlayer.
 */
package com.elbetec.prayertimes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melsavio.prayers.time.SettingMEnu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.elbetec.alarm.AlarmView;
import com.elbetec.alarm.ScheduleAlarm;
import com.elbetec.qibla.compass.CompassActivity;
import com.nortevex.prayer.time.and.qibla.direction.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainActivity extends Activity implements OnCompletionListener{

	
	/**
	 * Shared player. initialize and playAlertSound replace it, azanSpeak and onBackPressed reuse
	 * it, and onDestroy releases it.
	 */
	MediaPlayer player;
	/**
	 * Descriptor that playAlertSound opens and closes once it has been handed to the player.
	 */
	AssetFileDescriptor afd;
	Location location;
	/**
	 * Set by speakFlagCheck from a stored toggle. Track 1 plays only when the value is not 1. If
	 * no prayer name matches, the starting 9 is kept, so the sound plays.
	 */
	int SpeakFlag=9;
	
	
	Typeface tf,tf_b;
	
	RelativeLayout rel, clocklayout;
	Calendar mCalendar;
	
	/**
	 * Each prayer has a plain button and a "_b" button. The click handlers keep one of each pair
	 * visible: the plain button while the stored flag is 1, the "_b" button after the flag is set
	 * to 0.
	 */
	Button FJR;Button FJR_b;
	Button ZOHR;Button ZOHR_b;
	Button ASR;Button ASR_b;
	Button MAGRIB;Button MAGRIB_b;
	Button ESHA;Button ESHA_b;
	Button SUNRISE;Button SUNRISE_b;
	Button SUNSET;Button SUNSET_b;
	
	TextView tv_FJR;
	TextView tv_ZOHR;
	TextView tv_ASR;
	TextView tv_Magrib;
	TextView tv_ESHA;
	TextView tv_SR;
	TextView tv_SS;
	
	TextView tv_CPN;
	TextView tv_CPT;
	TextView tv_CPTR;
	
	
	ImageView setting; ImageView share;
	ImageView qibla;
	
	
	/**
	 * currentPrayer is 0 until one prayer branch in getUpdatedPrayerTimes claims the labels, then
	 * 1. When NOF equals 7, the audio completion chain stops. hours and mints are parallel arrays
	 * of alarm times for ScheduleAlarm.
	 */
	int i=0; int NOF=1; int currentPrayer=0; int[] hours = null;int[] mints = null;
		


	private LinearLayout adLayout;
	private com.google.android.gms.ads.AdView adview;
	private AlarmView alarmview;
	private AlarmView myAnalogClock;
	/**
	 * Created in initAds, which runs from onCreate, so the onPause, onResume and onBackPressed
	 * calls below can use it.
	 */
	private StartAppAd startAppAd;
	
	

	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);    			
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		StartAppAd.showSplash(this, savedInstanceState);
        setContentView(R.layout.activity_main);
        
        // The AlarmView is added to the clock container from code, not declared in the layout.
        clocklayout=(RelativeLayout)findViewById(R.id.clock);
		alarmview=new AlarmView(MainActivity.this);
		clocklayout.addView(alarmview);
        


		// The banner view is built in code, takes its unit id from a string resource, and is
		// placed in adLayout before the request is loaded.
		adview=new com.google.android.gms.ads.AdView(this);
		adview.setAdSize(AdSize.BANNER);
		adview.setAdUnitId(getString(R.string.adMobId));
		adLayout=(LinearLayout)findViewById(R.id.adLayout);
		adLayout.addView(adview);
		AdRequest adRequest = new AdRequest.Builder().build();


		adview.loadAd(adRequest);
        
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
        // Must run during onCreate, because the lifecycle methods below use startAppAd without a
        // null check.
        initAds();
        }

    @Override
    protected void onStart() { 	
    	// Must come first, because the listeners and doStartWork use the views it binds.
    	initialize();
    	  IntentFilter intentFilter = new IntentFilter();
          intentFilter.addAction(Intent.ACTION_TIME_TICK);
          intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
          intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
          // Registered on every start and unregistered in onStop, so the two calls stay paired.
          // ACTION_TIME_TICK arrives each minute, which is what keeps the countdown current.
          registerReceiver(receiver, intentFilter);
          
        
    	doStartWork();
 
    	mCalendar = Calendar.getInstance();   
    	
    	
		// Tapping a visible plain button stores 0 and shows its "_b" twin. The twin stores 1 and
		// swaps back. The same pattern repeats for each of the five prayers.
		FJR.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PreferenceData.setFajar(getBaseContext(), 0);
				
				
				FJR.setVisibility(View.GONE);
				FJR_b.setVisibility(View.VISIBLE);
			}
		});
		
		FJR_b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PreferenceData.setFajar(getBaseContext(), 1);
				
				FJR.setVisibility(View.VISIBLE);
				FJR_b.setVisibility(View.GONE);
			}
		});
		
		
		ZOHR.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PreferenceData.setZohr(getBaseContext(), 0);
				
				ZOHR.setVisibility(View.GONE);
				ZOHR_b.setVisibility(View.VISIBLE);
			}
		});
		
		ZOHR_b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PreferenceData.setZohr(getBaseContext(), 1);
				
				ZOHR.setVisibility(View.VISIBLE);
				ZOHR_b.setVisibility(View.GONE);
			}
		});
		
		
		
		ASR.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PreferenceData.setAsar(getBaseContext(), 0);
				
				ASR.setVisibility(View.GONE);
				ASR_b.setVisibility(View.VISIBLE);
			}
		});
		
		ASR_b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PreferenceData.setAsar(getBaseContext(), 1);
				
				ASR.setVisibility(View.VISIBLE);
				ASR_b.setVisibility(View.GONE);
			}
		});
		
		
		
		MAGRIB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PreferenceData.setMagrib(getBaseContext(), 0);
				
				MAGRIB.setVisibility(View.GONE);
				MAGRIB_b.setVisibility(View.VISIBLE);
			}
		});
		
		MAGRIB_b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PreferenceData.setMagrib(getBaseContext(), 1);
				
				MAGRIB.setVisibility(View.VISIBLE);
				MAGRIB_b.setVisibility(View.GONE);
			}
		});
		
		
		
		ESHA.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PreferenceData.setIsha(getBaseContext(), 0);
				
				ESHA.setVisibility(View.GONE);
				ESHA_b.setVisibility(View.VISIBLE);
			}
		});
		
		ESHA_b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PreferenceData.setIsha(getBaseContext(), 1);
				
				ESHA.setVisibility(View.VISIBLE);
				ESHA_b.setVisibility(View.GONE);
			}
		});
		
		
		// Sunrise and sunset buttons take clicks but do nothing and store no flag.
		SUNRISE.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		
		SUNRISE_b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		
		SUNSET.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		
		SUNSET_b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				}
		});
		
		
		// Opens the settings screen, which may change preferences read in getUpdatedPrayerTimes.
		setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i;
				i=new Intent(MainActivity.this, SettingMEnu.class);
	            startActivity(i);
			}
		});
		
		
		qibla.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i;
				i=new Intent(MainActivity.this, CompassActivity.class);
	            startActivity(i);
			}
		});

		// Renders the main layout into a bitmap through its drawing cache, writes it as a PNG
		// under external storage, then offers it through an ACTION_SEND chooser as a file URI.
		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Capture the main layout as an image and share it
				rel.setDrawingCacheEnabled(true);
				Bitmap bm = Bitmap.createBitmap(rel.getDrawingCache());
				
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				  bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
				  bytes.toByteArray();
				File file = null;
				try {
				  String path = Environment.getExternalStorageDirectory().toString();
				  File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/WeatherUpdates/");
				  if (! mediaStorageDir.exists()){
				       
					   mediaStorageDir.mkdirs();
				  }
				  OutputStream fOut = null;
				  
				  // The file name comes from the 12-hour clock. At 3:07:09 the name is
				  // "3-7-9.png", and the same name occurs again at 15:07:09, so FileOutputStream
				  // overwrites the earlier file.
				  Calendar c = Calendar.getInstance();
				  int seconds = c.get(Calendar.SECOND);
				  int hour = c.get(Calendar.HOUR);
				  int min = c.get(Calendar.MINUTE);
				  
				  String time=hour+"-"+min+"-"+seconds;
				  
				  file = new File(path, "/WeatherUpdates/"+time+".png");
				  fOut = new FileOutputStream(file);
				  bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				  fOut.flush();
				  fOut.close();
				  

				} catch (Exception e) {
				  e.printStackTrace();
				  return;
				}
				  

				Intent share = new Intent(Intent.ACTION_SEND);
				  share.setType("image/*");
				  share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+file));
				  startActivity(Intent.createChooser(share, "Share image using"));
				
				
			}
		});
	super.onStart();
    }
    
    /**
     * Only a stored flag of 1 forces the plain button visible. For any other value the buttons
     * stay as the layout or an earlier click left them. The prayer times are refreshed afterwards.
     */
    public void doStartWork(){
    	
    	int fajarFlag= PreferenceData.getFajar(getBaseContext());
		int zohrFlag= PreferenceData.getZohr(getBaseContext());
		int asarFlag= PreferenceData.getAsar(getBaseContext());
		int magribFlag= PreferenceData.getMagrib(getBaseContext());
		int eshaFlag= PreferenceData.getIsha(getBaseContext());
		

		

		
		if(fajarFlag==1){
	 		FJR.setVisibility(View.VISIBLE);
			FJR_b.setVisibility(View.GONE);
		}
		
		if(zohrFlag==1){
	 		ZOHR.setVisibility(View.VISIBLE);
			ZOHR_b.setVisibility(View.GONE);
		}
		
		if(asarFlag==1){
	 		ASR.setVisibility(View.VISIBLE);
			ASR_b.setVisibility(View.GONE);
		}
		
		if(magribFlag==1){
	 		MAGRIB.setVisibility(View.VISIBLE);
			MAGRIB_b.setVisibility(View.GONE);
		}
		
		if(eshaFlag==1){
	 		ESHA.setVisibility(View.VISIBLE);
			ESHA_b.setVisibility(View.GONE);
		}
		
		
		getUpdatedPrayerTimes();

		
    }
    /**
     * Shows a long toast through the application context.
     */
    public void showToast(String msg){ 
   	 
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show(); 
    
        } 
    
   
    
    /**
     * Binds every view field and rebuilds the player. Because it runs from onStart, it runs again
     * after each return to the activity.
     */
    public void initialize(){
    	rel=(RelativeLayout)findViewById(R.id.MainLayout);


		setting=(ImageView)findViewById(R.id.setting2);
		share=(ImageView)findViewById(R.id.setting1);
		qibla=(ImageView)findViewById(R.id.search);
		
		
		FJR=(Button)findViewById(R.id.bt_fajr);
		FJR_b=(Button)findViewById(R.id.bt_fajr_inv);
		
		ZOHR=(Button)findViewById(R.id.bt_zohr);
		ZOHR_b=(Button)findViewById(R.id.bt_zohr_inv);
		
		ASR=(Button)findViewById(R.id.bt_asr);
		ASR_b=(Button)findViewById(R.id.bt_asr_inv);
		
		MAGRIB=(Button)findViewById(R.id.bt_magrib);
		MAGRIB_b=(Button)findViewById(R.id.bt_magrib_inv);
		
		ESHA=(Button)findViewById(R.id.bt_isha);
		ESHA_b=(Button)findViewById(R.id.bt_esha_inv);
		
		SUNRISE=(Button)findViewById(R.id.bt_sr);
		SUNRISE_b=(Button)findViewById(R.id.bt_sr_inv);
		
		SUNSET=(Button)findViewById(R.id.bt_ss);
		SUNSET_b=(Button)findViewById(R.id.bt_ss_inv);
		
		
		
		tv_FJR=(TextView)findViewById(R.id.tv_fajr_time);
		tv_ZOHR=(TextView)findViewById(R.id.tv_zohr_time);
		tv_ASR=(TextView)findViewById(R.id.tv_asr_time);
		tv_Magrib=(TextView)findViewById(R.id.tv_magrib_time);
		tv_ESHA=(TextView)findViewById(R.id.tv_isha_time);
		tv_SR=(TextView)findViewById(R.id.tv_sr_time);
		tv_SS=(TextView)findViewById(R.id.tv_ss_time);
		
		
		tv_CPN=(TextView)findViewById(R.id.tv1);
		tv_CPT=(TextView)findViewById(R.id.tv2);
		tv_CPTR=(TextView)findViewById(R.id.tv3);
		
		// Both typeface fields load the same asset font.
		tf=Typeface.createFromAsset(getAssets(), "Gotham-Medium.otf");
		tf_b=Typeface.createFromAsset(getAssets(), "Gotham-Medium.otf");

		tv_CPN.setTypeface(tf);
		tv_CPT.setTypeface(tf_b);
		tv_CPTR.setTypeface(tf);
		
		// The previous player is released before it is replaced, so repeated starts do not pile up
		// players.
		if(player!=null){
			player.release();
		}
		player=new MediaPlayer();
		
		// Stores the track counts 4 and 3 on every start, overwriting any earlier values.
		PreferenceData.setNumofFilesFajar(getBaseContext(),4);
		PreferenceData.setNumofFilesOther(getBaseContext(),3);
    }
    
    
	/**
	 * Without a location it only shows the settings alert, and the labels keep their earlier text.
	 */
	public void getUpdatedPrayerTimes(){
		
		GPSTracker gpsTracker = new GPSTracker(this);
		
		  
		    if(gpsTracker.canGetLocation()){
		    	
		    	double dLatitude = gpsTracker.latitude;
		    	double dLongitude  = gpsTracker.longitude;
		    			
		    	// The result ends with a newline or is empty, and it is appended straight after
		    	// "in " in the prayer label.
		    	String cityName=getLocationName(dLatitude, dLongitude);
		    			
		    	// Zone offset in hours, keeping half and quarter hours, e.g. 19,800,000 ms / 3,600,000 = 5.5.
		    	double timezone = (Calendar.getInstance().getTimeZone()
		        	    .getOffset(Calendar.getInstance().getTimeInMillis())) / (1000 * 60 * 60d);
		    			
		    	// Twelve-hour output and the Makkah method. The Asr rule follows getAlarmOrUser: 1
		    	// is Hanafi, 2 Jafari, 3 ISNA, anything else Shafii. speakFlagCheck resets that
		    	// value to 0, which selects Shafii on the next refresh.
		    	PrayTime prayers = new PrayTime();
		    	prayers.setTimeFormat(prayers.Time12);
		    	prayers.setCalcMethod(prayers.Makkah);
		    	
		    	if(PreferenceData.getAlarmOrUser(getBaseContext())==1){
		    		prayers.setAsrJuristic(prayers.Hanafi);
		    	}else if(PreferenceData.getAlarmOrUser(getBaseContext())==2){
		    		prayers.setAsrJuristic(prayers.Jafari);
		    	}else if(PreferenceData.getAlarmOrUser(getBaseContext())==3){
		    		prayers.setAsrJuristic(prayers.ISNA);
		    	}
		    	else{
		    		prayers.setAsrJuristic(prayers.Shafii);
		    	}
		    	    
		    	
		    	
		    	prayers.setAdjustHighLats(prayers.AngleBased);
		    	// All seven adjustments are zero minutes, in the order shown.
		    	int[] offsets = {0, 0, 0, 0, 0, 0, 0}; // {Fajr,Sunrise,Dhuhr,Asr,Sunset,Maghrib,Isha}
		    	prayers.tune(offsets);

		    	Date now = new Date();
		    	Calendar cal = Calendar.getInstance();
		    	cal.setTime(now);

		    	// Indices used below: 0 Fajr, 1 Sunrise, 2 Dhuhr, 3 Asr, 4 Sunset, 5 Maghrib, 6
		    	// Isha.
		    	ArrayList<String> prayerTimes = prayers.getPrayerTimes(cal, dLatitude,
		    	    dLongitude, timezone);
		    	
		    	String fajar=prayerTimes.get(0);
		    	String zohar=prayerTimes.get(2);
		    	
		    	
		    	tv_FJR.setText(fajar);
				tv_ZOHR.setText(zohar);
				tv_ASR.setText(prayerTimes.get(3));
				tv_Magrib.setText(prayerTimes.get(5));
				tv_ESHA.setText(prayerTimes.get(6));
				tv_SR.setText(prayerTimes.get(1));
				tv_SS.setText(prayerTimes.get(4));
		    	
				// Builds the current time in the same 12-hour form as the prayer strings so that
				// one formatter parses both. At 14:05, HOUR is 2, MINUTE is 5 and AM_PM is 1,
				// giving "2:5 pm", which the pattern reads as 2:05 PM.
				Calendar today = Calendar.getInstance();
				int hour=today.get(Calendar.HOUR);
				int mint=today.get(Calendar.MINUTE);
				
				int val=today.get(Calendar.AM_PM);
				String value;
				
				
				if(val==1){
					value="pm";
				}else{value="am";}
				

				String time=hour+":"+mint+" "+value;
				
				String asar=prayerTimes.get(3);
				String magrib=prayerTimes.get(5);
				String esha=prayerTimes.get(6);
				
				
				try
				  {
					
				    // All parsed Dates fall on the same base day, so before() compares only the
				    // time of day. A string that does not fit the pattern throws, and the catch
				    // below leaves the next-prayer labels as they were.
				    SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a", Locale.US);
				    
				    Date date = formatter.parse(fajar);
				    Date date1 = formatter.parse(zohar);
				    Date date2 = formatter.parse(asar);
				    Date date3 = formatter.parse(magrib);
				    Date date4 = formatter.parse(esha);
				    Date sys_date = formatter.parse(time);
				   
				    
				    int fajar_hour = date.getHours();
				    int fajar_mint = date.getMinutes();
				    
				    // The branches are tried in day order, and the first prayer that is not
				    // earlier than now while currentPrayer is 0 wins. A prayer exactly at the
				    // current minute still counts as upcoming.
				    if(!date.before(sys_date)&&currentPrayer==0){
				    	int min_slot=0;
				    	// Alarms are scheduled only while the stored flag is 0. The flag is then
				    	// set to 1, so later refreshes rebuild the labels but do not reschedule.
				    	if(PreferenceData.getAlarm(getBaseContext())== 0){
				    		hours=new int[6]; mints=new int[6];
				    	
					    	
					    	// getHours on a parsed Date gives 0 to 23. The list holds the
					    	// remaining prayers, from Fajr on, and ends with a fixed 1:00 entry.
					    	hours[0]=fajar_hour; mints[0]=fajar_mint;
					    	hours[1]=date1.getHours(); mints[1]=date1.getMinutes();
					    	hours[2]=date2.getHours(); mints[2]=date2.getMinutes();
					    	hours[3]=date3.getHours(); mints[3]=date3.getMinutes();
					    	hours[4]=date4.getHours(); mints[4]=date4.getMinutes();
					    	hours[5]=1; mints[5]=min_slot;
				    	
				    		PreferenceData.setAlarm(getBaseContext(), 1);
				    		ScheduleAlarm.ArrayAlarm(hours,mints,getBaseContext());
				    	}
				    	
				    	
				    	tv_CPN.setText("Fajar in "+cityName);
				    	tv_CPT.setText(fajar);
				    	
				    	int sys_mints=sys_date.getHours()*60 + sys_date.getMinutes();
				    	int mint_difference=(date.getHours()*60 + date.getMinutes())-sys_mints;
				    	
				    	if(mint_difference<=0){
				    		sys_mints=sys_date.getHours()*60 + sys_date.getMinutes()+1440;
				    		mint_difference=(date.getHours()*60 + date.getMinutes())-sys_mints;
				    	}
				    	int hour_dif=0;
				    	// The loop counts the whole hours that fit in the gap. For 135 minutes it
				    	// counts i = 60 and 120, giving 2 hours, and 135 % 60 leaves 15, so the
				    	// label reads "2h:15m left".
				    	if(mint_difference>59){
				    		for(int i=60; i<=mint_difference; i+=60){
				    			hour_dif++;
				    		}
				    	}
				    	int mint_dif=mint_difference%60;
				    	
				    	String t_d=hour_dif+"h:"+mint_dif+"m left";
				    	
				    	tv_CPTR.setText(t_d);
				    	
				    	currentPrayer=1;
				    	
				    	
				    }
				    
				    
				    
				    
				    int zohr_hour = date1.getHours();
				    int zohr_mint = date1.getMinutes();
				    
				    // Reached once Fajr has passed. The same layout as above, with four prayers
				    // plus the 1:00 entry, and without the midnight adjustment.
				    if(!date1.before(sys_date)&&currentPrayer==0){
				    	int min_slot=0;
				    	if(PreferenceData.getAlarm(getBaseContext())== 0){
				    		hours=new int[5]; mints=new int[5];
				    	
					    	hours[0]=zohr_hour;	mints[0]=zohr_mint;
					    	hours[1]=date2.getHours(); mints[1]=date2.getMinutes();
					    	hours[2]=date3.getHours(); mints[2]=date3.getMinutes();
					    	hours[3]=date4.getHours(); mints[3]=date4.getMinutes();
					    	hours[4]=1; mints[4]=min_slot;
				    	
				    		PreferenceData.setAlarm(getBaseContext(), 1);
				    		ScheduleAlarm.ArrayAlarm(hours,mints,getBaseContext());
				    	}
				    	
				    	
				    	tv_CPN.setText("Duhar in "+cityName);
				    	tv_CPT.setText(zohar);
				    	
				    	int sys_mints=sys_date.getHours()*60 + sys_date.getMinutes();
				    	int mint_difference=(date1.getHours()*60 + date1.getMinutes())-sys_mints;
				    	int hour_dif=0;
				    	if(mint_difference>59){
				    		for(int i=60; i<=mint_difference; i+=60){
				    			hour_dif++;
				    		}
				    	}
				    	int mint_dif=mint_difference%60;
				    	
				    	String t_d=hour_dif+"h:"+mint_dif+"m left";
				    	
				    	tv_CPTR.setText(t_d);
				    	currentPrayer=1;
				    }
				    
				    
				    
				    
				    
				    
				    int asar_hour = date2.getHours();
				    int asar_mint = date2.getMinutes();
				    
				    // Same steps for Asr. Here currentPrayer is set on entry, not at the end.
				    if(!date2.before(sys_date)&&currentPrayer==0){
				    	currentPrayer=1;
				    	int min_slot=0;
				    	if(PreferenceData.getAlarm(getBaseContext())== 0){
				    		hours=new int[4]; mints=new int[4];
				    	
						 
					    	hours[0]=asar_hour; mints[0]=asar_mint;
					    	hours[1]=date3.getHours(); mints[1]=date3.getMinutes();
					    	hours[2]=date4.getHours(); mints[2]=date4.getMinutes();
					    	hours[3]=1; mints[3]=min_slot;
				    	
				    		PreferenceData.setAlarm(getBaseContext(), 1);
				    		ScheduleAlarm.ArrayAlarm(hours,mints,getBaseContext());
				    	}
				    	
				    	
				    	
				    	tv_CPN.setText("Asar in "+cityName);
				    	tv_CPT.setText(asar);
				    	
				    	int sys_mints=sys_date.getHours()*60 + sys_date.getMinutes();
				    	int mint_difference=(date2.getHours()*60 + date2.getMinutes())-sys_mints;
				    	int hour_dif=0;
				    	if(mint_difference>59){
				    		for(int i=60; i<=mint_difference; i+=60){
				    			hour_dif++;
				    		}
				    	}
				    	int mint_dif=mint_difference%60;
				    	
				    	String t_d=hour_dif+"h:"+mint_dif+"m left";
				    	
				    	tv_CPTR.setText(t_d);
				    	
				    }
				    
				    
				    
				    
				    int magrib_hour = date3.getHours();
				    int magrib_mint = date3.getMinutes();
				    
				    // Maghrib: Isha and the 1:00 entry follow it in the alarm list.
				    if(!date3.before(sys_date)&&currentPrayer==0){
				    	currentPrayer=1;
				    	int min_slot=0;
				    	if(PreferenceData.getAlarm(getBaseContext())== 0){
				    		hours=new int[3]; mints=new int[3];
				    	
					    	hours[0]=magrib_hour; mints[0]=magrib_mint;
					    	hours[1]=date4.getHours(); mints[1]=date4.getMinutes();
					    	hours[2]=1; mints[2]=min_slot;
				    	
				    		PreferenceData.setAlarm(getBaseContext(), 1);
				    		ScheduleAlarm.ArrayAlarm(hours,mints,getBaseContext());
				    	}
				    	
				    	
						
				    	tv_CPN.setText("Maghrib in "+cityName);
				    	tv_CPT.setText(magrib);
				    	
				    	int sys_mints=sys_date.getHours()*60 + sys_date.getMinutes();
				    	int mint_difference=(date3.getHours()*60 + date3.getMinutes())-sys_mints;
				    	int hour_dif=0;
				    	if(mint_difference>59){
				    		for(int i=60; i<=mint_difference; i+=60){
				    			hour_dif++;
				    		}
				    	}
				    	int mint_dif=mint_difference%60;
				    	
				    	String t_d=hour_dif+"h:"+mint_dif+"m left";
				    	
				    	tv_CPTR.setText(t_d);
				    }
					

					
				    int esha_hour = date4.getHours();
				    int esha_mint = date4.getMinutes();
				    
				    // Isha is the last prayer checked, so its alarm list holds only Isha and 1:00.
				    if(!date4.before(sys_date)&&currentPrayer==0){
				    	currentPrayer=1;
				    	int min_slot=0;
				    	
				    	if(PreferenceData.getAlarm(getBaseContext())== 0){
				    		
				    		hours=new int[2]; mints=new int[2];
					    	
					    	hours[0]=esha_hour; mints[0]=esha_mint;
					    	hours[1]=1; mints[1]=min_slot;
				    	
				    		PreferenceData.setAlarm(getBaseContext(), 1);
				    		ScheduleAlarm.ArrayAlarm(hours,mints,getBaseContext());
				    	}
				    	
				   	 	
				    	tv_CPN.setText("Esha in "+cityName);
				    	tv_CPT.setText(esha);
				    	
				    	int sys_mints=sys_date.getHours()*60 + sys_date.getMinutes();
				    	int mint_difference=(date4.getHours()*60 + date4.getMinutes())-sys_mints;
				    	int hour_dif=0;
				    	if(mint_difference>59){
				    		for(int i=60; i<=mint_difference; i+=60){
				    			hour_dif++;
				    		}
				    	}
				    	int mint_dif=mint_difference%60;
				    	
				    	String t_d=hour_dif+"h:"+mint_dif+"m left";
				    	
				    	tv_CPTR.setText(t_d);
				    }
				    
				    // Every prayer is already past, for example late at night. Only the 1:00 entry
				    // is scheduled, and the labels keep their earlier text.
				    if(currentPrayer==0){
				    	currentPrayer=1;
				    	int service_hour = 1;
				    	int service_mint=0;
				    	
				    	 if(PreferenceData.getAlarm(getBaseContext())== 0){
				    		 hours=new int[1]; mints=new int[1];
						    	
						    	hours[0]=service_hour; mints[0]=service_mint;
					    	 
				    		 PreferenceData.setAlarm(getBaseContext(), 1);
				    		 ScheduleAlarm.ArrayAlarm(hours,mints,getBaseContext());
				    	 }
				    	 
				    	
				    }
				    
				    
				    
			    } 
				catch (Exception e)
				  {
				    e.printStackTrace();
				  }
    } 
		    else
		    {
		       
		        showSettingsAlert();
		    }
    
}
	
	/**
	 * Offers the location settings screen, or a cancel button, when GPSTracker reports no
	 * location.
	 */
	public void showSettingsAlert(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

       
        alertDialog.setTitle(R.string.GPSAlertDialogTitle);

        alertDialog
                .setMessage(R.string.GPSAlertDialogMessage);

       
        alertDialog.setPositiveButton(R.string.settings,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });

        
        alertDialog.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

       
        alertDialog.show();
    }

     
	
	/**
	 * Plays "<name>.ogg" from assets on the existing player without replacing it. It also stores
	 * track 1 as the current track, whatever name is passed. Failures are only logged.
	 */
	public void azanSpeak(int name){
		
		
		try {
			
			PreferenceData.setCurrentTrack(getBaseContext(), 1);
			
			AssetFileDescriptor afd = getAssets().openFd(name+".ogg");
			if(player.isPlaying()){
				player.reset();
			}
			
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			afd.close();
			
			player.prepare();
			player.start();

			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the toggle of the prayer before the stored one: for "zohar" it reads the Fajr flag,
	 * for "fajar" the Isha flag. A flag of 1 suppresses the sound.
	 */
	public void speakFlagCheck(){
		String PrayerName = PreferenceData.getCurrentPrayerName(getBaseContext());
		
		if (PrayerName.equals("fajar")) {
			
			
			SpeakFlag= PreferenceData.getIsha(getBaseContext());
			
		} else if (PrayerName.equals("zohar")) {
			
			SpeakFlag= PreferenceData.getFajar(getBaseContext());
		} else if (PrayerName.equals("asar")) {
			
			SpeakFlag= PreferenceData.getZohr(getBaseContext());
		} else if (PrayerName.equals("magrib")) {
			
			SpeakFlag= PreferenceData.getAsar(getBaseContext());
		} else if (PrayerName.equals("esha")) {
			
			SpeakFlag= PreferenceData.getMagrib(getBaseContext());
		}
		
		// The same preference selects the Asr juristic method, so resetting it to 0 also switches
		// the next calculation to Shafii.
		PreferenceData.setAlarmOrUser(getBaseContext(),0);
		
		if (SpeakFlag!=1) {
			playAlertSound(1);
		}
		
	}

	/**
	 * Also stops and resets a playing player, so audio does not continue after the activity is
	 * left.
	 */
	@Override
	public void onBackPressed(){
	
		super.onBackPressed();
		startAppAd.onBackPressed();
			try {
		if(player.isPlaying()){
					player.stop();
					player.reset();
				}
		
			}
				catch (Exception e) {
				e.printStackTrace();
			}
		
		
		super.onBackPressed();
	
	}

	
	   /**
	    * Chooses the next track number. For names other than "zohar", track 2 jumps to 4, giving
	    * 1, 2, 4. For "zohar" the numbers simply increase: 1, 2, 3, 4. Once track 4 starts, NOF is
	    * 7, so the chain ends when that track finishes.
	    */
	   public void onCompletionSound()
	{
		int name=PreferenceData.getCurrentTrack(getBaseContext());
		
		String CPN=PreferenceData.getCurrentPrayerName(getBaseContext());

		if(!CPN.equals("zohar")){
			if(name==2){
				name=name+2;
			}else{name++;}
		}else{name++;}
		
		playAlertSound(name);
		
		if(name==4){NOF=7;}
		}
		
		
		/**
		 * Each call releases the previous MediaPlayer, creates a new one and stores the track
		 * number first, so onCompletionSound can continue from it.
		 */
		public void playAlertSound(int name){

	        PreferenceData.setCurrentTrack(getBaseContext(), name);
	        
	        try {
				// If the asset is missing, NOF becomes 7 so that no further track follows.
				afd = getAssets().openFd(name+".ogg");
			} catch (IOException e1) {
				NOF=7;
				e1.printStackTrace();
			}
			// A new player is created for each track, so the completion listener below always
			// belongs to the current player.
			player.release();
			player = new MediaPlayer(); 
			
			
			if(player.isPlaying()){
				player.reset();
			}
				
			// The listener releases the player that finished, then either asks onCompletionSound
			// for the next track or releases the field's player.
			MediaPlayer.OnCompletionListener myCompletionListener 
			= new MediaPlayer.OnCompletionListener()
			{
			 public void onCompletion(MediaPlayer mp)
			 {
			 
			  mp.release();
			  if(NOF!=7){
		    	onCompletionSound();
			  }else{
				  player.release();
			  }
			 }
			};
			player.setOnCompletionListener(myCompletionListener);
			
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
			
			// Plays at 30 percent volume on both channels.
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


		/**
		 * The activity itself is never attached as a listener here. The chain runs through the
		 * anonymous listener in playAlertSound.
		 */
		@Override
		public void onCompletion(MediaPlayer mp) {
			
		}
		
		/**
		 * Returns the second address line plus a newline, or "" when the geocoder finds nothing, the
		 * address has no second line, or it fails with IOException. Callers append the result
		 * directly to the label text.
		 */
		public String getLocationName(Double lat,Double lon){

		    String address = "";
		    Geocoder geocoder = new Geocoder(this, Locale.getDefault());

		    try {

		        // Asks for at most one address. Its second line is all that gets used.
		        List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);

		        if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(1) != null) {

		            Address returnedAddress = addresses.get(0);

		            StringBuilder strReturnedAddress = new StringBuilder("");

		            strReturnedAddress.append(returnedAddress.getAddressLine(1)).append("\n");

		            address = strReturnedAddress.toString();

		        } 

		    } catch (IOException e) {
		        e.printStackTrace();
		        Log.e("tag", "Canont get Address!");
		    }

		    return address;
		}
		
		// Refreshes the prayer times whenever the clock or time zone changes
		private final BroadcastReceiver receiver =new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				String action=intent.getAction();
				if (action.equals(Intent.ACTION_TIME_CHANGED)
						|| action.equals(Intent.ACTION_TIMEZONE_CHANGED)
						|| action.equals(Intent.ACTION_TIME_TICK)) {
					
					// Clearing the field lets the search start again from Fajr, so the labels and
					// countdown move on once a prayer passes.
					currentPrayer=0;
					getUpdatedPrayerTimes();
				}
				
			}
		};
		@Override
		protected void onPause() {
			super.onPause();
			startAppAd.onPause();
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			startAppAd.onResume();
		}
		@Override
		protected void onStop() {
			// Pairs with the registration in onStart. Without it, the next onStart would register
			// the receiver a second time.
			unregisterReceiver(receiver);
			super.onStop();
		}
		@Override
		protected void onDestroy() { 
			// Releases whichever player is current at that moment.
			player.release();
			super.onDestroy();
		}

	/**
	 * Creates the StartAppAd instance that the lifecycle methods use and forwards an initial
	 * resume to it.
	 */
	private void initAds() {
		startAppAd = new StartAppAd(this);
		startAppAd.onResume();
		
	}


}
