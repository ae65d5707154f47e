/*
 * Robolectric tests of the sign-in screen, MainActivity, run against the test bank server. A
 * successful sign-in stores the mobile number and security code, and later launches skip the form
 * and list the accounts. A wrong PIN shows the server's message. An HTML page in place of the
 * reply counts as no connection. Empty fields are refused before anything is sent. launch() starts
 * the screen with the package's launch intent, and fill() types the three fields and presses
 * sign-in. Two tests point WebHelper.urlStr at local sockets to see what, if anything, the screen
 * sends.
 */
package cac.mobile.net.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;

import cac.mobile.net.R;
import cac.mobile.net.TestBank;
import cac.mobile.net.helper.MyApp;
import cac.mobile.net.helper.SettingsHelper;
import cac.mobile.net.helper.WebHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final TestBank.ServerRule bank = new TestBank.ServerRule();

    private static MainActivity launch() {
        Context app = ApplicationProvider.getApplicationContext();
        // The launch intent, as the launcher and the dial() restarts send it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs the lifecycle through resume, so the screen has already chosen between the
        // form and home when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static void fill(MainActivity a, String mobile, String pin, String sec) {
        ((EditText) a.findViewById(R.id.txtMobile)).setText(mobile);
        ((EditText) a.findViewById(R.id.txtPin)).setText(pin);
        ((EditText) a.findViewById(R.id.txtSecCode)).setText(sec);
        // Pressing sign-in checks the fields and may start the request.
        a.findViewById(R.id.btnSignIn).performClick();
    }

    @Test
    public void signInReachesHomeWithAccountsAndLaterStartsGoStraightThere() {
        TestBank.signIn("77010203", "1234", "5678");
        assertEquals("77010203", SettingsHelper.getStrPreference(SettingsHelper.Number_key));
        assertEquals("5678", SettingsHelper.getStrPreference(SettingsHelper.SecKey));

        MainActivity home = launch();
        // There is no sign-in button, so home was shown instead of the form.
        assertNull(home.findViewById(R.id.btnSignIn));
        assertEquals("1234", MyApp.getOldPin());
        TestBank.waitFor(() -> home.findViewById(android.R.id.list) != null);
        ListView list = home.findViewById(android.R.id.list);
        // getChildAt sees only laid-out rows, so the test waits until both accounts are drawn.
        TestBank.waitFor(() -> list.getChildCount() == 2);
        assertTrue(rowText(list, 0).contains("0101000011   DJF"));
        assertTrue(rowText(list, 1).contains("0101000029   USD"));
        // The balance of the first account in the server's seed data.
        assertEquals("560000.00", ((TextView) list.getChildAt(0).findViewById(R.id.txtAccountBalance)).getText().toString());

        // dial() clears the preferences and relaunches: that lands on the sign-in form again.
        SettingsHelper.deletepreference();
        // With the preferences cleared, launching shows the form again.
        assertNotNull(launch().findViewById(R.id.btnSignIn));
    }

    private static String rowText(ListView list, int i) {
        // Reads a visible child, not an adapter row, so it needs the list to be laid out.
        return ((TextView) list.getChildAt(i).findViewById(R.id.lblAccountNo)).getText().toString();
    }

    @Test
    public void wrongPinShowsServerMessageAndStaysOnForm() {
        MainActivity a = launch();
        fill(a, "77010203", "9999", "5678");
        // Waits for an AlertDialog that is not a ProgressDialog, which is the server's reply.
        TestBank.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid mobile number, PIN or security code", shadowOf(dialog).getMessage().toString());
        assertNotNull(a.findViewById(R.id.btnSignIn));
        // A refused sign-in activates nothing and stores no accounts. "-1" means nothing is stored
        // under acct_data.
        assertFalse(SettingsHelper.getBooleanPreference(SettingsHelper.isAppActivated));
        assertEquals("-1", SettingsHelper.getStrPreference(SettingsHelper.acct_data));
    }

    @Test
    public void htmlPageInPlaceOfTheReplyIsShownAsNoConnection() throws Exception {
        // Port 0 makes the operating system pick a free port, which is read back below.
        HttpServer portal = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        byte[] page = "<html><body>Sign in to this Wi-Fi</body></html>".getBytes();
        // Every path answers 200 with the same HTML page, whatever the query.
        portal.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        portal.start();
        try {
            // Keeps the "/cac?" suffix, so requests reach the portal on the same path they would
            // use on the bank.
            WebHelper.urlStr = "http://localhost:" + portal.getAddress().getPort() + "/cac?";
            MainActivity a = launch();
            fill(a, "77010203", "1234", "5678");
            // The no_internet toast is how the screen reports the HTML reply.
            TestBank.waitFor(() -> a.getString(R.string.no_internet).equals(ShadowToast.getTextOfLatestToast()));
            assertNotNull(a.findViewById(R.id.btnSignIn));
            assertFalse(SettingsHelper.getBooleanPreference(SettingsHelper.isAppActivated));
        } finally {
            // Stopping in finally releases the port even when an assertion fails.
            portal.stop(0);
        }
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        // A listening socket that never answers stands in for the bank, so any request would show
        // up as an accepted connection.
        try (ServerSocket bank = new ServerSocket(0)) {
            WebHelper.urlStr = "https://localhost:" + bank.getLocalPort() + "/cac?";
            MainActivity a = launch();
            String required = a.getString(R.string.error_field_required);
            // Each call leaves exactly one field empty, and that field must carry the error.
            fill(a, "", "1234", "5678");
            assertEquals(required, ((EditText) a.findViewById(R.id.txtMobile)).getError());
            fill(a, "77010203", "", "5678");
            assertEquals(required, ((EditText) a.findViewById(R.id.txtPin)).getError());
            fill(a, "77010203", "1234", "");
            assertEquals(required, ((EditText) a.findViewById(R.id.txtSecCode)).getError());
            bank.setSoTimeout(500);
            // Nothing connected within 500 ms, so none of the three attempts sent a request.
            assertThrows(SocketTimeoutException.class, bank::accept);
        }
    }
}
