/*
 * Static helpers an Activity calls to dismiss the soft keyboard and to pin the screen orientation.
 */
package cac.mobile.net.helper;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.inputmethod.InputMethodManager;

public class UtilityHelper {

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        // The focus check is needed because getCurrentFocus returns null when no view has focus,
        // and then there is no window token to pass.
        if(inputMethodManager.isAcceptingText()&&activity.getCurrentFocus() != null ) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /** Holds the activity in the orientation it has now, while a request runs; SCREEN_ORIENTATION_SENSOR frees it. */
    public static void holdOrientation(Activity activity) {
        // Any orientation other than portrait, including undefined, is locked as landscape.
        activity.setRequestedOrientation(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
