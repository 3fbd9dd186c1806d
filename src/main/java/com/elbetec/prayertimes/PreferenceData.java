/*
 * Reads and writes the app's prayer flags, alarm state, current prayer name, track number, file
 * counts, silent-mode flag and SMS settings as single entries in the default SharedPreferences of
 * the given Context. Every setter opens an editor, writes one key and calls commit(). Every getter
 * reads one key and falls back to a fixed default when nothing was stored. The class holds no
 * state of its own, so any caller with a Context sees the same values.
 */
package com.elbetec.prayertimes;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.elbetec.constants.Constants;

public class PreferenceData {

    /**
     * Every accessor goes through here, so all keys live in the app's default preferences file,
     * which is shared with any other code that uses PreferenceManager's default file.
     */
    public static SharedPreferences getSharedPreferences(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    //set new prayer time alarm/notification
    public static void setFajar(Context ctx, int flag) {
        // commit() writes synchronously and its boolean result is ignored, so a failed write goes
        // unnoticed; every setter below repeats this edit, put, commit sequence.
        Editor editor = getSharedPreferences(ctx).edit();
        editor.putInt(Constants.PREF_STORE_FJR, flag);
        editor.commit();
    }

    public static void setZohr(Context ctx, int flag) {
        Editor editor = getSharedPreferences(ctx).edit();
        editor.putInt(Constants.PREF_STORE_ZOHR, flag);
        editor.commit();
    }

    public static void setAsar(Context ctx, int flag) {
        Editor editor = getSharedPreferences(ctx).edit();
        editor.putInt(Constants.PREF_STORE_ASR, flag);
        editor.commit();
    }

    public static void setMagrib(Context ctx, int flag) {
        Editor editor = getSharedPreferences(ctx).edit();
        editor.putInt(Constants.PREF_STORE_MAGRIB, flag);
        editor.commit();
    }

    public static void setIsha(Context ctx, int flag) {
        Editor editor = getSharedPreferences(ctx).edit();
        editor.putInt(Constants.PREF_STORE_ISHA, flag);
        editor.commit();
    }

    public static void setAlarm(Context ctx, int flag) {
        Editor editor = getSharedPreferences(ctx).edit();
        editor.putInt(Constants.PREF_STORE_ALARM_FLAG, flag);
        editor.commit();
    }

    public static void setCurrentPrayerName(Context ctx, String name) {
        Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(Constants.PREF_STORE_CURRENT_PRAYER_NAME, name);
        editor.commit();
    }

    public static void setAlarmOrUser(Context ctx, int flag) {
        Editor editor = getSharedPreferences(ctx).edit();
        editor.putInt(Constants.ALARM_OR_USER, flag);
        editor.commit();
    }

    public static void setCurrentTrack(Context ctx, int track) {
        Editor editor = getSharedPreferences(ctx).edit();
        editor.putInt(Constants.PREF_STORE_CURRENT_TRACK, track);
        editor.commit();
    }

    public static void setNumofFilesFajar(Context ctx, int num) {
        Editor editor = getSharedPreferences(ctx).edit();
        editor.putInt(Constants.NOF_Fajar, num);
        editor.commit();
    }

    public static void setNumofFilesOther(Context ctx, int num) {
        Editor editor = getSharedPreferences(ctx).edit();
        editor.putInt(Constants.NOF_other, num);
        editor.commit();
    }

    //get to check prayer time notification set or not
    public static int getFajar(Context ctx) {
        // A prayer that was never set reads as 1, so all five prayer getters report 1 on a fresh
        // install until a setter stores another value.
        return getSharedPreferences(ctx).getInt(Constants.PREF_STORE_FJR, 1);
    }

    public static int getZohr(Context ctx) {
        return getSharedPreferences(ctx).getInt(Constants.PREF_STORE_ZOHR, 1);
    }

    public static int getAsar(Context ctx) {
        return getSharedPreferences(ctx).getInt(Constants.PREF_STORE_ASR, 1);
    }

    public static int getMagrib(Context ctx) {
        return getSharedPreferences(ctx).getInt(Constants.PREF_STORE_MAGRIB, 1);
    }

    public static int getIsha(Context ctx) {
        return getSharedPreferences(ctx).getInt(Constants.PREF_STORE_ISHA, 1);
    }

    public static int getAlarm(Context ctx) {
        // Unlike the prayer flags, the alarm flag defaults to 0, while getAlarmOrUser below
        // defaults to 1.
        return getSharedPreferences(ctx).getInt(Constants.PREF_STORE_ALARM_FLAG, 0);
    }

    public static String getCurrentPrayerName(Context ctx) {
        // Returns the literal "none" while no name has been stored.
        return getSharedPreferences(ctx).getString(Constants.PREF_STORE_CURRENT_PRAYER_NAME, "none");
    }

    public static int getAlarmOrUser(Context ctx) {
        return getSharedPreferences(ctx).getInt(Constants.ALARM_OR_USER, 1);
    }

    public static int getCurrentTrack(Context ctx) {
        return getSharedPreferences(ctx).getInt(Constants.PREF_STORE_CURRENT_TRACK, 0);
    }

    public static int getNumofFilesFajar(Context ctx) {
        // Both file counts read 0 until their setter has run, so a caller sees zero files before
        // the first store.
        return getSharedPreferences(ctx).getInt(Constants.NOF_Fajar, 0);
    }

    public static int getNumofFilesOther(Context ctx) {
        return getSharedPreferences(ctx).getInt(Constants.NOF_other, 0);
    }

    public static void setPhoneToSilent(Context ctx, int flag) {// flag to set phone to silent or not
        Editor editor = getSharedPreferences(ctx).edit();
        editor.putInt(Constants.silent, flag);
        editor.commit();
    }

    //get flag to set phone to silent or not
    public static int getPhoneToSilent(Context ctx) {
        return getSharedPreferences(ctx).getInt(Constants.silent, 0);
    }

    public static void setSmsFlag(Context ctx, int flag) { // flag to send notification sms or not
        Editor editor = getSharedPreferences(ctx).edit();
        editor.putInt(Constants.SMS, flag);
        editor.commit();
    }

    public static int getSmsFlag(Context ctx) {
        return getSharedPreferences(ctx).getInt(Constants.SMS, 0);
    }

    public static void setSmsText(Context ctx, String Text) { // sms text to be send
        Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(Constants.SMSText, Text);
        editor.commit();
    }

    public static String getSmsText(Context ctx) {
        // The built-in message is returned only while no text is stored; any string saved by
        // setSmsText replaces it.
        return getSharedPreferences(ctx).getString(Constants.SMSText, "Prayer Time  Get up for the prayer");
    }
}
