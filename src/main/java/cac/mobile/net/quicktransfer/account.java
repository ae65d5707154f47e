/*
 * Plain holder of three strings filled by the parsers in this package. account_number holds a
 * display label of number and currency, with a row index in the Receive tab's version. The other
 * two hold an uppercased currency and an amount kept as text. The fields are public and are also
 * read directly.
 */
package cac.mobile.net.quicktransfer;

public class account {

    public String account_number;
    public String Currency;
    public String amount;

    public account() {

    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAccount_number() {
        return account_number;
    }

    public String getCurrency() {
        return Currency;
    }

    public String getAmount() {
        return amount;
    }

    public account(String account_number, String currency, String amount) {
        this.account_number = account_number;
        this.Currency = currency;
        this.amount = amount;
    }
}
