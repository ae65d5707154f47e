/*
 * Implements PushNotificationDao: insert binds a notification into an INSERT OR ABORT inside a
 * transaction, and getAll reads rows newest first and rebuilds each notification. The type is
 * stored as its constant name through the two private switch helpers, createdAt as epoch
 * milliseconds through DateConverter's static methods, and read as an integer. Both helpers throw
 * IllegalArgumentException for a value their switch does not name, so a new PushNotificationType
 * constant needs a case in both before it can be stored or read back.
 */
package cac.mobile.net.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cac.mobile.net.data.DateConverter;
import cac.mobile.net.data.entity.PushNotification;
import cac.mobile.net.data.entity.PushNotificationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PushNotificationDao_Impl implements PushNotificationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PushNotification> __insertionAdapterOfPushNotification;

  public PushNotificationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPushNotification = new EntityInsertionAdapter<PushNotification>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) lets SQLite assign the id when the notification's id is 0; a nonzero
        // duplicate id aborts.
        return "INSERT OR ABORT INTO `PushNotification` (`id`,`title`,`text`,`pushNotificationType`,`createdAt`,`read`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PushNotification value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getText());
        }
        // Storing the name, not the ordinal, keeps saved rows valid if the enum constants are
        // reordered.
        if (value.getPushNotificationType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, __PushNotificationType_enumToString(value.getPushNotificationType()));
        }
        final Long _tmp;
        // A null Date becomes NULL; otherwise the milliseconds, so new Date(1000) is stored as
        // 1000.
        _tmp = DateConverter.toTimestamp(value.getCreatedAt());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        // No null branch because read is a primitive value and the column is NOT NULL.
        stmt.bindLong(6, value.getRead());
      }
    };
  }

  @Override
  public void insert(final PushNotification pushNotification) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A failed insert skips setTransactionSuccessful, so endTransaction rolls it back.
      __insertionAdapterOfPushNotification.insert(pushNotification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PushNotification> getAll() {
    final String _sql = "SELECT * FROM PushNotification ORDER BY createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfPushNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "pushNotificationType");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
      // Sized to the row count; an empty table gives an empty list.
      final List<PushNotification> _result = new ArrayList<PushNotification>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PushNotification _item;
        _item = new PushNotification();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        _item.setText(_tmpText);
        final PushNotificationType _tmpPushNotificationType;
        // Checked first because switching on a null String throws NullPointerException.
        if (_cursor.isNull(_cursorIndexOfPushNotificationType)) {
          _tmpPushNotificationType = null;
        } else {
          _tmpPushNotificationType = __PushNotificationType_stringToEnum(_cursor.getString(_cursorIndexOfPushNotificationType));
        }
        _item.setPushNotificationType(_tmpPushNotificationType);
        final Date _tmpCreatedAt;
        final Long _tmp;
        // getLong has no null result, so NULL is checked first to keep createdAt null rather than
        // a Date built from a default number.
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreatedAt = DateConverter.toDate(_tmp);
        _item.setCreatedAt(_tmpCreatedAt);
        final int _tmpRead;
        // Read directly with no null check, matching the NOT NULL column.
        _tmpRead = _cursor.getInt(_cursorIndexOfRead);
        _item.setRead(_tmpRead);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if conversion throws, such as on an unknown type string.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // DateConverter is called directly, so nothing needs to be supplied to the builder for this
    // DAO.
    return Collections.emptyList();
  }

  // The value must be non-null, since switching on a null enum throws NullPointerException; bind
  // checks for null before calling.
  private String __PushNotificationType_enumToString(final PushNotificationType _value) {
    switch (_value) {
      case General: return "General";
      case Evatis: return "Evatis";
      case ONEAD: return "ONEAD";
      case EDD: return "EDD";
      case Transfer: return "Transfer";
      case Purchase: return "Purchase";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // Matching is exact and case-sensitive: "general" falls to the default and throws.
  private PushNotificationType __PushNotificationType_stringToEnum(final String _value) {
    switch (_value) {
      case "General": return PushNotificationType.General;
      case "Evatis": return PushNotificationType.Evatis;
      case "ONEAD": return PushNotificationType.ONEAD;
      case "EDD": return PushNotificationType.EDD;
      case "Transfer": return PushNotificationType.Transfer;
      case "Purchase": return PushNotificationType.Purchase;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }
}
