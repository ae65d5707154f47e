/*
 * Holds the same five strings as customer_detail: Mobie, account number, DEV_ID, date and
 * operation type. The constructor sets them and setters can change them, but unlike
 * customer_detail it carries no Firebase annotation.
 */
package cac.mobile.net.data.entity;

public class customer_sign {

    //mobile, account_number, DEV_ID, date ,operation_type
    private String Mobie, Account_number, DEV_ID, date, operation_type;

    /**
     * The argument order is the same as in customer_detail's constructor, so values can be passed
     * across unchanged. Nulls are stored as given.
     */
    public customer_sign(String mobie, String account_number, String DEV_ID, String date, String operation_type) {
        Mobie = mobie;
        Account_number = account_number;
        this.DEV_ID = DEV_ID;
        this.date = date;
        this.operation_type = operation_type;
    }

    public void setMobie(String mobie) {
        Mobie = mobie;
    }

    public void setAccount_number(String account_number) {
        Account_number = account_number;
    }

    public void setDEV_ID(String DEV_ID) {
        this.DEV_ID = DEV_ID;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setOperation_type(String operation_type) {
        this.operation_type = operation_type;
    }

    public String getMobie() {
        return Mobie;
    }

    public String getAccount_number() {
        return Account_number;
    }

    public String getDEV_ID() {
        return DEV_ID;
    }

    public String getDate() {
        return date;
    }

    public String getOperation_type() {
        return operation_type;
    }
}
