package cac.mobile.net.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The bank server's address and the network check that every request goes through. urlStr ends
 * in '?': MyApp.downloadUrl appends the query string to it. MyApp sets both fields at start.
 */
public class WebHelper {

    public static Context context;
    public static String urlStr;

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
