/*
 * Sets up an Android Room database with four SQLite tables (splitresults, polylines,
 * workdatapayload and raceinfos) and hands out one lazily built DAO per table. Room calls
 * createOpenHelper to build a SupportSQLiteOpenHelper whose callback is a RoomOpenHelper wrapping
 * the anonymous delegate. That delegate creates or drops the tables, checks the live schema
 * against the expected column layout, and on open stores the connection and starts invalidation
 * tracking. createInvalidationTracker lists the same four table names so observers are told about
 * writes. clearAllTables empties every table in one transaction and then compacts the file.
 */
package de.cyverix.app.common.data;

import android.content.Context;

import androidx.sqlite.db.SimpleSQLiteQuery;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.util.DBUtil;

import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAO instance, null until the first call to its accessor. It is volatile so the unlocked
   * read in the accessor sees a fully built object written by another thread under the lock. The
   * three fields below follow the same pattern.
   */
  private volatile SplitResultDao _splitResultDao;

  private volatile PolylineDao _polylineDao;

  private volatile WorkDataPayloadDao _workDataPayloadDao;

  private volatile RaceInfoDao _raceInfoDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 6 is handed to the delegate. The first hash string after the delegate body
    // must equal the hash that createAllTables writes into room_master_table, because Room
    // compares the stored and expected hashes to detect a schema mismatch. Changing a table
    // therefore means updating the version, the CREATE statement, the onValidateSchema entries and
    // the hash together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // idParticipant alone is the primary key, so the table can hold at most one row per
        // participant. status and estimatedKm are NOT NULL with defaults 'S' and 0, so an insert
        // that omits them still succeeds. These defaults are repeated as text in onValidateSchema
        // and must match there exactly.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `splitresults` (`idParticipant` TEXT NOT NULL, `idMeeting` TEXT, `meetingTitle` TEXT, `meetingDate` INTEGER, `idRace` TEXT, `raceTitle` TEXT, `idEvent` TEXT, `eventKey` TEXT, `eventTitle` TEXT, `startNo` TEXT, `gimmick02` TEXT, `firstname` TEXT, `lastname` TEXT, `title` TEXT, `addressCity` TEXT, `addressState` TEXT, `addressCountry` TEXT, `birthYear` INTEGER, `birthDate` INTEGER, `ageGroup` TEXT, `finishTimeNetSeconds` REAL, `finishTimeNet` TEXT, `finishTimeGrossSeconds` REAL, `finishTimeGross` TEXT, `placeNoSex` INTEGER, `place` INTEGER, `placeAgeGroup` INTEGER, `nationality` TEXT, `sex` TEXT, `club` TEXT, `company` TEXT, `splits` TEXT, `status` TEXT NOT NULL DEFAULT 'S', `disqual` TEXT, `startTime` TEXT, `startTimeSeconds` REAL, `startTimeNet` TEXT, `startTimeNetSeconds` REAL, `startTimeGross` TEXT, `startTimeGrossSeconds` REAL, `estimatedFinishTime` TEXT, `estimatedKm` REAL NOT NULL DEFAULT 0, `estimatedValidUntilKm` REAL, `estimatedMetersH` REAL, `estimatedPosDateTimeLastChange` TEXT, `estimatedPosSource` TEXT, `totalKmPerHour` REAL, `additionalFields` TEXT, `idTrack` TEXT, `idPerson` TEXT, `rounds` REAL, `displayName` TEXT, `displayNameShort` TEXT, `startGroup` TEXT, `team` TEXT, `startDateTime` TEXT, `raceScheduledStartDateTime` TEXT, `raceScheduledEndDateTime` TEXT, PRIMARY KEY(`idParticipant`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `polylines` (`fileStartTime` TEXT NOT NULL, `polyline` TEXT NOT NULL, `lastModified` TEXT NOT NULL, PRIMARY KEY(`fileStartTime`))");
        // AUTOINCREMENT makes SQLite keep the highest id ever issued, so ids of deleted payload
        // rows are not handed out again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `workdatapayload` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `payload` TEXT NOT NULL)");
        // The composite key allows one row per (idParticipant, fileId) pair. For example, the same
        // participant may have rows for two different files, but not two rows for the same file.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `raceinfos` (`idParticipant` TEXT NOT NULL, `fileId` TEXT NOT NULL, `totalDistance` REAL NOT NULL, `speed` REAL NOT NULL, `pace` REAL NOT NULL, PRIMARY KEY(`idParticipant`, `fileId`))");
        // room_master_table is Room's own bookkeeping table and is not one of the four entity
        // tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one identity row, overwriting it
        // instead of failing if create runs on a file that already has it.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3c08ae91c03a467b0d877eff1fc32121')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the four entity tables are dropped; room_master_table stays, and createAllTables
        // overwrites its row afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `splitresults`");
        _db.execSQL("DROP TABLE IF EXISTS `polylines`");
        _db.execSQL("DROP TABLE IF EXISTS `workdatapayload`");
        _db.execSQL("DROP TABLE IF EXISTS `raceinfos`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // only checks that each registered callback is non-null
            Objects.requireNonNull(mCallbacks.get(_i));
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // only checks that each registered callback is non-null
            Objects.requireNonNull(mCallbacks.get(_i));
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be assigned before the tracker is initialised, because tracking is
        // installed on this connection. User callbacks run last, so they receive a database that
        // already has tracking in place.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS sync triggers before migrations alter tables, so that the triggers
        // cannot fire against a half-migrated schema.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing runs after a migration here; whether the result is correct is judged separately by
      // onValidateSchema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected column map for splitresults. The capacity 58 equals the number of
        // columns put below. Each Column holds the name, type affinity, NOT NULL flag, position in
        // the primary key (0 means not part of the key), and the default value as SQL text. The
        // map is compared with what TableInfo.read finds in the live table.
        final HashMap<String, TableInfo.Column> _columnsSplitresults = new HashMap<String, TableInfo.Column>(58);
        _columnsSplitresults.put("idParticipant", new TableInfo.Column("idParticipant", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("idMeeting", new TableInfo.Column("idMeeting", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("meetingTitle", new TableInfo.Column("meetingTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("meetingDate", new TableInfo.Column("meetingDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("idRace", new TableInfo.Column("idRace", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("raceTitle", new TableInfo.Column("raceTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("idEvent", new TableInfo.Column("idEvent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("eventKey", new TableInfo.Column("eventKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("eventTitle", new TableInfo.Column("eventTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("startNo", new TableInfo.Column("startNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("gimmick02", new TableInfo.Column("gimmick02", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("firstname", new TableInfo.Column("firstname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("lastname", new TableInfo.Column("lastname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("addressCity", new TableInfo.Column("addressCity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("addressState", new TableInfo.Column("addressState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("addressCountry", new TableInfo.Column("addressCountry", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("birthYear", new TableInfo.Column("birthYear", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("birthDate", new TableInfo.Column("birthDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("ageGroup", new TableInfo.Column("ageGroup", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("finishTimeNetSeconds", new TableInfo.Column("finishTimeNetSeconds", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("finishTimeNet", new TableInfo.Column("finishTimeNet", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("finishTimeGrossSeconds", new TableInfo.Column("finishTimeGrossSeconds", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("finishTimeGross", new TableInfo.Column("finishTimeGross", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("placeNoSex", new TableInfo.Column("placeNoSex", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("place", new TableInfo.Column("place", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("placeAgeGroup", new TableInfo.Column("placeAgeGroup", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("nationality", new TableInfo.Column("nationality", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("sex", new TableInfo.Column("sex", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("club", new TableInfo.Column("club", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("company", new TableInfo.Column("company", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("splits", new TableInfo.Column("splits", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default is stored with its quotes, "'S'", because it is compared with the raw
        // default text SQLite reports for the column.
        _columnsSplitresults.put("status", new TableInfo.Column("status", "TEXT", true, 0, "'S'", TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("disqual", new TableInfo.Column("disqual", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("startTime", new TableInfo.Column("startTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("startTimeSeconds", new TableInfo.Column("startTimeSeconds", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("startTimeNet", new TableInfo.Column("startTimeNet", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("startTimeNetSeconds", new TableInfo.Column("startTimeNetSeconds", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("startTimeGross", new TableInfo.Column("startTimeGross", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("startTimeGrossSeconds", new TableInfo.Column("startTimeGrossSeconds", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("estimatedFinishTime", new TableInfo.Column("estimatedFinishTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default "0" here and DEFAULT 0 in createAllTables must stay in step, otherwise
        // validation reports a mismatch.
        _columnsSplitresults.put("estimatedKm", new TableInfo.Column("estimatedKm", "REAL", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("estimatedValidUntilKm", new TableInfo.Column("estimatedValidUntilKm", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("estimatedMetersH", new TableInfo.Column("estimatedMetersH", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("estimatedPosDateTimeLastChange", new TableInfo.Column("estimatedPosDateTimeLastChange", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("estimatedPosSource", new TableInfo.Column("estimatedPosSource", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("totalKmPerHour", new TableInfo.Column("totalKmPerHour", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("additionalFields", new TableInfo.Column("additionalFields", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("idTrack", new TableInfo.Column("idTrack", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("idPerson", new TableInfo.Column("idPerson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("rounds", new TableInfo.Column("rounds", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("displayNameShort", new TableInfo.Column("displayNameShort", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("startGroup", new TableInfo.Column("startGroup", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("team", new TableInfo.Column("team", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("startDateTime", new TableInfo.Column("startDateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("raceScheduledStartDateTime", new TableInfo.Column("raceScheduledStartDateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitresults.put("raceScheduledEndDateTime", new TableInfo.Column("raceScheduledEndDateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets mean the table is expected to have no foreign keys and no indices. Adding
        // either in SQL without listing it here would make the comparison below fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSplitresults = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSplitresults = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSplitresults = new TableInfo("splitresults", _columnsSplitresults, _foreignKeysSplitresults, _indicesSplitresults);
        final TableInfo _existingSplitresults = TableInfo.read(_db, "splitresults");
        // Tables are checked one at a time, and the first mismatch returns at once, so later
        // tables are not examined. The message names the entity class and prints the expected and
        // found layouts side by side for diagnosis.
        if (!_infoSplitresults.equals(_existingSplitresults)) {
          return new RoomOpenHelper.ValidationResult(false, "splitresults(de.cyverix.app.common.dom.SplitResultData).\n"
                  + " Expected:\n" + _infoSplitresults + "\n"
                  + " Found:\n" + _existingSplitresults);
        }
        // Every polylines column is NOT NULL. fileStartTime is the single key column, at position
        // 1.
        final HashMap<String, TableInfo.Column> _columnsPolylines = new HashMap<String, TableInfo.Column>(3);
        _columnsPolylines.put("fileStartTime", new TableInfo.Column("fileStartTime", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPolylines.put("polyline", new TableInfo.Column("polyline", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPolylines.put("lastModified", new TableInfo.Column("lastModified", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPolylines = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPolylines = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPolylines = new TableInfo("polylines", _columnsPolylines, _foreignKeysPolylines, _indicesPolylines);
        final TableInfo _existingPolylines = TableInfo.read(_db, "polylines");
        if (!_infoPolylines.equals(_existingPolylines)) {
          return new RoomOpenHelper.ValidationResult(false, "polylines(de.cyverix.app.common.data.PolylineData).\n"
                  + " Expected:\n" + _infoPolylines + "\n"
                  + " Found:\n" + _existingPolylines);
        }
        // Capacity 2 matches the two columns. id is key position 1, matching the AUTOINCREMENT key
        // in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsWorkdatapayload = new HashMap<String, TableInfo.Column>(2);
        _columnsWorkdatapayload.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkdatapayload.put("payload", new TableInfo.Column("payload", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkdatapayload = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWorkdatapayload = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWorkdatapayload = new TableInfo("workdatapayload", _columnsWorkdatapayload, _foreignKeysWorkdatapayload, _indicesWorkdatapayload);
        final TableInfo _existingWorkdatapayload = TableInfo.read(_db, "workdatapayload");
        if (!_infoWorkdatapayload.equals(_existingWorkdatapayload)) {
          return new RoomOpenHelper.ValidationResult(false, "workdatapayload(de.cyverix.app.common.data.WorkDataPayloadData).\n"
                  + " Expected:\n" + _infoWorkdatapayload + "\n"
                  + " Found:\n" + _existingWorkdatapayload);
        }
        // Positions 1 and 2 on idParticipant and fileId encode the order of the composite PRIMARY
        // KEY(idParticipant, fileId). Swapping them in either place would fail validation.
        final HashMap<String, TableInfo.Column> _columnsRaceinfos = new HashMap<String, TableInfo.Column>(5);
        _columnsRaceinfos.put("idParticipant", new TableInfo.Column("idParticipant", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRaceinfos.put("fileId", new TableInfo.Column("fileId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRaceinfos.put("totalDistance", new TableInfo.Column("totalDistance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRaceinfos.put("speed", new TableInfo.Column("speed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRaceinfos.put("pace", new TableInfo.Column("pace", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRaceinfos = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRaceinfos = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRaceinfos = new TableInfo("raceinfos", _columnsRaceinfos, _foreignKeysRaceinfos, _indicesRaceinfos);
        final TableInfo _existingRaceinfos = TableInfo.read(_db, "raceinfos");
        if (!_infoRaceinfos.equals(_existingRaceinfos)) {
          return new RoomOpenHelper.ValidationResult(false, "raceinfos(de.cyverix.app.common.data.RaceInfoData).\n"
                  + " Expected:\n" + _infoRaceinfos + "\n"
                  + " Found:\n" + _existingRaceinfos);
        }
        // Reached only when all four tables match their expected layouts; the null message signals
        // that there is nothing to report.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3c08ae91c03a467b0d877eff1fc32121", "c7923a4871a0e10ab100b1aa6b465d38");
    // A null name is passed on unchanged, and SQLite open helpers treat a null name as an
    // in-memory database.
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // Fails early with a clear message instead of letting the open helper fail later on a null
    // context.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, _name, _openCallback, false, false);
    // The factory supplied in the configuration decides which SQLite implementation backs the
    // helper. The callback built above is what ties it to this schema.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: no FTS shadow tables and no views need mapping. The table names passed
    // next must match the CREATE statements exactly, or writes to a missing table would not notify
    // observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "splitresults","polylines","workdatapayload","raceinfos");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls on the main thread, since deleting and vacuuming block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four DELETEs share one transaction, so either every table is emptied or, if one
      // statement throws, none of them is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `splitresults`");
      _db.execSQL("DELETE FROM `polylines`");
      _db.execSQL("DELETE FROM `workdatapayload`");
      _db.execSQL("DELETE FROM `raceinfos`");
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction even after a failure, committing only if setTransactionSuccessful was
      // reached.
      super.endTransaction();
      // A FULL checkpoint moves write-ahead log pages into the main file, so the VACUUM below
      // works on the emptied data. The cursor is closed at once because only the side effect
      // matters.
      _db.query(new SimpleSQLiteQuery("PRAGMA wal_checkpoint(FULL)", (Object[]) null)).close();
      // SQLite refuses VACUUM inside a transaction, so compaction is skipped when the caller still
      // holds an outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked locking: the first null test avoids locking once the DAO exists, and the second
   * test inside the lock stops two racing threads from each building an instance. Each DAO is
   * constructed with this database. The three accessors below work the same way.
   */
  @Override
  public SplitResultDao splitResultDao() {
    if (_splitResultDao != null) {
      return _splitResultDao;
    } else {
      synchronized(this) {
        if(_splitResultDao == null) {
          _splitResultDao = new SplitResultDao_Impl(this);
        }
        return _splitResultDao;
      }
    }
  }

  /**
   * Same lazy, locked construction as splitResultDao, guarding _polylineDao with the same monitor
   * on this instance.
   */
  @Override
  public PolylineDao polylineDao() {
    if (_polylineDao != null) {
      return _polylineDao;
    } else {
      synchronized(this) {
        if(_polylineDao == null) {
          _polylineDao = new PolylineDao_Impl(this);
        }
        return _polylineDao;
      }
    }
  }

  /**
   * Uses the same monitor as the other accessors, so building different DAOs at the same time
   * serialises briefly but never deadlocks.
   */
  @Override
  public WorkDataPayloadDao workDataPayloadDao() {
    if (_workDataPayloadDao != null) {
      return _workDataPayloadDao;
    } else {
      synchronized(this) {
        if(_workDataPayloadDao == null) {
          _workDataPayloadDao = new WorkDataPayloadDao_Impl(this);
        }
        return _workDataPayloadDao;
      }
    }
  }

  /**
   * After the first successful call every later call returns the same RaceInfoDao_Impl instance.
   */
  @Override
  public RaceInfoDao raceInfoDao() {
    if (_raceInfoDao != null) {
      return _raceInfoDao;
    } else {
      synchronized(this) {
        if(_raceInfoDao == null) {
          _raceInfoDao = new RaceInfoDao_Impl(this);
        }
        return _raceInfoDao;
      }
    }
  }
}
