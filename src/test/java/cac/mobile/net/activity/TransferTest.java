/*
 * Tests the transfer form and the balance list against the test server. A transfer goes through
 * the form, a question dialog, a review panel with a confirm switch, and a second question.
 * Helpers fill the form, press OK and the question, and wait for the next non-progress alert or
 * for the review panel. Tests check that balances move on the server, in the refreshed list and in
 * the cached preference, and that bad forms raise no dialog. They also check that saved
 * beneficiaries can be listed, filtered, picked and deleted, and that confirming without an OTP is
 * logged to Firebase and signs the user out.
 */
package cac.mobile.net.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cac.mobile.net.R;
import cac.mobile.net.TestBank;
import cac.mobile.net.helper.MyApp;
import cac.mobile.net.helper.SettingsHelper;

/** Balance list (Hold_AccountListfragment_Activity) and transfers (Transfer2Account_Activity). */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    @Rule
    public final TestBank.ServerRule bank = new TestBank.ServerRule("77010203", "1234", "5678");

    /** Fills the form: spinner positions, the typed beneficiary (or null) and the amount. */
    private static Transfer2Account_Activity form(int from, int to, String toNumber, String amount, int currency) {
        Transfer2Account_Activity a = Robolectric.buildActivity(Transfer2Account_Activity.class).setup().get();
        ((Spinner) a.findViewById(R.id.FromAcctspinner)).setSelection(from);
        Spinner toSpinner = a.findViewById(R.id.ToAcctspinner);
        // A negative to picks the last entry of the to spinner, which these tests pair with a
        // number typed into ToAcctEditText.
        toSpinner.setSelection(to < 0 ? toSpinner.getCount() - 1 : to);
        ((Spinner) a.findViewById(R.id.CurrSpinner)).setSelection(currency);
        // Runs the selection handlers queued on the main looper so their effects are in place
        // before the texts are typed.
        ShadowLooper.idleMainLooper();
        if (toNumber != null) ((EditText) a.findViewById(R.id.ToAcctEditText)).setText(toNumber);
        ((EditText) a.findViewById(R.id.AmtEditText)).setText(amount);
        return a;
    }

    /** Presses OK on the form and OK on the question, then waits for the reply. */
    private static AlertDialog send(Transfer2Account_Activity a) {
        // form is true on the first OK, while the review panel is still hidden. Only in that case
        // may the panel becoming visible end the wait, because the first step answers by showing
        // the panel rather than a dialog.
        boolean form = a.findViewById(R.id.view2).getVisibility() != View.VISIBLE;
        AlertDialog question = press(a);
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBank.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Progress dialogs are skipped so the wait ends on the server's reply, not on the
            // spinner.
            return (d != question && !(d instanceof ProgressDialog))
                    || (form && a.findViewById(R.id.view2).getVisibility() == View.VISIBLE);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static AlertDialog press(Transfer2Account_Activity a) {
        a.findViewById(R.id.btnOK).performClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        // Every successful OK must raise the send question, so a validation toast makes this
        // assertion fail.
        assertEquals(a.getString(R.string.DailogAlert_SendMessage), shadowOf(question).getMessage().toString());
        return question;
    }

    /** Presses the dialog's positive button; AlertDialog hands the click to the main looper. */
    private static void ok(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String message(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    /** Review step reached: switches the confirmation on and sends the OTP. */
    private static AlertDialog confirm(Transfer2Account_Activity a) {
        ((Switch) a.findViewById(R.id.confirmSwitch)).setChecked(true);
        return send(a);
    }

    private static String row(ListView list, int i, int id) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void transferBetweenOwnAccountsMovesBothBalancesSeenAfterRefresh() {
        Transfer2Account_Activity a = form(0, 1, null, "1000", 0);
        send(a);
        // The first send only reaches the review, whose four rows echo source, destination, amount
        // with two decimals, and currency.
        assertEquals(View.VISIBLE, a.findViewById(R.id.view2).getVisibility());
        ListView review = a.findViewById(android.R.id.list);
        assertEquals("0101000011", row(review, 0, R.id.bottomtext));
        assertEquals("0101000029", row(review, 1, R.id.bottomtext));
        assertEquals("1000.00", row(review, 2, R.id.bottomtext));
        assertEquals("DJF", row(review, 3, R.id.bottomtext));
        assertFalse(a.findViewById(R.id.btnOK).isEnabled());

        AlertDialog done = confirm(a);
        assertTrue(message(done), message(done).startsWith("Transfer done"));
        // 560000.00 less 1000 leaves 559000.00. The USD account must have moved away from its
        // 1500.00, and the exact amount is read back rather than computed.
        assertEquals("559000.00", bank.server.balance("0101000011"));
        String usd = bank.server.balance("0101000029");
        assertNotEquals("1500.00", usd);

        Hold_AccountListfragment_Activity list = Robolectric.buildActivity(Hold_AccountListfragment_Activity.class).setup().get();
        ListView accounts = list.findViewById(R.id.Acctlistview);
        // Before a refresh the list still shows the stored 560000.00; only onRefresh fetches the
        // new balance.
        assertEquals("560000.00", row(accounts, 0, R.id.txtAccountBalance));
        list.onRefresh();
        TestBank.waitFor(() -> list.getString(R.string.acct_update).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1   0101000011   DJF", row(accounts, 0, R.id.lblAccountNo));
        assertEquals("559000.00", row(accounts, 0, R.id.txtAccountBalance));
        assertEquals("2   0101000029   USD", row(accounts, 1, R.id.lblAccountNo));
        assertEquals(usd, row(accounts, 1, R.id.txtAccountBalance));
        // The refresh also stores each account in the acct_data preference as number, currency and
        // balance joined by underscores.
        assertTrue(SettingsHelper.getStrPreference(SettingsHelper.acct_data).contains("0101000011_DJF_559000.00"));
    }

    @Test
    public void answeringNoToTheCancelQuestionKeepsTheTransferToConfirm() {
        Transfer2Account_Activity a = form(0, 1, null, "1000", 0);
        send(a);
        a.findViewById(R.id.btnCancel).performClick();
        // Answering no to the cancel question must leave the activity open and the review still
        // able to confirm.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(a.isFinishing());
        assertTrue(message(confirm(a)).startsWith("Transfer done"));
    }

    @Test
    public void formIsCheckedBeforeAnyRequest() {
        // The latest alert is noted first, and assertSame later proves that no new dialog was
        // raised by a refused form.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Source and destination both at position 0 are the same account, which gives the
        // Invalid_Transfer toast.
        Transfer2Account_Activity a = form(0, 0, null, "1000", 0);
        a.findViewById(R.id.btnOK).performClick();
        assertEquals(a.getString(R.string.Invalid_Transfer), ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        Transfer2Account_Activity b = form(0, -1, "", "1000", 0);
        b.findViewById(R.id.btnOK).performClick();
        assertEquals(b.getString(R.string.error_field_required), ((EditText) b.findViewById(R.id.ToAcctEditText)).getError());
        ((EditText) b.findViewById(R.id.ToAcctEditText)).setText("0102000015");
        ((EditText) b.findViewById(R.id.AmtEditText)).setText("");
        b.findViewById(R.id.btnOK).performClick();
        assertEquals(b.getString(R.string.error_field_required), ((EditText) b.findViewById(R.id.AmtEditText)).getError());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void amountOverTheBalanceShowsTheServersMessage() {
        // Asking 2000 from the USD account, which holds 1500.00, in currency position 1 is
        // refused. The review stays hidden and the balance is unchanged.
        Transfer2Account_Activity a = form(1, 0, null, "2000", 1);
        AlertDialog error = send(a);
        assertEquals("Insufficient balance", message(error));
        assertEquals(View.GONE, a.findViewById(R.id.view2).getVisibility());
        assertEquals("1500.00", bank.server.balance("0101000029"));
    }

    /**
     * Depth-first search that returns the first EditText under v, or null when none exists.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    /** Opens the saved-accounts sheet and waits until it shows rows rows. */
    private static RecyclerView history(Transfer2Account_Activity a, int rows) {
        a.findViewById(R.id.repolin).performClick();
        RecyclerView recycler = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        // Waits for both the adapter and the expected row count; with rows set to 0 it waits until
        // the list has emptied.
        TestBank.waitFor(() -> recycler.getAdapter() != null && recycler.getChildCount() == rows);
        return recycler;
    }

    @Test
    public void beneficiarySavedAfterTransferIsListedFilteredAndDeleted() {
        Transfer2Account_Activity a = form(0, -1, "0102000015", "500", 0);
        send(a);
        // A transfer to a typed number ends on an offer to save it, and accepting opens a dialog
        // whose EditText takes the name.
        AlertDialog offer = confirm(a);
        assertEquals(a.getString(R.string.wouldyou), message(offer));
        ok(offer);
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        editText(name.getWindow().getDecorView()).setText("Idriss");
        ok(name);
        assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).startsWith("Transfer done"));
        // The typed beneficiary is credited with the 500, reaching 210500.00.
        assertEquals("210500.00", bank.server.balance("0102000015"));

        Transfer2Account_Activity b = Robolectric.buildActivity(Transfer2Account_Activity.class).setup().get();
        RecyclerView recycler = history(b, 1);
        View item = recycler.getChildAt(0);
        assertEquals("Idriss", ((TextView) item.findViewById(R.id.card_type)).getText().toString());
        assertEquals("0102000015", ((TextView) item.findViewById(R.id.card_number)).getText().toString());
        EditText search = ((View) recycler.getParent()).findViewById(R.id.searchcard);
        // A string that matches nothing empties the list, and a prefix of the saved name brings
        // the row back.
        search.setText("xyz");
        TestBank.waitFor(() -> recycler.getChildCount() == 0);
        search.setText("Idr");
        TestBank.waitFor(() -> recycler.getChildCount() == 1);
        // Picking a row closes the sheet and copies its number into the typed beneficiary field.
        recycler.getChildAt(0).findViewById(R.id.relativecontainer).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0102000015", ((EditText) b.findViewById(R.id.ToAcctEditText)).getText().toString());

        // Delete removes the only entry; reopening the sheet shows no rows and the empty-state
        // view.
        history(b, 1).getChildAt(0).findViewById(R.id.delete).performClick();
        history(b, 0);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.nothing_toshow).getVisibility());
    }

    @Test
    public void confirmWithoutOtpIsLoggedAndSignsOut() {
        Transfer2Account_Activity a = form(0, 1, null, "1000", 0);
        send(a);
        // The OTP is cleared after the review is reached, so the confirming send runs without one.
        MyApp.setOTP(null);
        ((Switch) a.findViewById(R.id.confirmSwitch)).setChecked(true);
        ok(press(a));

        DataSnapshot logged = FirebaseDatabase.getInstance().getReference("scratch").get().getResult();
        Map<?, ?> record = null;
        // The loop keeps the last child under the scratch node, which is the record this test
        // wrote.
        for (DataSnapshot s : logged.getChildren()) record = (Map<?, ?>) s.getValue();
        assertEquals("77010203", record.get("mobie"));
        assertEquals("0101000011", record.get("account_number"));
        assertEquals("transfer operation error otp", record.get("operation_type"));
        // The rejected confirm leaves the first account at 560000.00.
        assertEquals("560000.00", bank.server.balance("0101000011"));

        AlertDialog out = ShadowAlertDialog.getLatestAlertDialog();
        ok(out);
        // Accepting the sign-out alert replaces the cached account data with "-1" and returns to
        // MainActivity.
        assertEquals("-1", SettingsHelper.getStrPreference(SettingsHelper.acct_data));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
