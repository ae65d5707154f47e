package cac.mobile.net.designe;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public class ListViewItemClass2 {
	private String itemName;
	private String itemStatus;
	private int m_img;
	private rowTypes row;
	private String EditableText;
	public EditText reText = null;
	public TextView textView;
	private String SpinnerData;
	public Spinner spinner;

	/**
	 * Editable rows show the text field in ListViewAdapter2. Every other type shows the
	 * description.
	 */
	public enum rowTypes {
		Fixed, Editable, Spinner
	}
	public void setRowType(rowTypes t) {
		this.row = t;
	}

	public rowTypes getRowType() {
		return this.row;
	}

	/**
	 * An empty text returns null, not an empty string, so callers must check for null. The text is
	 * the item's own, handed over by ListViewAdapter2 from the field of the row showing the item.
	 */
	public String getEditableText() {
		if (EditableText == null || EditableText.length() == 0) {
			return null;
		} else {
			return EditableText;
		}
	}

	/**
	 * textView must be assigned before this is called. Empty text also returns null here.
	 */
	public String getListDesc() {
		if (textView.getText().length() == 0) {
			return null;
		} else {
			return textView.getText().toString();
		}
	}
	public void setEditableText(String text) {
		this.EditableText = text;
	}
	
	public Spinner getSpinnerObj(){
		return this.spinner;
	}
	public String getSpinnerData(){
		return this.SpinnerData;
	}
	
	public void setSpinnerData(String Obj){
		this.SpinnerData = Obj;
	}
	public String getitemName() {
		return itemName;
	}

	public void setitemName(String itemName) {
		this.itemName = itemName;
	}

	public String getitemStatus() {
		return itemStatus;
	}

	public int getIcon() {
		return m_img;
	}

	public void setitemStatus(String itemStatus) {
		this.itemStatus = itemStatus;
	}

	public void setIcon(int img) {
		this.m_img = img;
	}
}
