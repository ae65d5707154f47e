/*
 * Supplies the concrete database behind AppDatabase: it builds the SQLite open helper whose
 * callback creates, drops, opens and validates the four tables, sets up change tracking over them,
 * empties them in one transaction and hands out a single DAO per type. Room calls createOpenHelper
 * and createInvalidationTracker while initialising; a new file gets createAllTables, and a version
 * change runs migrations between onPreMigrate and onPostMigrate, after which onValidateSchema
 * checks the live tables against the expected columns. Each DAO keeps this database for its
 * statements, and the DAO getters share this object's monitor.
 */
package cac.mobile.net.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import cac.mobile.net.data.dao.PurchaseDao;
import cac.mobile.net.data.dao.PurchaseDao_Impl;
import cac.mobile.net.data.dao.PushNotificationDao;
import cac.mobile.net.data.dao.PushNotificationDao_Impl;
import cac.mobile.net.data.dao.ScratchDao;
import cac.mobile.net.data.dao.ScratchDao_Impl;
import cac.mobile.net.data.dao.TransferDao;
import cac.mobile.net.data.dao.TransferDao_Impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What room-compiler would generate for AppDatabase (room-runtime 2.6.1 finds it by name). The
 * identity hash is the MD5 of the four CREATE TABLE statements below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so the unlocked null check in each getter sees a fully built DAO published by another
  // thread; the same holds for the three fields below.
  private volatile ScratchDao _scratchDao;

  private volatile TransferDao _transferDao;

  private volatile PurchaseDao _purchaseDao;

  private volatile PushNotificationDao _pushNotificationDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Version 2 here must equal the @Database version; the helper compares it with the file's
    // stored version to choose between creating and migrating.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // IF NOT EXISTS lets this run against a file that already has the table; every column here
        // must match the TableInfo built for it in onValidateSchema, or validation fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Scratch` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Scratch_key` TEXT, `date` TEXT, `Scratch_type` TEXT, `from_ac` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Transfer` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `acnumber` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Purchase` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `amount` TEXT, `date` TEXT, `reference` TEXT, `merchant` TEXT, `cashierno` TEXT)");
        // read is the only NOT NULL data column, matching notNull true at its TableInfo entry and
        // the unconditional bindLong in PushNotificationDao_Impl.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PushNotification` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `text` TEXT, `pushNotificationType` TEXT, `createdAt` INTEGER, `read` INTEGER NOT NULL)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one row, so reopening or recreating
        // never adds a second hash.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7a7a5024fff1824a3217b555ee9e5fdc')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Room calls this when it rebuilds the database instead of migrating; registered callbacks
        // are told only after all four tables are gone.
        db.execSQL("DROP TABLE IF EXISTS `Scratch`");
        db.execSQL("DROP TABLE IF EXISTS `Transfer`");
        db.execSQL("DROP TABLE IF EXISTS `Purchase`");
        db.execSQL("DROP TABLE IF EXISTS `PushNotification`");
        // The field is read once into a local, so the loop uses one list; it is null when no
        // callbacks were registered.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // mDatabase is set before tracking starts and before callbacks run, so both can use the
        // open database.
        mDatabase = db;
        // Starts change tracking for the tables named in createInvalidationTracker, which is what
        // lets observers learn of writes to them.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Clears FTS sync triggers before migrations alter tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Column arguments are name, SQL type, notNull, and primary key position (1 for id, 0
        // elsewhere); the map capacity equals the column count.
        final HashMap<String, TableInfo.Column> _columnsScratch = new HashMap<String, TableInfo.Column>(5);
        _columnsScratch.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScratch.put("Scratch_key", new TableInfo.Column("Scratch_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScratch.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScratch.put("Scratch_type", new TableInfo.Column("Scratch_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScratch.put("from_ac", new TableInfo.Column("from_ac", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScratch = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScratch = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScratch = new TableInfo("Scratch", _columnsScratch, _foreignKeysScratch, _indicesScratch);
        // TableInfo.read reads the live schema, and equals compares columns, foreign keys and
        // indices; a mismatch returns false with expected and found text, which Room turns into an
        // error when opening.
        final TableInfo _existingScratch = TableInfo.read(db, "Scratch");
        if (!_infoScratch.equals(_existingScratch)) {
          return new RoomOpenHelper.ValidationResult(false, "Scratch(cac.mobile.net.data.entity.Scratch).\n"
                  + " Expected:\n" + _infoScratch + "\n"
                  + " Found:\n" + _existingScratch);
        }
        // Tables are checked in order and the first mismatch returns at once, so later tables go
        // unchecked.
        final HashMap<String, TableInfo.Column> _columnsTransfer = new HashMap<String, TableInfo.Column>(3);
        _columnsTransfer.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransfer.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransfer.put("acnumber", new TableInfo.Column("acnumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTransfer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTransfer = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTransfer = new TableInfo("Transfer", _columnsTransfer, _foreignKeysTransfer, _indicesTransfer);
        final TableInfo _existingTransfer = TableInfo.read(db, "Transfer");
        if (!_infoTransfer.equals(_existingTransfer)) {
          return new RoomOpenHelper.ValidationResult(false, "Transfer(cac.mobile.net.data.entity.Transfer).\n"
                  + " Expected:\n" + _infoTransfer + "\n"
                  + " Found:\n" + _existingTransfer);
        }
        final HashMap<String, TableInfo.Column> _columnsPurchase = new HashMap<String, TableInfo.Column>(6);
        _columnsPurchase.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchase.put("amount", new TableInfo.Column("amount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchase.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchase.put("reference", new TableInfo.Column("reference", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchase.put("merchant", new TableInfo.Column("merchant", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchase.put("cashierno", new TableInfo.Column("cashierno", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPurchase = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPurchase = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPurchase = new TableInfo("Purchase", _columnsPurchase, _foreignKeysPurchase, _indicesPurchase);
        final TableInfo _existingPurchase = TableInfo.read(db, "Purchase");
        if (!_infoPurchase.equals(_existingPurchase)) {
          return new RoomOpenHelper.ValidationResult(false, "Purchase(cac.mobile.net.data.entity.Purchase).\n"
                  + " Expected:\n" + _infoPurchase + "\n"
                  + " Found:\n" + _existingPurchase);
        }
        final HashMap<String, TableInfo.Column> _columnsPushNotification = new HashMap<String, TableInfo.Column>(6);
        _columnsPushNotification.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushNotification.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushNotification.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushNotification.put("pushNotificationType", new TableInfo.Column("pushNotificationType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushNotification.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull true here mirrors the NOT NULL on read in createAllTables.
        _columnsPushNotification.put("read", new TableInfo.Column("read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushNotification = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPushNotification = new TableInfo("PushNotification", _columnsPushNotification, _foreignKeysPushNotification, _indicesPushNotification);
        final TableInfo _existingPushNotification = TableInfo.read(db, "PushNotification");
        if (!_infoPushNotification.equals(_existingPushNotification)) {
          return new RoomOpenHelper.ValidationResult(false, "PushNotification(cac.mobile.net.data.entity.PushNotification).\n"
                  + " Expected:\n" + _infoPushNotification + "\n"
                  + " Found:\n" + _existingPushNotification);
        }
        // Reached only when all four tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7a7a5024fff1824a3217b555ee9e5fdc");
    // A null config.name gives an in-memory database rather than a file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the builder configuration, so the builder decides which SQLite
    // implementation opens the file.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table here is an FTS table and no view is declared; the
    // tracked names must be the tables the DAOs query.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Scratch","Transfer","Purchase","PushNotification");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction, so a failure part way leaves every table as it
      // was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Scratch`");
      _db.execSQL("DELETE FROM `Transfer`");
      _db.execSQL("DELETE FROM `Purchase`");
      _db.execSQL("DELETE FROM `PushNotification`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, so it happens even after a failed delete; the checkpoint moves WAL pages
      // into the main file so VACUUM can reclaim their space.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, which is still the case when clearAllTables was
      // called within an outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // ScratchDao_Impl and TransferDao_Impl name no converters.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ScratchDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(TransferDao.class, Collections.<Class<?>>emptyList());
    // Both DAOs return empty lists, so Room has no builder-supplied converter to check for them.
    _typeConvertersMap.put(PurchaseDao.class, PurchaseDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PushNotificationDao.class, PushNotificationDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty set and empty list below: version changes rely only on migrations registered on the
    // builder.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public ScratchDao scratchDao() {
    // Fast path without locking; under the lock the second null check stops two racing threads
    // from each creating a ScratchDao_Impl.
    if (_scratchDao != null) {
      return _scratchDao;
    } else {
      synchronized(this) {
        if(_scratchDao == null) {
          _scratchDao = new ScratchDao_Impl(this);
        }
        return _scratchDao;
      }
    }
  }

  @Override
  public TransferDao transferDao() {
    // Same double-checked creation as scratchDao, for TransferDao_Impl.
    if (_transferDao != null) {
      return _transferDao;
    } else {
      synchronized(this) {
        if(_transferDao == null) {
          _transferDao = new TransferDao_Impl(this);
        }
        return _transferDao;
      }
    }
  }

  @Override
  public PurchaseDao purchaseDao() {
    // Same double-checked creation, for PurchaseDao_Impl.
    if (_purchaseDao != null) {
      return _purchaseDao;
    } else {
      synchronized(this) {
        if(_purchaseDao == null) {
          _purchaseDao = new PurchaseDao_Impl(this);
        }
        return _purchaseDao;
      }
    }
  }

  @Override
  public PushNotificationDao pushNotificationDao() {
    // Same double-checked creation, for PushNotificationDao_Impl, locked on the same monitor as
    // the other three.
    if (_pushNotificationDao != null) {
      return _pushNotificationDao;
    } else {
      synchronized(this) {
        if(_pushNotificationDao == null) {
          _pushNotificationDao = new PushNotificationDao_Impl(this);
        }
        return _pushNotificationDao;
      }
    }
  }
}
