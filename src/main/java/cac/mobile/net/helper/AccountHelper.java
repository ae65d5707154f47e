/*
 * Holds one account row for display: the account number, balance and balance date as text, plus a
 * drawable resource id for the currency icon. DBEngine.GetListOFAccount fills these objects from
 * the account table.
 */
package cac.mobile.net.helper;

public class AccountHelper {
    private String accountnumber;
    private String Balance;

    public String getAccountNumber() {
        return accountnumber;
    }

    public void setAccountNumber(String AccountNumber) {
        this.accountnumber = AccountNumber;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String Balance) {
        this.Balance = Balance;
    }

    public String getBalanceDate() {
        return BalanceDate;
    }

    public void setBalanceDate(String BalanceDate) {
        this.BalanceDate = BalanceDate;
    }

    public int getIcon() {
        return m_img;
    }

    public void setIcon(int m_img) {
        this.m_img = m_img;
    }

    private String BalanceDate;

    private int m_img;

}
