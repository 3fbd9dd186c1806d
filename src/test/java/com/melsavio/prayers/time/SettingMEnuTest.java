/*
 * Checks that the settings screen stores each choice in PreferenceData and shows it again in a
 * newly opened screen. It covers the Asr format dialog and its effect on the main screen's Asr,
 * the silent and SMS boxes, the SMS text and the contacts button. The default time zone is saved
 * when the test object is built and restored after each test.
 */
package com.melsavio.prayers.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elbetec.Phone;
import com.elbetec.Reckoning;
import com.elbetec.prayertimes.MainActivity;
import com.elbetec.prayertimes.PreferenceData;
import com.elbetec.smsndb.SmsToListActivity;
import com.nortevex.prayer.time.and.qibla.direction.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SettingMEnuTest {

	/**
	 * Saved when the test object is built, before any test changes the default zone.
	 */
	private final TimeZone savedZone = TimeZone.getDefault();

	/**
	 * Puts back the saved zone after each test, so a zone set in one test does not carry into the
	 * next.
	 */
	@After
	public void restoreZone() {
		TimeZone.setDefault(savedZone);
	}

	/**
	 * A new activity on each call, so it reads whatever is stored at that moment.
	 */
	private static SettingMEnu open() {
		return Robolectric.buildActivity(SettingMEnu.class).setup().get();
	}

	private static String asr() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs posted work so the Asr field has its final text.
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) main.findViewById(R.id.tv_asr_time)).getText().toString();
	}

	@Test
	public void theChosenFormatIsStoredAndMovesTheMainScreensAsr() throws Exception {
		Phone.grantManifestPermissions();
		double zone = Phone.placeAtHour(21.4, 10);
		// Read before any format is chosen, so this is the Asr under the default format.
		String hanafi = asr();

		open().findViewById(R.id.hanafi).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Hanafi", shadowOf(dialog).getItems()[0].toString());
		// Item 3 is stored as 4, one more than its index.
		shadowOf(dialog).clickOnItem(3);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, PreferenceData.getAlarmOrUser(Phone.app()));
		// OK without a tap keeps the stored format, which the dialog shows picked.
		open().findViewById(R.id.hanafi).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, PreferenceData.getAlarmOrUser(Phone.app()));

		// Shafii: a shadow of once the length, so Asr comes earlier than Hanafi's.
		String shafii = asr();
		Reckoning sun = new Reckoning(Calendar.getInstance(), 21.4, zone * 15, zone);
		// The screen's Asr must agree within 2 minutes with a shadow factor of 1 from the same
		// place and zone.
		assertTrue(Math.abs(sun.asr(1) - Reckoning.minutes(shafii)) <= 2);
		assertTrue(Reckoning.minutes(hanafi) - Reckoning.minutes(shafii) > 30);
	}

	@Test
	public void theSilentBoxIsStoredAndRestored() {
		CheckBox silent = open().findViewById(R.id.checkboxsilent);
		silent.performClick();
		// One click stores 1, and a new screen shows the box checked.
		assertEquals(1, PreferenceData.getPhoneToSilent(Phone.app()));
		assertTrue(((CheckBox) open().findViewById(R.id.checkboxsilent)).isChecked());
	}

	@Test
	public void theSmsBoxIsStoredRestoredAndShowsTheTextField() {
		SettingMEnu settings = open();
		// The SMS text field stays hidden until the SMS box is checked.
		assertEquals(View.GONE, settings.findViewById(R.id.SMS_Field).getVisibility());
		settings.findViewById(R.id.checkboxSMS).performClick();
		assertEquals(1, PreferenceData.getSmsFlag(Phone.app()));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.SMS_Field).getVisibility());

		// A new screen restores both the checked box and the visible field; unchecking stores 0
		// and hides the field again.
		SettingMEnu again = open();
		assertTrue(((CheckBox) again.findViewById(R.id.checkboxSMS)).isChecked());
		assertEquals(View.VISIBLE, again.findViewById(R.id.SMS_Field).getVisibility());
		again.findViewById(R.id.checkboxSMS).performClick();
		assertEquals(0, PreferenceData.getSmsFlag(Phone.app()));
		assertEquals(View.GONE, again.findViewById(R.id.SMS_Field).getVisibility());
	}

	@Test
	public void saveStoresTheSmsText() {
		SettingMEnu settings = open();
		((EditText) settings.findViewById(R.id.et_SMS_Field)).setText("Come to prayer");
		// Save stores the text, shows "Saved", and a new screen shows the text again.
		settings.findViewById(R.id.bt_save_text).performClick();
		assertEquals("Come to prayer", PreferenceData.getSmsText(Phone.app()));
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertEquals("Come to prayer", ((EditText) open().findViewById(R.id.et_SMS_Field)).getText().toString());
	}

	@Test
	public void theContactsButtonOpensTheSmsList() {
		SettingMEnu settings = open();
		settings.findViewById(R.id.bt_contacts).performClick();
		assertEquals(SmsToListActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// The settings screen stays open beneath the SMS list.
		assertFalse(settings.isFinishing());
	}
}
