/*
 * Keeps process-wide static state that activities share: per-folder SMS counts held as text,
 * screen and popup flags, and an e-card name array, each behind a setter and getter that only
 * write or read a static field. It also holds the content URIs for the SMS folders and the key
 * names of several SharedPreferences files. getSmiledText scans a message for the codes in
 * emoticons1 and overlays each match with an image. Nothing here persists, so every value starts
 * from its initializer, or null, when the process starts.
 */
package com.elbetec.smsndb;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.nortevex.prayer.time.and.qibla.direction.R;

import java.util.HashMap;
import java.util.Map;

public class Constant {

	/**
	 * The six count fields start null and stay null until the matching insert method runs; they
	 * hold whatever text the caller passes, not numbers.
	 */
	public static String INBOX_COUNT;
	public static String SENT_COUNT;
	public static String OUTBOX_COUNT;
	public static String DRAFT_COUNT;
	public static String AUTO_REPLY_COUNT;
	public static String AUTO_SCHEDULE_COUNT;
	/**
	 * Content-provider URIs for the inbox, sent, outbox and draft folders of the device SMS store.
	 */
	public static String SMS_INBOX = "content://sms/inbox";
	public static String SMS_SENT = "content://sms/sent";
	public static String SMS_OUTBOX = "content://sms/outbox";
	public static String SMS_DRAFT = "content://sms/draft";
	
	/**
	 * Read and written only through insertUpdateScreen and getUpdateScreen; because it is static,
	 * a value set in one activity is seen by the next one in the same process.
	 */
	public static boolean UPDATE_SCREEN=false;
	public static boolean SHARE_RECOMMAND=false;
	public static String ADMobsBizKey = "YOUR_ADMOB_BIZ_KEY";
	public static String ADMobsGoogleKey = "YOUR_ADMOB_GOOGLE_KEY";
	public static String ADMobsGoogle = "YOUR_ADMOB_GOOGLE_KEY";
	public static String base64EncodedPublicKey = "YOUR_BASE64_PUBLIC_KEY";
	static String top = "\n\nIslamic Contents not Supported :";
	static String linkMessage = "\nclick here for download\n";
	/**
	 * Parsing and converting back returns the same text, so url is a plain string with no scheme
	 * added.
	 */
	static String url = Uri
			.parse("play.google.com/store/apps/details?id=com.absologix.PowerSMS&hl=en")
			.toString();
	/**
	 * Built once, at class initialization, from top, linkMessage and url, which are declared above
	 * it; reassigning those fields later does not change this string.
	 */
	public static String messageNotSupport = top + linkMessage + url;
	public static String RECOMMAND_SHARE_PREFERENCE = "sharePreference";
	public static String SHARE_POPUP_OFF = "offPopup";
	
	/**
	 * FINDMYCELL_EMAIL and FINDMYCELL_EMAIL_KEY hold the same string, so both name one preference
	 * entry.
	 */
	public static String FINDMYCELL_PREFERENCE = "findcellPreference";
	public static String FINDMYCELL_PASSWORD = "findcellPassword";
	public static String RE_ENTER_FINDMYCELL_PASSWORD = "reEnterfindcellPreference";
	public static String FINDMYCELL_EMAIL = "findcellEmail";
	public static String FINDMYCELL_SMS_KEY = "findcellSms";
	public static String FINDMYCELL_SMS_CHECK_KEY = "findcellSmsCheck";
	public static String FINDMYCELL_EMAIL_KEY = "findcellEmail";
	public static String FINDMYCELL_EMAIL_CHECK_KEY = "findcellEmailCheck";
	public static String FINDMYCELL_SIM_KEY = "findcellSIM";
	public static String FINDMYCELL__SIM_CHECK_KEY = "findcellSIMCheck";
	public static String FINDMYCELL_CONTACT_KEY = "findcellContact";
	public static String FINDMYCELL__CONTACT_CHECK_KEY = "findcellContactCheck";
	
	public static String DEFAULT_LANGUAGE = "English";
	public static String SETTING_PREFERENCE = "settingPreference";
	public static String SETTING_SMS_NOTIFICATION_CHECK_KEY = "settingSmsNotificationCheck";
	public static String SETTING_SMS_POPUP_CHECK_KEY = "settingSmsPopupCheck";
	public static String SETTING_SMS_SPEAK_CHECK_KEY = "settingSmsSpeakCheck";
	public static String SETTING_URDU_KEYBOARD_KEY = "settingKeyboardCheck";
	public static String SETTING_QURAN_KEY = "settingQuranCheck";
	public static String SETTING_BAKHURI_KEY = "settingBakhuriCheck";
	public static String SETTING_LANGUAGE_KEY = "settingLanguage";
	public static String SETTING_LANGUAGE_INDEX_KEY = "settingLanguageIndex";
	public static String SETTING_CONTACT_IMAGE_TIP = "contactTip";
	
	/**
	 * These are boxed Booleans, so insertPopupCheckerValue can store null, and a caller that
	 * unboxes getPopupCheckerValue would then throw.
	 */
	public static Boolean popupChecker = true;
	public static Boolean KEYBOARD_VIEW = false;
	public static Boolean BACK_ACTION = false;
	
	public static String PRIVACY_PREFERENCE = "privacyPreference";
	public static String PRIVACY_PASSWORD = "privacyPassword";
	public static String RE_ENTER_PRIVACY_PASSWORD = "reEnterPrivacyPreference";
	public static String PRIVACY_Number = "Number";
	
	public static String[] ecardName;
	
	public static void insertUpdateScreen(boolean update){
		UPDATE_SCREEN = update;
	}
	
	public static boolean getUpdateScreen(){
		return UPDATE_SCREEN;
	}
	
	// update inbox and send sms count after any change done of sms.
	public static void insertCount(String inboxCount, String sendCount,
			String outCount, String draftCount) {

		// Sets all four folder counts together; the auto-reply and auto-schedule counts are left
		// as they were.
		INBOX_COUNT = inboxCount;
		SENT_COUNT = sendCount;
		OUTBOX_COUNT = outCount;
		DRAFT_COUNT = draftCount;
	}

	public static void insertInbox(String inboxCount) {

		INBOX_COUNT = inboxCount;
	}

	public static void insertsendSms(String sendCount) {

		SENT_COUNT = sendCount;
	}

	public static void insertoutboxSms(String outCount) {

		OUTBOX_COUNT = outCount;
	}

	public static void insertdraftSms(String draftCount) {

		DRAFT_COUNT = draftCount;
	}

	public static String inboxSms() {

		return INBOX_COUNT;
	}

	public static String sendSms() {

		return SENT_COUNT;
	}

	public static String outboxSms() {

		return OUTBOX_COUNT;
	}

	public static String draftSms() {

		return DRAFT_COUNT;
	}

	public static void insertAutoReplyCount(String autocount) {

		AUTO_REPLY_COUNT = autocount;
	}

	public static String getAutoReplyCount() {

		return AUTO_REPLY_COUNT;
	}

	public static void insertAutoSCHEDULECount(String autocount) {

		AUTO_SCHEDULE_COUNT = autocount;
	}

	public static String getAutoSCHEDULECount() {

		return AUTO_SCHEDULE_COUNT;
	}

	public static void insertPopupCheckerValue(Boolean value) {

		popupChecker = value;
	}

	public static Boolean getPopupCheckerValue() {

		return popupChecker;
	}

	/**
	 * Tries every emoticon key at each index of the text. On a match it attaches an ImageSpan over
	 * the key's characters and jumps past them. All keys are five characters long and distinct, so
	 * at most one key matches at a given index, and HashMap iteration order does not matter.
	 * Example: in "hi :AA there", the key " :AA " matches at i=2, the span covers 2 to 7, and i
	 * becomes 6 and then 7. A code with no space before and after it, such as ":AA" at the very
	 * start, is not matched.
	 */
	public static Spannable getSmiledText(Context context, String text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		for (int i = 0; i < builder.length(); i++) {
			for (Map.Entry<String, Integer> entry : emoticons1.entrySet()) {
				int length = entry.getKey().length();
				if (i + length <= builder.length()
						&& builder.subSequence(i, i + length).toString()
								.equals(entry.getKey())) {
					builder.setSpan(
							new ImageSpan(context, entry.getValue().intValue()),
							i, i + length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The loop's own i++ adds the final step, so scanning resumes at the first
					// character after the match.
					i += length - 1;
					break;
				}
			}
		}
		return builder;
	}

	/**
	 * Double-brace initialization builds an anonymous HashMap subclass. Every code maps to the
	 * same drawable, so each matched code renders the same image.
	 */
	public static HashMap<String, Integer> emoticons1 = new HashMap<String, Integer>() {
		{

			put(" :AA ", R.drawable.ic_launcher);
			put(" :AB ", R.drawable.ic_launcher);
			put(" :AL ", R.drawable.ic_launcher);
			put(" :AR ", R.drawable.ic_launcher);
			put(" :AZ ", R.drawable.ic_launcher);
			put(" :BK ", R.drawable.ic_launcher);
			put(" :BM ", R.drawable.ic_launcher);
			put(" :BR ", R.drawable.ic_launcher);
			put(" :FA ", R.drawable.ic_launcher);
			put(" :IA ", R.drawable.ic_launcher);
			put(" :MA ", R.drawable.ic_launcher);
			put(" :MS ", R.drawable.ic_launcher);
			put(" :SA ", R.drawable.ic_launcher);

		}
	};
	
	/**
	 * Stores the caller's array reference rather than a copy, so later changes to that array show
	 * through getECard.
	 */
	public static void insertECard(String[] ecard){
		ecardName = ecard;
	}
	
	public static String[] getECard(){
		return ecardName;
	}
	
	/**
	 * The only final constant here; every other field can be reassigned at runtime.
	 */
	public static final String KEY_Event_ROWID = "event_id";
	
}
