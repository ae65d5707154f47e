/*
 * Room table of purchases, one row per Purchase object, holding the amount, date, reference,
 * merchant and cashier number, all as text, so nothing here parses, sums or checks them.
 */
package cac.mobile.net.data.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class Purchase {

    /**
     * Room assigns a new id on insert while this is 0, the int default, so new rows leave it
     * unset.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    private String amount;

    private String date;

    private String reference;

    private String merchant;

    /**
     * The column is named cashierno, so SQL queries must use that name rather than the field's.
     */
    @ColumnInfo(name = "cashierno")
    private String cashier_no;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getMerchant() {
        return merchant;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public String getCashier_no() {
        return cashier_no;
    }

    public void setCashier_no(String cashier_no) {
        this.cashier_no = cashier_no;
    }
}
