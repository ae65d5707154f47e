/*
 * Shows a single-choice list of four fixed menu entries, each with a title, a description and an
 * icon. onCreate builds the rows in getInqueryLink, wraps them in a ListViewAdapter and hands
 * clicks to CacItemClickListener. The list view fetched there is kept in a field so that onResume
 * can replay the fade from ListAnimation each time the screen returns.
 */
package cac.mobile.net.designe;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import cac.mobile.net.R;
import cac.mobile.net.helper.CacItemClickListener;

import java.util.ArrayList;

public class AccountTab_List extends ListActivity {

	ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the platform rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account_tab_list_activity);
		prepareListofInquery();
	}

	private void prepareListofInquery() {
		ListViewAdapter adapter = new ListViewAdapter(this, getInqueryLink());
		adapter.setArrowIconVisible(false);
		setListAdapter(adapter);
		listView = getListView();
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new CacItemClickListener(this));
		ListAnimation.setListAlphaAnimation(listView, getBaseContext());
	}

	/**
	 * Builds the rows in display order, so positions 0 to 3 are balance inquiry, fax, email and
	 * quick transfer. The first three take their text from string resources and the last uses
	 * literal text. None sets arrow visibility, so it stays false.
	 */
	private ArrayList<ListViewItemClass> getInqueryLink() {
		ArrayList<ListViewItemClass> list = new ArrayList<ListViewItemClass>();
		ListViewItemClass lvic = new ListViewItemClass();
		lvic.setitemName(getString(R.string.BalanceInqMenu));
		lvic.setitemStatus(getString(R.string.BalanceInqMenu_Desc));
		lvic.setIcon(R.drawable.bal_inq_ic);
		list.add(lvic);
		lvic = new ListViewItemClass();
		lvic.setitemName(getString(R.string.FaxMenu));
		lvic.setitemStatus(getString(R.string.FaxMenu_Desc));
		lvic.setIcon(R.drawable.ic_list_fax);
		list.add(lvic);
		lvic = new ListViewItemClass();
		lvic.setitemName(getString(R.string.EmailMenu));
		lvic.setitemStatus(getString(R.string.EmailMenu_Desc));
		lvic.setIcon(R.drawable.email_ic);
		list.add(lvic);
		lvic = new ListViewItemClass();
		lvic.setitemName("Quick Transfer");
		lvic.setitemStatus("Quick Trancfer funds using QRcode");
		lvic.setIcon(R.drawable.ic_qr_icon);
		list.add(lvic);
		ListAnimation.setListAlphaAnimation(listView, getBaseContext());
		return list;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing first drops any fade still running, so the new one starts from the beginning.
		listView.clearAnimation();
		ListAnimation.setListAlphaAnimation(listView, getBaseContext());
	}

	public void setActivityBackGround() {
		try {
			ViewGroup mainLayout = (ViewGroup) getWindow().getDecorView()
					.findViewById(android.R.id.content);

		} catch (Exception e) {
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
