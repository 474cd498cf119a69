/*
 * Persists and fetches workdatapayload rows, each an id paired with a string payload. insert
 * returns the written row's id, which getByRowId can take directly to read the row back.
 * deleteByObject removes a row using only the id of the object passed. Each call runs blocking on
 * the caller's thread and is refused inside a suspending transaction.
 */
package de.cyverix.app.common.data;

import android.database.Cursor;

import androidx.room.util.CursorUtil;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class WorkDataPayloadDao_Impl implements WorkDataPayloadDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WorkDataPayloadData> __insertionAdapterOfWorkDataPayloadData;

  private final EntityDeletionOrUpdateAdapter<WorkDataPayloadData> __deletionAdapterOfWorkDataPayloadData;

  public WorkDataPayloadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkDataPayloadData = new EntityInsertionAdapter<WorkDataPayloadData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes an id of 0 as NULL rather than 0, leaving the key to the database. A
        // nonzero id targets that key, and OR REPLACE overwrites any row already holding it.
        return "INSERT OR REPLACE INTO `workdatapayload` (`id`,`payload`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkDataPayloadData value) {
        stmt.bindLong(1, value.getId());
        if (value.getPayload() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPayload());
        }
      }
    };
    this.__deletionAdapterOfWorkDataPayloadData = new EntityDeletionOrUpdateAdapter<WorkDataPayloadData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `workdatapayload` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkDataPayloadData value) {
        // Only the id is bound, so payload plays no part in choosing the row to delete, and an id
        // with no row deletes nothing.
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public long insert(final WorkDataPayloadData workDataPayloadData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId yields the row id of the written row, for example the key assigned when
      // the object's id was 0.
      final long _result = __insertionAdapterOfWorkDataPayloadData.insertAndReturnId(workDataPayloadData);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByObject(final WorkDataPayloadData workDataPayloadData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfWorkDataPayloadData.handle(workDataPayloadData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public WorkDataPayloadData getByRowId(final long id) {
    // Looks up by rowId rather than id, matching the value insert returns, and yields null when no
    // row has that rowId.
    final String _sql = "Select * from workdatapayload where rowId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
      final WorkDataPayloadData _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpPayload;
        _tmpPayload = _cursor.getString(_cursorIndexOfPayload);
        _result = new WorkDataPayloadData(_tmpId,_tmpPayload);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
