/*
 * Builds MainActivity against TestBank's server and drives the home tabs the way a user does.
 * openTab selects a tab and waits until its list fragment has a view; opens clicks an entry and
 * checks both the screen it starts and its enter transition. The tests cover a pull-to-refresh
 * that shows a balance changed on the server, the six screens of the services tab, and the four
 * entries of the payments tab together with the bill type each bill entry sets.
 */
package cac.mobile.net.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cac.mobile.net.R;
import cac.mobile.net.TestBank;
import cac.mobile.net.activity.AccountStatement2Email_Activity;
import cac.mobile.net.activity.BillPaymentRequestActivity;
import cac.mobile.net.activity.CheckBookRequest_Activity;
import cac.mobile.net.activity.DownloadStatement_Activity;
import cac.mobile.net.activity.ExchRate_Activity;
import cac.mobile.net.activity.Hold_AccountListfragment_Activity;
import cac.mobile.net.activity.MainActivity;
import cac.mobile.net.activity.PurchaseRequest_Activity;
import cac.mobile.net.activity.ScratchedCardActvity;
import cac.mobile.net.activity.Transfer2Account_Activity;
import cac.mobile.net.helper.MyApp;
import cac.mobile.net.helper.RequestParam;
import cac.mobile.net.helper.WebHelper;

@RunWith(RobolectricTestRunner.class)
public class HomeMenusTest {

    @Rule
    public final TestBank.ServerRule bank = new TestBank.ServerRule("77010203", "1234", "5678");
    private MainActivity home;

    @Before
    public void setUp() {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Selects the home tab as the user does and returns the list fragment it shows. */
    private <T extends ListFragment> T openTab(int position, Class<T> menu) {
        TabLayout tabs = home.findViewById(R.id.home_tabs);
        tabs.getTabAt(position).select();
        // A one-slot array carries the result out of the lambda, which can only capture
        // effectively final locals. waitFor polls because the fragment appears only after its
        // transaction has run.
        ListFragment[] shown = new ListFragment[1];
        TestBank.waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments())
                if (menu.isInstance(f) && f.getView() != null) shown[0] = (ListFragment) f;
            return shown[0] != null;
        });
        return menu.cast(shown[0]);
    }

    /** Clicks the entry and checks the screen it starts (with the from_middle transition). */
    private void opens(ListView list, int position, Class<?> screen) {
        shadowOf(list).performItemClick(position);
        assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Each click must also set the from_middle enter animation, not just start the right
        // screen.
        assertEquals(R.anim.from_middle, shadowOf(home).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void pullOnTheAccountsTabListsTheNewBalanceAfterATransfer() throws Exception {
        Account_List_Fragment accounts = openTab(0, Account_List_Fragment.class);
        ListView list = accounts.getListView();
        RequestParam param = new RequestParam(home);
        param.request_type = RequestParam.Web_Request_Type.TransferRequest;
        param.Number = "77010203";
        param.password = "1234";
        param.secCode = "5678";
        param.fromAcct = "0101000011";
        param.toAcct = "0101000029";
        param.amount = "1000";
        param.currency = "DJF";
        // The TransferRequest reply is split on ';', and its sixth field holds the token;
        // characters 4 to 7 of it serve as the OTP for TransferConfirm.
        String token = MyApp.downloadUrl(WebHelper.urlStr, param).split(";")[5];
        param.request_type = RequestParam.Web_Request_Type.TransferConfirm;
        param.OTP = token.substring(4, 8);
        MyApp.downloadUrl(WebHelper.urlStr, param);
        // The server's balance has changed but the list was loaded before the transfer, so only a
        // reload can show the new value.
        assertEquals("559000.00", bank.server.balance("0101000011"));

        // onRefresh stands in for the pull gesture; the reload is asynchronous, so the test polls
        // row 0's balance text until it shows the server's figure.
        accounts.onRefresh();
        TestBank.waitFor(() -> "559000.00".equals(((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.txtAccountBalance)).getText().toString()));
    }

    @Test
    public void servicesTabOpensEachAccountScreen() {
        ListView list = openTab(1, Account_Tab_List_Fragment.class).getListView();
        assertEquals(6, list.getCount());
        opens(list, 0, Hold_AccountListfragment_Activity.class);
        opens(list, 1, Transfer2Account_Activity.class);
        opens(list, 2, DownloadStatement_Activity.class);
        opens(list, 3, AccountStatement2Email_Activity.class);
        opens(list, 4, CheckBookRequest_Activity.class);
        opens(list, 5, ExchRate_Activity.class);
    }

    @Test
    public void paymentsTabOpensEachPaymentScreenAndSetsTheBillType() {
        // Clearing the bill type first shows that each bill entry click is what sets it.
        MyApp.setBillType(null);
        ListView list = openTab(2, BillPayment_Tab_List_Fragment.class).getListView();
        assertEquals(4, list.getCount());
        opens(list, 0, PurchaseRequest_Activity.class);
        opens(list, 1, BillPaymentRequestActivity.class);
        // Entries 1 and 2 open the same BillPaymentRequestActivity and differ only in the bill
        // type they set: EDD, then ONEAD.
        assertEquals(RequestParam.Bill_Type.EDD, MyApp.getBillType());
        opens(list, 2, BillPaymentRequestActivity.class);
        assertEquals(RequestParam.Bill_Type.ONEAD, MyApp.getBillType());
        opens(list, 3, ScratchedCardActvity.class);
    }
}
