/*
 * Robolectric tests of the two D-Money screens, opened from the home menu against a test bank
 * server whose rule is given the mobile number, PIN and security code. The helpers drive the form
 * the way a user does: send types the amount and accepts the question, and sendAndConfirm also
 * reads the review list, confirms it and returns the result text. Tests compare that text and the
 * server's balances. On the from-wallet screen, chooseOtherAccount has to run before a wallet
 * number is typed, because the wallet field is shown only for that entry. shownDialog skips
 * progress dialogs, so the waits react only to questions and replies.
 */
package cac.mobile.net.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cac.mobile.net.R;
import cac.mobile.net.TestBank;
import cac.mobile.net.helper.MyApp;

@RunWith(RobolectricTestRunner.class)
public class DMoneyTransferTest {

    /**
     * The same number, PIN and security code triple that TestBank.signIn is given in the other
     * tests.
     */
    @Rule
    public final TestBank.ServerRule bank = new TestBank.ServerRule("77010203", "1234", "5678");

    /** Opens a D-Money screen from the home's menu entry, as the user does. */
    private static ActivityController<? extends Activity> start(int menuId) throws Exception {
        // The activity class is taken from the menu's intent, so the test fails to start if the
        // menu points somewhere else.
        Intent intent = TestBank.fromHomeMenu(menuId);
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume, so the form is ready to be filled when this
        // returns.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Use start instead when the test needs the controller, for example to turn the screen.
     */
    private static Activity open(int menuId) throws Exception {
        return start(menuId).get();
    }

    /** The from-wallet screen shows its wallet field for the last "Other account…" entry only. */
    private static void chooseOtherAccount(Activity a) {
        Spinner to = a.findViewById(R.id.ToAcctspinner);
        // getCount() - 1 picks the last spinner entry. With an empty spinner this would be -1.
        to.setSelection(to.getCount() - 1);
        // The change of visibility comes from the spinner's selection listener, so the helper
        // waits for it rather than checking at once.
        TestBank.waitFor(() -> a.findViewById(R.id.ToAcctLayout2).getVisibility() == View.VISIBLE);
    }

    private static AlertDialog shownDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog is a subclass of AlertDialog, so without this check a "please wait"
        // spinner would be mistaken for a question or a reply. The result is also null when no
        // dialog has been shown.
        return d instanceof ProgressDialog ? null : d;
    }

    /** Types the amount, presses OK and OK on the question; returns the server's refusal, or null once the review shows. */
    private static String send(Activity a, String amount) {
        ((EditText) a.findViewById(R.id.AmtEditText)).setText(amount);
        // OK only asks the question. The request goes out from the question's positive button.
        a.findViewById(R.id.btnOK).performClick();
        AlertDialog ask = shownDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The review panel view2 appears on success. Any dialog other than the question is the
        // server's refusal.
        TestBank.waitFor(() -> a.findViewById(R.id.view2).getVisibility() == View.VISIBLE
                || (shownDialog() != null && shownDialog() != ask));
        // If the question is still the latest dialog, no refusal arrived, so the review is showing
        // and the helper returns null.
        AlertDialog refused = shownDialog() == ask ? null : shownDialog();
        return refused == null ? null : shadowOf(refused).getMessage().toString();
    }

    /** Types wallet and amount, sends, reviews, confirms with the OTP; returns the review's texts and the final message. */
    private static String sendAndConfirm(Activity a, String wallet, String amount) {
        ((EditText) a.findViewById(R.id.ToWalletEditText)).setText(wallet);
        String refused = send(a, amount);
        // The refusal text doubles as the failure message, so a failed assertion shows what the
        // server said.
        assertNull(refused, refused);
        // The review list is read through its adapter, so rows that are not on screen still count.
        ListView review = a.findViewById(android.R.id.list);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < review.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position. Each row
            // adds "top=bottom;", for example "Amount=2000.00;".
            View row = review.getAdapter().getView(i, null, review);
            texts.append(((TextView) row.findViewById(R.id.toptext)).getText()).append('=')
                    .append(((TextView) row.findViewById(R.id.bottomtext)).getText()).append(';');
        }
        ((Switch) a.findViewById(R.id.confirmSwitch)).setChecked(true);
        a.findViewById(R.id.btnOK).performClick();
        AlertDialog confirm = shownDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());   // no OTP stored: "Cannot process your request..."
        // Waits for a new dialog, meaning one that is neither a progress dialog nor the confirm
        // question. Its message is the final result.
        TestBank.waitFor(() -> shownDialog() != null && shownDialog() != confirm);
        // The result looks like "From account=0101000011;...;Currency=DJF;" followed by the
        // server's final message.
        return texts + shadowOf(shownDialog()).getMessage().toString();
    }

    @Test
    public void transferToSeedWalletIsReviewedConfirmedAndDebitsTheAccountSeenAfterRefresh() throws Exception {
        Activity a = open(R.id.menu_dmoney_to_wallet);
        String shown = sendAndConfirm(a, "77889900", "2000");
        // The review lists the source account, the wallet, the amount with two decimals and the
        // currency, in that order.
        assertTrue(shown, shown.startsWith("From account=0101000011;To account=77889900;Amount=2000.00;Currency=DJF;"));
        assertTrue(shown, shown.contains("D-Money transfer done: 2000.00 DJF from 0101000011 to wallet 77889900"));
        // The seed account starts at 560000.00, so the 2000 debit leaves 558000.00.
        assertEquals("558000.00", bank.server.balance("0101000011"));
        // The wallet gains the same 2000, so it held 12000.00 before.
        assertEquals("14000.00", bank.server.balance("77889900"));

        // A fresh account list has to fetch from the server on refresh, so this shows what the
        // server now holds.
        Hold_AccountListfragment_Activity list = Robolectric.buildActivity(Hold_AccountListfragment_Activity.class).setup().get();
        ListView accounts = list.findViewById(R.id.Acctlistview);
        list.onRefresh();
        // The acct_update toast marks the end of the refresh, so the adapter holds the new
        // balances after it.
        TestBank.waitFor(() -> list.getString(R.string.acct_update).equals(ShadowToast.getTextOfLatestToast()));
        View row = accounts.getAdapter().getView(0, null, accounts);
        // Row 0 reads as an index, the account number and the currency, separated by three spaces.
        assertEquals("1   0101000011   DJF", ((TextView) row.findViewById(R.id.lblAccountNo)).getText().toString());
        assertEquals("558000.00", ((TextView) row.findViewById(R.id.txtAccountBalance)).getText().toString());
    }

    @Test
    public void fromWalletScreenSendsToTheTypedWalletAndIsConfirmed() throws Exception {
        Activity a = open(R.id.menu_dmoney_from_wallet);
        // Without this the wallet field stays hidden and the typed number would not be used.
        chooseOtherAccount(a);
        String shown = sendAndConfirm(a, "77889900", "2000");
        // The screen sends CacAccountToWallet, the type of the to-wallet screen.
        assertTrue(shown, shown.startsWith("From account=0101000011;To account=77889900;"));
        // The balances change just as they do on the to-wallet screen.
        assertEquals("558000.00", bank.server.balance("0101000011"));
        assertEquals("14000.00", bank.server.balance("77889900"));
    }

    @Test
    public void emptyWalletNumberOrAmountIsRefusedBeforeAnyRequest() throws Exception {
        // Both screens must refuse in the same way.
        for (int menuId : new int[] {R.id.menu_dmoney_to_wallet, R.id.menu_dmoney_from_wallet}) {
            Activity a = open(menuId);
            String required = a.getString(R.string.error_field_required);
            if (menuId == R.id.menu_dmoney_from_wallet) chooseOtherAccount(a);
            EditText wallet = a.findViewById(R.id.ToWalletEditText);
            EditText amount = a.findViewById(R.id.AmtEditText);
            // Wallet empty and amount filled: only the wallet field should carry the error.
            amount.setText("2000");
            a.findViewById(R.id.btnOK).performClick();
            // String.valueOf turns a null error into "null", so a missing error fails the
            // comparison instead of throwing.
            assertEquals(required, String.valueOf(wallet.getError()));
            // Now the wallet is filled and the amount empty, so the error moves to the amount
            // field.
            wallet.setText("77889900");
            amount.setText("");
            a.findViewById(R.id.btnOK).performClick();
            assertEquals(required, String.valueOf(amount.getError()));
            assertNull(shownDialog());   // the request is only sent from the OK/Cancel dialog
            // scrollView1 is the form. It stays visible because the review was never reached.
            assertEquals(View.VISIBLE, a.findViewById(R.id.scrollView1).getVisibility());
        }
        // After both screens the seed account still holds its starting 560000.00, so neither
        // screen sent a transfer.
        assertEquals("560000.00", bank.server.balance("0101000011"));
    }

    @Test
    public void answeringNoToTheLeaveQuestionKeepsTheReview() throws Exception {
        for (int menuId : new int[] {R.id.menu_dmoney_to_wallet, R.id.menu_dmoney_from_wallet}) {
            Activity a = open(menuId);
            if (menuId == R.id.menu_dmoney_from_wallet) chooseOtherAccount(a);
            ((EditText) a.findViewById(R.id.ToWalletEditText)).setText("77889900");
            // null here means the review is showing.
            assertNull(send(a, "2000"));
            // Cancel on the review asks whether to leave. The negative button answers no.
            a.findViewById(R.id.btnCancel).performClick();
            shownDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            // Answering no must leave the activity open.
            assertFalse(a.isFinishing());
            // The value from MyApp.getOTP() must still be there, so the review can still be
            // confirmed.
            assertNotNull(MyApp.getOTP());
        }
    }

    @Test
    public void fromWalletScreenSendsTheOwnAccountChosenAfterAWalletWasTyped() throws Exception {
        Activity a = open(R.id.menu_dmoney_from_wallet);
        // The other-account entry has to be chosen first so that the wallet field can be filled.
        chooseOtherAccount(a);
        ((EditText) a.findViewById(R.id.ToWalletEditText)).setText("77889900");
        ((Spinner) a.findViewById(R.id.ToAcctspinner)).setSelection(1);
        // Waits for the listener to hide the wallet layout before sending.
        TestBank.waitFor(() -> a.findViewById(R.id.ToAcctLayout2).getVisibility() == View.GONE);
        // The stand-in keeps no wallet by that number: its refusal names what was sent.
        assertEquals("Unknown D-Money wallet 0101000029", send(a, "2000"));
    }

    @Test
    public void reviewShowsOnTheScreenTurnedWhileTheTransferWasSent() throws Exception {
        for (int menuId : new int[] {R.id.menu_dmoney_to_wallet, R.id.menu_dmoney_from_wallet}) {
            // The controller is kept because TestBank.turn needs it to recreate the activity.
            ActivityController<? extends Activity> c = start(menuId);
            if (menuId == R.id.menu_dmoney_from_wallet) chooseOtherAccount(c.get());
            ((EditText) c.get().findViewById(R.id.ToWalletEditText)).setText("77889900");
            ((EditText) c.get().findViewById(R.id.AmtEditText)).setText("2000");
            List<Runnable> held = new ArrayList<>();   // the request goes out once the device has turned
            // Background tasks are queued in held instead of running, so the request is still
            // pending while the screen is recreated.
            ShadowPausedAsyncTask.overrideExecutor(held::add);
            c.get().findViewById(R.id.btnOK).performClick();
            // Accepting the question starts the request task, which is only queued for now.
            shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // From here on c.get() returns the recreated activity.
            TestBank.turn(c);
            // The executor is reset before the held task runs, so tasks it starts execute
            // normally.
            ShadowPausedAsyncTask.overrideExecutor(null);
            // The first held runnable is taken to be the transfer request. Its result must reach
            // the new activity, not the destroyed one.
            held.get(0).run();
            ShadowLooper.idleMainLooper();
            // The review must show on the recreated screen.
            assertEquals(View.VISIBLE, c.get().findViewById(R.id.view2).getVisibility());
        }
    }
}
