/*
 * Binds ExchangeListItem values into exch_list_row views. getView reuses a recycled row or
 * inflates a new one, then fills the flag image, buy, sell, currency name and update time from the
 * item at that position.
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

public class Exchange_List_Adapter extends ArrayAdapter<ExchangeListItem> {

	private Activity context;
	private ArrayList<ExchangeListItem> m_datarow;

	public Exchange_List_Adapter(Activity context,
			ArrayList<ExchangeListItem> m_datarow2) {
		super(context, R.layout.exch_list_row, m_datarow2);
		this.context = context;
		this.m_datarow = m_datarow2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vw = convertView;
		// Inflating with a null parent means the row's root layout parameters are not resolved
		// against the list.
		if(vw == null){
			LayoutInflater inflater = context.getLayoutInflater();
			vw = inflater.inflate(R.layout.exch_list_row, null);
		}
		ImageView imgObj = (ImageView) vw.findViewById(R.id.imgCurrencySymbol);
		TextView curBuy = (TextView)vw.findViewById(R.id.curBuy);
		TextView curSell = (TextView)vw.findViewById(R.id.curSell);
		TextView curName = (TextView)vw.findViewById(R.id.curName);
		TextView lastUpdate = (TextView)vw.findViewById(R.id.last_update);
		
		// The item comes from the list shared with the superclass, so the position matches
		// getCount.
		ExchangeListItem item = m_datarow.get(position);
			imgObj.setImageResource(item.getIcon());
			curBuy.setText(item.getBuy());
			curSell.setText(item.getSell());
			curName.setText(item.getcurrName());
			lastUpdate.setText(item.getLastUpdate());
		return vw;
	}

	static class VewHolder {
		protected TextView vSell = null;
		protected TextView vBuy = null;
		protected TextView vcurrName = null;
		protected ImageView Icon = null;
		protected TextView vLast = null;
	}
}
