/*
 * Holds the values for one account row: balance, number and last-update text as ready-to-show
 * strings, plus an icon drawable resource id that Account_List_Adapter passes to setImageResource.
 */
package cac.mobile.net.designe;

public class AccountListItem {

	private String acctBalance = null;
	private String acctNumber = null;
	private String lastUpdate = null;
	private int currIcon = 0;
	
	public void setAcctBalance(String Balance){
		this.acctBalance = Balance;
	}
	
	public void setAcctNumber(String acctNo){
		this.acctNumber = acctNo;
	}
	
	public void setLastUpdate(String lastDate){
		this.lastUpdate = lastDate;
	}
	
	public void setCurrIcon(int Icon){
		this.currIcon = Icon;
	}
	
	public String getAcctBalance(){
		return acctBalance;
	}
	
	public String getAcctNumber(){
		return acctNumber;
	}
	
	public String getLastUpdate(){
		return lastUpdate;
	}
	
	public int getCurrIcon(){
		return currIcon;
	}
}
