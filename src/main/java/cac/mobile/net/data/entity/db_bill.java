package cac.mobile.net.data.entity;

import android.content.Context;

import androidx.room.Room;

import cac.mobile.net.data.AppDatabase;

/**
 * Holds one Room database named "CACMobilyNet" for the process. It is built without migrations,
 * while db_scratch opens the same file with MIGRATION_1_2.
 */
public class db_bill {

    private Context mCtx;
    private static db_bill mInstance;
    private AppDatabase appDatabase;

    private db_bill(Context context) {

        mCtx = context;
        appDatabase = Room.databaseBuilder(mCtx , AppDatabase.class , "CACMobilyNet").build();
    }

    /**
     * Being synchronized means two first calls at once still build only one instance. The first
     * context passed in is the one kept.
     */
    public static synchronized db_bill getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new db_bill(context);
        }
        return mInstance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }

}
