/*
 * Implements PurchaseDao over the database passed in: insert binds a Purchase's six fields into a
 * prepared INSERT OR ABORT and runs it in a transaction, and getAll reads every row ordered by id
 * and builds a Purchase per row through its setters. Both run through the database's checks
 * against use on the main thread.
 */
package cac.mobile.net.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cac.mobile.net.data.entity.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PurchaseDao_Impl implements PurchaseDao {
  // Shared with the insertion adapter, which prepares its statement against it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Purchase> __insertionAdapterOfPurchase;

  public PurchaseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter keeps its compiled INSERT and reuses it across calls, so createQuery's text is
    // read once.
    this.__insertionAdapterOfPurchase = new EntityInsertionAdapter<Purchase>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the next AUTOINCREMENT value;
        // a Purchase with id 0 becomes, say, row 7, while a nonzero id is inserted as given and a
        // duplicate aborts.
        return "INSERT OR ABORT INTO `Purchase` (`id`,`amount`,`date`,`reference`,`merchant`,`cashierno`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Purchase value) {
        // Bound unconditionally; an id of 0 here is the case nullif turns into NULL.
        stmt.bindLong(1, value.getId());
        // Null strings must go through bindNull, since bindString rejects null; each of the five
        // text fields follows this.
        if (value.getAmount() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAmount());
        }
        if (value.getDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDate());
        }
        if (value.getReference() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getReference());
        }
        if (value.getMerchant() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMerchant());
        }
        // The cashier_no property maps to the cashierno column.
        if (value.getCashier_no() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCashier_no());
        }
      }
    };
  }

  @Override
  public void insert(final Purchase purchase) {
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPurchase.insert(purchase);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Purchase> getAll() {
    final String _sql = "SELECT * FROM purchase ORDER BY id";
    // Taken from a shared pool with no bind arguments; the finally block releases it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws if the table lacks one of the six columns, since SELECT * relies on all of them.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(_cursor, "reference");
      final int _cursorIndexOfMerchant = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant");
      final int _cursorIndexOfCashierNo = CursorUtil.getColumnIndexOrThrow(_cursor, "cashierno");
      // Sized to the row count; an empty table yields an empty list, not null.
      final List<Purchase> _result = new ArrayList<Purchase>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Purchase _item;
        _item = new Purchase();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpAmount;
        // getString returns null for a NULL column, so null fields read back as null.
        _tmpAmount = _cursor.getString(_cursorIndexOfAmount);
        _item.setAmount(_tmpAmount);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final String _tmpReference;
        _tmpReference = _cursor.getString(_cursorIndexOfReference);
        _item.setReference(_tmpReference);
        final String _tmpMerchant;
        _tmpMerchant = _cursor.getString(_cursorIndexOfMerchant);
        _item.setMerchant(_tmpMerchant);
        final String _tmpCashier_no;
        _tmpCashier_no = _cursor.getString(_cursorIndexOfCashierNo);
        _item.setCashier_no(_tmpCashier_no);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when building a row throws, so the cursor and pooled statement are never leaked.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // Purchase uses no type converters.
    return Collections.emptyList();
  }
}
