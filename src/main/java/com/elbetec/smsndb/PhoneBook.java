/*
 * Lists every device contact entry that has a phone number, each shown as "name\nnumber". Tapping
 * an entry converts its number to E.164 form, using the SIM's country as the default region. It
 * then inserts the name and number into contacts_table of contacts.db and returns to
 * SmsToListActivity. myNumArray and myNameArray are filled in cursor order, in step with the list
 * rows, so a tapped position indexes both arrays.
 */
package com.elbetec.smsndb;

import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Locale;

public class PhoneBook extends ListActivity implements AdapterView.OnItemClickListener{
  
	String [] myNumArray = null;
	String [] myNameArray = null;
	
	/**
	 * Next free slot in the two arrays; it starts at 0 and only getContacts, called once from
	 * onCreate, advances it.
	 */
	int logCount = 0;
	private SQLiteDatabase db =null;
	private MyDataBase mdb=null;
  /** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		mdb 	= new MyDataBase(getApplicationContext(), "contacts.db", null, 1);
		getContacts();
	}

	/**
	 * This method is used for get Phone number list from Contacts List
	 */
	public void getContacts() {
          /* Get All Contacts */
		String selection = ContactsContract.CommonDataKinds.Phone.NUMBER + " IS NOT NULL";
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				null, selection, null, null);
		ArrayList<String> results = new ArrayList<String>();
		String phoneNumber; 
		String Name; 
		// The arrays are sized from the cursor's row count, so every row fits; the selection has
		// already dropped rows whose NUMBER is null.
		int rows = cursor.getCount();
		myNumArray = new String[rows];
		myNameArray = new String[rows];
		while (cursor.moveToNext()) {
			phoneNumber = cursor.getString(cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			Name = cursor.getString(cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			
			myNumArray[logCount] = phoneNumber;
			myNameArray[logCount] = Name;
			
			 logCount++;
			// Added in the same order as the array slots, so list row i shows myNameArray[i] and
			// myNumArray[i].
			results.add(Name + "\n" + phoneNumber);
		}
		cursor.close();
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1  , results));
		getListView().setOnItemClickListener(this);
	}
	
	/**
	 * This method is used for override back Button Interface on Android
	 */
	@Override
	public void onBackPressed() {
		// Starts the saved-contacts list before finishing, so Back leads to SmsToListActivity
		// rather than to whatever screen lay below this one.
		Intent i=new Intent(this,SmsToListActivity.class);
		startActivity(i);
		finish();
		super.onBackPressed();
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		
		// The row position matches the indexes of myNumArray and myNameArray.
		String num = formatNumber(myNumArray[position]);	
		// A null here means formatNumber failed, has already shown a toast and has finished the
		// activity, so nothing is saved.
		if (num != null)
			saveInDb(myNameArray[position],num);
	}
	
	public void saveInDb(String key_name, String key_number) {
		db = mdb.getWritableDatabase();
		ContentValues cv = new ContentValues();
		String id = null;
		// id is sent as NULL rather than left out, so whatever the table's schema does with a NULL
		// id decides the row's key.
		cv.put("id", id);
		cv.put("name", key_name);
		cv.put("number", key_number);
		db.insert("contacts_table", null, cv);
		showToast("Contact Added");
		
		  Intent i=new Intent(this,SmsToListActivity.class);
		  startActivity(i);
		  finish();
	}
	private String formatNumber(String number) {
		String formattedNo = null;
		String countryCode;Phonenumber.PhoneNumber parsedNumber=null;
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			// The SIM gives a lowercase two-letter ISO code, which is uppercased for use as
			// libphonenumber's default region. Example: with "us", the number "(201) 555-0123"
			// parses against "US" and formats as "+12015550123".
			countryCode = tm.getSimCountryIso().toUpperCase(Locale.US);
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
			parsedNumber = phoneUtil.parse(number,countryCode);
			formattedNo = phoneUtil.format(parsedNumber,PhoneNumberUtil.PhoneNumberFormat.E164);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Incorrect Phone Number",
					Toast.LENGTH_LONG).show();
			finish();
		}
		return formattedNo;
	}
	
	public void showToast(String str)
	{
	    Toast.makeText(getApplicationContext(),str, Toast.LENGTH_LONG
		).show();
		
	}
}
