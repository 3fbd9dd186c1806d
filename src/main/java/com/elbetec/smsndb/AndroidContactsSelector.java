/*
 * Shows the device's phone contacts in a searchable list and returns the chosen numbers and names
 * to the calling activity. onCreate shows a progress dialog and starts a background thread (run).
 * That thread first loads a number-to-image-name map from a local database, then every phone row
 * from the contacts provider. The handler then closes the dialog and binds the rows to a
 * PhoneBookAdapter on the UI thread. Typing filters that adapter. Tapping a row returns it at
 * once, while save returns every row marked selected; both use result code 1 and the
 * "SelectedNumber" and "SelectedName" string lists.
 */
package com.elbetec.smsndb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.nortevex.prayer.time.and.qibla.direction.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class AndroidContactsSelector extends Activity implements TextWatcher,
        AdapterView.OnItemClickListener, View.OnClickListener, Runnable {
    final String LOG_TAG = "PocketMagic";
    /**
     * Phone number to image name map; static, and assigned in run before getContactsList reads it
     * through getGalleryPic.
     */
    private static HashMap<String, String> contactImageGallery;
    ListView contactListView;
    EditText searchEditText;
    SimpleCursorAdapter adapter;
    private ProgressDialog prog = null;

    private PhoneBookAdapter phoneAdapter;
    private SharedPreferences settingPreference;
    private TextView headerTxtView;
    private Button cancelButton;
    private Button saveButton;
    private String progressTitle;
    private String progressMessage;
    private ArrayList<PhoneAddressBookData> arrayList = new ArrayList<PhoneAddressBookData>();
    /**
     * These lists persist for the life of the activity and are sent whole as the result extras.
     */
    private ArrayList<String> numberArrayList = new ArrayList<String>();
    private ArrayList<String> nameArrayList = new ArrayList<String>();

    // shows the loaded contacts once the background thread is done
    private Handler handler = new Handler() {
        // The Handler is created along with the activity on the UI thread, so this runs there and
        // may touch views; only the message's arrival matters, not its content.
        @Override
        public void handleMessage(Message msg) {

            prog.dismiss();
            phoneAdapter = new PhoneBookAdapter(AndroidContactsSelector.this,
                    R.layout.phone_address_book_adapter, arrayList);
            contactListView.setFastScrollEnabled(true);
            contactListView.setAdapter(phoneAdapter);

        }

    };
    Cursor managedCursor;
    /**
     * Phone number to contact row _ID, filled only as a side effect of getContacts and exposed
     * through getContactsPic; being static, it accumulates across calls and instances.
     */
    private static HashMap<String, String> contactsPic = new HashMap<String, String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "onCreate called.");
        // Must come before setContentView; the framework rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phone_book);


		/* Getting control from XML file */
        headerTxtView = (TextView) findViewById(R.id.headerTxtView);
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        contactListView = (ListView) findViewById(R.id.contactListView);
        cancelButton = (Button) findViewById(R.id.cancelButton);
        saveButton = (Button) findViewById(R.id.saveButton);
        settingPreference = getSharedPreferences(Constant.SETTING_PREFERENCE,
                MODE_PRIVATE);

        contactListView.setTextFilterEnabled(true);
        searchEditText.addTextChangedListener(this);
        contactListView.setOnItemClickListener(this);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // The dialog is indeterminate and not cancelable. The handler dismisses it, or onDestroy
        // when the screen goes first.
        prog = ProgressDialog.show(AndroidContactsSelector.this, progressTitle,
                progressMessage, true, false);
        // Loading runs off the UI thread so the provider query and database read do not block the
        // screen; the dialog already exists when the thread starts, because the handler dismisses
        // it.
        Thread thread = new Thread(this);
        thread.start();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void run() {
        // Skips reloading when rows are already present. The gallery map must be filled before
        // getContactsList, because each row it builds calls getGalleryPic.
        if (arrayList.size() == 0) {
            contactImageGallery = new HashMap<String, String>();
            contactImageGallery = getDBPersonPic(this);
            arrayList = getContactsList(this, "");

        }
        // Sent even when nothing was loaded, so the dialog is always dismissed and an adapter,
        // possibly empty, is always set.
        handler.sendEmptyMessage(0);

    }

    /**
     * Matches rows whose display name contains selection through a bound LIKE argument; with ""
     * the pattern is "%%", which matches every row with a display name. A contact with two numbers
     * yields two entries. The row _ID is read only when no gallery image name matched the number.
     */
    public static ArrayList<PhoneAddressBookData> getContactsList(
            Context context, String selection) {
        ArrayList<PhoneAddressBookData> tmpList = new ArrayList<PhoneAddressBookData>();
        String sel = Phone.DISPLAY_NAME + " LIKE ?";
        String[] selArgs = new String[]{"%" + selection + "%"};
        Cursor phones = context.getContentResolver().query(Phone.CONTENT_URI,

                null, sel, selArgs, null);

        while (phones.moveToNext()) {
            String ContactID = null;
            String name = phones.getString(phones
                    .getColumnIndex(Phone.DISPLAY_NAME));
            String phoneNumber = phones.getString(phones
                    .getColumnIndex(Phone.NUMBER));

            String contactImageName = getGalleryPic(phoneNumber);
            if (contactImageName == null)
                ContactID = phones.getString(phones.getColumnIndex(Phone._ID));

            PhoneAddressBookData con = new PhoneAddressBookData(ContactID,
                    name, phoneNumber, contactImageName);
            tmpList.add(con);

        }
        phones.close();
        return tmpList;
    }

    /**
     * Runs the same query as getContactsList but returns a number-to-name map; when two rows share
     * a number, the later row overwrites both the name here and its ID in contactsPic.
     */
    public static HashMap<String, String> getContacts(Context context,
                                                      String selection) {
        HashMap<String, String> contacts = new HashMap<String, String>();
        String sel = Phone.DISPLAY_NAME + " LIKE ?";
        String[] selArgs = new String[]{"%" + selection + "%"};
        Cursor phones = context.getContentResolver().query(Phone.CONTENT_URI,

                null, sel, selArgs, null);
        while (phones.moveToNext()) {
            String ContactID = phones.getString(phones.getColumnIndex(Phone._ID));
            String name = phones.getString(phones
                    .getColumnIndex(Phone.DISPLAY_NAME));
            String phoneNumber = phones.getString(phones
                    .getColumnIndex(Phone.NUMBER));
            contacts.put(phoneNumber, name);
            contactsPic.put(phoneNumber, ContactID);
        }
        phones.close();
        return contacts;
    }

    public static HashMap<String, String> getContactsPic() {

        return contactsPic;
    }

    /**
     * Uses DBHelper to make sure the bundled database exists and is open, then maps each
     * ContactImage row's AddressId to its ImageName. A failure to create the database becomes an
     * Error. Failures while querying or reading rows are swallowed, so the caller gets an empty or
     * partial map rather than an exception.
     */
    public static HashMap<String, String> getDBPersonPic(Context context) {
        HashMap<String, String> contactImage = new HashMap<String, String>();
        DBHelper myDbHelper = new DBHelper(context);
        try {
            myDbHelper.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }

        try {
            myDbHelper.openDataBase();
        } catch (SQLException sqle) {
            throw sqle;
        }
        SQLiteDatabase db = myDbHelper.getReadableDatabase();

        Cursor cursor = null;
        try {
            cursor = db.query("ContactImage", null, null, null, null, null,
                    null);

        } catch (Exception e) {

        }

        if (cursor != null && cursor.getCount() > 0) {
            int id = cursor.getColumnIndex("AddressId");
            int imageId = cursor.getColumnIndex("ImageName");
            try {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    contactImage.put(cursor.getString(id),
                            cursor.getString(imageId));

                }

            } catch (Exception ee) {

            }
        }
        if (cursor != null)
            cursor.close();
        myDbHelper.close();
        return contactImage;
    }

    /**
     * Exact string match, so "+1555" and "1555" are different keys; contactImageGallery must have
     * been assigned by run before this is called.
     */
    private static String getGalleryPic(String phoneNumber) {
        if (!contactImageGallery.isEmpty()
                && contactImageGallery.containsKey(phoneNumber))
            return contactImageGallery.get(phoneNumber);
        else
            return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        prog.dismiss();
        Log.d(LOG_TAG, "onDestroy called.");
        searchEditText.removeTextChangedListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // The tapped row is added to anything already in the lists, and the activity returns at
        // once with result code 1, the value of Activity.RESULT_FIRST_USER, not RESULT_OK.
        numberArrayList.add(arrayList.get(position).number);
        nameArrayList.add(arrayList.get(position).name);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("SelectedNumber", numberArrayList);
        returnIntent.putExtra("SelectedName", nameArrayList);
        setResult(1, returnIntent);
        finish();

    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The adapter is null until the loader thread finishes, so text typed before then is
        // ignored and not replayed. Filter.filter runs asynchronously.
        if (phoneAdapter != null) {

            phoneAdapter.getFilter().filter(s);
            contactListView.setAdapter(phoneAdapter);
        }

    }

    public void onClick(View v) {

        switch (v.getId()) {

            // When User click this button
            case R.id.cancelButton:
                Intent returnIntent = new Intent();
                // Cancel sends only an empty SelectedNumber string, with RESULT_CANCELED and no
                // name list.
                returnIntent.putExtra("SelectedNumber", "");
                setResult(RESULT_CANCELED, returnIntent);
                finish();
                break;
            case R.id.saveButton:
                for (int i = 0; i < arrayList.size(); i++) {
                    PhoneAddressBookData contactData = arrayList.get(i);
                    if (contactData.isSelected()) {
                        numberArrayList.add(contactData.number);
                        nameArrayList.add(contactData.name);

                    }
                }
                // While no row is selected the activity stays open and no result is set, so save
                // does nothing.
                if (numberArrayList.size() > 0) {

                    Intent returnIntent1 = new Intent();
                    returnIntent1.putExtra("SelectedNumber", numberArrayList);
                    returnIntent1.putExtra("SelectedName", nameArrayList);
                    setResult(1, returnIntent1);
                    finish();
                }
                break;
        }
    }

}
