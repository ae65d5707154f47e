/*
 * Drives FCM_MessagingService with hand-built data messages and checks what follows through
 * Robolectric shadows: the notifications posted, the intent each one opens, the rows stored, and
 * the popup or detail screens those intents start. send turns key/value pairs into a
 * RemoteMessage; posted and opened read the notification manager's shadow; rows and onDisk read
 * the database on the disk executor. Each test begins with a forgotten database and a freshly set
 * up service. The cases cover vouchers, marketing popups in two languages, the stored notification
 * kinds, dropped types, the update notice, the app's own channel and the token.
 */
package cac.mobile.net.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import cac.mobile.net.R;
import cac.mobile.net.TestBank;
import cac.mobile.net.activity.PopupActivity;
import cac.mobile.net.activity.Popup_generalActivity;
import cac.mobile.net.activity.PushNotificationsDetailActivity;
import cac.mobile.net.activity.PushNotificationsListActivity;
import cac.mobile.net.data.AppDatabase;
import cac.mobile.net.data.AppExecutors;
import cac.mobile.net.data.entity.PushNotification;
import cac.mobile.net.data.entity.Scratch;
import cac.mobile.net.helper.MyApp;
import cac.mobile.net.helper.RequestParam;
import cac.mobile.net.helper.SettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class FCM_MessagingServiceTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private FCM_MessagingService service;

    @Before
    public void startService() {
        // The database is forgotten before the service is set up, so the service works on a fresh
        // database.
        TestBank.forgetDatabase();
        service = Robolectric.setupService(FCM_MessagingService.class);
    }

    @After
    public void forgetDatabase() {
        TestBank.forgetDatabase();
    }

    /** Hands the service a data message as Firebase Cloud Messaging does: key, value, key, value... */
    private void send(String... keyValues) {
        RemoteMessage.Builder b = new RemoteMessage.Builder("x@fcm");
        // Arguments are read in pairs, so an odd count fails with ArrayIndexOutOfBoundsException
        // at keyValues[i + 1].
        for (int i = 0; i < keyValues.length; i += 2) b.addData(keyValues[i], keyValues[i + 1]);
        service.onMessageReceived(b.build());
    }

    private List<Notification> posted() {
        // The tests treat index 0 as the first notification posted and the last index as the
        // newest.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The intent the newest notification opens. */
    private Intent opened() {
        // An empty posted list makes the index -1 and throws; the shadow returns the Intent saved
        // inside the PendingIntent.
        return shadowOf(posted().get(posted().size() - 1).contentIntent).getSavedIntent();
    }

    /** Room refuses the main thread: reads run on the app's disk executor, after its pending inserts. */
    private static <T> T onDisk(Callable<T> work) {
        FutureTask<T> task = new FutureTask<>(work);
        AppExecutors.getInstance().diskIO().execute(task);
        try {
            return task.get();
        } catch (Exception e) {
            // Checked exceptions are wrapped in AssertionError, so lambdas passed to waitFor and
            // the assertions need no throws clause.
            throw new AssertionError(e);
        }
    }

    private List<PushNotification> rows() {
        return onDisk(() -> AppDatabase.getInstance(context).pushNotificationDao().getAll());
    }

    @Test
    public void voucherIsStoredAndItsPopupCopiesOrDialsTheCode() {
        send("key_type", "VOUCHER", "key_data", "98765", "card_type", "MTN");

        assertEquals("Your MTN scratch card has arrived. Tap to see the code.", posted().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("scratch_cards", posted().get(0).getChannelId());
        Intent intent = opened();
        assertEquals(PopupActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("98765", intent.getStringExtra("token"));
        // The card is stored on the disk executor, so the test polls until the row exists instead
        // of reading once.
        TestBank.waitFor(() -> onDisk(() -> AppDatabase.getInstance(context).scratchDao().getAll()).size() == 1);
        Scratch card = onDisk(() -> AppDatabase.getInstance(context).scratchDao().getAll()).get(0);
        assertEquals("98765 MTN", card.getScratch_key() + " " + card.getScratch_type());

        Activity popup = Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
        // The neutral button copies the code to the clipboard and closes the popup.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.neutral_button).performClick();
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("98765", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(popup.isFinishing());

        // A second popup from the same intent checks the confirm button, which dials the code
        // wrapped as "*166*" + code + "#"; 98765 gives "*166*98765#".
        popup = Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent dial = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("*166*98765#", dial.getData().getSchemeSpecificPart());
    }

    @Test
    public void marketingPopupSpeaksTheAppLanguageAndOpensItsLinkOrJustCloses() {
        // Title and message are JSON maps keyed by language. With no App_Lang set, the first
        // notification carries the "en" texts "Offer".
        String title = "{\"en\":\"Offer\",\"fr\":\"Offre\"}", msg = "{\"en\":\"Save now\",\"fr\":\"Economisez\"}";
        send("key_type", "marketing", "content_type", "text", "title", title, "msg", msg);
        Intent plain = opened();
        assertEquals(Popup_generalActivity.class.getName(), plain.getComponent().getClassName());
        assertEquals("Offer", plain.getStringExtra("title"));
        Activity popup = Robolectric.buildActivity(Popup_generalActivity.class, plain).setup().get();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(popup.isFinishing());
        assertNull(shadowOf(popup).getNextStartedActivity());

        // setStrPreference works through the static SettingsHelper.context, so that context is
        // assigned before the language is switched to "fr".
        SettingsHelper.context = context;
        SettingsHelper.setStrPreference(SettingsHelper.App_Lang, "fr");
        // With content_type "url" the confirm button opens the link; with "text" it only closes
        // the popup and starts nothing.
        send("key_type", "marketing", "content_type", "url", "url", "https://example.com/offer", "title", title, "msg", msg);
        Intent link = opened();
        assertEquals("Offre", link.getStringExtra("title"));
        assertEquals("Economisez", link.getStringExtra("msg"));
        popup = Robolectric.buildActivity(Popup_generalActivity.class, link).setup().get();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent browser = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/offer", browser.getDataString());
    }

    @Test
    public void generalOneadEddTransferPurchaseAreStoredAndOpenTheDetail() {
        // Each pair is a key_type and the drawable expected in the detail intent's image extra;
        // the key types are sent in mixed case.
        Object[][] kinds = {{"general", R.drawable.notification_general}, {"ONEAD", R.drawable.notification_onead},
                {"edd", R.drawable.notification_edd}, {"Transfer", R.drawable.notification_money}, {"purchase", R.drawable.notification_purchase}};
        for (Object[] kind : kinds) {
            send("key_type", (String) kind[0], "notification_title", (String) kind[0], "notification_text", kind[0] + " text");
            Intent intent = opened();
            assertEquals(PushNotificationsDetailActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(kind[0] + " text", intent.getStringExtra("fullText"));
            assertEquals(kind[1], intent.getIntExtra("image", 0));
        }
        // A TreeSet sorts the entries so the check does not depend on row order; capitals sort
        // first, putting ONEAD and Transfer ahead. The lowercase key types come back as EDD,
        // General and Purchase.
        Set<String> stored = new TreeSet<>();
        for (PushNotification row : rows()) stored.add(row.getTitle() + "=" + row.getPushNotificationType());
        assertEquals("[ONEAD=ONEAD, Transfer=Transfer, edd=EDD, general=General, purchase=Purchase]", stored.toString());

        // opened() is the last notification sent, the purchase, and rows().get(0) is the newest
        // row, so the shown date must be that row's creation time in the default date-time format.
        Activity detail = Robolectric.buildActivity(PushNotificationsDetailActivity.class, opened()).setup().get();
        assertEquals("purchase", ((TextView) detail.findViewById(R.id.push_notification_title_details)).getText().toString());
        String date = ((TextView) detail.findViewById(R.id.push_notification_date_details)).getText().toString();
        assertEquals(DateFormat.getDateTimeInstance().format(rows().get(0).getCreatedAt()), date);
    }

    @Test
    public void eachNotificationOpensItsOwnMessage() {
        send("key_type", "general", "notification_title", "Branch hours", "notification_text", "Open at 8");
        send("key_type", "general", "notification_title", "Money in", "notification_text", "1000 DJF received");
        // Both notifications must keep their own fullText; if they shared one pending intent, the
        // first would show the second message.
        assertEquals("Open at 8", shadowOf(posted().get(0).contentIntent).getSavedIntent().getStringExtra("fullText"));
        assertEquals("1000 DJF received", shadowOf(posted().get(1).contentIntent).getSavedIntent().getStringExtra("fullText"));
        assertEquals(2, rows().size());
    }

    @Test
    public void updateOpensTheStoreWhileOtpAndMessagesWithoutKeyTypeAreDropped() {
        send("key_type", "OTP", "otp", "4711");
        send("notification_title", "No type", "notification_text", "dropped");
        // Neither an OTP message nor one without key_type posts a notification or stores a row.
        assertEquals(0, posted().size());
        assertEquals(0, rows().size());

        send("key_type", "NOTIFICATION", "notify_type", "UPDATE", "title", "Update", "message", "A new version");
        assertEquals("A new version", posted().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Intent.ACTION_VIEW, opened().getAction());
        // The update notice opens the Play Store listing for the app's package with ACTION_VIEW.
        assertEquals("https://play.google.com/store/apps/details?id=cac.mobile.net", opened().getDataString());
    }

    @Test
    public void appNotificationIsPostedOnTheGeneralChannel() {
        ((MyApp) context).sendNotification("Money in", "1000 DJF received", new Intent(context, PushNotificationsListActivity.class), context);
        // Posting through MyApp uses the "general" channel, and that channel must exist on the
        // notification manager.
        assertEquals("general", posted().get(0).getChannelId());
        assertNotNull(((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("general"));
    }

    @Test
    public void newTokenIsTheDeviceIdEveryRequestSends() {
        service.onNewToken("fcm-token-1");
        RequestParam param = new RequestParam(context);
        param.request_type = RequestParam.Web_Request_Type.SignIn;
        // After onNewToken, a SignIn query string ends with the token as D_ID.
        assertTrue(RequestParam.getQueryStr(param).endsWith("&D_ID=fcm-token-1"));
    }
}
