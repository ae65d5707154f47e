/*
 * Implements ScratchDao with Room. The constructor builds insert, delete and update adapters for
 * the Scratch table, and each copies a Scratch's getters into numbered SQL parameters. Each write
 * runs its adapter inside its own transaction. The transaction is marked successful only after the
 * adapter returns, so an exception rolls the write back in endTransaction. getAll maps each cursor
 * row back into a new Scratch through its setters.
 */
package cac.mobile.net.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cac.mobile.net.data.entity.Scratch;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ScratchDao_Impl implements ScratchDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Scratch> __insertionAdapterOfScratch;

  private final EntityDeletionOrUpdateAdapter<Scratch> __deletionAdapterOfScratch;

  private final EntityDeletionOrUpdateAdapter<Scratch> __updateAdapterOfScratch;

  public ScratchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScratch = new EntityInsertionAdapter<Scratch>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL in place of an id of 0, so a Scratch whose id was never set
        // does not claim 0 as its id. OR ABORT makes a conflicting row fail the statement.
        return "INSERT OR ABORT INTO `Scratch` (`id`,`Scratch_key`,`date`,`Scratch_type`,`from_ac`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Scratch value) {
        // Parameters 1 to 5 follow the column order above, and each null String is bound as SQL
        // NULL so every placeholder gets a value.
        stmt.bindLong(1, value.getId());
        if (value.getScratch_key() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getScratch_key());
        }
        if (value.getDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDate());
        }
        if (value.getScratch_type() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getScratch_type());
        }
        if (value.getFrom_ac() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFrom_ac());
        }
      }
    };
    this.__deletionAdapterOfScratch = new EntityDeletionOrUpdateAdapter<Scratch>(__db) {
      @Override
      public String createQuery() {
        // Only the id is matched, so the other fields of the Scratch passed in are ignored. An id
        // with no row deletes nothing, and no error is raised.
        return "DELETE FROM `Scratch` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Scratch value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfScratch = new EntityDeletionOrUpdateAdapter<Scratch>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice, as parameter 1 and as the WHERE key in parameter 6, so the row is
        // found by its current id and keeps it.
        return "UPDATE OR ABORT `Scratch` SET `id` = ?,`Scratch_key` = ?,`date` = ?,`Scratch_type` = ?,`from_ac` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Scratch value) {
        stmt.bindLong(1, value.getId());
        if (value.getScratch_key() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getScratch_key());
        }
        if (value.getDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDate());
        }
        if (value.getScratch_type() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getScratch_type());
        }
        if (value.getFrom_ac() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFrom_ac());
        }
        stmt.bindLong(6, value.getId());
      }
    };
  }

  @Override
  public void insert(final Scratch history) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfScratch.insert(history);
      // Reached only if insert returns. On an exception, endTransaction in finally rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Scratch history) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle's count of affected rows is dropped here, so a Scratch that is not in the table
      // does not count as an error.
      __deletionAdapterOfScratch.handle(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Scratch history) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfScratch.handle(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Scratch> getAll() {
    final String _sql = "SELECT * FROM scratch ";
    // The pooled query with zero arguments must be released in finally, together with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once, before the loop. A missing column throws instead of
      // reading a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfScratchKey = CursorUtil.getColumnIndexOrThrow(_cursor, "Scratch_key");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfScratchType = CursorUtil.getColumnIndexOrThrow(_cursor, "Scratch_type");
      final int _cursorIndexOfFromAc = CursorUtil.getColumnIndexOrThrow(_cursor, "from_ac");
      // An empty table yields an empty list, never null. There is no ORDER BY, so row order is not
      // fixed.
      final List<Scratch> _result = new ArrayList<Scratch>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Scratch _item;
        _item = new Scratch();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpScratch_key;
        // getString gives null for SQL NULL, so null fields written by insert read back as null.
        _tmpScratch_key = _cursor.getString(_cursorIndexOfScratchKey);
        _item.setScratch_key(_tmpScratch_key);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final String _tmpScratch_type;
        _tmpScratch_type = _cursor.getString(_cursorIndexOfScratchType);
        _item.setScratch_type(_tmpScratch_type);
        final String _tmpFrom_ac;
        _tmpFrom_ac = _cursor.getString(_cursorIndexOfFromAc);
        _item.setFrom_ac(_tmpFrom_ac);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
