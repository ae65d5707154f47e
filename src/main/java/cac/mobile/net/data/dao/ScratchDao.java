/*
 * Declares Scratch row operations: insert and update abort on constraint conflicts, delete removes
 * the row whose primary key matches, and getAll returns every row in no guaranteed order.
 */
package cac.mobile.net.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import cac.mobile.net.data.entity.Scratch;

import java.util.List;

@Dao
public interface ScratchDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(Scratch history);
    @Delete
    void delete(Scratch history);
    @Update(onConflict = OnConflictStrategy.ABORT)
    void update(Scratch history);
    @Query("SELECT * FROM scratch ")
    List<Scratch> getAll();

}
