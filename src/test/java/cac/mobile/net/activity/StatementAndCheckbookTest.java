/*
 * Drives the statement and cheque book screens, which share a two-stage form. OK validates the
 * input and shows a review panel, the confirm switch re-enables OK, and the second OK sends the
 * request to the test server. Download and cheque book requests are put to a question dialog
 * first; email and fax end with a toast. Downloaded statements are read back from the public
 * Documents directory with PDFBox to check the range. The last test holds AsyncTask work in a list
 * so each request runs only after the activity is turned.
 */
package cac.mobile.net.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cac.mobile.net.R;
import cac.mobile.net.TestBank;

@RunWith(RobolectricTestRunner.class)
public class StatementAndCheckbookTest {

    @Rule
    public final TestBank.ServerRule bank = new TestBank.ServerRule("77010203", "1234", "5678");

    /**
     * DatePicker months count from zero, so month 9 is the tenth month; both pickers use the same
     * fixed year.
     */
    private static void dates(AppCompatActivity a, int fromMonth, int fromDay, int toMonth, int toDay) {
        ((DatePicker) a.findViewById(R.id.datePicker_From)).updateDate(2026, fromMonth, fromDay);
        ((DatePicker) a.findViewById(R.id.datePicker_To)).updateDate(2026, toMonth, toDay);
    }

    /** OK on the form, the confirm switch on, OK on the review. */
    private static void confirmAndSend(AppCompatActivity a) {
        a.findViewById(R.id.btnOK_EmailDailog).performClick();
        // The first OK only reveals the review panel and disables itself until the confirm switch
        // is turned on.
        assertEquals(View.VISIBLE, a.findViewById(R.id.view2).getVisibility());
        assertFalse(a.findViewById(R.id.btnOK_EmailDailog).isEnabled());
        ((Switch) a.findViewById(R.id.confirmSwitch)).setChecked(true);
        a.findViewById(R.id.btnOK_EmailDailog).performClick();
    }

    /** Presses OK on the "send?" question and returns the dialog that shows the answer (unless a toast shows it). */
    private static AlertDialog answer() {
        Dialog question = ShadowDialog.getLatestDialog();
        ((AlertDialog) question).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Ends on either a toast or a new dialog that is not the progress spinner, so the spinner
        // alone never ends the wait.
        TestBank.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || (ShadowDialog.getLatestDialog() != question
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static DownloadStatement_Activity download(int fromMonth, int fromDay, int toMonth, int toDay) {
        Application app = ApplicationProvider.getApplicationContext();
        // Storage permissions are granted up front so saving the PDF does not stop at a runtime
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // On a device the public Documents directory lies in the external storage root (FileProvider's
        // external-path); Robolectric keeps the two apart unless told.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        DownloadStatement_Activity a = Robolectric.buildActivity(DownloadStatement_Activity.class).setup().get();
        dates(a, fromMonth, fromDay, toMonth, toDay);
        confirmAndSend(a);
        return a;
    }

    @Test
    public void downloadSavesThePdfOfTheRangeAndOpensIt() throws Exception {
        // Days 1 to 31 of month index 9 cover the tenth month, so its salary and rent entries must
        // be in the PDF and the neighbouring months' salaries must not.
        DownloadStatement_Activity a = download(9, 1, 9, 31);
        AlertDialog done = answer();
        assertEquals(a.getString(R.string.DailogAlert_DownloadCompleteMessage), shadowOf(done).getMessage().toString());

        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Acct_Statement.pdf");
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            String text = new PDFTextStripper().getText(doc);
            assertTrue(text, text.contains("Account: 0101000011"));
            assertTrue(text, text.contains("Salary October") && text.contains("Rent transfer"));
            assertFalse(text, text.contains("Salary September") || text.contains("Salary November"));
        }

        // Accepting the completion alert finishes the screen and opens the saved file through a
        // content URI typed as PDF.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBank.waitFor(() -> a.isFinishing());
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://cac.mobile.net/documents/Acct_Statement.pdf", view.getData().toString());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void statementThatCannotBeSavedIsNotReportedAsDownloaded() {
        DownloadStatement_Activity a = download(9, 1, 9, 31);
        // A folder holds the statement's file name, so the file cannot be opened for writing.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Acct_Statement.pdf").mkdirs());
        answer();
        // A failed write is reported with the no-internet toast instead of the download-complete
        // alert.
        assertEquals(a.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedRangeShowsTheServersMessage() {
        // The start day 31 comes after the end day 1 of the same month, so the server refuses the
        // range and its own message fills the alert.
        download(9, 31, 9, 1);
        assertEquals("The end date is before the start date", shadowOf(answer()).getMessage().toString());
    }

    @Test
    public void emailRefusesABadAddressAndSendsToAGoodOne() {
        AccountStatement2Email_Activity a = Robolectric.buildActivity(AccountStatement2Email_Activity.class).setup().get();
        TextView address = a.findViewById(R.id.EmailAddr);
        address.setText("amina@mail");
        // This address is refused: the field gets the Invalid_Email error and the review panel
        // stays hidden.
        a.findViewById(R.id.btnOK_EmailDailog).performClick();
        assertEquals(a.getString(R.string.Invalid_Email), address.getError().toString());
        assertEquals(View.GONE, a.findViewById(R.id.view2).getVisibility());

        address.setText("amina.farah@mail.dj");
        // Month index 10 shows as 11 in the server's answer, covering days 1 to 30 with two
        // movements.
        dates(a, 10, 1, 10, 30);
        confirmAndSend(a);
        TestBank.waitFor(a::isFinishing);
        assertEquals("Statement of 0101000011 from 01/11/2026 to 30/11/2026 (2 movements) sent to amina.farah@mail.dj",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void faxFromTheHomeMenuNeedsEightCharacters() {
        Intent intent = TestBank.fromHomeMenu(R.id.action_statement_fax);
        AccountStatement2Fax_Activity a = Robolectric.buildActivity(AccountStatement2Fax_Activity.class, intent).setup().get();
        TextView fax = a.findViewById(R.id.FaxNo);
        // Seven characters are refused with Invalid_Fax; the eight-character number below passes.
        fax.setText("2135000");
        a.findViewById(R.id.btnOK_EmailDailog).performClick();
        assertEquals(a.getString(R.string.Invalid_Fax), fax.getError().toString());
        assertEquals(View.GONE, a.findViewById(R.id.view2).getVisibility());

        fax.setText("21350000");
        confirmAndSend(a);
        TestBank.waitFor(a::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("faxed to 21350000"));
    }

    @Test
    public void checkbookOrderIsConfirmed() {
        CheckBookRequest_Activity a = Robolectric.buildActivity(CheckBookRequest_Activity.class).setup().get();
        ((Spinner) a.findViewById(R.id.Acctspinner)).setSelection(1);
        ((Spinner) a.findViewById(R.id.CheckbookTypespinner)).setSelection(1);
        NumberPicker count = a.findViewById(R.id.numpker);
        // At most two books can be ordered, and the test picks that maximum.
        assertEquals(2, count.getMaxValue());
        count.setValue(2);
        confirmAndSend(a);
        assertEquals(4, ((ListView) a.findViewById(android.R.id.list)).getAdapter().getCount());
        // Spinner position 1 selects account 0101000029, and the server echoes the count, leaf
        // number, priority and account in its answer.
        assertEquals("Cheque book request registered, ref K000001: 2 book(s) of 50 leaves, priority Normal, account 0101000029",
                shadowOf(answer()).getMessage().toString());
    }

    @Test
    public void faxAndCheckbookAnswersReachTheScreenTurnedWhileTheyWereSent() {
        ActivityController<AccountStatement2Fax_Activity> fax = Robolectric.buildActivity(AccountStatement2Fax_Activity.class,
                TestBank.fromHomeMenu(R.id.action_statement_fax)).setup();
        ((TextView) fax.get().findViewById(R.id.FaxNo)).setText("21350000");
        List<Runnable> held = new ArrayList<>();   // each request goes out once the device has turned
        // AsyncTask executions are added to held instead of running, so the test decides when each
        // request goes out.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        confirmAndSend(fax.get());
        TestBank.turn(fax);
        // Runs the oldest held request after the turn, and the idle delivers its result to the
        // turned activity.
        held.remove(0).run();
        ShadowLooper.idleMainLooper();
        assertTrue(fax.get().isFinishing());

        ActivityController<CheckBookRequest_Activity> book = Robolectric.buildActivity(CheckBookRequest_Activity.class).setup();
        confirmAndSend(book.get());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        TestBank.turn(book);
        held.remove(0).run();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(book.get().isFinishing());
    }
}
