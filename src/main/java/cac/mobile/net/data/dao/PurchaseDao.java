package cac.mobile.net.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import cac.mobile.net.data.entity.Purchase;

import java.util.List;

@Dao
public interface PurchaseDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(Purchase purchase);
    /**
     * Oldest first: PurchaseRequest_Activity reverses the list to show the newest first.
     */
    @Query("SELECT * FROM purchase ORDER BY id")
    List<Purchase> getAll();

}
