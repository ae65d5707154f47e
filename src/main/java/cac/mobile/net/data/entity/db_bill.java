package cac.mobile.net.data.entity;

import android.content.Context;

import cac.mobile.net.data.AppDatabase;

/**
 * Holds the Room database named "CACMobilyNet" for the process: db_scratch's instance, so the file
 * is opened once, with MIGRATION_1_2, and one invalidation tracker.
 */
public class db_bill {

    private Context mCtx;
    private static db_bill mInstance;
    private AppDatabase appDatabase;

    private db_bill(Context context) {

        mCtx = context;
        appDatabase = db_scratch.getInstance(mCtx).getAppDatabase();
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
