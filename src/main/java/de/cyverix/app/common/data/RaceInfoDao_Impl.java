/*
 * Stores and reads per-participant race figures in the raceinfos table. The update locates a row
 * by idParticipant together with fileId. Writes go through two adapters built once in the
 * constructor: an insertion adapter that replaces a conflicting row and an update adapter. Both
 * writes are suspend functions that CoroutinesRoom runs inside a transaction. The read returns
 * LiveData holding the participant's row with the greatest fileId, refreshed when the table
 * changes.
 */
package de.cyverix.app.common.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import androidx.room.util.CursorUtil;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class RaceInfoDao_Impl implements RaceInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RaceInfoData> __insertionAdapterOfRaceInfoData;

  private final EntityDeletionOrUpdateAdapter<RaceInfoData> __updateAdapterOfRaceInfoData;

  public RaceInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With INSERT OR REPLACE, a new row that collides with an existing one on a unique key deletes
    // the old row and writes this one, so insert also works as an upsert.
    this.__insertionAdapterOfRaceInfoData = new EntityInsertionAdapter<RaceInfoData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `raceinfos` (`idParticipant`,`fileId`,`totalDistance`,`speed`,`pace`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RaceInfoData value) {
        if (value.getIdParticipant() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIdParticipant());
        }
        if (value.getFileId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFileId());
        }
        // Numeric fields have no null branch; they are always bound as doubles.
        stmt.bindDouble(3, value.getTotalDistance());
        stmt.bindDouble(4, value.getSpeed());
        stmt.bindDouble(5, value.getPace());
      }
    };
    this.__updateAdapterOfRaceInfoData = new EntityDeletionOrUpdateAdapter<RaceInfoData>(__db) {
      @Override
      public String createQuery() {
        // Positions 6 and 7 in the WHERE clause take the same idParticipant and fileId as
        // positions 1 and 2. An update therefore rewrites those columns to their own values and
        // cannot move a row to another key, and with no matching row it changes nothing.
        return "UPDATE OR ABORT `raceinfos` SET `idParticipant` = ?,`fileId` = ?,`totalDistance` = ?,`speed` = ?,`pace` = ? WHERE `idParticipant` = ? AND `fileId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RaceInfoData value) {
        if (value.getIdParticipant() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIdParticipant());
        }
        if (value.getFileId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFileId());
        }
        stmt.bindDouble(3, value.getTotalDistance());
        stmt.bindDouble(4, value.getSpeed());
        stmt.bindDouble(5, value.getPace());
        if (value.getIdParticipant() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getIdParticipant());
        }
        if (value.getFileId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFileId());
        }
      }
    };
  }

  @Override
  public java.lang.Object insert(final RaceInfoData raceInfoData,
      Continuation<? super Unit> continuation) {
    // The true flag marks this as a transactional write for CoroutinesRoom, and the Continuation
    // makes the method suspend until the insert has committed or failed.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfRaceInfoData.insert(raceInfoData);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public java.lang.Object update(final RaceInfoData raceInfoData,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of updated rows, which is discarded here, so an update that
          // matched nothing still completes normally.
          __updateAdapterOfRaceInfoData.handle(raceInfoData);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public LiveData<RaceInfoData> getRaceInfoData(final String idParticipant) {
    final String _sql = "SELECT * FROM raceinfos WHERE idParticipant = ? ORDER BY fileId DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (idParticipant == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idParticipant);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"raceinfos"}, false, new Callable<RaceInfoData>() {
      @Override
      public RaceInfoData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIdParticipant = CursorUtil.getColumnIndexOrThrow(_cursor, "idParticipant");
          final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
          final int _cursorIndexOfTotalDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDistance");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfPace = CursorUtil.getColumnIndexOrThrow(_cursor, "pace");
          final RaceInfoData _result;
          if (_cursor.moveToFirst()) {
            final String _tmpIdParticipant;
            _tmpIdParticipant = _cursor.getString(_cursorIndexOfIdParticipant);
            final String _tmpFileId;
            _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
            final float _tmpTotalDistance;
            // Values written with bindDouble are read back through getFloat, so they arrive as
            // float in RaceInfoData.
            _tmpTotalDistance = _cursor.getFloat(_cursorIndexOfTotalDistance);
            final float _tmpSpeed;
            _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
            final float _tmpPace;
            _tmpPace = _cursor.getFloat(_cursorIndexOfPace);
            _result = new RaceInfoData(_tmpIdParticipant,_tmpFileId,_tmpTotalDistance,_tmpSpeed,_tmpPace);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is released only when the callable is collected, since every LiveData refresh
      // reuses the bound query.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
