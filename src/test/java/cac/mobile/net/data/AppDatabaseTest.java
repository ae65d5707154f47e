/*
 * Robolectric tests of the app's Room database. They check that db_scratch, db_bill and
 * AppDatabase.getInstance all hand out the same database object, and that each DAO reads back what
 * it wrote. They also check that a hand-built version 1 file opens at version 2 with its rows
 * kept, and that a transfer delete works by account number. Every Room call goes through onDisk,
 * which blocks the test thread until the disk executor has run the work. In the migration tests,
 * versionOneFile must run before any getInstance call so that the old file is already there when
 * the database is opened.
 */
package cac.mobile.net.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import cac.mobile.net.data.entity.Purchase;
import cac.mobile.net.data.entity.PushNotification;
import cac.mobile.net.data.entity.PushNotificationType;
import cac.mobile.net.data.entity.Scratch;
import cac.mobile.net.data.entity.Transfer;
import cac.mobile.net.data.entity.db_bill;
import cac.mobile.net.data.entity.db_scratch;

import cac.mobile.net.TestBank;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Running the reset both before and after each test keeps a database opened by one test from
     * being handed to the next one.
     */
    @Before
    @After
    public void forgetTheOpenDatabase() throws Exception {
        TestBank.forgetDatabase();
    }

    /** Room refuses queries on the main thread, so the work runs on the app's disk executor. */
    private static <T> T onDisk(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        AppExecutors.getInstance().diskIO().execute(task);
        // get() blocks until the executor has run the task and rethrows any failure from the work
        // as an ExecutionException, which the throws clause passes on to JUnit.
        return task.get();
    }

    /**
     * Only name and account number are set; every other column keeps the entity's default.
     */
    private static Transfer transfer(String name, String account) {
        Transfer t = new Transfer();
        t.setName(name);
        t.setAccount_number(account);
        return t;
    }

    /**
     * The type is Transfer and the read flag is 1 for every row; only the title and the creation
     * time differ, and the time is what the newest-first check below relies on.
     */
    private static PushNotification notification(String title, long millis) {
        PushNotification n = new PushNotification();
        n.setTitle(title);
        n.setText(title + " text");
        n.setPushNotificationType(PushNotificationType.Transfer);
        n.setCreatedAt(new Date(millis));
        n.setRead(1);
        return n;
    }

    @Test
    public void eachDaoReadsBackWhatItWrote() throws Exception {
        AppDatabase db = db_scratch.getInstance(context).getAppDatabase();
        // The database reached through the db_scratch wrapper must be the very instance
        // AppDatabase.getInstance returns, not a second connection.
        assertSame(db, AppDatabase.getInstance(context));

        Scratch s = new Scratch();
        s.setScratch_key("1234567890");
        s.setDate("01-Jan-2024");
        s.setScratch_type("EVATIS 1000");
        s.setFrom_ac("test");
        Purchase first = new Purchase();
        first.setAmount("500 DJF");
        first.setMerchant("Shop");
        first.setCashier_no("Cashier# 7");
        first.setDate("01-Jan-2024");
        first.setReference("R1");
        // Only the amount is set on this purchase, so the assertNull on its merchant below shows
        // that unset columns come back as null.
        Purchase second = new Purchase();
        second.setAmount("250 DJF");

        // All six inserts run in one executor task, so they have finished before the first read is
        // queued.
        onDisk(() -> {
            db.scratchDao().insert(s);
            db.transferDao().insert(transfer("Ali", "0102000015"));
            db.purchaseDao().insert(first);
            db.purchaseDao().insert(second);
            db.pushNotificationDao().insert(notification("older", 1_000_000L));
            db.pushNotificationDao().insert(notification("newer", 2_000_000L));
            return null;
        });

        // The database is fresh, so index 0 is the single Scratch row; joining the four fields
        // compares every column in one assertion.
        Scratch sr = onDisk(() -> db.scratchDao().getAll()).get(0);
        assertEquals("1234567890 01-Jan-2024 EVATIS 1000 test",
                sr.getScratch_key() + " " + sr.getDate() + " " + sr.getScratch_type() + " " + sr.getFrom_ac());
        Transfer tr = onDisk(() -> db.transferDao().getAll()).get(0);
        assertEquals("Ali 0102000015", tr.getName() + " " + tr.getAccount_number());
        // Oldest first: PurchaseRequest_Activity reverses the list to show the newest on top.
        List<Purchase> purchases = onDisk(() -> db.purchaseDao().getAll());
        Purchase pr = purchases.get(0);
        assertEquals("500 DJF Shop Cashier# 7 01-Jan-2024 R1",
                pr.getAmount() + " " + pr.getMerchant() + " " + pr.getCashier_no() + " " + pr.getDate() + " " + pr.getReference());
        // The second insert is at index 1, which confirms insertion order and not the alphabetical
        // order of the amounts.
        assertEquals("250 DJF", purchases.get(1).getAmount());
        assertNull(purchases.get(1).getMerchant());
        // Newest first, with the type and the time kept.
        List<PushNotification> notes = onDisk(() -> db.pushNotificationDao().getAll());
        assertEquals("newer", notes.get(0).getTitle());
        assertEquals(PushNotificationType.Transfer, notes.get(0).getPushNotificationType());
        // The stored Date must come back as exactly 2,000,000 ms, so the creation time survives a
        // round trip to the millisecond.
        assertEquals(2_000_000L, notes.get(0).getCreatedAt().getTime());
        assertEquals("older", notes.get(1).getTitle());
    }

    /** The file as version 1 of the app left it: Scratch and PushNotification, one row each. */
    private void versionOneFile() {
        // The file name must be the one the app's database uses; otherwise a fresh empty database
        // would open and the '555' row would not be found.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("CACMobilyNet"), null);
        v1.execSQL("CREATE TABLE `Scratch` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Scratch_key` TEXT,"
                + " `date` TEXT, `Scratch_type` TEXT, `from_ac` TEXT)");
        v1.execSQL("CREATE TABLE `PushNotification` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT,"
                + " `text` TEXT, `pushNotificationType` TEXT, `createdAt` INTEGER, `read` INTEGER NOT NULL)");
        // Room keeps its schema identity in room_master_table, while the schema version it
        // compares is SQLite's user_version, which setVersion(1) below writes.
        v1.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        v1.execSQL("INSERT INTO room_master_table VALUES (42, 'version-1')");
        v1.execSQL("INSERT INTO Scratch (Scratch_key, date, Scratch_type, from_ac) VALUES ('555', '02-Feb-2023', 'EVATIS 500', 'test')");
        // The type is stored as the text 'EDD', and the test later expects
        // PushNotificationType.EDD back, so the column is read by the enum's name.
        v1.execSQL("INSERT INTO PushNotification (title, text, pushNotificationType, createdAt, read) VALUES ('hi', 'hello', 'EDD', 5, 1)");
        v1.setVersion(1);
        // The file is closed so that the database opens it on its own connection.
        v1.close();
    }

    @Test
    public void versionOneDatabaseOpensAtVersionTwoWithItsRows() throws Exception {
        versionOneFile();
        AppDatabase db = db_scratch.getInstance(context).getAppDatabase();
        assertEquals("555", onDisk(() -> db.scratchDao().getAll()).get(0).getScratch_key());
        assertEquals(PushNotificationType.EDD, onDisk(() -> db.pushNotificationDao().getAll()).get(0).getPushNotificationType());
        onDisk(() -> { db.transferDao().insert(transfer("Ali", "0102000015")); return null; });
        assertEquals(1, onDisk(() -> db.transferDao().getAll()).size());
        // The purchase table exists after the upgrade but holds no rows, since version 1 had no
        // purchases.
        assertEquals(0, onDisk(() -> db.purchaseDao().getAll()).size());
        // The version is read through the open helper on the disk thread; 2 means the file was
        // upgraded rather than recreated at version 1.
        assertEquals(2, (int) onDisk(() -> db.getOpenHelper().getReadableDatabase().getVersion()));
    }

    @Test
    public void billDatabaseOpenedFirstIsTheScratchDatabaseWithItsMigration() throws Exception {
        versionOneFile();
        // The db_bill wrapper is touched first here, and it still reaches the shared instance and
        // the same upgraded version 1 data.
        AppDatabase db = db_bill.getInstance(context).getAppDatabase();
        assertEquals("555", onDisk(() -> db.scratchDao().getAll()).get(0).getScratch_key());
        assertSame(db, AppDatabase.getInstance(context));
    }

    @Test
    public void transferDeleteRemovesEveryRowOfThatAccount() throws Exception {
        AppDatabase db = db_scratch.getInstance(context).getAppDatabase();
        // Three inserts, a delete and a read run in one task. Deleting "0102000015" removes both
        // of that account's rows and leaves only Omar's.
        List<Transfer> left = onDisk(() -> {
            db.transferDao().insert(transfer("Ali", "0102000015"));
            db.transferDao().insert(transfer("Ali again", "0102000015"));
            db.transferDao().insert(transfer("Omar", "0101000011"));
            db.transferDao().delete("0102000015");
            return db.transferDao().getAll();
        });
        assertEquals(1, left.size());
        assertEquals("0101000011", left.get(0).getAccount_number());
    }
}
