package cac.mobile.net.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import cac.mobile.net.data.dao.PurchaseDao;
import cac.mobile.net.data.dao.PushNotificationDao;
import cac.mobile.net.data.dao.ScratchDao;
import cac.mobile.net.data.dao.TransferDao;
import cac.mobile.net.data.entity.Purchase;
import cac.mobile.net.data.entity.PushNotification;
import cac.mobile.net.data.entity.Scratch;
import cac.mobile.net.data.entity.Transfer;
import cac.mobile.net.data.entity.db_scratch;

/**
 * The "CACMobilyNet" database. Version 1 held Scratch and PushNotification; version 2 adds
 * Transfer and Purchase (db_scratch.MIGRATION_1_2).
 */
@Database(entities = {Scratch.class, Transfer.class, Purchase.class, PushNotification.class}, version = 2)
public abstract class AppDatabase extends RoomDatabase {

    public abstract ScratchDao scratchDao();

    public abstract TransferDao transferDao();

    public abstract PurchaseDao purchaseDao();

    public abstract PushNotificationDao pushNotificationDao();

    /**
     * The database db_scratch holds, so the process keeps a single open instance of the file.
     */
    public static AppDatabase getInstance(Context context) {
        return db_scratch.getInstance(context).getAppDatabase();
    }
}
