/*
 * Keeps one Room AppDatabase per process on the file "CACMobilyNet". It is built lazily on the
 * first getInstance call and can upgrade schema version 1 to 2.
 */
package cac.mobile.net.data.entity;

import android.content.Context;

import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import cac.mobile.net.data.AppDatabase;

public class db_scratch {

    /**
     * Adds the Transfer and Purchase tables. IF NOT EXISTS keeps the step from failing when a
     * table already exists.
     */
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `Transfer` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + " `name` TEXT, `acnumber` TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS `Purchase` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + " `amount` TEXT, `date` TEXT, `reference` TEXT, `merchant` TEXT, `cashierno` TEXT)");

        }
    };

    private Context mCtx;
    private static db_scratch mInstance;
    private AppDatabase appDatabase;

    private db_scratch(Context context) {

        mCtx = context;
        // The one Room instance of this file: db_bill takes it from here.
        appDatabase = Room.databaseBuilder(mCtx , AppDatabase.class , "CACMobilyNet").addMigrations(MIGRATION_1_2).build();
    }

    /**
     * synchronized so that two threads cannot each build a database. Only the Context from the
     * first call is kept.
     */
    public static synchronized db_scratch getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new db_scratch(context);
        }
        return mInstance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }

}
