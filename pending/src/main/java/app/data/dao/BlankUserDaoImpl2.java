/*
 * Reads and writes BlankUser objects in table_blank through Room, mapping userId, nickName and
 * headUrl to the userid, nick_name and head_url columns. The constructor compiles two entity
 * adapters and two shared delete statements once, and the methods reuse them. Every write runs in
 * its own transaction, which is marked successful only after the statement returns, so a thrown
 * exception rolls it back. Every read takes a pooled query, binds its argument and reads a cursor,
 * then closes the cursor and releases the query in a finally block.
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

public final class BlankUserDaoImpl2 implements BlankUserDao {
  /**
   * Database that every adapter, shared statement and transaction below is bound to.
   */
  public final RoomDatabase __db;

  /**
   * Compiled once; insertAll and insertAndReturnIds rebind it for each entity instead of preparing
   * a new insert.
   */
  public final EntityInsertionAdapter<BlankUser> __insertionAdapterOfBlankUser;

  public final EntityDeletionOrUpdateAdapter<BlankUser> __updateAdapterOfBlankUser;

  /**
   * Shared statements are handed out by acquire and must come back through release, so the
   * compiled delete can be reused.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

  public BlankUserDaoImpl2(@NonNull final RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfBlankUser = new EntityInsertionAdapter<BlankUser>(database) {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT makes a constraint conflict, such as a duplicate key, fail the statement with
        // an exception. The caller's transaction is then never marked successful, and the whole
        // batch rolls back.
        return "INSERT OR ABORT INTO `table_blank` (`userid`,`nick_name`,`head_url`) VALUES (?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final BlankUser entity) {
        // Indexes are 1-based and follow the column list: 1 is userid, 2 is nick_name and 3 is
        // head_url. A null string is bound as SQL NULL.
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
      }
    };
    this.__updateAdapterOfBlankUser = new EntityDeletionOrUpdateAdapter<BlankUser>(database) {
      @Override
      @NonNull
      public String createQuery() {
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
        // Slot 4 fills the WHERE key with the same userId as slot 1. An object with userId 7 runs
        // SET userid = 7 ... WHERE userid = 7, so the key never changes here.
        statement.bindLong(4, entity.userId);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "delete  from table_blank    ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(database) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "delete  from table_blank   where userid=? ";
        return _query;
      }
    };
  }

  @Override
  public long[] insertAndReturnIds(final List<BlankUser> objList) {
    // Room's check for blocking calls made while a suspending transaction is in progress; it runs
    // before anything is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Gives one row id per list element, in list order, so three users yield an array of length
      // 3. If any insert aborts, the exception skips setTransactionSuccessful and endTransaction
      // rolls all of them back.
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
    // Acquired before the transaction and released in the outer finally, so it goes back even if
    // the delete or the commit throws.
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
      __insertionAdapterOfBlankUser.insert(input);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<BlankUser> findByUserId(final long userId) {
    final String _sql = "select *  from table_blank   where userid=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor into memory, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Positions are looked up by name once, before the loop; a missing column throws instead of
      // reading the wrong slot.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
      final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "head_url");
      final List<BlankUser> _result = new ArrayList<BlankUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BlankUser _item;
        // The constructor argument is a placeholder; userId is overwritten from the cursor on the
        // next line.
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
  public int countByUserId(final long userId) {
    final String _sql = "select count(*) from  table_blank   where userid=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) returns one row even when nothing matches, so the query itself yields 0 in that
      // case; the fallback only covers an empty cursor.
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
      // Runs the update once per element. An object whose userid matches no row changes nothing
      // and raises no error, and the affected-row total is discarded.
      __updateAdapterOfBlankUser.handleMultiple(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
