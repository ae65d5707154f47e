/*
 * Shows a fixed menu of payment services, where each entry pairs a title, a description, an icon
 * and the activity class it opens. onViewCreated builds the entries with getInqueryLink, attaches
 * them through a ListViewAdapter, starts the alpha animation and gives row taps to a
 * CacItemClickListener created with the hosting activity. Some entries also carry a Bill_Type, so
 * one request activity can serve more than one kind of bill.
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
import cac.mobile.net.activity.BillPaymentRequestActivity;
import cac.mobile.net.activity.PurchaseRequest_Activity;
import cac.mobile.net.activity.ScratchedCardActvity;
import cac.mobile.net.designe.ListAnimation;
import cac.mobile.net.designe.ListViewAdapter;
import cac.mobile.net.designe.ListViewItemClass;
import cac.mobile.net.helper.CacItemClickListener;
import cac.mobile.net.helper.RequestParam;

import java.util.ArrayList;

public class BillPayment_Tab_List_Fragment extends ListFragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;

    public BillPayment_Tab_List_Fragment() {
    }

    /**
     * Stores the column count in the fragment arguments, where onCreate reads it back, so the
     * value survives the fragment being recreated.
     */
    @SuppressWarnings("unused")
    public static BillPayment_Tab_List_Fragment newInstance(int columnCount) {
        BillPayment_Tab_List_Fragment fragment = new BillPayment_Tab_List_Fragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment is made with the no-argument constructor there are no arguments, and
        // mColumnCount stays 1.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_billpayment_tab_list, container, false);


            Context context = view.getContext();
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The list is built only once the view exists, because getListView needs the inflated
        // layout to contain the standard list id.
        prepareListofInquery(getActivity());

    }
    private void prepareListofInquery(final Activity context) {

        ListViewAdapter listViewAdapter = new ListViewAdapter(context, getInqueryLink(context));
        setListAdapter(listViewAdapter);
        getListView();
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Any running animation on the list is cleared before the alpha animation is set on it.
        getListView().clearAnimation();

        ListAnimation.setListAlphaAnimation(getListView(),context);

        // The click listener is attached after the adapter, so taps refer to the rows just set.
        getListView().setOnItemClickListener(new CacItemClickListener(context));

    }


    /**
     * The order in which items are added here is the order of the rows on screen.
     */
    private ArrayList<ListViewItemClass> getInqueryLink(final Activity con) {

        // Create the list of Item
        ArrayList<ListViewItemClass> getListItem = new ArrayList<>();

        ListViewItemClass listViewItemClass = new ListViewItemClass();
        listViewItemClass.setitemName(getString(R.string.PurchaseMenu));
        listViewItemClass.setitemStatus(getString(R.string.PurchaseMenu_Desc));
        listViewItemClass.setIcon(R.drawable.ic_cac_pay_banki_no_bg);
        listViewItemClass.setListItemClass(PurchaseRequest_Activity.class);

        getListItem.add(listViewItemClass);


        listViewItemClass = new ListViewItemClass();
        listViewItemClass.setitemName(getString(R.string.ElectMenu));
        listViewItemClass.setitemStatus(getString(R.string.ElectMenu_Desc));
        listViewItemClass.setIcon(R.drawable.ic_edd_new);
        listViewItemClass.setListItemClass(BillPaymentRequestActivity.class);
        // The EDD and ONEAD rows open the same BillPaymentRequestActivity, and only the Bill_Type
        // set on each item tells them apart.
        listViewItemClass.setBillType(RequestParam.Bill_Type.EDD);

        getListItem.add(listViewItemClass);

        listViewItemClass = new ListViewItemClass();
        listViewItemClass.setitemName(getString(R.string.WaterMenu));
        listViewItemClass.setitemStatus(getString(R.string.WaterMenu_Desc));
        listViewItemClass.setIcon(R.drawable.ic_onead_new);
        listViewItemClass.setListItemClass(BillPaymentRequestActivity.class);
        listViewItemClass.setBillType(RequestParam.Bill_Type.ONEAD);

        getListItem.add(listViewItemClass);

        listViewItemClass = new ListViewItemClass();
        listViewItemClass.setitemName(getString(R.string.ScrachCardMenu));
        listViewItemClass.setitemStatus(getString(R.string.ScrachCardMenu_Desc));
        listViewItemClass.setIcon(R.drawable.ic_evatis_new);
        // The purchase and scratched-card rows set no bill type, so only the two
        // BillPaymentRequestActivity rows carry one.
        listViewItemClass.setListItemClass(ScratchedCardActvity.class);

        getListItem.add(listViewItemClass);




        // The list always holds the four entries built above.
        return getListItem;
    }
}
