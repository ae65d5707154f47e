/*
 * Binds AccountListItem values into acct_list_row views, one row for each item in the list given
 * to the constructor.
 */
package cac.mobile.net.designe;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cac.mobile.net.R;

import java.util.ArrayList;

public class Account_List_Adapter extends ArrayAdapter<AccountListItem> {

	private ArrayList<AccountListItem> mDataRow = null;
	private Activity context;

	public Account_List_Adapter(Activity context,
			ArrayList<AccountListItem> listRow) {
		super(context, R.layout.acct_list_row, listRow);
		this.mDataRow = listRow;
		this.context = context;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View vw = view;
		// A recycled row is reused as it is. A new one is inflated only when none is offered, and
		// it is not attached to a parent.
		if (vw == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			vw = inflater.inflate(R.layout.acct_list_row, null);
		}
		ImageView acctIcon = (ImageView) vw.findViewById(R.id.acct_icon);
		TextView acctBalance = (TextView) vw.findViewById(R.id.txtAccountBalance);
		TextView acctNum = (TextView) vw.findViewById(R.id.lblAccountNo);
		TextView LastUpdate = (TextView) vw.findViewById(R.id.txtAccountBalanceDate);

		// The position indexes the same list that was passed to the superclass, so it stays within
		// the count the list view asks for.
		AccountListItem item = mDataRow.get(position);
		acctIcon.setImageResource(item.getCurrIcon());
		acctNum.setText(item.getAcctNumber());
		acctBalance.setText(item.getAcctBalance());
		LastUpdate.setText(item.getLastUpdate());
		return vw;

	}
}
