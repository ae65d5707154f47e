/*
 * Lazily creates, under the class lock, a single instance whose one-thread executor runs submitted
 * disk tasks one at a time in submission order.
 */
package cac.mobile.net.data;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One executor for database work, shared by the process.
 */
public class AppExecutors {

    private static AppExecutors sInstance;
    private final Executor diskIO;

    private AppExecutors(Executor diskIO) {
        this.diskIO = diskIO;
    }

    public static synchronized AppExecutors getInstance() {
        if (sInstance == null) {
            sInstance = new AppExecutors(Executors.newSingleThreadExecutor());
        }
        return sInstance;
    }

    public Executor diskIO() {
        return diskIO;
    }
}
