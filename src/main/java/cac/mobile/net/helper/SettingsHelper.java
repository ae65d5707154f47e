/*
 * Static accessors for string and boolean settings kept in two SharedPreferences files:
 * CAC_Config, named by prefFileName, and a file named after the package plus _preferences. Every
 * method reads the static context, so it must be assigned before the first call;
 * RequestParam.getQueryStr does this itself. Missing strings read back as -1 and missing booleans
 * as false.
 */
package cac.mobile.net.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public class SettingsHelper {

    public static String Number_key = "Mobile";
    public static String password_key = "PassWD";
    public static String TopUp = "TopUp";
    public static String SecKey = "SecKey";
    public static String competition;
    public static String acct_data = "AcctData";
    public static String loc_data = "LocData";
    public static String exch_data = "ExchData";
    public static String scratch = "0";
    public static String FINGER = "2";
    public static String NotificationID = "NotificationID";
    public static String ring_tone = "notifications_new_message_ringtone";
    public static String Dev_ID = "DeviceID";
    public static String App_Lang = "App_Lang";


    public static String isAccountConfirmed =   "isAccountConfirmed";
    public static String isAppActivated = "isAppActived";

    /**
     * Shared by all methods with no null check, so a call made before it is assigned throws
     * NullPointerException.
     */
    public static Context context;
    /**
     * Reassigned on every call to the file that call uses, so between calls it only reflects the
     * last one.
     */
    private static SharedPreferences prefs;
    public static String prefFileName = "CAC_Config";
    private static String default_Value= "N/A";


    // Settings keys
    public static final String SETTINGS_TITLE = "settings";
    public static final String SETTING_ALREADY_SUBSCRIBED = "already_subscribed";
    public static final String SETTING_NOTIFICATION = "notification_state";


    public static String getStrPreference(String PrefKey) {

        prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        // A key that was never written comes back as -1, which applyLocale reads as no chosen
        // language.
        String strValue = prefs.getString(PrefKey, "-1");

        return strValue;
    }

    public static String getStrSharedPreference(String PrefKey) {

        String prefFileName = context.getPackageName() + "_preferences";
        prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        String strValue = prefs.getString(PrefKey, "-1");

        return strValue;
    }

    public static void setStrPreference(String PrefKey, String PrefValue) {


        prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PrefKey, PrefValue);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value.
        editor.apply();

    }

    public static void setStrSharedPreference(String PrefKey, String PrefValue) {

        String prefFileName = context.getPackageName() + "_preferences";
        prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PrefKey, PrefValue);
        editor.apply();

    }

    /**
     * Clears both files. The local prefFileName hides the static field, so the second block names
     * SettingsHelper.prefFileName explicitly to reach CAC_Config.
     */
    public static void deletepreference() {

        String prefFileName = context.getPackageName() + "_preferences";
        prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        prefs.edit().clear().apply();

        prefs = context.getSharedPreferences(SettingsHelper.prefFileName, Context.MODE_PRIVATE);
        prefs.edit().clear().apply();
        System.out.println("cache str cleared!");
    }

    public static boolean getBooleanPreference(String PrefKey) {

        prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        boolean boolValue = prefs.getBoolean(PrefKey, false);
        boolValue = prefs.getBoolean(PrefKey, false);


        return boolValue;
    }

    public static void setBooleanPreference(String PrefKey, boolean PrefValue) {

        prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PrefKey, PrefValue);
        editor.apply();

    }

    public static void applyLocale(String lang) {
        // Any exception is swallowed: a null lang stops before anything changes, while a failure
        // in updateConfiguration comes after the default locale was already switched.
        try {

            String langCode = Resources.getSystem().getConfiguration().locale.getLanguage();
            Locale locale;
            // An unset stored language falls back to the system language, so a device set to
            // French yields Locale fr.
            if(lang.startsWith("-1"))
                locale = new Locale(langCode);            
            else
                locale = new Locale(lang);
            
            Locale.setDefault(locale);
            Configuration local_config = new Configuration();
            local_config.locale = locale;
            // Layout direction can only be set from API 17, so right-to-left languages mirror the
            // layout only on those versions.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                local_config.setLayoutDirection(locale);
                
            context.getResources().updateConfiguration(local_config, null);
        } catch (Exception ignored) {

        }
    }


}
