/*
 * Robolectric tests of merchant purchases across the request form, the QR scanner and the confirm
 * screen, run against the test bank server. The helpers chain together: lookUp fetches a cashier's
 * merchant, requested also fills the amount and currency, accepts the question and returns the
 * confirm screen's intent, and confirmed opens that screen and accepts it. history opens the
 * purchase sheet, and scan passes a scanned code back to the form. Dialogs are found by their
 * title through sweet, because several SweetAlertDialogs can be shown at once. The database is
 * forgotten after each test so the history counts start fresh.
 */
package cac.mobile.net.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cac.mobile.net.R;
import cac.mobile.net.TestBank;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;


import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Merchant purchase: PurchaseRequest_Activity, ScanCodeActivity and PurchaseConfirm_Activity. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Rule
    public final TestBank.ServerRule bank = new TestBank.ServerRule("77010203", "1234", "5678");

    @After
    public void tearDown() throws Exception {
        // Runs after every test, so purchases from one test do not show up in another test's
        // history.
        TestBank.forgetDatabase();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for a showing SweetAlertDialog with this title and returns its window. */
    private static View sweet(String title) {
        // A one-element array lets the lambda record its match, because locals captured by a
        // lambda must be effectively final.
        View[] found = new View[1];
        // Keeps only SweetAlertDialogs that are showing, whose title_text equals the title. peek
        // records each match, so the last matching dialog is returned.
        TestBank.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof SweetAlertDialog && d.isShowing()).map(d -> d.getWindow().getDecorView())
                .filter(v -> title.equals(text(v, R.id.title_text))).peek(v -> found[0] = v).count() > 0);
        return found[0];
    }

    private static PurchaseRequest_Activity lookUp(String cashier) {
        PurchaseRequest_Activity a = Robolectric.buildActivity(PurchaseRequest_Activity.class).setup().get();
        ((EditText) a.findViewById(R.id.CashierNotEditText)).setText(cashier);
        // Starts the merchant lookup. Callers wait for listreq to become visible, which marks the
        // merchant details as loaded.
        a.findViewById(R.id.ibGetMerchantDetails).performClick();
        return a;
    }

    /** Looks the cashier up, asks for the amount in the currency at this spinner position; returns the confirm screen's intent. */
    private static Intent requested(String cashier, String amount, int currency) {
        PurchaseRequest_Activity a = lookUp(cashier);
        // The amount field is filled only after the lookup has shown the merchant.
        TestBank.waitFor(() -> a.findViewById(R.id.listreq).getVisibility() == View.VISIBLE);
        ((EditText) a.findViewById(R.id.AmtEditText)).setText(amount);
        ((Spinner) a.findViewById(R.id.purchaseCurrSpinner)).setSelection(currency);
        a.findViewById(R.id.btnOK_EmailDailog).performClick();
        // The form's OK asks a question titled DailogAlert_Title, and its confirm button sends the
        // request.
        sweet(a.getString(R.string.DailogAlert_Title)).findViewById(R.id.confirm_button).performClick();
        // peekNextStartedActivity waits without taking the intent, then getNextStartedActivity
        // takes it.
        TestBank.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Opens the confirm screen, turns the switch on, presses OK and accepts the question. */
    private static PurchaseConfirm_Activity confirmed(Intent next) {
        PurchaseConfirm_Activity c = Robolectric.buildActivity(PurchaseConfirm_Activity.class, next).setup().get();
        ((Switch) c.findViewById(R.id.confirmSwitch)).setChecked(true);
        // The switch has to be on before OK asks its question.
        c.findViewById(R.id.btnOK_EmailDailog).performClick();
        sweet(c.getString(R.string.DailogAlert_Title)).findViewById(R.id.confirm_button).performClick();
        return c;
    }

    /** Opens the purchase history sheet of a new purchase screen. */
    private static View history() {
        PurchaseRequest_Activity h = Robolectric.buildActivity(PurchaseRequest_Activity.class).setup().get();
        // The purchases button opens the history in a dialog, which is then the latest one shown.
        h.findViewById(R.id.purchases).performClick();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Scans the code on ScanCodeActivity and hands its result back to the form; returns the scanner. */
    private static ScanCodeActivity scan(PurchaseRequest_Activity a, String code) {
        a.findViewById(R.id.Qrcode).performClick();
        // The QR button starts the scanner. Its intent is also used to return the result.
        Intent scanIntent = shadowOf(a).getNextStartedActivity();
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class, scanIntent).setup().get();
        // Calls the scanner's callback directly with a QR result carrying the given text.
        scan.callback.barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
        // Passes the scanner's result code and data back to the form, as the system would on
        // return.
        shadowOf(a).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        return scan;
    }

    @Test
    public void purchaseIsConfirmedStoredAndListedInHistory() {
        PurchaseConfirm_Activity c = confirmed(requested("10001", "500", 0));
        // The success dialog uses DailogAlert_Info_Title, and its text begins with "Ref: ".
        String done = text(sweet(c.getString(R.string.DailogAlert_Info_Title)), R.id.content_text);
        assertTrue(done, done.startsWith("Ref: "));
        // 560000.00 minus the 500 paid leaves 559500.00 in the user's account.
        assertEquals("559500.00", bank.server.balance("0101000011"));
        // The merchant account ends at 40500.00, so it held 40000.00 before the 500 arrived.
        assertEquals("40500.00", bank.server.balance("0309000010"));

        View sheet = history();
        // The total is written as the amount and " DJF".
        TestBank.waitFor(() -> "500 DJF".equals(text(sheet, R.id.total)));
        assertEquals("1", text(sheet, R.id.no_of_payment));
        RecyclerView list = sheet.findViewById(R.id.recycler);
        assertEquals(1, list.getAdapter().getItemCount());
        TestBank.waitFor(() -> list.getChildCount() == 1);
        // substring(5) drops "Ref: ", which is five characters, leaving the reference that the
        // history row shows.
        assertEquals(done.substring(5), text(list, R.id.purchase_reference));
        ((EditText) sheet.findViewById(R.id.searchcard)).setText("Pharmacy");
        // A search term that matches nothing empties the adapter.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void invoiceMerchantRefusesAnEmptyInvoiceWithTheServersHint() {
        // Cashier 20002 belongs to a merchant that needs an invoice or prescription number.
        PurchaseRequest_Activity a = lookUp("20002");
        TestBank.waitFor(() -> a.findViewById(R.id.listreq).getVisibility() == View.VISIBLE);
        ((EditText) a.findViewById(R.id.AmtEditText)).setText("500");
        // Counts the dialogs before pressing OK, to show that no new one opens.
        int dialogs = ShadowDialog.getShownDialogs().size();
        a.findViewById(R.id.btnOK_EmailDailog).performClick();
        // The server's hint becomes the error on the empty invoice field.
        assertEquals("Enter the prescription number", ((EditText) a.findViewById(R.id.detailORinvoice)).getError().toString());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // The cashier field is locked once the lookup has succeeded.
        assertFalse(a.findViewById(R.id.CashierNotEditText).isFocusable());
    }

    @Test
    public void cashierNumberWithALetterIsClearedAndRefused() {
        int dialogs = ShadowDialog.getShownDialogs().size();
        // A letter in the number is refused before any lookup, so no dialog opens.
        PurchaseRequest_Activity a = lookUp("100a1");
        // The field is cleared as well as refused.
        assertEquals("", text(a.getWindow().getDecorView(), R.id.CashierNotEditText));
        assertEquals(a.getString(R.string.invalid_epos_number), ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void usdPurchaseCountsAt178DjfAndAConfirmationTheBankNoLongerHoldsShowsItsRefusal() {
        // Position 1 pays 10 USD.
        Intent next = requested("10001", "10", 1);
        PurchaseConfirm_Activity c = confirmed(next);
        sweet(c.getString(R.string.DailogAlert_Info_Title));
        View sheet = history();
        // 10 USD at 178 DJF is 1780 DJF, the total the history shows.
        TestBank.waitFor(() -> "1780 DJF".equals(text(sheet, R.id.total)));

        // Confirming the same intent again is refused because the bank no longer holds that
        // pending purchase, and the screen stays open.
        PurchaseConfirm_Activity again = confirmed(next);
        assertEquals("No pending purchase", text(sweet(again.getString(R.string.DailogAlert_Err_Title)), R.id.content_text));
        assertFalse(again.isFinishing());
    }

    @Test
    public void scannedCashierAndAmountFillTheFormAndAskForConfirmation() {
        PurchaseRequest_Activity a = Robolectric.buildActivity(PurchaseRequest_Activity.class).setup().get();
        // "10001;750" is split at ';' into the cashier and the amount.
        ScanCodeActivity scan = scan(a, "10001;750");
        // The scanner finishes with RESULT_OK after one code.
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());

        View form = a.getWindow().getDecorView();
        assertEquals("10001", text(form, R.id.CashierNotEditText));
        assertEquals("750", text(form, R.id.AmtEditText));
        // A valid scan fills the form and asks the question without pressing OK.
        sweet(a.getString(R.string.DailogAlert_Title));
        // The merchant lookup also runs for a scanned cashier.
        TestBank.waitFor(() -> a.findViewById(R.id.listreq).getVisibility() == View.VISIBLE);
    }

    @Test
    public void scannedCodeWithoutSeparatorFillsNothingAndAnInvoiceMerchantsCodeAsksForTheInvoice() {
        PurchaseRequest_Activity a = Robolectric.buildActivity(PurchaseRequest_Activity.class).setup().get();
        // A code without ';' fills nothing and shows the enter_valid_epos_qr_code toast.
        scan(a, "2000275");
        assertEquals(a.getString(R.string.enter_valid_epos_qr_code), ShadowToast.getTextOfLatestToast());

        scan(a, "20002;750");
        TestBank.waitFor(() -> a.findViewById(R.id.listreq).getVisibility() == View.VISIBLE);
        // Accepting the question with an empty invoice field gets the server's hint as the error
        // on that field.
        sweet(a.getString(R.string.DailogAlert_Title)).findViewById(R.id.confirm_button).performClick();
        assertEquals("Enter the prescription number", String.valueOf(((EditText) a.findViewById(R.id.detailORinvoice)).getError()));
    }
}
