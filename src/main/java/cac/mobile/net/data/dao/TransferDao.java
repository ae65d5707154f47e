/*
 * Declares the Room operations on the Transfer table: abort-on-conflict insert and update, delete
 * by account number, and a full read.
 */
package cac.mobile.net.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import cac.mobile.net.data.entity.Transfer;

import java.util.List;

@Dao
public interface TransferDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    public void insert(Transfer transfer);
    @Update(onConflict = OnConflictStrategy.ABORT)
    public void update(Transfer transfer);
    /**
     * Removes every row with that acnumber, not just one.
     */
    @Query("DELETE FROM Transfer WHERE  acnumber =:acnumber")
    public void delete(String acnumber);
    @Query("SELECT * FROM transfer ")
    List<Transfer> getAll();

}
