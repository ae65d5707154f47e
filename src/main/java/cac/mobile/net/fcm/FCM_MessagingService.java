/*
 * Receives Firebase Cloud Messaging data messages, routes each by its "key_type" field, and turns
 * most kinds into a system notification. Marketing messages choose a title and text by language
 * from JSON payload fields and open a popup. Voucher messages save a scratch card in the
 * background and open a different popup. General, onead, edd, transfer and purchase messages are
 * stored in the push notification database and open a detail screen. Every notification goes
 * through sendNotification, which takes a new ID from a counter kept in preferences, registers its
 * channel and posts it. Before each group of preference calls, the code assigns SettingsHelper's
 * static context.
 */
package cac.mobile.net.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import cac.mobile.net.R;
import cac.mobile.net.activity.PopupActivity;
import cac.mobile.net.activity.Popup_generalActivity;
import cac.mobile.net.activity.PushNotificationsDetailActivity;
import cac.mobile.net.data.AppDatabase;
import cac.mobile.net.data.AppExecutors;
import cac.mobile.net.data.entity.PushNotification;
import cac.mobile.net.data.entity.PushNotificationType;
import cac.mobile.net.data.entity.Scratch;
import cac.mobile.net.data.entity.db_scratch;
import cac.mobile.net.helper.MyApp;
import cac.mobile.net.helper.SettingsHelper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class FCM_MessagingService extends FirebaseMessagingService {
    public final String TAG = getClass().getName();
    private AppDatabase appDatabase;
    public static int noID;

    public FCM_MessagingService() {
    }


    /**
     * Every incoming message goes to processMessage, which does all the routing; the superclass
     * call runs first.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);


        String message = remoteMessage.getData().get("message");


        NotificationManager notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        processMessage(remoteMessage);
    }

    /**
     * Runs when FCM issues a new registration token. The token is kept in MyApp for this process
     * and also saved under the Dev_ID preference, so it is still there after a restart.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        MyApp.setAppToken(s);
        SettingsHelper.context = getApplicationContext();
        SettingsHelper.setStrPreference(SettingsHelper.Dev_ID, s);

        Log.e(TAG, "onTokenRefresh Token is: " + s);
    }


    /**
     * Checks run in a fixed order: null key_type, marketing, OTP, NOTIFICATION with UPDATE or
     * INFORM, VOUCHER, then the lower-cased group. The earlier checks are case-sensitive and each
     * returns, so a message takes at most one path. A key_type that matches nothing posts nothing.
     * For example, a NOTIFICATION message without notify_type throws a NullPointerException on
     * equals, which the outer catch handles, and no notification is shown.
     */
    private void processMessage(RemoteMessage remoteMessage) {
        try {
            // This guard has to come first because every later branch calls equals or toLowerCase
            // on key_type.
            if (remoteMessage.getData().get("key_type") == null) {
                Log.wtf(TAG, "processMessage: key_type == null");
                return;
            }
            // Here "title" and "msg" must each be a JSON object keyed by language code, for
            // example {"en":"Hi","ar":"..."}. If either is missing or is not valid JSON, the inner
            // catch returns and nothing is posted.
            if (remoteMessage.getData().get("key_type").equals("marketing")) {

                Intent intent = new Intent(this, Popup_generalActivity.class);
                try {
                    JSONObject jtitle = new JSONObject(remoteMessage.getData().get("title"));
                    JSONObject jmsg = new JSONObject(remoteMessage.getData().get("msg"));

                    SettingsHelper.context = getApplicationContext();
                    // Any value other than "url" takes this branch. If content_type is missing,
                    // equals throws, the inner catch returns, and no popup is posted.
                    if (!remoteMessage.getData().get("content_type").equals("url")) {

                        Bundle b = new Bundle();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        // The language code comes from the system locale, such as "en" or "ar". It
                        // is used only when the App_Lang preference holds "-1".
                        String lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                        // A language key that is missing falls back to "en"; if that is missing
                        // too, the lookup throws and is swallowed, and the notification is still
                        // sent with whatever title and msg were set before the failure, possibly
                        // none.
                        try {

                            // use the app language if one is selected
                            if (!SettingsHelper.getStrPreference(SettingsHelper.App_Lang).equalsIgnoreCase("-1")) {
                                // The app language is lower-cased before lookup, so a stored "AR"
                                // finds the key "ar". Title and msg fall back to "en" separately:
                                // with appLang "fr" and only jmsg having "fr", the title is
                                // English and the msg is French.
                                String appLang = SettingsHelper.getStrPreference(SettingsHelper.App_Lang).toLowerCase();
                                b.putString("title", jtitle.get(jtitle.has(appLang) ? appLang : "en").toString());
                                b.putString("msg", jmsg.get(jmsg.has(appLang) ? appLang : "en").toString());
                            }

                            // otherwise use the device language, falling back to English
                            else {
                                // Both objects must have the device language, or both fall back to
                                // English. If jmsg has "ar" but jtitle does not, the title and msg
                                // are both the "en" values.
                                if (jmsg.has(lang) && jtitle.has(lang)) {
                                    b.putString("title", jtitle.get(lang).toString());
                                    b.putString("msg", jmsg.get(lang).toString());
                                } else {
                                    b.putString("title", jtitle.get("en").toString());
                                    b.putString("msg", jmsg.get("en").toString());
                                }
                            }


                        } catch (Exception e) {

                        }
                        // Tells the popup which branch built the extras.
                        b.putString("choice", "non_url");

                        // The url extra is copied in this branch too, so it may be null when the
                        // payload has no "url".
                        b.putString("url", remoteMessage.getData().get("url"));
                        intent.putExtras(b);
                        sendNotification(b.getString("title"), b.getString("msg"), intent, false);

                    } else {
                        Bundle b = new Bundle();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        // The same language choice as the branch above; the two branches differ
                        // only in the "choice" extra.
                        String lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                        try {

                            // use the app language if one is selected
                            if (!SettingsHelper.getStrPreference(SettingsHelper.App_Lang).equalsIgnoreCase("-1")) {
                                String appLang = SettingsHelper.getStrPreference(SettingsHelper.App_Lang).toLowerCase();
                                b.putString("title", jtitle.get(jtitle.has(appLang) ? appLang : "en").toString());
                                b.putString("msg", jmsg.get(jmsg.has(appLang) ? appLang : "en").toString());
                            }

                            // otherwise use the device language, falling back to English
                            else {
                                if (jmsg.has(lang) && jtitle.has(lang)) {
                                    b.putString("title", jtitle.get(lang).toString());
                                    b.putString("msg", jmsg.get(lang).toString());
                                } else {
                                    b.putString("title", jtitle.get("en").toString());
                                    b.putString("msg", jmsg.get("en").toString());
                                }
                            }


                        } catch (Exception e) {

                        }
                        b.putString("choice", "url");
                        // The popup receives the link from the payload in the same extras bundle
                        // as the title and msg.
                        b.putString("url", remoteMessage.getData().get("url"));
                        intent.putExtras(b);
                        sendNotification(b.getString("title"), b.getString("msg"), intent, false);
                    }


                    // This return keeps a marketing message from reaching the checks below.
                    return;
                } catch (Exception e) {
                    return;
                }
            }


            // OTP messages end here, and no notification is posted.
            if (remoteMessage.getData().get("key_type").equals("OTP")) {
                return;
            }


            // Both values are matched case-sensitively. The notification opens the app's Play
            // Store listing through ACTION_VIEW and uses the "title" and "message" fields, not
            // "msg".
            if (remoteMessage.getData().get("key_type").equals("NOTIFICATION") && remoteMessage.getData().get("notify_type").equals("UPDATE")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=cac.mobile.net"));
                sendNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("message"), intent, false);
                return;
            }


            if (remoteMessage.getData().get("key_type").equals("NOTIFICATION") && remoteMessage.getData().get("notify_type").equals("INFORM")) {

                Intent intent = new Intent();

                return;
            }


            // key_data is the card key, and card_type replaces "##" in the message text. If
            // card_type is missing, replace throws, the outer catch handles it, and nothing is
            // saved or shown.
            if (remoteMessage.getData().get("key_type").equals("VOUCHER")) {

                SettingsHelper.context = getApplicationContext();
                String scratclist = SettingsHelper.getStrPreference(SettingsHelper.scratch).toString();

                String title = getString(R.string.Notification_SC_Title);
                String msg = getString(R.string.Notification_SC_Msg).replace("##", remoteMessage.getData().get("card_type"));
                Intent intent = new Intent(this, PopupActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                Bundle b = new Bundle();
                b.putString("token", remoteMessage.getData().get("key_data"));
                // save_todb only starts its background insert and returns, so the notification can
                // appear before the card is stored.
                save_todb(remoteMessage.getData().get("key_data").toString(), remoteMessage.getData().get("card_type").toString());
                intent.putExtras(b);
                // Passing true selects the default channel instead of the general one.
                sendNotification(title, msg, intent, true);
                return;
            }


            // key_type is lower-cased here, so "General" and "PURCHASE" also match this group,
            // unlike the exact-case checks above.
            if (remoteMessage.getData().get("key_type").toLowerCase().equals("general") || remoteMessage.getData().get("key_type").toLowerCase().equals("onead") ||
                    remoteMessage.getData().get("key_type").toLowerCase().equals("edd") || remoteMessage.getData().get("key_type").toLowerCase().equals("transfer") ||
                    remoteMessage.getData().get("key_type").toLowerCase().equals("purchase")) {

                Date createdAt = new Date();

                // General and its icon are the defaults, and the chain below overrides them for
                // the other four types.
                PushNotificationType pushNotificationType = PushNotificationType.General;
                int icon = R.drawable.notification_general;

                if (remoteMessage.getData().get("key_type").toLowerCase().equals("onead")) {
                    pushNotificationType = PushNotificationType.ONEAD;
                    icon = R.drawable.notification_onead;
                } else if (remoteMessage.getData().get("key_type").toLowerCase().equals("edd")) {
                    pushNotificationType = PushNotificationType.EDD;
                    icon = R.drawable.notification_edd;
                } else if (remoteMessage.getData().get("key_type").toLowerCase().equals("transfer")) {
                    pushNotificationType = PushNotificationType.Transfer;
                    icon = R.drawable.notification_money;
                } else if (remoteMessage.getData().get("key_type").toLowerCase().equals("purchase")) {
                    pushNotificationType = PushNotificationType.Purchase;
                    icon = R.drawable.notification_purchase;
                }

                // This group reads the "notification_title" and "notification_text" keys, unlike
                // the other branches.
                final String title = remoteMessage.getData().get("notification_title");
                final String fullText = remoteMessage.getData().get("notification_text");

                PushNotification pushNotification = new PushNotification();
                pushNotification.setTitle(title);
                pushNotification.setText(fullText);
                pushNotification.setPushNotificationType(pushNotificationType);
                pushNotification.setCreatedAt(createdAt);
                pushNotification.setRead(1);

                // The insert runs on the disk executor, and the notification below is posted
                // without waiting for it. The detail screen gets its text from the intent extras,
                // not from the database row.
                AppExecutors.getInstance().diskIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        AppDatabase.getInstance(getApplicationContext()).pushNotificationDao().insert(pushNotification);
                    }
                });

                Intent intent = new Intent(this, PushNotificationsDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", title);
                // Both the stored row and the displayed date come from the same createdAt value,
                // formatted in the default locale's date-time style.
                intent.putExtra("date", DateFormat.getDateTimeInstance().format(createdAt));
                intent.putExtra("fullText", fullText);
                // This extra is the drawable resource ID chosen above, passed as an int.
                intent.putExtra("image", icon);

                sendNotification(title, fullText, intent, false);
                return;
            }

        } catch (Exception
                e) {
            // Any exception while routing, such as a null field, ends here: the stack trace is
            // printed and the message is dropped.
            e.printStackTrace();
        }

    }


    /**
     * Builds and posts one notification. is_voucher selects both the channel ID and which channel
     * definition is registered. The PendingIntent wraps the caller's intent, so tapping the
     * notification opens the activity that intent names.
     */
    private void sendNotification(String title, String messageBody, Intent intent, boolean is_voucher) {

        // Each notification's own ID is its request code too, so every notification keeps its own
        // PendingIntent and opens with its own extras.
        int notificationID = getNotificationID();
        // FLAG_UPDATE_CURRENT replaces the extras of any PendingIntent that already has this
        // request code. Because each ID is new, an older notification keeps its own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        SettingsHelper.context = this;

        // The ring tone preference is read as a URI. On API 26 and above a channel controls its
        // own sound, so the builder's sound applies only on earlier versions.
        Uri soundUri = Uri.parse(SettingsHelper.getStrPreference(SettingsHelper.ring_tone));

        // The builder needs this ID on every version. It is chosen by the same flag that decides
        // which channel is registered below.
        String channelID = "";
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        //check kind of notification
        if (is_voucher) {
            channelID = getString(R.string.default_notification_channel_id);
        } else {
            channelID = getString(R.string.general_notifications_channel_id);
        }

        //notification channels exist since API level 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is registered before each post. Registering an ID that already exists
            // does not create a second channel.
            if (is_voucher) {
                //get Channel id from string.xml
                String channelId = getString(R.string.default_notification_channel_id);
                String channelDescription = getString(R.string.default_notification_channel_Decscription);

                // The user sees the app name as the channel name. The vibration pattern starts
                // with a 100 ms delay, then alternates on and off: 200 on, 300 off, and so on.
                NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(channelDescription);
                channel.enableLights(true);
                channel.setLightColor(Color.BLUE);
                channel.setVibrationPattern(new long[]{100, 200, 300, 100, 200, 300, 200, 100});
                manager.createNotificationChannel(channel);


            } else {
                manager.createNotificationChannel(generalChannel(this));
            }

        }


        NotificationCompat.Builder notificationBuilder;

        //set notification details
        notificationBuilder = new NotificationCompat.Builder(this, channelID)
                .setAutoCancel(true)
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(title)
                .setContentText(messageBody)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setSound(soundUri)
                .setContentIntent(pendingIntent);


        // The notification ID is also the request code. Since the counter only grows, each post
        // adds a new notification instead of replacing an earlier one.
        manager.notify(notificationID, notificationBuilder.build());
    }

    /**
     * Increments a counter stored as a string preference and returns the new value. For example, a
     * stored "41" is saved as "42" and 42 is returned. A value that is not numeric makes parseInt
     * throw, and processMessage's catch drops the message. At Integer.MAX_VALUE the sum wraps to a
     * negative ID.
     */
    private int getNotificationID() {

        SettingsHelper.context = getApplicationContext();
        int nID = Integer.parseInt(SettingsHelper.getStrPreference(SettingsHelper.NotificationID)) + 1;
        SettingsHelper.setStrPreference(SettingsHelper.NotificationID, String.valueOf(nID));
        return nID;
    }

    /**
     * The general notifications channel, made the same way wherever a general notification is
     * posted (here and in MyApp.sendNotification), since a channel keeps the settings it was
     * first made with.
     */
    public static NotificationChannel generalChannel(Context context) {
        String channelId = context.getString(R.string.general_notifications_channel_id);
        String channelDescription = context.getString(R.string.general_notification_channel_description);

        // This uses the same importance, lights and vibration as the voucher channel but its own
        // ID and description. The NotificationChannel constructor needs API 26, and
        // sendNotification calls this method only inside its SDK check.
        NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(channelDescription);
        channel.enableLights(true);
        channel.setLightColor(Color.BLUE);
        channel.setVibrationPattern(new long[]{100, 200, 300, 100, 200, 300, 200, 100});
        return channel;
    }

    /**
     * From Lollipop on, small icons are drawn from their alpha channel only, so a separate icon is
     * used there. Older versions show the full-color launcher icon.
     */
    private int getNotificationIcon() {
        //if android SDK >= LOLLIPOP
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        if (useWhiteIcon) {
            return R.drawable.ic_notify;
        }

        //otherwise if version less than lollipop
        return R.mipmap.ic_launcher;
    }


    /**
     * Builds a Scratch row with today's date, the card type and the card key, then inserts it on
     * an AsyncTask background thread. The method returns before the insert finishes.
     */
    public void save_todb(final String card_key, final String card_type) {


        class SaveTask extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {

                Date currentTime = Calendar.getInstance().getTime();

                System.out.println("Current time => " + currentTime);
                // The pattern gives day, abbreviated month and four-digit year. Month names follow
                // the device locale, so the same day is stored as different text under different
                // languages.
                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                String formattedDate = df.format(currentTime);

                Scratch s = new Scratch();
                s.setDate(formattedDate);
                s.setFrom_ac("test");

                s.setScratch_type(card_type);
                s.setScratch_key(card_key);

                db_scratch.getInstance(getApplicationContext()).getAppDatabase().scratchDao().insert(s);
                Log.d("S", "Successfuly saved tolocaol DB Scratch Card!" + card_key);


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }

        SaveTask st = new SaveTask();
        st.execute();

    }

    /**
     * Builds a tel: URI from a dial code and adds the prefix only when it is missing. Each '#' is
     * encoded as %23, because a raw '#' would begin a URI fragment and cut off the rest of the
     * code. For example, "*123#" becomes "tel:*123%23".
     */
    private Uri ussdToCallableUri(String ussd) {

        String uriString = "";

        if (!ussd.startsWith("tel:"))
            uriString += "tel:";

        for (char c : ussd.toCharArray()) {

            if (c == '#')
                uriString += Uri.encode("#");
            else
                uriString += c;
        }

        return Uri.parse(uriString);

    }
}
