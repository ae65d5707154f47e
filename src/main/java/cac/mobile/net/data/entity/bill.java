/*
 * Plain holder of a bill's date, source account, type, number and amount, all as strings; it has
 * no Room annotations, so nothing here is persisted.
 */
package cac.mobile.net.data.entity;

/**
 * A paid bill as BillPaymentConfirmActivity fills it and bill_adapter shows it; not a table.
 */
public class bill {

    /**
     * All five fields start null, and a getter returns null until its setter has run.
     */
    private String date, from_ac, billtype, bill_number, bill_amt;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFrom_ac(String from_ac) {
        this.from_ac = from_ac;
    }

    public void setBilltype(String billtype) {
        this.billtype = billtype;
    }

    public String getBill_number() {
        return bill_number;
    }

    public void setBill_number(String bill_number) {
        this.bill_number = bill_number;
    }

    public String getBill_amt() {
        return bill_amt;
    }

    public void setBill_amt(String bill_amt) {
        this.bill_amt = bill_amt;
    }
}
