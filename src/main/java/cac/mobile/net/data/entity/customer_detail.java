/*
 * Holds five strings with getters and setters: Mobie, account number, DEV_ID, date and operation
 * type. @IgnoreExtraProperties makes Firebase Realtime Database mapping skip stored properties
 * that have no match in this class.
 */
package cac.mobile.net.data.entity;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class customer_detail {

    //mobile, account_number, DEV_ID, date ,operation_type
    private String Mobie, Account_number, DEV_ID, date, operation_type;
    /**
     * The arguments come in the order mobie, account number, DEV_ID, date, operation type, and
     * each is stored as given, null included.
     */
    public customer_detail(String mobie, String account_number, String DEV_ID, String date, String operation_type) {
        try {
            Mobie = mobie;
            Account_number = account_number;
            this.DEV_ID = DEV_ID;
            this.date = date;
            this.operation_type = operation_type;
        }catch (Exception e){}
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
