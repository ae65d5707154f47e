/*
 * Carries one exchange-rate row: buy and sell rates and last-update time as strings, a currency
 * name, and an icon resource id read by Exchange_List_Adapter. It is Serializable, and its fixed
 * serialVersionUID keeps serialized forms readable as the class changes.
 */
package cac.mobile.net.designe;

import java.io.Serializable;

public class ExchangeListItem implements Serializable {
	private static final long serialVersionUID = 1843919725434146771L;
	private String m_sell = null;
	private String m_buy = null;
	private int m_imgflag = 0;
	private String last_Update;
	private String m_cname = null;

	public void setSell(String sell) {
		this.m_sell = sell;
	}

	public void setcurrName(String cname) {
		this.m_cname = cname;
	}

	public String getcurrName() {
		return this.m_cname;
	}

	public void setBuy(String buy) {
		this.m_buy = buy;
	}

	public void setLastUpdate(String lastDate) {
		this.last_Update = lastDate;
	}

	public void setIcon(int img) {
		this.m_imgflag = img;
	}

	public String getSell() {
		return this.m_sell;
	}

	public String getBuy() {
		return this.m_buy;
	}

	public String getLastUpdate() {
		return this.last_Update;
	}

	public int getIcon() {
		return this.m_imgflag;
	}
}
