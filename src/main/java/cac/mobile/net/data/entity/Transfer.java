/*
 * Room table of transfer entries, each a name and an account number, with an id that Room
 * generates on insert while it is 0.
 */
package cac.mobile.net.data.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class Transfer {

    @PrimaryKey(autoGenerate = true)
    private int id;

    private String name;

    /**
     * Stored in the column acnumber, the name queries must use.
     */
    @ColumnInfo(name = "acnumber")
    private String account_number;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount_number() {
        return account_number;
    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }
}
