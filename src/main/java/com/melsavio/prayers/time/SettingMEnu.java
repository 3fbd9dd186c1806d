/*
 * Settings screen that saves choices to PreferenceData, the store read by the alarm code. The
 * silent checkbox writes the flag PrayerActivity uses to change the ringer. The SMS checkbox
 * writes the flag AlarmReciever checks before texting contacts, and shows or hides the SMS text
 * field. The save button stores the text that is sent, and the format dialog stores a 1-based
 * index into four calculation methods through setAlarmOrUser.
 */
package com.melsavio.prayers.time;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.elbetec.prayertimes.PreferenceData;
import com.elbetec.smsndb.SmsToListActivity;
import com.nortevex.prayer.time.and.qibla.direction.R;

public class SettingMEnu extends Activity {
	private AdView adview;

	Button formatButton, save_text, contacts_activity;
	/**
	 * Holds the 1-based format picked in the open dialog until OK stores it.
	 */
	int chosenFormat;
	RelativeLayout SMS_Field;
	CheckBox silentCheckBox, smsCheckBox;
	EditText et_smstext; 
	private LinearLayout adLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_setting_menu);
		adview = new AdView(this);
		adview.setAdSize(AdSize.BANNER);
		adview.setAdUnitId(getString(R.string.adMobId));
		adLayout = (LinearLayout) findViewById(R.id.adLayout);
		adLayout.addView(adview);
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		adview.loadAd(adRequest);
		formatButton = (Button) findViewById(R.id.hanafi);
		save_text = (Button) findViewById(R.id.bt_save_text);
		contacts_activity = (Button) findViewById(R.id.bt_contacts);
		silentCheckBox = (CheckBox) findViewById(R.id.checkboxsilent);
		smsCheckBox = (CheckBox) findViewById(R.id.checkboxSMS);
		SMS_Field = (RelativeLayout) findViewById(R.id.SMS_Field);
		et_smstext = (EditText) findViewById(R.id.et_SMS_Field);
		// The field is filled from the stored text, so saving without edits keeps the same
		// message.
		et_smstext.setText(PreferenceData.getSmsText(getBaseContext()));
		formatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showFormatDialog();

			}
		});
		
		save_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text is stored only on this button; leaving the screen without tapping it
				// discards edits.
				PreferenceData.setSmsText(getBaseContext(), et_smstext
						.getText().toString());
				Toast.makeText(getApplicationContext(), "Saved",
						Toast.LENGTH_SHORT).show();
			}
		});

		contacts_activity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(SettingMEnu.this,
						SmsToListActivity.class);
				startActivity(i);
			}
		});

		// The listeners are attached before the checkboxes are restored below, so setChecked(true)
		// fires them and, for SMS, also makes SMS_Field visible.
		silentCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							Log.d("Phone is Now Silent", "Silent mode");
							PreferenceData.setPhoneToSilent(getBaseContext(), 1);
						} else {

							PreferenceData.setPhoneToSilent(getBaseContext(), 0);
							Log.d("Ringing mode", "Ringinging");
						}
					}
				});
		// Restores only a stored 1; otherwise the box keeps its layout default.
		if (PreferenceData.getPhoneToSilent(getBaseContext()) == 1) {
			silentCheckBox.setChecked(true);
		}
		smsCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							Log.d("auto sms", "on");
							PreferenceData.setSmsFlag(getBaseContext(),1);
							SMS_Field.setVisibility(RelativeLayout.VISIBLE);
						} else

						{
							PreferenceData.setSmsFlag(getBaseContext(),0);
							SMS_Field.setVisibility(RelativeLayout.GONE);
							Log.d("auto sms", "off");
						}
					}
				});
		if (PreferenceData.getSmsFlag(getBaseContext()) == 1) {
			smsCheckBox.setChecked(true);
		}

	}

	private void showFormatDialog() {

		final CharSequence[] items = { "Hanafi", "Jafari", "Isna", "Shafii" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Pick a prayer format");
		// The stored value 1 to 4 becomes the dialog index 0 to 3; for example, a stored 3
		// preselects "Isna".
		int item = PreferenceData.getAlarmOrUser(getBaseContext()) - 1;
		// Reset each time the dialog opens, so pressing OK without a tap writes back the stored
		// value.
		chosenFormat = item + 1;

		builder.setSingleChoiceItems(items, item,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// chosenFormat starts at the stored value and changes when an item is tapped.
						// OK saves whatever chosenFormat holds at that moment.
						chosenFormat = which+1;
					}

				});

		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						PreferenceData.setAlarmOrUser(getBaseContext(),chosenFormat);
						
						
					}
				});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel leaves the stored format unchanged.
						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}
		@Override
		public void onBackPressed() {
			super.onBackPressed();
		}	
}
