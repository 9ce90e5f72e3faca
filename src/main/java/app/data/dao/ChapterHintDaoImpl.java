/*
 * Implements ChapterHintDao on a RoomDatabase, mapping T_ChapterRoIsHint rows to ChapterHint
 * objects in both directions. The constructor prepares an insert adapter and an update statement
 * once, and the insert methods and updateHint reuse them for every call. Writes wrap their
 * statement in a transaction that commits only after the statement returns, so an exception leaves
 * the table unchanged. Reads bind arguments to a pooled query, iterate the cursor and build one
 * ChapterHint per row.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import entity.ChapterHint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ChapterHintDaoImpl implements ChapterHintDao {
  /**
   * Database that supplies every transaction, statement and cursor these methods use.
   */
  public final RoomDatabase __db;

  /**
   * Shared by insertHints and insertHintList, so the INSERT is prepared once and bound per entity.
   */
  public final EntityInsertionAdapter<ChapterHint> __insertionAdapterOfChapterHint;

  public final SharedSQLiteStatement __preparedStmtOfUpdateHint;

  public ChapterHintDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChapterHint = new EntityInsertionAdapter<ChapterHint>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT turns a constraint violation into an exception. nullif maps an id of 0 to NULL,
        // so an unsaved hint is inserted without an explicit key value.
        return "INSERT OR ABORT INTO `T_ChapterRoIsHint` (`_id`,`AbsoluteFileName`,`bookid`,`isHint`,`Reserved_1`,`Reserved_2`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          final ChapterHint entity) {
        // Indexes follow the column list in createQuery: 1 _id, 2 AbsoluteFileName, 3 bookid, 4
        // isHint, 5 Reserved_1, 6 Reserved_2.
        stmt.bindLong(1, entity.id);
        // A null string field is bound with bindNull, so SQL NULL is stored.
        if (entity.absoluteFileName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.absoluteFileName);
        }
        if (entity.bookId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.bookId);
        }
        stmt.bindLong(4, entity.isHint);
        stmt.bindLong(5, entity.reserved1);
        if (entity.reserved2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, entity.reserved2);
        }
      }
    };
    // Prepared statement reused by updateHint. Every acquire needs a matching release.
    this.__preparedStmtOfUpdateHint = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        final String _query = " update T_ChapterRoIsHint set isHint=?  where AbsoluteFileName=? and bookid=?";
        return _query;
      }
    };
  }

  @Override
  public long[] insertHints(final ChapterHint... hints) {
    // Throws when a suspending transaction is active on this database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per hint, in argument order: two hints give a two-element array. An
      // aborted insert throws past setTransactionSuccessful, so endTransaction undoes every row
      // from this call.
      final long[] _result = __insertionAdapterOfChapterHint.insertAndReturnIdsArray(hints);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertHintList(final List<ChapterHint> hints) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same as insertHints for a List. An empty list returns an empty array.
      final long[] _result = __insertionAdapterOfChapterHint.insertAndReturnIdsArray(hints);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateHint(final int isHint, final String absoluteFilename, final String bookid) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction begins. The outer finally releases it even
    // when the update or the commit throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateHint.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, isHint);
    _argIndex = 2;
    // A null filename or bookid binds NULL. Because NULL never equals anything in SQL, the update
    // then changes 0 rows.
    if (absoluteFilename == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, absoluteFilename);
    }
    _argIndex = 3;
    if (bookid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookid);
    }
    try {
      __db.beginTransaction();
      try {
        // Returns the count of updated rows. For example, three rows with the same filename and
        // bookid give 3.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateHint.release(_stmt);
    }
  }

  @Override
  public List<ChapterHint> getAll() {
    final String _sql = "SELECT * FROM T_ChapterRoIsHint";
    // Pooled query taking no arguments. It is released in finally, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Reads directly from the cursor, with no copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once by name before the loop. A missing column throws rather
      // than mapping wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfAbsoluteFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "AbsoluteFileName");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookid");
      final int _cursorIndexOfIsHint = CursorUtil.getColumnIndexOrThrow(_cursor, "isHint");
      final int _cursorIndexOfReserved1 = CursorUtil.getColumnIndexOrThrow(_cursor, "Reserved_1");
      final int _cursorIndexOfReserved2 = CursorUtil.getColumnIndexOrThrow(_cursor, "Reserved_2");
      // Sized to the row count. With no rows the list is empty, not null.
      final List<ChapterHint> _result = new ArrayList<ChapterHint>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChapterHint _item;
        _item = new ChapterHint(0);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        // isNull checks keep stored NULLs as null fields.
        if (_cursor.isNull(_cursorIndexOfAbsoluteFileName)) {
          _item.absoluteFileName = null;
        } else {
          _item.absoluteFileName = _cursor.getString(_cursorIndexOfAbsoluteFileName);
        }
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _item.bookId = null;
        } else {
          _item.bookId = _cursor.getString(_cursorIndexOfBookId);
        }
        _item.isHint = _cursor.getInt(_cursorIndexOfIsHint);
        _item.reserved1 = _cursor.getInt(_cursorIndexOfReserved1);
        if (_cursor.isNull(_cursorIndexOfReserved2)) {
          _item.reserved2 = null;
        } else {
          _item.reserved2 = _cursor.getString(_cursorIndexOfReserved2);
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
  public List<ChapterHint> findByBookId(final String bookid) {
    final String _sql = "SELECT * FROM T_ChapterRoIsHint where bookid=? ";
    // One argument slot, for the bookid placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null bookid binds NULL, which matches nothing, so an empty list comes back.
    if (bookid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfAbsoluteFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "AbsoluteFileName");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookid");
      final int _cursorIndexOfIsHint = CursorUtil.getColumnIndexOrThrow(_cursor, "isHint");
      final int _cursorIndexOfReserved1 = CursorUtil.getColumnIndexOrThrow(_cursor, "Reserved_1");
      final int _cursorIndexOfReserved2 = CursorUtil.getColumnIndexOrThrow(_cursor, "Reserved_2");
      final List<ChapterHint> _result = new ArrayList<ChapterHint>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChapterHint _item;
        _item = new ChapterHint(0);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfAbsoluteFileName)) {
          _item.absoluteFileName = null;
        } else {
          _item.absoluteFileName = _cursor.getString(_cursorIndexOfAbsoluteFileName);
        }
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _item.bookId = null;
        } else {
          _item.bookId = _cursor.getString(_cursorIndexOfBookId);
        }
        _item.isHint = _cursor.getInt(_cursorIndexOfIsHint);
        _item.reserved1 = _cursor.getInt(_cursorIndexOfReserved1);
        if (_cursor.isNull(_cursorIndexOfReserved2)) {
          _item.reserved2 = null;
        } else {
          _item.reserved2 = _cursor.getString(_cursorIndexOfReserved2);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are required, since all columns map to long, int or String.
    return Collections.emptyList();
  }
}
