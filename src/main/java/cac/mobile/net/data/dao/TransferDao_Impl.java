/*
 * Implements TransferDao. Insert and update go through entity adapters built in the constructor.
 * Delete by account number reuses one compiled SharedSQLiteStatement. getAll maps each row back
 * into a Transfer. Each write runs in its own transaction that is marked successful only after the
 * statement returns, so a thrown error rolls it back.
 */
package cac.mobile.net.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cac.mobile.net.data.entity.Transfer;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TransferDao_Impl implements TransferDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Transfer> __insertionAdapterOfTransfer;

  private final EntityDeletionOrUpdateAdapter<Transfer> __updateAdapterOfTransfer;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public TransferDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTransfer = new EntityInsertionAdapter<Transfer>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL for an id of 0, so the AUTOINCREMENT key assigns it: a new
        // Transfer inserted after rows 1 to 3 gets id 4. A nonzero id is inserted as given, and a
        // clash aborts the statement.
        return "INSERT OR ABORT INTO `Transfer` (`id`,`name`,`acnumber`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Transfer value) {
        // getAccount_number fills acnumber, the third column in the list.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getAccount_number() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccount_number());
        }
      }
    };
    this.__updateAdapterOfTransfer = new EntityDeletionOrUpdateAdapter<Transfer>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Transfer` SET `id` = ?,`name` = ?,`acnumber` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Transfer value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getAccount_number() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccount_number());
        }
        // The same id goes to parameters 1 and 4, so the row is located and rewritten with its own
        // id. name and acnumber are replaced, nulls included.
        stmt.bindLong(4, value.getId());
      }
    };
    // The statement is compiled once and shared. acquire hands it out and release returns it, so
    // delete must pair the two calls even when execution fails.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Transfer WHERE  acnumber =?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Transfer transfer) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTransfer.insert(transfer);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Transfer transfer) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTransfer.handle(transfer);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String acnumber) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null acnumber binds NULL. In SQL, acnumber = NULL is never true, so such a call deletes no
    // rows.
    if (acnumber == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, acnumber);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Runs after endTransaction inside finally, so the statement is returned even if
      // executeUpdateDelete throws.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<Transfer> getAll() {
    final String _sql = "SELECT * FROM transfer ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied into memory and has no cancellation signal. It and the pooled query
    // are freed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "acnumber");
      // An empty table gives an empty list. There is no ORDER BY, so row order is not fixed.
      final List<Transfer> _result = new ArrayList<Transfer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Transfer _item;
        _item = new Transfer();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpAccount_number;
        // The acnumber column is read into the account number field, mirroring the bind in insert.
        _tmpAccount_number = _cursor.getString(_cursorIndexOfAccountNumber);
        _item.setAccount_number(_tmpAccount_number);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
