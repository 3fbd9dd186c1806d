/*
 * Drives the SMS contact screens against a fake contacts provider with four fixed phone rows,
 * registered under the contacts authority before each test. The SIM country is set to sa, so local
 * numbers are saved in E.164 form with 966. Small helpers read list rows, rebuild the SMS list,
 * count the saved rows and open the selector once its loading has finished. The tests cover the
 * SMS list, the selector, the phone book, the plain adapter and emoticon spans.
 */
package com.elbetec.smsndb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elbetec.Phone;
import com.nortevex.prayer.time.and.qibla.direction.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsContactsTest {

	/**
	 * The phone's contacts: phone rows in an SQLite table under the contacts provider's column
	 * names, queried with the caller's selection, as the contacts provider answers.
	 */
	public static class PhoneContacts extends ContentProvider {
		/**
		 * Each row is _id, display_name, data1. The fourth number is the one the tests expect to
		 * fail parsing, so it is never saved.
		 */
		static final String[][] ROWS = { { "1", "Ali Hassan", "050 123 4567" }, { "2", "Sara", "055 765 4321" },
				{ "3", "Office", "(011) 465 0000" }, { "4", "Abroad", "+999 123 4567" } };

		/**
		 * Each query builds a new in-memory database with the same rows, so edits never carry
		 * over. The uri is ignored and the caller's projection, selection, args and order are
		 * passed straight to SQLite. Being synchronized, it blocks while a test holds this
		 * provider's lock.
		 */
		@Override
		public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			SQLiteDatabase db = SQLiteDatabase.create(null);
			// The columns have no declared types; SQLite accepts that and stores the values as
			// given.
			db.execSQL("CREATE TABLE phones (_id, display_name, data1)");
			for (String[] row : ROWS)
				db.execSQL("INSERT INTO phones VALUES (?, ?, ?)", row);
			return db.query("phones", projection, selection, args, null, null, order);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * All writes are no-ops: insert returns null and delete and update report zero rows, so
		 * the contacts only ever read back as ROWS.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private final Context app = Phone.app();
	private PhoneContacts phoneContacts;

	@Before
	public void phone() throws Exception {
		Phone.grantManifestPermissions();
		// Registering under ContactsContract.AUTHORITY makes the app's contacts queries reach
		// PhoneContacts rather than a real provider.
		phoneContacts = Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		// With the SIM country sa, 050 123 4567 is saved as +966501234567: the leading 0 is
		// dropped and 966 is added in front.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("sa");
	}

	/**
	 * Gives each adapter item's toString in order, which for these lists is name, newline, number.
	 */
	private List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(list.getAdapter().getItem(i).toString());
		return rows;
	}

	/**
	 * Builds a new SmsToListActivity on each call, so the list is read again from what is saved at
	 * that moment.
	 */
	private List<String> smsList() {
		return rows((ListView) Robolectric.buildActivity(SmsToListActivity.class).setup().get().findViewById(R.id.country_list));
	}

	private int savedCount() {
		// Opens contacts.db at version 1 through MyDataBase and counts every row of
		// contacts_table.
		return new MyDataBase(app, "contacts.db", null, 1).getReadableDatabase()
				.query("contacts_table", null, null, null, null, null, null).getCount();
	}

	/** Opens the selector and waits for its worker to load the contacts. */
	private AndroidContactsSelector selector() throws InterruptedException {
		AndroidContactsSelector selector = Robolectric.buildActivity(AndroidContactsSelector.class).setup().get();
		ListView list = selector.findViewById(R.id.contactListView);
		// The adapter is set only after the worker has loaded the contacts, so this waits for
		// loading to finish.
		Phone.awaitMain(() -> list.getAdapter() != null);
		// The latest dialog must be the selector's progress dialog, and it must already be
		// dismissed once loading has finished.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertFalse(progress.isShowing());
		return selector;
	}

	private static List<String> returned(Activity activity, String extra) {
		return shadowOf(activity).getResultIntent().getStringArrayListExtra(extra);
	}

	@Test
	public void theSmsListShowsTheSavedContactsOrNone() {
		// With nothing saved, the list shows one placeholder row instead of being empty.
		assertEquals(List.of("No contact selected"), smsList());
		Phone.saveContact("Ali", "+966501234567");
		assertEquals(List.of("Ali\n+966501234567"), smsList());
	}

	@Test
	public void contactsPickedInTheSelectorAreSavedInE164AndListed() {
		SmsToListActivity list = Robolectric.buildActivity(SmsToListActivity.class).setup().get();
		list.findViewById(R.id.add).performClick();
		IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(AndroidContactsSelector.class.getName(), pick.intent.getComponent().getClassName());
		// The add button starts the selector for a result with request code 2, and that code is
		// used to deliver the pick back.
		assertEquals(2, pick.requestCode);

		// A number that can't be parsed is not saved; the list reopens once for all of them, so
		// before it only the selector was started.
		Intent picked = new Intent()
				.putStringArrayListExtra("SelectedNumber", new ArrayList<String>(List.of("050 123 4567", "+999 123 4567", "055 765 4321")))
				.putStringArrayListExtra("SelectedName", new ArrayList<String>(List.of("Ali", "Abroad", "Sara")));
		// Result code 1 is the same value the selector itself returns on a tap or Save.
		shadowOf(list).receiveResult(pick.intent, 1, picked);

		// getNextStartedActivity consumes the most recent start first, so the reopened list comes
		// out before the selector started earlier.
		assertEquals(SmsToListActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertEquals(AndroidContactsSelector.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// The number that fails parsing is dropped; the other two are saved in pick order and in
		// E.164 form.
		assertEquals(List.of("Ali\n+966501234567", "Sara\n+966557654321"), smsList());
	}

	@Test
	public void aLongPressDeletesThatContact() {
		Phone.saveContact("Ali", "+966501234567");
		Phone.saveContact("Sara", "+966557654321");
		SmsToListActivity activity = Robolectric.buildActivity(SmsToListActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.country_list);
		// Calls the long-click listener directly for row 0, which is Ali, the first one saved.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the looper lets the list refresh after the delete before its rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("Sara\n+966557654321"), rows(list));
		// The row is gone from the database too, not only from the list.
		assertEquals(1, savedCount());
	}

	@Test
	public void theSelectorShowsCheckableRowsAndATapReturnsThatContact() throws Exception {
		AndroidContactsSelector selector = selector();
		ListView list = selector.findViewById(R.id.contactListView);
		assertEquals(4, list.getAdapter().getCount());
		// Position 1 is Sara, the second row of ROWS. Unlike the plain adapter, the selector's
		// rows show their check box.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Sara", ((TextView) row.findViewById(R.id.nameText)).getText().toString());
		assertEquals("055 765 4321", ((TextView) row.findViewById(R.id.numberText)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.checker).getVisibility());
		assertNotNull(((ImageView) row.findViewById(R.id.imageButton)).getDrawable());

		list.performItemClick(row, 1, 1);
		// A single tap returns just that contact, with result code 1, and finishes the selector.
		assertEquals(1, shadowOf(selector).getResultCode());
		assertEquals(List.of("055 765 4321"), returned(selector, "SelectedNumber"));
		assertEquals(List.of("Sara"), returned(selector, "SelectedName"));
		assertTrue(selector.isFinishing());
	}

	@Test
	public void closingTheSelectorWhileItLoadsClosesItsProgressDialog() throws Exception {
		ActivityController<AndroidContactsSelector> selector = Robolectric.buildActivity(AndroidContactsSelector.class);
		// The contacts stay locked, so the selector is still loading when it closes.
		synchronized (phoneContacts) {
			selector.setup().pause().stop().destroy();
			// Destroying while the load is still running must dismiss the progress dialog.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		ListView list = selector.get().findViewById(R.id.contactListView);
		// Once the lock is released, the blocked worker finishes and sets the adapter even on the
		// destroyed activity; waiting for that keeps the worker from running past the test.
		Phone.awaitMain(() -> list.getAdapter() != null);
	}

	@Test
	public void saveReturnsTheCheckedContactsAndCancelReturnsNone() throws Exception {
		AndroidContactsSelector selector = selector();
		ListView list = selector.findViewById(R.id.contactListView);
		selector.findViewById(R.id.saveButton).performClick();
		// Save with nothing checked neither returns nor finishes.
		assertFalse(selector.isFinishing());

		((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.checker)).setChecked(true);
		selector.findViewById(R.id.saveButton).performClick();
		assertEquals(1, shadowOf(selector).getResultCode());
		assertEquals(List.of("Ali Hassan"), returned(selector, "SelectedName"));

		AndroidContactsSelector cancelled = selector();
		cancelled.findViewById(R.id.cancelButton).performClick();
		// Cancel finishes with RESULT_CANCELED, not result code 1.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void theSelectorsSearchFiltersByName() throws Exception {
		AndroidContactsSelector selector = selector();
		ListView list = selector.findViewById(R.id.contactListView);
		((EditText) selector.findViewById(R.id.searchEditText)).setText("SAR");
		Phone.awaitMain(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Sara", ((PhoneAddressBookData) list.getAdapter().getItem(0)).name);
	}

	@Test
	public void thePhoneBookSavesATappedContactAndBackOpensTheSmsList() {
		PhoneBook book = Robolectric.buildActivity(PhoneBook.class).setup().get();
		// The phone book lists raw numbers exactly as stored in the provider, in ROWS order.
		assertEquals(List.of("Ali Hassan\n050 123 4567", "Sara\n055 765 4321", "Office\n(011) 465 0000", "Abroad\n+999 123 4567"),
				rows(book.getListView()));
		book.getListView().performItemClick(null, 0, 0);
		assertEquals(SmsToListActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
		// A tapped contact is saved in E.164 form, and the SMS list is opened.
		assertEquals(List.of("Ali Hassan\n+966501234567"), smsList());

		PhoneBook again = Robolectric.buildActivity(PhoneBook.class).setup().get();
		// Position 3 is Abroad, whose number fails parsing, so a toast is shown and nothing more
		// is saved.
		again.getListView().performItemClick(null, 3, 3);
		assertEquals("Incorrect Phone Number", ShadowToast.getTextOfLatestToast());
		assertEquals(1, savedCount());
		again.onBackPressed();
		assertEquals(SmsToListActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void thePlainAdapterShowsRowsWithoutACheckBoxAndFiltersByName() throws Exception {
		// An empty filter returns all four provider rows.
		ArrayList<PhoneAddressBookData> contacts = AndroidContactsSelector.getContactsList(app, "");
		// An extra contact with its other fields null checks that filtering copes with them and
		// still matches only Sara.
		contacts.add(new PhoneAddressBookData(null, null, "0501112222", null));
		ListView list = new ListView(app);
		AndroidPhoneBookAdapter adapter = new AndroidPhoneBookAdapter(app, R.layout.phone_address_book_adapter, contacts);
		View row = adapter.getView(0, null, list);
		assertEquals("Ali Hassan", ((TextView) row.findViewById(R.id.nameText)).getText().toString());
		// The plain adapter hides the check box that the selector shows.
		assertEquals(View.GONE, row.findViewById(R.id.checker).getVisibility());

		adapter.getFilter().filter("sara");
		Phone.awaitMain(() -> adapter.getCount() == 1);
		assertEquals("Sara", ((TextView) adapter.getView(0, null, list).findViewById(R.id.nameText)).getText().toString());
	}

	@Test
	public void emoticonCodesBecomeImageSpans() {
		// The text stays the same while an image span is laid over the code.
		Spannable text = Constant.getSmiledText(app, "hi :AA ok");
		assertEquals("hi :AA ok", text.toString());
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		// The span runs from 2 to 7, over " :AA " including the space on each side.
		assertEquals(2, text.getSpanStart(spans[0]));
		assertEquals(7, text.getSpanEnd(spans[0]));
	}
}
