/*
 * Drives the settings screen of a signed-in customer through the real preference rows and dialogs
 * against the bank server, then checks both what the app stored and what the server now accepts. A
 * PIN or language change goes: tap the row, enter the value, press OK, then answer a Yes/No
 * question. No keeps the old value. The helpers read stored values back through SettingsHelper and
 * send balance requests straight through MyApp.downloadUrl, without any screen, to learn which PIN
 * the server takes.
 */
package cac.mobile.net.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import cac.mobile.net.R;
import cac.mobile.net.TestBank;
import cac.mobile.net.helper.MyApp;
import cac.mobile.net.helper.RequestParam;
import cac.mobile.net.helper.SettingsHelper;
import cac.mobile.net.helper.WebHelper;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsActivityTest {

    /**
     * Each test starts signed in with mobile, PIN and security code; PIN 1234 is the value the
     * assertions expect to survive a rejected change.
     */
    @Rule
    public final TestBank.ServerRule bank = new TestBank.ServerRule("77010203", "1234", "5678");

    /** The home's menu entry opens the settings. */
    private static AppSettingsActivity openSettings() {
        // Opening from the home's options menu gives the settings the same intent the app itself
        // builds.
        return Robolectric.buildActivity(AppSettingsActivity.class, TestBank.fromHomeMenu(R.id.action_settings)).setup().get();
    }

    /** Taps the preference row with this key and returns the dialog it opens. */
    private static Dialog tap(AppSettingsActivity a, String key) {
        ListView list = a.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // This is an identity comparison: the adapter's items are the Preference objects
            // themselves, so it finds the row holding the keyed preference.
            if (list.getAdapter().getItem(i) == a.findPreference(key)) {
                // performItemClick runs the list's item listener, which opens that preference's
                // dialog.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // Idling first lets any work the click posted run before the latest dialog is read.
        idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** Types a new PIN into the PIN row and confirms with OK; the Yes/No question follows. */
    private static void enterPin(AppSettingsActivity a, String pin) {
        // An EditTextPreference opens a framework AlertDialog, unlike the AppCompat dialogs
        // answered below.
        android.app.AlertDialog d = (android.app.AlertDialog) tap(a, SettingsHelper.password_key);
        ((EditTextPreference) a.findPreference(SettingsHelper.password_key)).getEditText().setText(pin);
        // Pressing OK is what commits the typed text to the preference; the caller then expects
        // the question.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();
    }

    /**
     * Answers the newest dialog, an AppCompat AlertDialog; BUTTON_POSITIVE is Yes and
     * BUTTON_NEGATIVE is No.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idleMainLooper();
    }

    private static String stored(String key) {
        // SettingsHelper reads through its static context, so it is set here so that reads work
        // whatever screen is open.
        SettingsHelper.context = ApplicationProvider.getApplicationContext();
        return SettingsHelper.getStrPreference(key);
    }

    /** A balance request with the stored mobile number and security code and the given PIN. */
    private static String balances(String pin) throws Exception {
        RequestParam p = new RequestParam(ApplicationProvider.getApplicationContext());
        // The reply starts with 1; when the server accepts the credentials and 2; when it refuses
        // them, as the assertions below rely on.
        p.request_type = RequestParam.Web_Request_Type.GetAcctBalanceList;
        p.Number = stored(SettingsHelper.Number_key);
        p.secCode = stored(SettingsHelper.SecKey);
        p.password = pin;
        // A synchronous call on the test thread against whatever WebHelper.urlStr currently points
        // at.
        return MyApp.downloadUrl(WebHelper.urlStr, p);
    }

    /**
     * The wait ends at the first toast, the change's confirmation; then the new PIN must be both
     * stored and the only one the server accepts.
     */
    @Test
    public void acceptedPinChangeIsStoredAndAnswersLaterRequests() throws Exception {
        AppSettingsActivity a = openSettings();
        enterPin(a, "9999");
        answer(DialogInterface.BUTTON_POSITIVE);
        TestBank.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Your PIN has been changed", ShadowToast.getTextOfLatestToast());
        assertEquals("9999", stored(SettingsHelper.password_key));
        assertTrue(balances(stored(SettingsHelper.password_key)).startsWith("1;Amina Farah Ali;"));
        // The old PIN is now refused, so the change reached the server and not just the device.
        assertTrue(balances("1234").startsWith("2;"));
    }

    @Test
    public void declinedOrRefusedPinChangeKeepsTheOldPin() throws Exception {
        AppSettingsActivity a = openSettings();
        enterPin(a, "9999");
        // No on the question leaves the stored PIN untouched.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1234", stored(SettingsHelper.password_key));

        // The server refuses a 2-digit PIN: its message shows and the old PIN stays.
        enterPin(a, "12");
        answer(DialogInterface.BUTTON_POSITIVE);
        // ProgressDialog is an AlertDialog too, so the wait skips it until the server's answer
        // dialog shows.
        TestBank.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("The new PIN must have 4 to 8 digits",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("1234", stored(SettingsHelper.password_key));
        // The server still accepts 1234, so a refused change alters neither the device nor the
        // server.
        assertTrue(balances(stored(SettingsHelper.password_key)).startsWith("1;"));

        // Without a network Yes sends nothing, and the old PIN stays.
        shadowOf((ConnectivityManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network WebHelper.isNetworkAvailable returns false, so Yes shows the
        // no-internet toast at once and no wait is needed.
        enterPin(a, "9999");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals("1234", stored(SettingsHelper.password_key));
    }

    @Test
    public void languageChangeIsStoredAndAppliedOnceTheServerAgrees() {
        AppSettingsActivity a = openSettings();
        String before = stored(SettingsHelper.App_Lang);
        ListView languages = ((android.app.AlertDialog) tap(a, SettingsHelper.App_Lang)).getListView();
        // Picks the second entry of the language list, which the later assertions show to be fr.
        languages.performItemClick(languages.getAdapter().getView(1, null, languages), 1, 1);
        idleMainLooper();
        // No must leave the stored value, the preference's value and the default locale unchanged.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(before, stored(SettingsHelper.App_Lang));
        assertEquals(before, ((ListPreference) a.findPreference(SettingsHelper.App_Lang)).getValue());
        // The test starts in English, so en here means no locale switch happened.
        assertEquals("en", Locale.getDefault().getLanguage());

        languages = ((android.app.AlertDialog) tap(a, SettingsHelper.App_Lang)).getListView();
        languages.performItemClick(languages.getAdapter().getView(1, null, languages), 1, 1);
        idleMainLooper();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The wait covers the server round trip, since the toast comes only after the server's
        // reply.
        TestBank.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Language changed to fr", ShadowToast.getTextOfLatestToast());
        assertEquals("fr", stored(SettingsHelper.App_Lang));
        // Both the process default locale and this activity's configuration are switched.
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertEquals("fr", a.getResources().getConfiguration().locale.getLanguage());
        // The screen is rebuilt in the new language.
        assertTrue(a.isFinishing());
        // The restart intent must target this same settings activity.
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(AppSettingsActivity.class.getName(), again.getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());   // no dialog on the closed screen
        // Robolectric records a started activity without launching it, so the test builds it from
        // the captured intent.
        AppSettingsActivity rebuilt = Robolectric.buildActivity(AppSettingsActivity.class, again).setup().get();
        // The summary shows the entry label French for the stored value fr.
        assertEquals("French", rebuilt.findPreference(SettingsHelper.App_Lang).getSummary());
    }
}
