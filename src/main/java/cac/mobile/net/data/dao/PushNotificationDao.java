/*
 * Declares the notification store: insert aborts on a conflicting id, and getAll returns every row
 * by createdAt descending, which in SQLite puts rows with NULL createdAt last.
 */
package cac.mobile.net.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import cac.mobile.net.data.entity.PushNotification;

import java.util.List;

@Dao
public interface PushNotificationDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(PushNotification pushNotification);
    /**
     * Newest first, as the notification list shows them.
     */
    @Query("SELECT * FROM PushNotification ORDER BY createdAt DESC")
    List<PushNotification> getAll();

}
