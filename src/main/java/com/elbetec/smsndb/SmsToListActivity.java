/*
 * Shows the rows of contacts_table in a full-screen list, each as "name\nnumber". The add button
 * opens AndroidContactsSelector for a result, and the numbers that come back are converted to
 * E.164 form and inserted. The activity then restarts itself so the list is read again. A long
 * press asks to confirm, then deletes the row by the id stored in myPKArray at the pressed
 * position and reloads the list. logCount is the shared fill index for each reload and must be 0
 * before getContacts runs.
 */
package com.elbetec.smsndb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.nortevex.prayer.time.and.qibla.direction.R;

import java.util.ArrayList;
import java.util.Locale;

public class SmsToListActivity extends Activity implements AdapterView.OnItemLongClickListener {

	ListView listView;
	private SQLiteDatabase db = null;
	private MyDataBase mdb = null;
	Cursor c = null;
	ImageView add;
	/**
	 * myPKArray[i] holds the id of the row shown at list position i.
	 */
	int[] myPKArray = null;
	/**
	 * getContacts writes starting at this index, so it has to be reset to 0 before every reload
	 * after the first, which showDialogue does.
	 */
	int logCount = 0;
	ArrayAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_sms_to_list);

		add = (ImageView) findViewById(R.id.add);
		listView = (ListView) findViewById(R.id.country_list);
		mdb = new MyDataBase(getApplicationContext(), "contacts.db", null,
				1);
		db = mdb.getWritableDatabase();
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SmsToListActivity.this,
						AndroidContactsSelector.class);
				startActivityForResult(intent, 2);
			}

		});
		getContacts();

	}

	public void getContacts() {

		try {

			String[] col = { "id", "name",
					"number" };
			String name;
			String number;
			int id;
			c = db.query("contacts_table", col, null, null, null,
					null, null);
			// Both arrays are sized from the row count, so each row has a slot.
			int rows = c.getCount();
			String[] arrClass = new String[rows];
			myPKArray = new int[rows];
			if (c != null) {
				// With an empty table, moveToFirst fails and getInt throws, which sends control to
				// the catch below.
				c.moveToFirst();
				do {
					id = c.getInt(c.getColumnIndex("id"));
					name = c.getString(c.getColumnIndex("name"));
					number = c
							.getString(c.getColumnIndex("number"));
					myPKArray[logCount] = id;

					arrClass[logCount] = name + "\n" + number;
					logCount++;

				} while (c.moveToNext());
				adapter = new ArrayAdapter(this,
						R.layout.activity_listview, arrClass);
				listView=(ListView) findViewById(R.id.country_list);
				listView.setAdapter(adapter);
				listView.setOnItemLongClickListener(this);
			}
		} catch (Exception e) {
			// Shows a single placeholder row and removes the long-press listener, so the
			// placeholder cannot be chosen for deletion.
			String[] arrClass = { "No contact selected" };
			adapter = new ArrayAdapter(this,
					R.layout.activity_listview, arrClass);
			listView.setAdapter(adapter);
			listView.setOnItemLongClickListener(null);
			e.printStackTrace();
		} finally {
			// Runs on both paths, so the cursor is closed whether the list loaded or the
			// placeholder was shown.
			if (c != null)
				c.close();
		}

	}

	public void showToast(String str) {
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		showDialogue(position);
		// Returning false leaves the long press unconsumed.
		return false;
	}

	public void showDialogue(final int pos) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setTitle("Delete");

		alertDialog.setMessage("Want to delete this contact from sms list");

		alertDialog.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// pos indexes myPKArray, which was filled in the same order as the list
						// rows, so the row shown at that position is the one deleted.
						db.delete("contacts_table",
								"id" + "=" + myPKArray[pos], null);

						// Without this reset, getContacts would start writing past the end of the
						// new arrays.
						logCount = 0;
						getContacts();
						Toast.makeText(getBaseContext(), "Contact Deleted",
								Toast.LENGTH_SHORT).show();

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

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		// The selector is expected to return result code 1, not RESULT_OK, which is -1; request
		// code 2 matches the startActivityForResult call in onCreate.
		if (resultCode == 1
				&& requestCode == 2) {

			ArrayList<String> arrPhoneNumber = intent
					.getStringArrayListExtra("SelectedNumber");
			ArrayList<String> arrPhoneName = intent.getStringArrayListExtra("SelectedName");

			// The two lists are read in step by index, and entries with a null name are skipped.
			for (int i = 0; i < arrPhoneNumber.size(); i++) {

				if (arrPhoneName.get(i) != null) {
					String phoneNumber = arrPhoneNumber.get(i);
					String Name = arrPhoneName.get(i);

					String num = formatNumber(phoneNumber);

					// A null here means the number failed to parse; formatNumber has already
					// called finish, but the loop still goes on to the remaining entries.
					if (num != null)
						saveInDb(Name, num);
				}

			}
			// One fresh SmsToListActivity for all the contacts saved, so the list is rebuilt
			// from the table.
			Intent i = new Intent(this, SmsToListActivity.class);
			startActivity(i);
			finish();
		}
	}

	public void saveInDb(String key_name, String key_number) {
		db = mdb.getWritableDatabase();
		ContentValues cv = new ContentValues();
		String id = null;
		// As in PhoneBook, id is sent as NULL, and the table decides the key that the delete path
		// later reads back.
		cv.put("id", id);
		cv.put("name", key_name);
		cv.put("number", key_number);
		db.insert("contacts_table", null, cv);

	}

	private String formatNumber(String number) {
		String formattedNo = null;
		String countryCode;
		Phonenumber.PhoneNumber parsedNumber = null;
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			// The SIM's ISO code is uppercased for use as the default region, so a number without
			// a country code is read as a local number of the SIM's country.
			countryCode = tm.getSimCountryIso().toUpperCase(Locale.US);
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
			parsedNumber = phoneUtil.parse(number, countryCode);
			formattedNo = phoneUtil.format(parsedNumber,
					PhoneNumberUtil.PhoneNumberFormat.E164);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Incorrect Phone Number",
					Toast.LENGTH_LONG).show();
			finish();
		}
		return formattedNo;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
