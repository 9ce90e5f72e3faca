/*
 * Stores and loads BlankUser objects in table_blank via Room, with userId, nickName and headUrl
 * bound to userid, nick_name and head_url. Statement helpers are created once in the constructor
 * and shared by the DAO methods. Inserts, updates and deletes each open a transaction, call
 * setTransactionSuccessful only after the statement completes, and end it in a finally block, so a
 * failure leaves the table unchanged. Queries bind their argument to a pooled statement, turn the
 * cursor into objects or a count, and always close the cursor and release the statement.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import entity.BlankUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BlankUserDaoImpl implements BlankUserDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<BlankUser> __insertionAdapterOfBlankUser;

  public final EntityDeletionOrUpdateAdapter<BlankUser> __updateAdapterOfBlankUser;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

  // Builds every statement helper up front from the same database, so the DAO methods only bind
  // values and execute.
  public BlankUserDaoImpl(@NonNull final RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfBlankUser = new EntityInsertionAdapter<BlankUser>(database) {
      @Override
      @NonNull
      public String createQuery() {
        // A conflict with a table constraint aborts this insert with an exception. No row from the
        // current transaction survives, because the commit mark is never reached.
        return "INSERT OR ABORT INTO `table_blank` (`userid`,`nick_name`,`head_url`) VALUES (?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final BlankUser entity) {
        statement.bindLong(1, entity.userId);
        // Null strings go through bindNull, so the nullable columns receive SQL NULL rather than a
        // string value.
        if (entity.nickName == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.nickName);
        }
        if (entity.headUrl == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.headUrl);
        }
      }
    };
    this.__updateAdapterOfBlankUser = new EntityDeletionOrUpdateAdapter<BlankUser>(database) {
      @Override
      @NonNull
      public String createQuery() {
        // The four placeholders are the three new column values followed by the key that selects
        // the row.
        return "UPDATE OR ABORT `table_blank` SET `userid` = ?,`nick_name` = ?,`head_url` = ? WHERE `userid` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final BlankUser entity) {
        statement.bindLong(1, entity.userId);
        if (entity.nickName == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.nickName);
        }
        if (entity.headUrl == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.headUrl);
        }
        statement.bindLong(4, entity.userId);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
      @Override
      @NonNull
      public String createQuery() {
        // No WHERE clause, so every row of table_blank is removed.
        final String _query = "delete  from table_blank    ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(database) {
      @Override
      @NonNull
      public String createQuery() {
        // One placeholder, filled with the user id in deleteByUserId.
        final String _query = "delete  from table_blank   where userid=? ";
        return _query;
      }
    };
  }

  @Override
  public long[] insertAndReturnIds(final List<BlankUser> objList) {
    __db.assertNotSuspendingTransaction();
    // The transaction groups the whole list: either every element is inserted or, on an abort,
    // none is kept.
    __db.beginTransaction();
    try {
      final long[] _result = __insertionAdapterOfBlankUser.insertAndReturnIdsArray(objList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void insertAll(final BlankUser... input) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts each vararg element in order; unlike insertAndReturnIds, the new row ids are not
      // returned. Calling it with no arguments inserts nothing.
      __insertionAdapterOfBlankUser.insert(input);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<BlankUser> findByUserId(final long userId) {
    final String _sql = "select *  from table_blank   where userid=? ";
    // Pooled query sized for one argument; it is released only after the cursor is closed in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
      final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "head_url");
      // Capacity is the cursor's row count, so the list never regrows while filling.
      final List<BlankUser> _result = new ArrayList<BlankUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BlankUser _item;
        _item = new BlankUser(0);
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        // isNull is checked first, so a NULL nick_name or head_url stays null on the object.
        if (_cursor.isNull(_cursorIndexOfNickName)) {
          _item.nickName = null;
        } else {
          _item.nickName = _cursor.getString(_cursorIndexOfNickName);
        }
        if (_cursor.isNull(_cursorIndexOfHeadUrl)) {
          _item.headUrl = null;
        } else {
          _item.headUrl = _cursor.getString(_cursorIndexOfHeadUrl);
        }
        _result.add(_item);
      }
      // Empty when no row has this userid; several items come back if more than one row carries
      // it.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countByUserId(final long userId) {
    final String _sql = "select count(*) from  table_blank   where userid=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // A count query yields one row, so getInt(0) reads the count; 0 is returned if the cursor is
      // empty.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByUserId(final long userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserId.acquire();
    int _argIndex = 1;
    // The id fills the statement's only placeholder before the transaction starts; an id with no
    // row deletes nothing.
    _stmt.bindLong(_argIndex, userId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByUserId.release(_stmt);
    }
  }

  @Override
  public List<BlankUser> getAll() {
    final String _sql = "SELECT * FROM table_blank";
    // Zero placeholders, so the pooled query is acquired with no arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
      final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "head_url");
      final List<BlankUser> _result = new ArrayList<BlankUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BlankUser _item;
        _item = new BlankUser(0);
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        if (_cursor.isNull(_cursorIndexOfNickName)) {
          _item.nickName = null;
        } else {
          _item.nickName = _cursor.getString(_cursorIndexOfNickName);
        }
        if (_cursor.isNull(_cursorIndexOfHeadUrl)) {
          _item.headUrl = null;
        } else {
          _item.headUrl = _cursor.getString(_cursorIndexOfHeadUrl);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateAll(final BlankUser... data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates one element at a time inside one transaction, so a conflict on any element rolls
      // back the earlier ones too.
      __updateAdapterOfBlankUser.handleMultiple(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Returns an empty list; the mapping uses no type converters.
    return Collections.emptyList();
  }
}
