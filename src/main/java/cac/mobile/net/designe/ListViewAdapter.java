/*
 * Binds ListViewItemClass rows, each made of an icon, a title, a description and an arrow, into
 * list_view_row views. getView caches the looked-up child views in a VewHolder kept as the row's
 * tag, so recycled rows skip the lookups. The arrow is shown or hidden for each item from its own
 * arrow visibility.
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

public class ListViewAdapter extends ArrayAdapter<ListViewItemClass> {

	private Activity context;
	private ArrayList<ListViewItemClass> m_datarow;
	// The default visiblity of all items are visible;
	private boolean istitlevisible = true;
	private boolean isarrowiconvisible= true;
	private boolean isdescvisible = true;
	
	
	public ListViewAdapter(Activity context, ArrayList<ListViewItemClass> m_rowList) {
		super(context, R.layout.list_view_row, m_rowList);
		this.context = context;
		this.m_datarow = m_rowList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			// Inflating against the parent without attaching lets the row keep its layout
			// parameters while the list view adds it itself.
			convertView = inflater.inflate(R.layout.list_view_row, parent, false);
			holder = new VewHolder();
			holder.Icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.vTitel = (TextView)convertView.findViewById(R.id.toptext);
			holder.vDescraption = (TextView)convertView.findViewById(R.id.bottomtext);
			holder.arrowIcon = (ImageView)convertView.findViewById(R.id.arrowicon);
			convertView.setTag(holder);
		} else { 
			holder = (VewHolder) convertView.getTag();
		}
		ListViewItemClass lvic =  m_datarow.get(position);
		// The null checks let a layout that lacks one of these views still bind.
		if(holder.Icon!=null){holder.Icon.setImageResource(lvic.getIcon());}
		if(holder.vTitel!=null){holder.vTitel.setText(lvic.getitemName());}
		if(holder.vDescraption!=null){holder.vDescraption.setText(lvic.getitemStatus());}
		// Both branches set visibility, because a recycled row may still carry the state of an
		// earlier item.
		if(!lvic.getArrowVisibility()){
			holder.arrowIcon.setVisibility(View.GONE);
		}else {
			holder.arrowIcon.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	
	static class VewHolder {
		protected TextView vTitel;
		protected TextView vDescraption;
		protected ImageView Icon, arrowIcon;
	}
	public void setTitleVisible(boolean val){
		istitlevisible = val;
	}
	public void setArrowIconVisible(boolean val){
		isarrowiconvisible = val;
	}
	public void setDescVisible(boolean val){
		isdescvisible = val;
	}
	
	
}
