package com.elbetec.constants;

public class Constants {

    public static final int UPDATE_TIME = 5000;
    public static final int UPDATE_DISTANCE = 5;

    ///for db
    public static final String DATABASE_NAME = "contacts.db";
    public static final int DATABASE_VERSION = 1;

    /////File num of sharedpref
    public static final String NOF_Fajar = "F_Fajar";//nof fajar
    public static final String NOF_other = "F_Other";//nof other files

    // store data in shared pref
    public static final String PREF_STORE_FJR = "fjr";
    /**
     * The prayer keys hold int flags that PreferenceData reads with a default of 1, so a prayer
     * that was never set reads as 1.
     */
    public static final String PREF_STORE_ISHA = "isha";
    public static final String PREF_STORE_ASR = "asr";
    public static final String PREF_STORE_MAGRIB = "magrib";
    public static final String PREF_STORE_ZOHR = "zohr";
    public static final String PREF_STORE_CURRENT_PRAYER_NAME = "name";
    public static final String PREF_STORE_ALARM_FLAG = "alarm";
    public static final String PREF_STORE_CURRENT_TRACK = "track";//return the track number of current file
    public static final String ALARM_OR_USER = "check";

    //SMS
    public static final String SMS = "sms";
    public static final String SMSText = "smstext";
    public static final String silent = "silent";

}
