/*
 * Reads and writes rows of the polylines table, each keyed by a file start time string and
 * carrying a polyline string and a last-modified DateTime. The two write statements are compiled
 * once per instance and reused through acquire and release, while each read builds its own query.
 * Reads turn every row into a PolylineData by passing the stored lastModified text through
 * Converters, and writes pass the DateTime the other way through the same instance. The blocking
 * methods are refused inside a suspending transaction, while getAll returns LiveData that reruns
 * its query whenever the polylines table changes.
 */
package de.cyverix.app.common.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class PolylineDao_Impl implements PolylineDao {
  /**
   * Database that every query and both shared statements run against; it also supplies the
   * invalidation tracker behind getAll.
   */
  private final RoomDatabase __db;

  /**
   * Compiled UPDATE reused across calls to updatePolyline; it has to be handed back with release
   * after each use so a later call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdatePolyline;

  private final SharedSQLiteStatement __preparedStmtOfInsertPolyline;

  /**
   * Converts lastModified between the DateTime used in code and the string stored in the column;
   * one instance serves both reads and writes.
   */
  private final Converters __converters = new Converters();

  public PolylineDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfUpdatePolyline = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE polylines SET polyline = ?,  lastModified = ? WHERE fileStartTime = ?";
        return _query;
      }
    };
    this.__preparedStmtOfInsertPolyline = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "INSERT INTO polylines (fileStartTime, polyline, lastModified) VALUES (?, ?, ?)";
        return _query;
      }
    };
  }

  @Override
  public PolylineData findByFileStartTime(final String startTime) {
    final String _sql = "SELECT * FROM polylines WHERE fileStartTime = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (startTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startTime);
    }
    // This is a blocking query, so it is refused while a suspending transaction is open.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name, so a missing column throws here rather than reading
      // the wrong value.
      final int _cursorIndexOfFileStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fileStartTime");
      final int _cursorIndexOfPolyline = CursorUtil.getColumnIndexOrThrow(_cursor, "polyline");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
      final PolylineData _result;
      // Only the first row is read; any further matches are ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpFileStartTime;
        _tmpFileStartTime = _cursor.getString(_cursorIndexOfFileStartTime);
        final String _tmpPolyline;
        _tmpPolyline = _cursor.getString(_cursorIndexOfPolyline);
        final String _tmpLastModifiedDate;
        _tmpLastModifiedDate = _cursor.getString(_cursorIndexOfLastModified);
        final DateTime _tmpLastModified;
        _tmpLastModified = __converters.fromDatetime(_tmpLastModifiedDate);
        _result = new PolylineData(_tmpFileStartTime,_tmpPolyline,_tmpLastModified);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the query are both released even when reading throws, and the query object
      // must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<PolylineData>> getAll() {
    final String _sql = "SELECT * FROM polylines ORDER BY fileStartTime ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"polylines"}, false, new Callable<List<PolylineData>>() {
      @Override
      public List<PolylineData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFileStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fileStartTime");
          final int _cursorIndexOfPolyline = CursorUtil.getColumnIndexOrThrow(_cursor, "polyline");
          final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
          // Capacity is sized to the row count, so 3 rows give a list of 3 with no growth. An
          // empty table yields an empty list, never null.
          final List<PolylineData> _result = new ArrayList<PolylineData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PolylineData _item;
            final String _tmpFileStartTime;
            _tmpFileStartTime = _cursor.getString(_cursorIndexOfFileStartTime);
            final String _tmpPolyline;
            _tmpPolyline = _cursor.getString(_cursorIndexOfPolyline);
            final String _tmpLastModifiedDate;
            _tmpLastModifiedDate = _cursor.getString(_cursorIndexOfLastModified);
            final DateTime _tmpLastModified;
            _tmpLastModified = __converters.fromDatetime(_tmpLastModifiedDate);
            _item = new PolylineData(_tmpFileStartTime,_tmpPolyline,_tmpLastModified);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query outlives each run of call, so it is released only when the callable itself is
      // collected, not in the finally above.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<PolylineData> getAllSynchron() {
    final String _sql = "SELECT * FROM polylines ORDER BY fileStartTime ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFileStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fileStartTime");
      final int _cursorIndexOfPolyline = CursorUtil.getColumnIndexOrThrow(_cursor, "polyline");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
      final List<PolylineData> _result = new ArrayList<PolylineData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PolylineData _item;
        final String _tmpFileStartTime;
        _tmpFileStartTime = _cursor.getString(_cursorIndexOfFileStartTime);
        final String _tmpPolyline;
        _tmpPolyline = _cursor.getString(_cursorIndexOfPolyline);
        final String _tmpLastModifiedDate;
        _tmpLastModifiedDate = _cursor.getString(_cursorIndexOfLastModified);
        final DateTime _tmpLastModified;
        _tmpLastModified = __converters.fromDatetime(_tmpLastModifiedDate);
        _item = new PolylineData(_tmpFileStartTime,_tmpPolyline,_tmpLastModified);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updatePolyline(final String polyline, final String startTime, final DateTime lastModified) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePolyline.acquire();
    // Bind order follows the placeholders: polyline, lastModified, fileStartTime
    int _argIndex = 1;
    if (polyline == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, polyline);
    }
    _argIndex = 2;
    final String _tmp;
    _tmp = __converters.dateToString(lastModified);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 3;
    if (startTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, startTime);
    }
    // Arguments are bound before the transaction opens. The statement is released only after
    // endTransaction, so it stays held until the write commits or rolls back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePolyline.release(_stmt);
    }
  }

  @Override
  public void insertPolyline(final String startTime, final String polyline,
      final DateTime lastModified) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfInsertPolyline.acquire();
    int _argIndex = 1;
    if (startTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, startTime);
    }
    _argIndex = 2;
    if (polyline == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, polyline);
    }
    _argIndex = 3;
    final String _tmp;
    _tmp = __converters.dateToString(lastModified);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    __db.beginTransaction();
    try {
      // If executeInsert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // insert back.
      _stmt.executeInsert();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfInsertPolyline.release(_stmt);
    }
  }
}
