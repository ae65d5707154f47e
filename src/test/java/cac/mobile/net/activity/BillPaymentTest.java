/*
 * Follows bill payments from the request form through the confirm screen to the bank server's
 * answer, for a signed-in customer whose account 0101000011 starts at 560000.00. The helpers
 * repeat the user's steps: choose the bill type, type a number and press OK, follow the confirm
 * activity that opens, switch confirmation on, press OK, then accept the send question. The
 * assertions check both the dialogs shown and the balance the server now holds. The last two tests
 * cover requests that must not go out and answers that must not appear once the screen is gone.
 */
package cac.mobile.net.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.concurrent.CountDownLatch;

import cac.mobile.net.R;
import cac.mobile.net.TestBank;
import cac.mobile.net.helper.MyApp;
import cac.mobile.net.helper.RequestParam.Bill_Type;
import cac.mobile.net.helper.WebHelper;

@RunWith(RobolectricTestRunner.class)
public class BillPaymentTest {

    /**
     * The server restarts for each test, so every balance starts at its initial value and no test
     * sees another's payment.
     */
    @Rule
    public final TestBank.ServerRule bank = new TestBank.ServerRule("77010203", "1234", "5678");

    /** The payments menu's choice, then the bill number typed and OK pressed on the request form. */
    private static BillPaymentRequestActivity request(Bill_Type type, String billNo) {
        // The bill type is set first, as the payments menu does, before the form is built.
        MyApp.setBillType(type);
        BillPaymentRequestActivity a = Robolectric.buildActivity(BillPaymentRequestActivity.class).setup().get();
        EditText no = a.findViewById(R.id.txtBillNo);
        shadowOf(a).setCurrentFocus(no); // the user taps the field (Robolectric keeps the activity's focus itself)
        no.setText(billNo);
        a.findViewById(R.id.btnOK_EmailDailog).performClick();
        return a;
    }

    /** Follows the request form to the confirm screen it starts. */
    private static BillPaymentConfirmActivity confirmScreen(BillPaymentRequestActivity a) {
        // The form finishes once the lookup succeeds, so waiting for that also runs the lookup's
        // task to its end.
        TestBank.waitFor(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        // Fails here if the form started any screen other than the confirm screen.
        assertEquals(BillPaymentConfirmActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(BillPaymentConfirmActivity.class, next).setup().get();
    }

    /** Turns the confirm switch on, presses OK and returns the dialog that shows. */
    static AlertDialog pressOk(BillPaymentConfirmActivity c) {
        ((Switch) c.findViewById(R.id.confirmSwitch)).setChecked(true);
        // The dialog returned is whichever one the click opened: the send question, or a notice
        // such as an already paid bill.
        c.findViewById(R.id.Confirm_BillPayment_btnOk).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Accepts the send question and waits for the server's answer dialog. */
    static String send(AlertDialog question) {
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until a dialog newer than the question is the latest one, then returns that
        // dialog's message.
        TestBank.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != question);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void openElectricityBillIsPaidFromTheAccount() {
        // An open electricity bill; the confirm screen's title and its five rows come from the
        // lookup.
        BillPaymentConfirmActivity c = confirmScreen(request(Bill_Type.EDD, "E10023456"));
        assertEquals(c.getString(R.string.Elec_Confirm_Title), c.getSupportActionBar().getTitle());
        assertEquals(5, ((android.widget.ListView) c.findViewById(android.R.id.list)).getAdapter().getCount());

        AlertDialog question = pressOk(c);
        assertEquals(c.getString(R.string.DailogAlert_SendMessage), shadowOf(question).getMessage().toString());
        String answer = send(question);
        // Passing the answer as the assertion message shows the server's actual text when the
        // prefix differs.
        assertTrue(answer, answer.startsWith("Bill E10023456 paid: 12450.00 DJF from 0101000011"));
        // 560000.00 minus the 12450.00 bill gives the 547550.00 the server now holds for the
        // account.
        assertEquals("547550.00", bank.server.balance("0101000011"));
    }

    @Test
    public void paidWaterBillIsRefused() {
        BillPaymentConfirmActivity c = confirmScreen(request(Bill_Type.ONEAD, "W20087654"));
        assertEquals(c.getString(R.string.Water_Confirm_Title), c.getSupportActionBar().getTitle());

        // An already paid bill is stopped at OK: a notice shows in place of the send question, and
        // closing it finishes the screen.
        AlertDialog notice = pressOk(c);
        assertEquals(c.getString(R.string.Bill_already_paid), shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBank.waitFor(c::isFinishing);
        // The balance stays at its starting 560000.00 because nothing was paid.
        assertEquals("560000.00", bank.server.balance("0101000011"));
    }

    @Test
    public void unknownBillShowsServerErrorAndShortNumberSendsNothing() throws Exception {
        // Sign-in leaves a dialog behind; it is remembered so the wait below can tell the new
        // answer apart from it.
        AlertDialog signIn = ShadowAlertDialog.getLatestAlertDialog();
        BillPaymentRequestActivity a = request(Bill_Type.EDD, "E99999999");
        // The wait needs a showing dialog, newer than the sign-in one and not a progress dialog,
        // which is the server's error.
        TestBank.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != signIn
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Unknown bill number", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The form stays open on an error so the number can be corrected.
        assertFalse(a.isFinishing());

        // A plain listening socket: if the app connected, accept would return the queued
        // connection, so a timeout shows that no connection was made.
        try (ServerSocket bank = new ServerSocket(0)) {
            // Only the app's address changes; the rule's server is left running and is stopped as
            // usual after the test.
            WebHelper.urlStr = "https://localhost:" + bank.getLocalPort() + "/cac?";
            BillPaymentRequestActivity b = request(Bill_Type.EDD, "E1");
            // E1 fails the form's own check, so the field shows the required-field error and the
            // progress view stays hidden.
            assertEquals(b.getString(R.string.error_field_required), ((EditText) b.findViewById(R.id.txtBillNo)).getError());
            assertEquals(View.GONE, b.findViewById(R.id.BillPaymnt_progress).getVisibility());
            assertNull(shadowOf(b).getNextStartedActivity());
            // Half a second for accept to return a connection the app might have opened.
            bank.setSoTimeout(500);
            assertThrows(SocketTimeoutException.class, bank::accept);
        }
    }

    @Test
    public void okWithNothingFocusedSendsAndLeavingWhileARequestRunsShowsNoLateAnswer() {
        // The latest dialog before this form is used; the end checks that nothing newer appeared.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        MyApp.setBillType(Bill_Type.EDD);
        ActivityController<BillPaymentRequestActivity> form = Robolectric.buildActivity(BillPaymentRequestActivity.class).setup();
        ((EditText) form.get().findViewById(R.id.txtBillNo)).setText("E99999999");
        form.get().findViewById(R.id.btnOK_EmailDailog).performClick(); // no view holds focus
        // The form's running lookup, taken before the activity is destroyed so that its end can be
        // awaited.
        AsyncTask<?, ?, ?> lookup = form.get().mTask;
        // Back and destroy happen while the lookup for an unknown bill runs, so its error would
        // arrive after the screen is gone.
        form.get().onBackPressed();
        form.pause().stop().destroy();
        TestBank.waitFor(() -> lookup.getStatus() == AsyncTask.Status.FINISHED);
        // Still the same dialog, so the late error was never shown.
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());

        BillPaymentRequestActivity a = request(Bill_Type.EDD, "E10023456");
        TestBank.waitFor(a::isFinishing);
        ActivityController<BillPaymentConfirmActivity> confirm =
                Robolectric.buildActivity(BillPaymentConfirmActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        CountDownLatch network = new CountDownLatch(1); // a slow network: the app's AsyncTasks wait behind this one
        // AsyncTask.execute uses the serial executor that the app's tasks share, so they queue
        // behind this blocked one until countDown.
        AsyncTask.execute(() -> {
            try {
                network.await();
            } catch (InterruptedException ignored) {
            }
        });
        // Yes on the send question starts the payment task, which stays queued behind the blocked
        // one.
        pressOk(confirm.get()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Taken while still pending, so its finish can be awaited after the screen is gone.
        AsyncTask<?, ?, ?> payment = confirm.get().mTask;
        // Back during a payment asks before leaving, and Yes on that question finishes the
        // activity.
        confirm.get().onBackPressed();
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(confirm.get().isFinishing());
        confirm.pause().stop().destroy();
        // The queue is released only after destroy, so the payment finishes against a destroyed
        // activity.
        network.countDown();
        TestBank.waitFor(() -> payment.getStatus() == AsyncTask.Status.FINISHED);
        // The leave question is still the latest dialog, so the payment's answer never showed.
        assertSame(leave, ShadowAlertDialog.getLatestAlertDialog());
    }
}
