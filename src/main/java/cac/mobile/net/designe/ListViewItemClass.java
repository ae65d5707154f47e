/*
 * Carries one menu row for ListViewAdapter: title, description, icon id, arrow visibility and row
 * type, plus a bill type and an activity class held for other code to read.
 */
package cac.mobile.net.designe;

import android.widget.EditText;

import cac.mobile.net.helper.RequestParam;

public class ListViewItemClass {
	private String itemName;
	private String itemStatus;
	/**
	 * Defaults to false, so ListViewAdapter hides the arrow unless setArrowVisibility(true) is
	 * called.
	 */
	private boolean isArrVisible;
	private int m_img;
	private rowTypes row;
	private Class activity_class;
	private String EditableText;
	public EditText reText = null;
	private RequestParam.Bill_Type bill_type;
	public enum rowTypes{
		Fixed,
		Editable
	}
	
	public void setBillType(RequestParam.Bill_Type t){
		this.bill_type = t;
	}
	
	public RequestParam.Bill_Type getBillType(){
		return bill_type;
	}
	
	public void setRowType(rowTypes t){
		this.row = t;
	}
	public rowTypes getRowType(){
		return this.row;
	}
	public void setArrowVisibility(boolean x){
		this.isArrVisible = x;
	}
	public boolean getArrowVisibility(){
		return this.isArrVisible;
	}
	
	/**
	 * Both text methods read and write the text of the public reText field instead of a stored
	 * string, so reText must be assigned first, since it starts null.
	 */
	public String getEditableText(){
		return reText.getText().toString();
	}
	public void setEditableText(String text){
		this.reText.setText(text);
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
	public void setListItemClass(Class activityClass){
		this.activity_class = activityClass;
	}
	public Class getListItemClass(){
		return this.activity_class;
	}
}
