/*
 * Shows a fixed menu of account services, where each entry pairs a title, a description, an icon
 * and the activity class it leads to. onViewCreated builds the entries with getInqueryLink and
 * wraps them in a ListViewAdapter with the arrow icon hidden. Row taps go to a
 * CacItemClickListener created with the hosting activity. Nothing comes from the network or
 * preferences, and the list is rebuilt each time the view is created.
 */
package cac.mobile.net.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import cac.mobile.net.R;
import cac.mobile.net.activity.AccountStatement2Email_Activity;
import cac.mobile.net.activity.CheckBookRequest_Activity;
import cac.mobile.net.activity.DownloadStatement_Activity;
import cac.mobile.net.activity.ExchRate_Activity;
import cac.mobile.net.activity.Hold_AccountListfragment_Activity;
import cac.mobile.net.activity.Transfer2Account_Activity;
import cac.mobile.net.designe.ListAnimation;
import cac.mobile.net.designe.ListViewAdapter;
import cac.mobile.net.designe.ListViewItemClass;
import cac.mobile.net.helper.CacItemClickListener;

import java.util.ArrayList;

public class Account_Tab_List_Fragment extends ListFragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    ListView listView;


    public Account_Tab_List_Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);


            Context context = view.getContext();
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The list is built only once the view exists, because getListView needs the inflated
        // layout to contain a ListView with the id android.R.id.list.
        prepareListofInquery(getActivity());

    }
            private void prepareListofInquery(final Activity con) {

        ListViewAdapter listViewAdapter = new ListViewAdapter(con, getInqueryLink(con));
        // Unlike the bill payment menu, this menu hides the arrow icon on every row.
        listViewAdapter.setArrowIconVisible(false);
        setListAdapter(listViewAdapter);
        listView= getListView();

        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Row taps are handled by CacItemClickListener, which is given the hosting activity; each
        // row's item carries the activity class set in getInqueryLink.
        getListView().setOnItemClickListener(new CacItemClickListener(con));
        // Applies the alpha animation from ListAnimation to the list, passing the activity's base
        // context.
        ListAnimation.setListAlphaAnimation(getListView(),con.getBaseContext());

    }

    /**
     * The order in which items are added here is the order shown on screen, so a new service is
     * added by appending another item in the same four-setter pattern.
     */
    private ArrayList<ListViewItemClass> getInqueryLink(final Activity con) {

        // Create the list of Item
        ArrayList<ListViewItemClass> getListItem = new ArrayList<>();

        // The same variable is reassigned to a new item before each entry, so an item is never
        // changed after it has been added.
        ListViewItemClass listViewItemClass = new ListViewItemClass();
        listViewItemClass.setitemName(getString(R.string.BalanceInqMenu));
        listViewItemClass.setitemStatus(getString(R.string.BalanceInqMenu_Desc));
        listViewItemClass.setIcon(R.drawable.ic_bal_inq);
        listViewItemClass.setListItemClass(Hold_AccountListfragment_Activity.class);

        getListItem.add(listViewItemClass);

        listViewItemClass = new ListViewItemClass();
        listViewItemClass.setitemName(getString(R.string.BankTransferMenu));
        listViewItemClass.setitemStatus(getString(R.string.BankTransferMenu_Desc));
        listViewItemClass.setIcon(R.drawable.moneytransfer);
        listViewItemClass.setListItemClass(Transfer2Account_Activity.class);

        getListItem.add(listViewItemClass);


        listViewItemClass = new ListViewItemClass();
        listViewItemClass.setitemName(getString(R.string.Download_Statement));
        listViewItemClass.setitemStatus(getString(R.string.Download_Statement_Desc));
        listViewItemClass.setIcon(R.drawable.ic_download);
        listViewItemClass.setListItemClass(DownloadStatement_Activity.class);

        getListItem.add(listViewItemClass);

        listViewItemClass = new ListViewItemClass();
        listViewItemClass.setitemName(getString(R.string.EmailMenu));
        listViewItemClass.setitemStatus(getString(R.string.EmailMenu_Desc));
        listViewItemClass.setIcon(R.drawable.email_ic);
        listViewItemClass.setListItemClass(AccountStatement2Email_Activity.class);

        getListItem.add(listViewItemClass);



        listViewItemClass = new ListViewItemClass();
        listViewItemClass.setitemName(getString(R.string.Request_Check));
        listViewItemClass.setitemStatus(getString(R.string.Request_Check_Desc));
        listViewItemClass.setIcon(R.drawable.ic_checkbook);
        listViewItemClass.setListItemClass(CheckBookRequest_Activity.class);

        getListItem.add(listViewItemClass);


        listViewItemClass = new ListViewItemClass();
        listViewItemClass.setitemName(getString(R.string.ExchangeMenu));
        listViewItemClass.setitemStatus(getString(R.string.ExchangeMenu_Desc));
        listViewItemClass.setIcon(R.drawable.ic_curr_rate);
        // The exchange entry uses the same generic rate icon that the account and exchange lists
        // show for unrecognised currencies.
        listViewItemClass.setListItemClass(ExchRate_Activity.class);

        getListItem.add(listViewItemClass);






        // The list always holds the six entries built above.
        return getListItem;
    }
}
