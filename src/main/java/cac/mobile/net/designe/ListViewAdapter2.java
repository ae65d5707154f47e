package cac.mobile.net.designe;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cac.mobile.net.R;

import java.util.ArrayList;

public class ListViewAdapter2  extends ArrayAdapter<ListViewItemClass2> {
	private Activity context;
	final ArrayList<ListViewItemClass2> m_datarow;
	
	
	public ListViewAdapter2(Activity context, ArrayList<ListViewItemClass2> m_rowList) {
		super(context, R.layout.list_view_row2, m_rowList);
		this.context = context;
		this.m_datarow = m_rowList;
	}
	
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		VewHolder holder;
		// Fetched before inflation so the item is available when binding below.
		ListViewItemClass2 lvic = m_datarow.get(pos);
		if (convertView == null) {
			
			LayoutInflater inflater = context.getLayoutInflater();
			convertView = inflater.inflate(R.layout.list_view_row2, parent, false);
			holder = new VewHolder();
			holder.Icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.vTitel = (TextView) convertView.findViewById(R.id.toptext);
			holder.vDescraption = (TextView) convertView.findViewById(R.id.bottomtext);
			holder.listText = (EditText) convertView.findViewById(R.id.ListEditText);
			// The listener is attached only when the row is first inflated, so it finds the item the
			// row shows now through the field's tag, which every bind below sets.
			holder.listText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					EditText tmp = (EditText) v;
					// Runs on both gaining and losing focus and copies the field's text through
					// the item's setEditableText.
					((ListViewItemClass2) tmp.getTag()).setEditableText(tmp.getText().toString());
				}
			});
			convertView.setTag(holder);

		} else { 
			holder = (VewHolder) convertView.getTag();
			// A recycled row first hands the text in its field to the item it showed until now.
			((ListViewItemClass2) holder.listText.getTag()).setEditableText(holder.listText.getText().toString());
		}
		// On every bind the field shows this item's own text and, through its tag, names the item.
		holder.listText.setTag(lvic);
		holder.listText.setText(lvic.getEditableText());
		if(holder.Icon!=null){holder.Icon.setImageResource(lvic.getIcon());}
		if(holder.vTitel!=null){holder.vTitel.setText(lvic.getitemName());}
		if(holder.vDescraption!=null){holder.vDescraption.setText(lvic.getitemStatus());}
        
        // Only Editable rows show the text field. Fixed and Spinner rows show the description
        // instead.
        if(lvic.getRowType() == ListViewItemClass2.rowTypes.Editable){
        	holder.listText.setVisibility(View.VISIBLE);
        	// vDescraption and listText are used without null checks, so list_view_row2 must
        	// contain bottomtext and ListEditText.
        	holder.vDescraption.setVisibility(View.GONE);
        }else {
            holder.listText.setVisibility(View.GONE);
            holder.vDescraption.setVisibility(View.VISIBLE);
        }
        return convertView;
        
	}
	static class VewHolder {
		protected TextView vTitel;
		protected TextView vDescraption;
		protected ImageView Icon;
		protected EditText listText;
	}

}
