/*
 * Room table in which each row keeps a key, a date, a type and a from-account, all as text. Room
 * takes the column names from the fields, capitals and underscores included, so queries name them
 * as Scratch_key or from_ac.
 */
package cac.mobile.net.data.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class Scratch {

    /**
     * Room fills this in on insert while it is 0.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    private String Scratch_key;

    private String date;

    private String Scratch_type;

    private String from_ac;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getScratch_key() {
        return Scratch_key;
    }

    public void setScratch_key(String scratch_key) {
        Scratch_key = scratch_key;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getScratch_type() {
        return Scratch_type;
    }

    public void setScratch_type(String scratch_type) {
        Scratch_type = scratch_type;
    }

    public String getFrom_ac() {
        return from_ac;
    }

    public void setFrom_ac(String from_ac) {
        this.from_ac = from_ac;
    }
}
