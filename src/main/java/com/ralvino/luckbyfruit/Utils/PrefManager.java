/*
 * Wraps one private SharedPreferences file per instance, chosen by the prefName passed to the
 * constructor, and offers typed get and set helpers for it. Constants such as LOGIN_PREF and
 * INSTALL_PREF name those files, and the others name keys stored in them. Each instance creates
 * one Editor up front, and every setter puts a value and commits synchronously, so the write is on
 * disk before the call returns but blocks the calling thread. Getters return fixed fallbacks for
 * missing keys: null for strings, -1 for ints and floats, and true for booleans.
 */
package com.ralvino.luckbyfruit.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    public static final String LOGIN_PREF = "LoginPreferences";
    public static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    public static final String KEY_LOGIN_TOKEN_PREFS = "token";
    public static final String KEY_LOGIN_MOBILE_PREFS = "mobile";
    public static final String KEY_LOGIN_IMEI_PREFS = "imei";
    public static final String KEY_LOGIN_REFERRAL_PREFS = "referral_code";
    public static final String KEY_LOGIN_EMAIL_PREFS = "email";
    public static final String KEY_LOGIN_PASSWORD_PREFS = "description";
    public static final String KEY_LOGIN_NAME_PREFS = "name";
    public static final String KEY_LOGIN_YOUTUBE_PREFS = "youtube";
    public static final String KEY_LOGIN_PRO_PIC = "pic";
    public static final String KEY_LOGIN_PAYTM_NUM = "paytmNo";
    public static final String KEY_LOGIN_IN_PREFS = "isLogin";
    public static final String KEY_LOGIN_IS_UPLOAD_SCREENSHOT_PREF = "isUpload";
    public static final String KEY_LOGIN_IS_MENU_PREF = "isMenu";


    public static final String ADVERTISE_ID_PREF = "ADMobAdsIDs";
    public static final String ADMOB_INTERS_ADS_ID = "ADMOBIntersAds";
    public static final String ADMOB_BANNER_ADS_ID = "ADMOBbannerAds";
    public static final String ADMOB_FLAG = "flag";

    public static final String INSTALL_PREF = "InstallPref";
    /**
     * PackageReceiver reads these two keys with a 0 or 1 suffix appended (pckName0, pckName1) and
     * writes the bare key on a match.
     */
    public static final String KEY_INSTALL_PCK_NAME = "pckName";
    public static final String KEY_INSTALL_APP_NAME = "appName";
    public static final String KEY_INSTALL_TASK_ID = "installTaskId";
    public static final String KEY_INSTALL_APP_LINK = "appLink";
    public static final String KEY_INSTALL_APP_IMAGE = "appImage";
    /**
     * PackageReceiver acts only when this holds 555, and sets it to -1 once the install is
     * handled.
     */
    public static final String KEY_INSTALL_IS_ALLOW = "installIsAllow";
    /**
     * Stored as an int. PackageReceiver compares it with 1 and 2, and treats any other value,
     * including a missing key's -1, as a match without checking.
     */
    public static final String KEY_INSTALL_ADS_NUMBER = "isFirst";


    public static final String TASK_PREF = "TaskPreferences";
    public static final String KEY_TASK_ID = "taskId_";
    public static final String KEY_TASK_STATUS = "taskStatus_";
    public static final String KEY_TASK_TOTAL_IMP = "taskTotalImp_";
    public static final String KEY_TASK_SUCCESS_IMP = "taskCurrentImp_";
    public static final String KEY_TASK_SUCCESS_CLICK = "taskCurrentClick_";
    public static final String KEY_TASK_IS_CLICK = "taskIsClick_";
    public static final String KEY_TASK_IS_VALID_CLICK = "taskIsValidClick_";
    public static final String KEY_TASK_IMP_RATE = "impRate";
    public static final String KEY_TASK_INSTALL_RATE = "installRate";
    public static final String KEY_TASK_CLICK_RATE = "clickRate";
    public static final String KEY_TASK_LENGTH = "taskLength";

    public static final String ADS_ID_LENGTH_PREF = "adsLEngth";


    public static final String CURRENT_DATE_PREF = "CurrentDatePreferences";
    public static final String KEY_CURRENT_DATE = "currentDate";
    public static final String KEY_BEFORE_DATE = "beforeDate";


    public static final String NOTIFICATION_PREF = "NotificationPref";
    public static final String KEY_LATEST_NOTIFICATION = "latestNotification";
    public static final String KEY_OLD_NOTIFICATION = "oldNotification";
    public static final String KEY_TOTAL_NOTIFICATION = "totalNotification";


    public static final String HINT_PREF = "HintSlider";

    public static final String KEY_TASK_FRUIT_ICON = "icon";
    /**
     * This is the same string as KEY_LOGIN_NAME_PREFS, so the two can only coexist when stored in
     * different preference files.
     */
    public static final String KEY_TASK_FRUIT_NAME = "name";
    public static final String KEY_TASK_FRUIT_OFF_IMPRESSION = "offImp";
    public static final String KEY_TASK_FRUIT_LENGTH = "lengthFruit";

    public static final String KEY_FCM_TOKEN_PREFS = "fcmToken";




    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    public PrefManager(Context context,String prefName) {
        this._context = context;
        pref = _context.getSharedPreferences(prefName, PRIVATE_MODE);
        // One Editor is kept for the instance's lifetime and reused by every setter, and each
        // commit applies everything put so far.
        editor = pref.edit();
    }

    //Getting key is already exists or no...
    public boolean getContainKey(String keyname){
        return pref.contains(keyname);
    }



    //Set String
    public void setString(String keyname,String value) {
        editor.putString(keyname, value);
        // commit changes
        editor.commit();
    }

    //Set Integer
    public void setInteger(String keyname,Integer value) {
        // The parameter is an Integer but putInt needs an int, so passing null throws
        // NullPointerException on unboxing.
        editor.putInt(keyname, value);
        // commit changes
        editor.commit();
    }

    public void setBoolean(String keyname, boolean value){
        editor.putBoolean(keyname,value);
        // commit changes
        editor.commit();
    }

    public void setFloat(String keyname,float value) {
        editor.putFloat(keyname, value);
        // commit changes
        editor.commit();
    }

    //Get String
    public String getString(String keyname) {
        return pref.getString(keyname,null);
    }

    //Get Integer
    public int getInteger(String keyname) {
        // A stored -1 and a missing key both return -1, so a caller that needs the difference must
        // use getContainKey.
        return pref.getInt(keyname,-1);
    }

    //Get Boolean
    public boolean getBoolean(String keyname){
        // A missing key reads as true, so a flag that was never written behaves as if it were set.
        return pref.getBoolean(keyname,true);
    }

    //Get Float
    public float getFloat(String keyname){
        return pref.getFloat(keyname,-1);
    }

    //Clear All Preferences
    public void  clearSession(){
        // Removes every key in this instance's file, not only login data. Files opened with a
        // different prefName are untouched.
        editor.clear();
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    //Set String
    public void setStringT(String keyname,String value) {
        // Stores the value unchanged, exactly like setString; only the read side, getStringT,
        // transforms it.
        editor.putString(keyname, value);
        // commit changes
        editor.commit();

    }
    //Get String
    public String getStringT(String keyname) {
        String getValue = pref.getString(keyname,null);
        // Only a non-null stored value is passed through Function.FourToOne, and a missing key
        // returns null directly.
        return getValue != null ? Function.FourToOne(getValue) : null;

    }
}
