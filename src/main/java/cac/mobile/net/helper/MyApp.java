/*
 * Application class that, at process start, points WebHelper at this context and the bank URL
 * resource. Its static fields carry state between screens for as long as the process lives, so a
 * value set by one screen stays until a setter replaces it. Its static helpers send GET requests
 * returning text or bytes, count days between pickers, format dates, show dialogs and post
 * notifications.
 */
package cac.mobile.net.helper;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.DatePicker;

import androidx.core.app.NotificationCompat;

import cac.mobile.net.R;
import cac.mobile.net.fcm.FCM_MessagingService;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.net.ssl.HttpsURLConnection;

public class MyApp extends Application {
    private static String tmpValue;
    private static final String TAG = "MYAPP";
    private static RequestParam.Web_Request_Type request_type;
    private static String res;
    private static int currentPage;
    private static String token;
    private static String otp;
    private static RequestParam.Bill_Type bill_type;

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs before any activity, so WebHelper has its context and base URL by the time a
        // screen sends a request.
        WebHelper.context = this;
        WebHelper.urlStr = getString(R.string.bank_url);
    }

    public static String getOTP() {
        return otp;
    }

    public static void setOTP(String otp) {
        MyApp.otp = otp;
    }

    public static String getDeviceInfo() {

        String Device = "No Info Binded";


        try {

            // The result has the shape "Device=…;Device ID=…;BRAND=…;PRODUCT=…;MANUFACTURER=…".
            // The fallback text is returned only if building this string throws.
            return Device = "Device=" + Build.DEVICE + ";" + "Device ID=" + Build.ID + ";"
                    + "BRAND=" + Build.BRAND + ";" + "PRODUCT=" + Build.PRODUCT + ";" + "MANUFACTURER=" + Build.MANUFACTURER;
        } catch (Exception ex) {


            return Device;
        }


    }

    public static String getAppVersion(Context context) {
        //Cara melihat versi sekarang apk
        try {
            String versionname = "";
            // Appending to "" turns a null versionName into the text "null".
            versionname += context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String versioncode = "";
            versioncode += context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            // Joins code then name: versionCode 12 and versionName "2.1" give "12.2.1". "-1" comes
            // back when the package cannot be found.
            String ver = versioncode + "." + versionname;
            return ver;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "-1";
        }
    }

    public static String getOldPin() {
        return OldPin;
    }

    public static void setOldPin(String oldPin) {
        OldPin = oldPin;
    }

    private static String OldPin;

    public static String getOldLang() {
        return OldLang;
    }

    public static void setOldLang(String oldLang) {
        OldLang = oldLang;
    }

    private static String OldLang;
    private static boolean AppLangChanged;

    public static boolean isAppLangChanged() {
        return AppLangChanged;
    }

    public static void setAppLangChanged(boolean appLangChanged) {
        AppLangChanged = appLangChanged;
    }

    public static RequestParam.Web_Request_Type getRequest_type() {
        return request_type;
    }

    public static void setRequest_type(RequestParam.Web_Request_Type request_type) {
        MyApp.request_type = request_type;
    }

    public static String getTmpValue() {
        return tmpValue;
    }

    public static void setTmpValue(String tmpValue) {
        MyApp.tmpValue = tmpValue;
    }

    public static String getResponse() {
        return res;
    }

    public static void setResponse(String res) {
        MyApp.res = res;
    }

    public static void setCurrentPage(int page) {
        currentPage = page;
    }

    public static int getCurrentPage() {
        return currentPage;
    }
    public static void setAppToken(String Token) {
      token = Token;
    }

    public static String getAppToken(final Context context) {
        try {
            // SettingsHelper is pointed at the caller's context before the stored device token is
            // read.
            SettingsHelper.context= context;
            String TOKEN= SettingsHelper.getStrPreference(SettingsHelper.Dev_ID);
            // A stored value beginning with "-1" starts an asynchronous Firebase instance-id
            // request, whose listener stores the new token under Dev_ID later. This call still
            // returns the value it read, the one beginning with "-1".
            if(TOKEN.startsWith("-1"))
            {
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnSuccessListener( new OnSuccessListener<InstanceIdResult>() {
                            @Override
                            public void onSuccess(InstanceIdResult instanceIdResult) {
                                SettingsHelper.setStrPreference(SettingsHelper.Dev_ID,instanceIdResult.getToken());
                            }
                        });
                if (TOKEN != null) {

                    return TOKEN;
                } else if (token.length() > 0) {
                    TOKEN = token;
                    return token;
                }
                else return null;
            }
          return TOKEN;
        } catch (Exception ex) {

            return null;
        }



    }

    public static void setBillType(RequestParam.Bill_Type bill_type) {
        MyApp.bill_type = bill_type;
    }

    public static RequestParam.Bill_Type getBillType() {
        return bill_type;
    }

    /**
     * Sends a GET to myurl with the RequestParam query string appended and returns the body as one
     * string. Lines are joined with no separator, so the reply's line breaks are lost.
     */
    public static String downloadUrl(String myurl, RequestParam PostObj) throws IOException {
        InputStream is = null;
        HttpURLConnection conn;

        try {

            String str = RequestParam.getQueryStr(PostObj);
            URL url = new URL(myurl + str);
            Log.d("URL", "downloadUrl: " + myurl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("User-Agent", "");
            // Account statements get 150 s to read and 200 s to connect; every other request gets
            // 70 s and 10 s.
            if(PostObj.request_type== RequestParam.Web_Request_Type.AccountStatement) {
                conn.setReadTimeout(150000/* milliseconds */);
                conn.setConnectTimeout(200000/* milliseconds */);
            }
            else
            {
                conn.setReadTimeout(70000/* milliseconds */);
                conn.setConnectTimeout(10000/* milliseconds */);
            }
            conn.setRequestMethod("GET");
            conn.connect();

            // For a status of 400 or above, HttpURLConnection's getInputStream throws IOException,
            // so an error status reaches the caller as that exception.
            int response = conn.getResponseCode();
            // Convert the InputStream into a string
            is =conn.getInputStream() ;
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = rd.readLine()) != null) {
                result.append(line);
            }
            String reply=result.toString();
            Log.d("Result", "downloadUrl: " + reply.length() + " chars");

            // An HTML page (an error or captive portal page) instead of the expected payload fails
            // as no connection does; requesting again could get the same page without end
            if (reply.toLowerCase().contains("<html>"))
                throw new IOException("HTML page in place of the reply");


            return reply;
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Fetches the raw response bytes. myurl must be https, because the HttpsURLConnection cast
     * fails for a plain http connection. The read timeout is 60 s and the connect timeout 70 s for
     * every request type.
     */
    public static byte[] downloadFile(String myurl, RequestParam PostObj) throws IOException {
        InputStream is = null;
        HttpsURLConnection conn;

        try {

            String str = RequestParam.getQueryStr(PostObj);
            URL url = new URL(myurl + str);
            Log.d("URL", "downloadUrl: " + myurl);
            conn = (HttpsURLConnection) url.openConnection();
            conn.setReadTimeout(60000/* milliseconds */);
            conn.setConnectTimeout(70000/* milliseconds */);


            conn.connect();

            int response = conn.getContentLength();
            is =conn.getInputStream() ;
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024]   ;
         int len = 0;
            while ((len = is.read(buf)) != -1) {
                // each chunk is kept, so the whole body is returned, not the last chunk
                bos.write(buf, 0, len);

            }


            return bos.toByteArray();
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Fetches the body as bytes, like downloadFile, but sized from Content-Length. Account
     * statements get 60 s to read and 70 s to connect; every other request gets 150 s and 200 s.
     */
    public static byte[] downloadPDF(String myurl, RequestParam PostObj) throws IOException {
        InputStream is = null;
        HttpsURLConnection conn;

        try {

            String str = RequestParam.getQueryStr(PostObj);
            URL url = new URL(myurl + str);
            Log.d("URL", "downloadUrl: " + myurl);
            conn = (HttpsURLConnection) url.openConnection();
            if(PostObj.request_type== RequestParam.Web_Request_Type.AccountStatement) {
                conn.setReadTimeout(60000/* milliseconds */);
                conn.setConnectTimeout(70000/* milliseconds */);
            }
            else
            {
                conn.setReadTimeout(150000/* milliseconds */);
                conn.setConnectTimeout(200000/* milliseconds */);
            }

            conn.connect();

            is = conn.getInputStream();
            int filesize = conn.getContentLength();
            byte data[];
            // A reply without Content-Length, as with chunked transfer, makes this return null
            // without reading the body. The finally block still closes the opened stream.
            if (filesize == -1) {
                return null;
            }

            // The buffer starts at the advertised size, so a body of that length fills it without
            // regrowing.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(filesize);
            data = new byte[512];
            int bytesRead = 0;

            while ((bytesRead = is.read(data)) != -1)
                bos.write(data, 0, bytesRead);

            // the whole body copied into bos, not the last chunk left in data
            return bos.toByteArray();
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Counts calendar days from From to To: the 30th of a 31-day month to the 2nd of the next
     * gives 3, and a To earlier than From gives a negative count.
     */
    public static int DateDifference(DatePicker From, DatePicker To) {
        int Result;

        // Both calendars start at nearly the same current instant, and only year, month and day
        // are set, so they share a time of day. The gap is therefore close to whole days.
        Calendar d1 = new GregorianCalendar();
        Calendar d2 = new GregorianCalendar();
        d1.set(From.getYear(), From.getMonth(), From.getDayOfMonth());
        d2.set(To.getYear(), To.getMonth(), To.getDayOfMonth());

        Date date1 = d1.getTime();
        Date date2 = d2.getTime();

        Result = daysBetween(date1, date2);
        return Result;
    }

    private static int daysBetween(Date d1, Date d2) {
        // A day is 86,400,000 ms; rounding keeps the 23- and 25-hour days of a daylight-saving change
        // whole.
        return (int) Math.round((d2.getTime() - d1.getTime()) / (1000d * 60 * 60 * 24));
    }

    /**
     * Shows a non-cancelable AlertDialog and returns at once, before any button is pressed; the
     * buttons only close the dialog. "YES_NO" adds Yes and No, "OK" adds OK, and any other Action
     * adds no button. Action must not be null.
     */
    public static String ShowDailog(final Context context, String Title, String Mesg, int IconId, String Action) {
        android.app.AlertDialog.Builder Dailog = new android.app.AlertDialog.Builder(context);
        String result[] = new String[1];

        Dailog.setTitle(Title);
        Dailog.setCancelable(false);
        Dailog.setIcon(IconId);
        Dailog.setMessage(Mesg);

        if (Action.equals("YES_NO"))
        {

            Dailog.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            Dailog.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        else if (Action.equals("OK"))
        {

            Dailog.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                     dialog.cancel();
                     dialog.dismiss();

                }
            });

        }

        Dailog.show();

        return result[0];
    }

    /**
     * Accepts an optional minus, digits, and an optional fraction with digits on both sides of the
     * dot. "12" and "-3.5" pass, while ".5", "1." and "+1" fail; str must not be null.
     */
    public static boolean isNumeric(String str) {
        if (str.matches("-?\\d+(\\.\\d+)?"))
            return true;
        else
            return false;

    }

    /**
     * Builds a yyyyMMdd string. DatePicker months start at 0, hence the +1: month index 2 and day
     * 5 become "03" and "05", each padded to two digits.
     */
    public static String getDate(DatePicker DP) {
        String day = String.valueOf(DP.getDayOfMonth());
        String month = String.valueOf(DP.getMonth() + 1);
        String year = String.valueOf(DP.getYear());

        Calendar c = Calendar.getInstance();


        return year + (month.length() == 1 ? "0" + month : month) + (day.length() == 1 ? "0" + day : day);

    }

    public static String getCarrier(Context context) {
        return "";
    }

    /**
     * Posts a notification on the general channel that opens the given intent when tapped. Its
     * sound is the URI stored in the ring_tone preference.
     */
    public void sendNotification(String title, String messageBody, Intent intent, Context context) {
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri notification = null;
        SettingsHelper.context = context;


        notification = Uri.parse(SettingsHelper.getStrPreference(SettingsHelper.ring_tone));


        String channelId = context.getString(R.string.general_notifications_channel_id);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setSound(notification)

                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // From Android 8 a notification is shown only on a channel: the general one, made as
        // FCM_MessagingService makes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(FCM_MessagingService.generalChannel(context));

        // The id is always 0, so each call replaces the notification posted by the previous one.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * From API 21 the small icon is the ic_notify drawable; earlier versions get the launcher
     * icon.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_notify : R.mipmap.ic_launcher;
    }
}
