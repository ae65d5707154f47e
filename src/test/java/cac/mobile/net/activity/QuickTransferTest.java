/*
 * Exercises the quick transfer screen opened from the home menu. The receive tab draws a QR code
 * of the selected account. The transfer tab takes a scanned account number into a bottom sheet,
 * where the amount is set by steps, chips or typing before it is sent to the test server. Helpers
 * open the screen, decode the drawn bitmap with ZXing, drive a scan through ScanCodeActivity and
 * back, and wait for the outcome dialog's final title. Server balances and a refreshed account
 * list show whether money moved.
 */
package cac.mobile.net.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cac.mobile.net.R;
import cac.mobile.net.TestBank;
import cac.mobile.net.quicktransfer.quicktransfer;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Quick transfer: Receive Fund's QR codes, Transfer Fund's scan, amount and transfer. */
@RunWith(RobolectricTestRunner.class)
public class QuickTransferTest {

    @Rule
    public final TestBank.ServerRule bank = new TestBank.ServerRule("77010203", "1234", "5678");

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The home's menu opens quick transfer. */
    private static quicktransfer open() {
        return Robolectric.buildActivity(quicktransfer.class, TestBank.fromHomeMenu(R.id.action_quick_transfer)).setup().get();
    }

    /**
     * Copies the drawable's pixels row by row into an ARGB array, binarizes them and runs the QR
     * reader, so the test checks what a scanner would read. The drawable must be a BitmapDrawable
     * or the cast fails, and decode throws if no code is found.
     */
    private static String decode(ImageView qr) throws Exception {
        Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
    }

    /** Transfer Fund scans the code (ScanCodeActivity handed it as decoded) and shows the transfer sheet. */
    private static View scan(String code) {
        quicktransfer q = open();
        ((TabLayout) q.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab position 1 is the transfer tab; its content can appear after the selection, so the
        // test waits for the scan button before clicking it.
        TestBank.waitFor(() -> q.findViewById(R.id.scan_button) != null);
        q.findViewById(R.id.scan_button).performClick();
        Intent scanIntent = shadowOf(q).getNextStartedActivity();
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class, scanIntent).setup().get();
        // The scan activity's callback is handed a finished QR result directly, so no camera is
        // involved, and the activity sets its result from that code.
        scan.callback.barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
        // The dialog showing before the result is kept so that the wait below can tell the new
        // transfer sheet apart from any earlier dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        // Feeds the scan's result code and intent back to quick transfer as the answer to the same
        // request intent it started.
        shadowOf(q).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        TestBank.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String waitForSweetTitle(Dialog before) {
        // Waits past the in-progress titles "Loading" and "transfering amount" until a final title
        // shows. Comparing against before stops an older dialog that already has a final title
        // from ending the wait early.
        TestBank.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.title_text) != null
                && !java.util.Arrays.asList("Loading", "transfering amount")
                        .contains(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title_text)));
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title_text);
    }

    @Test
    public void qrCodeOfTheTappedAccountDecodesToItsNumber() throws Exception {
        quicktransfer q = open();
        ImageView qr = q.findViewById(R.id.qrcode_generated);
        // The first account is selected when the screen opens, and the QR code must hold its
        // number alone, without index or currency.
        assertEquals("1   0101000011   DJF", text(q.getWindow().getDecorView(), R.id.Accountselected));
        assertEquals("0101000011", decode(qr));

        RecyclerView accounts = q.findViewById(R.id.quickrec);
        // Tapping the second account row must update both the label and the QR code drawn in the
        // same ImageView.
        accounts.getChildAt(1).performClick();
        assertEquals("2   0101000029   USD", text(q.getWindow().getDecorView(), R.id.Accountselected));
        assertEquals("0101000029", decode(qr));
    }

    @Test
    public void scannedCodeAmountAndTransferMoveTheMoneyFromTheFirstAccount() {
        View sheet = scan("0102000015");
        // The sheet starts at 1000, and each step moves by 1000: two increments and one decrement
        // go 1000, 3000, 2000.
        assertEquals("1000", text(sheet, R.id.txt_price));
        sheet.findViewById(R.id.frame_increment).performClick();
        sheet.findViewById(R.id.frame_increment).performClick();
        sheet.findViewById(R.id.frame_decrement).performClick();
        assertEquals("2000", text(sheet, R.id.txt_price));
        Dialog before = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.transfert_button).performClick();
        // The dialog shown right after the click is the loading spinner, kept so the test can wait
        // for it to close.
        Dialog loading = ShadowDialog.getLatestDialog();

        assertEquals("success...", waitForSweetTitle(before));
        TestBank.waitFor(() -> !loading.isShowing());
        // The first account goes from 560000.00 to 558000.00 after the 2000 transfer, and the
        // scanned account is credited to 212000.00.
        assertEquals("212000.00", bank.server.balance("0102000015"));

        Hold_AccountListfragment_Activity list = Robolectric.buildActivity(Hold_AccountListfragment_Activity.class).setup().get();
        list.onRefresh();
        // A refresh ends with the acct_update toast, so waiting for it ensures the list holds the
        // new balances before row 0 is built.
        TestBank.waitFor(() -> list.getString(R.string.acct_update).equals(ShadowToast.getTextOfLatestToast()));
        ListView accounts = list.findViewById(R.id.Acctlistview);
        View first = accounts.getAdapter().getView(0, null, accounts);
        assertEquals("1   0101000011   DJF", text(first, R.id.lblAccountNo));
        assertEquals("558000.00", text(first, R.id.txtAccountBalance));
    }

    @Test
    public void chipSetsTheAmountAndAnAmountAboveTheBalanceIsRefused() {
        View sheet = scan("0102000015");
        sheet.findViewById(R.id.txt_highPrice).performClick();
        assertEquals("20000", text(sheet, R.id.txt_price));
        // The tapped chip switches to white text while the other chip keeps its own colour,
        // marking which amount is chosen.
        assertEquals(0xFFFFFFFF, ((TextView) sheet.findViewById(R.id.txt_highPrice)).getCurrentTextColor());
        assertEquals(0xFFFB8903, ((TextView) sheet.findViewById(R.id.txt_lowPrice)).getCurrentTextColor());
        sheet.findViewById(R.id.txt_lowPrice).performClick();
        assertEquals("5000", text(sheet, R.id.txt_price));

        ((TextView) sheet.findViewById(R.id.txt_price)).setText("900000");
        Dialog before = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.transfert_button).performClick();
        assertEquals("Oops...", waitForSweetTitle(before));
        assertEquals("560000.00", bank.server.balance("0101000011"));
    }

    @Test
    public void stepsStartFromAnEmptyAmountAndAConfirmedCancelClosesTheSheet() {
        View sheet = scan("0102000015");
        Dialog sheetDialog = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.txt_price)).setText("");
        sheet.findViewById(R.id.frame_decrement).performClick();
        assertEquals("", text(sheet, R.id.txt_price));
        sheet.findViewById(R.id.frame_increment).performClick();
        assertEquals("1000", text(sheet, R.id.txt_price));

        sheet.findViewById(R.id.cancel_button).performClick();
        // Cancel first raises a confirmation dialog, and only its confirm button closes the sheet.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        TestBank.waitFor(() -> !sheetDialog.isShowing());
    }

    @Test
    public void lostConnectionClosesTheSpinnerAndSaysSo() {
        View sheet = scan("0102000015");
        // The server is stopped only after the sheet is shown, so the scan succeeds and only the
        // transfer request fails.
        bank.server.stop();
        sheet.findViewById(R.id.transfert_button).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        TestBank.waitFor(() -> !loading.isShowing() && ShadowToast.getLatestToast() != null);
        assertEquals(sheet.getContext().getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }
}
