/*
 * Covers the prepaid scratch card screen. Buying a card for another mobile number goes through the
 * bill payment confirmation screen and debits the first account. The history sheet lists cards
 * stored in the local scratch database, filters them by amount and copies a card key to the
 * clipboard. Cards are written through ScratchDao before the screen opens, so the sheet finds them
 * on its first load.
 */
package cac.mobile.net.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cac.mobile.net.R;
import cac.mobile.net.TestBank;
import cac.mobile.net.data.dao.ScratchDao;
import cac.mobile.net.data.entity.Scratch;
import cac.mobile.net.data.entity.db_scratch;
import cac.mobile.net.designe.ListViewItemClass2;

@RunWith(RobolectricTestRunner.class)
public class ScratchedCardTest {

    @Rule
    public final TestBank.ServerRule bank = new TestBank.ServerRule("77010203", "1234", "5678");

    private static ScratchedCardActvity open() {
        return Robolectric.buildActivity(ScratchedCardActvity.class).setup().get();
    }

    /**
     * Reads the adapter's data item rather than a bound view, and joins name and status with "="
     * for compact assertions.
     */
    private static String row(ListView list, int i) {
        ListViewItemClass2 item = (ListViewItemClass2) list.getAdapter().getItem(i);
        return item.getitemName() + "=" + item.getitemStatus();
    }

    @Test
    public void cardForRecipientIsConfirmedAndPaid() {
        ScratchedCardActvity a = open();
        ((Spinner) a.findViewById(R.id.Mtn_SC_RadioGroup)).setSelection(1); // 1000 DJF
        ((CheckBox) a.findViewById(R.id.chk_scard)).setChecked(true);
        EditText mobile = a.findViewById(R.id.txtCardReceiver);
        // Five digits are refused with a toast and the screen stays open; the eight-digit number
        // below is accepted.
        mobile.setText("77223");
        a.findViewById(R.id.btnOK_MTNSCDailog).performClick();
        assertEquals("Invalid Recepinte Mobile", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        mobile.setText("77223344");
        a.findViewById(R.id.btnOK_MTNSCDailog).performClick();
        // Once the card request is accepted the screen finishes, after starting the confirmation
        // screen that is built next from its intent.
        TestBank.waitFor(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        BillPaymentConfirmActivity c = Robolectric.buildActivity(BillPaymentConfirmActivity.class, next).setup().get();
        ListView list = c.findViewById(android.R.id.list);
        // The review has four rows; row 1 is not checked here.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Card type=PREPAID-1000", row(list, 0));
        assertEquals("Price=1000.00", row(list, 2));
        assertEquals("Recipient mobile=77223344", row(list, 3));

        String answer = BillPaymentTest.send(BillPaymentTest.pressOk(c));
        assertTrue(answer, answer.startsWith("Prepaid card 1000 DJF bought"));
        assertTrue(answer, answer.endsWith("sent to 77223344"));
        // The 1000 DJF card takes the first account from 560000.00 to 559000.00.
        assertEquals("559000.00", bank.server.balance("0101000011"));
    }

    @Test
    public void historyListsStoredCardsFiltersAndCopiesKey() throws InterruptedException {
        Context app = ApplicationProvider.getApplicationContext();
        ScratchDao dao = db_scratch.getInstance(app).getAppDatabase().scratchDao();
        // Stored off the main thread, as voucher messages store them (FCM_MessagingService.save_todb).
        Thread store = new Thread(() -> {
            dao.insert(card("1111 2222 3333 4444", "1000 DJF"));
            dao.insert(card("5555 6666 7777 8888", "5000 DJF"));
            dao.insert(card("9999 0000 1111 2222", "10000 DJF"));
        });
        store.start();
        // join blocks until all three inserts are done, so the sheet sees exactly three rows.
        store.join();

        ScratchedCardActvity a = open();
        a.findViewById(R.id.repline).performClick();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView recycler = sheet.findViewById(R.id.recycler);
        // The sheet's adapter is attached asynchronously, so the wait checks both that it exists
        // and that three rows are laid out.
        TestBank.waitFor(() -> recycler.getAdapter() != null && recycler.getChildCount() == 3);

        ((EditText) sheet.findViewById(R.id.searchcard)).setText("5000");
        TestBank.waitFor(() -> recycler.getChildCount() == 1);
        TextView key = recycler.getChildAt(0).findViewById(R.id.card_number);
        assertEquals("5555 6666 7777 8888", key.getText().toString());
        // The key field reads 2 for this card, the second one inserted, and the amount field shows
        // the number without its currency.
        assertEquals("2", ((TextView) recycler.getChildAt(0).findViewById(R.id.key)).getText().toString());
        assertEquals("5000", ((TextView) recycler.getChildAt(0).findViewById(R.id.profile_image_item_friend)).getText().toString());

        // Copy must put the card key itself on the system clipboard as the primary clip's first
        // item.
        recycler.getChildAt(0).findViewById(R.id.copy).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("5555 6666 7777 8888", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // A row recycled from another amount is bound to the 10000 card.
        ((EditText) sheet.findViewById(R.id.searchcard)).setText("10000");
        TestBank.waitFor(() -> recycler.getChildCount() == 1 && ((TextView) recycler.getChildAt(0).findViewById(R.id.card_number))
                .getText().toString().equals("9999 0000 1111 2222"));
        assertEquals("10000", ((TextView) recycler.getChildAt(0).findViewById(R.id.profile_image_item_friend)).getText().toString());
    }

    /**
     * Every card gets the same date and source, so only the key and type differ between rows.
     */
    private static Scratch card(String key, String type) {
        Scratch s = new Scratch();
        s.setScratch_key(key);
        s.setScratch_type(type);
        s.setDate("01-Dec-2026");
        s.setFrom_ac("test");
        return s;
    }
}
