/*
 * Stores participant split results in the SQLite table splitresults through Room and reads them
 * back as observable LiveData. The insertion adapter built in the constructor maps each
 * SplitResultData field onto one of 58 positional parameters of an INSERT OR REPLACE statement,
 * and insertAll runs that adapter over a whole list inside one transaction. Both query methods
 * give Room a Callable that maps cursor columns by name into new SplitResultData objects. Room's
 * invalidation tracker reruns that Callable after each committed change to splitresults while the
 * LiveData is active. The list fields splits and additionalFields pass through one shared
 * Converters instance as text in both directions.
 */
package de.cyverix.app.common.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import androidx.room.util.CursorUtil;

import de.cyverix.app.common.dom.Split;
import de.cyverix.app.common.dom.SplitResultData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Each column appears in four places that must agree: the column list in createQuery, the bind
 * sequence, and the column lookups and constructor call in each of the two read Callables. Adding,
 * removing or renaming a field on the entity means changing all four in step. Nothing in this
 * class checks bind positions against column names while it runs, so a shifted index stores a
 * value under the wrong column without any error.
 */
public final class SplitResultDao_Impl implements SplitResultDao {
  /**
   * The database all three methods use. insertAll opens its transaction here, and both queries
   * register their LiveData with this instance's invalidation tracker, which is how writes made
   * through insertAll reach the observers of either query.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and used only by insertAll. It owns the INSERT OR REPLACE text
   * and the code that binds one entity to it, so every insert goes through the same statement and
   * the same column order.
   */
  private final EntityInsertionAdapter<SplitResultData> __insertionAdapterOfSplitResultData;

  /**
   * Shared by the bind code and both read Callables. toStringFromListSplit and
   * toStringFromListString produce the stored text, while fromStringToListSplit and
   * fromStringToListString rebuild the lists. Each pair must round-trip, or a row written now
   * reads back later with different lists.
   */
  private final Converters __converters = new Converters();

  /**
   * No SQL runs here. The constructor only keeps the database and creates the adapter, so a DAO
   * can be built before any table access happens.
   */
  public SplitResultDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter is tied to __db, so its statement belongs to that database. It is used only
    // inside the transaction that insertAll opens on the same instance.
    this.__insertionAdapterOfSplitResultData = new EntityInsertionAdapter<SplitResultData>(__db) {
      @Override
      public String createQuery() {
        // The column list and the 58 placeholders are positional: the nth name receives whatever
        // bind puts at index n. OR REPLACE makes SQLite delete an existing row that clashes on the
        // primary key or a unique column before writing the new one. Storing the same participant
        // again therefore overwrites the earlier values instead of failing with a constraint
        // error.
        return "INSERT OR REPLACE INTO `splitresults` (`idParticipant`,`idMeeting`,`meetingTitle`,`meetingDate`,`idRace`,`raceTitle`,`idEvent`,`eventKey`,`eventTitle`,`startNo`,`gimmick02`,`firstname`,`lastname`,`title`,`addressCity`,`addressState`,`addressCountry`,`birthYear`,`birthDate`,`ageGroup`,`finishTimeNetSeconds`,`finishTimeNet`,`finishTimeGrossSeconds`,`finishTimeGross`,`placeNoSex`,`place`,`placeAgeGroup`,`nationality`,`sex`,`club`,`company`,`splits`,`status`,`disqual`,`startTime`,`startTimeSeconds`,`startTimeNet`,`startTimeNetSeconds`,`startTimeGross`,`startTimeGrossSeconds`,`estimatedFinishTime`,`estimatedKm`,`estimatedValidUntilKm`,`estimatedMetersH`,`estimatedPosDateTimeLastChange`,`estimatedPosSource`,`totalKmPerHour`,`additionalFields`,`idTrack`,`idPerson`,`rounds`,`displayName`,`displayNameShort`,`startGroup`,`team`,`startDateTime`,`raceScheduledStartDateTime`,`raceScheduledEndDateTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the statement for one entity, and the adapter calls it once per element before
      // executing. Parameter indices start at 1. Each boxed or object getter is checked first, so
      // Java null becomes SQL NULL rather than reaching a typed bind call, which takes a primitive
      // or a non-null string.
      @Override
      public void bind(SupportSQLiteStatement stmt, SplitResultData value) {
        // idParticipant goes to parameter 1 and is the only column getSplitResult filters on. A
        // row stored with NULL here can never be found by that lookup, because in SQL NULL never
        // equals a bound value.
        if (value.getIdParticipant() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIdParticipant());
        }
        if (value.getIdMeeting() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIdMeeting());
        }
        if (value.getMeetingTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMeetingTitle());
        }
        // meetingDate is a Long stored as an integer and read back with getLong. The full 64-bit
        // value therefore survives the round trip, including a value such as 5000000000 that lies
        // above the int range.
        if (value.getMeetingDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getMeetingDate());
        }
        if (value.getIdRace() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIdRace());
        }
        if (value.getRaceTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRaceTitle());
        }
        if (value.getIdEvent() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getIdEvent());
        }
        if (value.getEventKey() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEventKey());
        }
        if (value.getEventTitle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getEventTitle());
        }
        if (value.getStartNo() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getStartNo());
        }
        if (value.getGimmick02() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getGimmick02());
        }
        if (value.getFirstname() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFirstname());
        }
        if (value.getLastname() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLastname());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTitle());
        }
        if (value.getAddressCity() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getAddressCity());
        }
        if (value.getAddressState() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getAddressState());
        }
        if (value.getAddressCountry() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getAddressCountry());
        }
        // birthYear is an Integer that is widened to long for bindLong. The read side uses getInt,
        // which is exact for values stored through this adapter because each of them started as an
        // int.
        if (value.getBirthYear() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getBirthYear());
        }
        if (value.getBirthDate() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getBirthDate());
        }
        if (value.getAgeGroup() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getAgeGroup());
        }
        // Net and gross finish times are each stored twice: as seconds in a Double parameter (21
        // and 23) and as text (22 and 24). Each column is bound from its own getter with no
        // conversion between the two forms, so each pair is stored exactly as the entity holds it.
        if (value.getFinishTimeNetSeconds() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindDouble(21, value.getFinishTimeNetSeconds());
        }
        if (value.getFinishTimeNet() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getFinishTimeNet());
        }
        if (value.getFinishTimeGrossSeconds() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindDouble(23, value.getFinishTimeGrossSeconds());
        }
        if (value.getFinishTimeGross() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getFinishTimeGross());
        }
        // The three place fields are Integers bound with bindLong. A null place is stored as NULL,
        // not 0, and the read path checks isNull first, so an entry with no place stays
        // distinguishable from one whose place is 0.
        if (value.getPlaceNoSex() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getPlaceNoSex());
        }
        if (value.getPlace() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getPlace());
        }
        if (value.getPlaceAgeGroup() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getPlaceAgeGroup());
        }
        if (value.getNationality() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getNationality());
        }
        if (value.getSex() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getSex());
        }
        if (value.getClub() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getClub());
        }
        if (value.getCompany() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getCompany());
        }
        final String _tmp;
        // splits has no SQLite type of its own, so the converter flattens the list into one string
        // for parameter 32. Whatever input leads the converter to return null, the result is
        // stored as NULL, and the read side then passes null back to fromStringToListSplit.
        _tmp = __converters.toStringFromListSplit(value.getSplits());
        if (_tmp == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, _tmp);
        }
        if (value.getStatus() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getStatus());
        }
        if (value.getDisqual() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getDisqual());
        }
        if (value.getStartTime() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getStartTime());
        }
        // The start time comes in three variants (plain, net and gross). Each pairs a text column
        // with a Double seconds column across parameters 35 to 40, and each is bound
        // independently, like the finish times.
        if (value.getStartTimeSeconds() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindDouble(36, value.getStartTimeSeconds());
        }
        if (value.getStartTimeNet() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getStartTimeNet());
        }
        if (value.getStartTimeNetSeconds() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindDouble(38, value.getStartTimeNetSeconds());
        }
        if (value.getStartTimeGross() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getStartTimeGross());
        }
        if (value.getStartTimeGrossSeconds() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindDouble(40, value.getStartTimeGrossSeconds());
        }
        if (value.getEstimatedFinishTime() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getEstimatedFinishTime());
        }
        // estimatedKm is the only field bound here without a null check, because its getter
        // returns a primitive double. A number is always written for it, exactly the double the
        // getter returns.
        stmt.bindDouble(42, value.getEstimatedKm());
        // estimatedValidUntilKm and estimatedMetersH are boxed Doubles, unlike estimatedKm, so
        // they keep the null-to-NULL handling and can be absent on read.
        if (value.getEstimatedValidUntilKm() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindDouble(43, value.getEstimatedValidUntilKm());
        }
        if (value.getEstimatedMetersH() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindDouble(44, value.getEstimatedMetersH());
        }
        // estimatedPosDateTimeLastChange and the three date-time columns at the end are stored as
        // plain strings. No parsing or formatting happens in this class, so the stored text is
        // exactly what each getter returns.
        if (value.getEstimatedPosDateTimeLastChange() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.getEstimatedPosDateTimeLastChange());
        }
        if (value.getEstimatedPosSource() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getEstimatedPosSource());
        }
        if (value.getTotalKmPerHour() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindDouble(47, value.getTotalKmPerHour());
        }
        final String _tmp_1;
        // additionalFields goes through the string-list converter into parameter 48, and the same
        // null rule as for splits applies. The read path later rebuilds it with
        // fromStringToListString.
        _tmp_1 = __converters.toStringFromListString(value.getAdditionalFields());
        if (_tmp_1 == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, _tmp_1);
        }
        if (value.getIdTrack() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getIdTrack());
        }
        if (value.getIdPerson() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.getIdPerson());
        }
        if (value.getRounds() == null) {
          stmt.bindNull(51);
        } else {
          // rounds is a Double, so a fractional count such as 2.5 is bound as a floating value and
          // comes back unchanged through getDouble.
          stmt.bindDouble(51, value.getRounds());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.getDisplayName());
        }
        if (value.getDisplayNameShort() == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.getDisplayNameShort());
        }
        if (value.getStartGroup() == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindString(54, value.getStartGroup());
        }
        if (value.getTeam() == null) {
          stmt.bindNull(55);
        } else {
          stmt.bindString(55, value.getTeam());
        }
        if (value.getStartDateTime() == null) {
          stmt.bindNull(56);
        } else {
          stmt.bindString(56, value.getStartDateTime());
        }
        if (value.getRaceScheduledStartDateTime() == null) {
          stmt.bindNull(57);
        } else {
          stmt.bindString(57, value.getRaceScheduledStartDateTime());
        }
        // Parameter 58 closes the list and matches the last name in createQuery. An added column
        // needs a new placeholder there, a new index here, and a new lookup and constructor
        // argument in both read Callables.
        if (value.getRaceScheduledEndDateTime() == null) {
          stmt.bindNull(58);
        } else {
          stmt.bindString(58, value.getRaceScheduledEndDateTime());
        }
      }
    };
  }

  /**
   * Inserts or replaces all given rows as one unit. The second argument to the call below (`true`)
   * is kept as shown. The call returns `Unit.INSTANCE` once the insert has committed. An empty list still
   * opens and commits a transaction with no rows written.
   */
  @Override
  public Object insertAll(final List<SplitResultData> splitResults,
      final Continuation<? super Unit> continuation) {
    // CoroutinesRoom.execute suspends the calling coroutine and resumes the continuation with the
    // Callable's return value, or with the exception it throws. That is why the method returns
    // Object rather than Unit.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // The transaction is opened before any row is written so that the whole list commits
        // together. Without it each row would commit on its own, and a failure partway through
        // would leave the earlier rows stored.
        __db.beginTransaction();
        try {
          // The adapter binds and executes its statement once per element, in list order. With OR
          // REPLACE, a later element that clashes on the key with an earlier element of the same
          // list replaces it. For a list of three entities where two share a key, two rows remain.
          __insertionAdapterOfSplitResultData.insert(splitResults);
          // This is reached only if every insert returned normally. An exception from any row
          // skips it, and endTransaction then rolls back the whole list, including rows already
          // inserted in this call.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on both paths. It commits when setTransactionSuccessful was called and rolls back
          // otherwise, and in either case it ends the transaction this call began, so no
          // transaction stays open after the method returns or throws.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Returns LiveData for the row whose idParticipant equals the argument, or null when none
   * matches. The query does not run at this call. It runs when the LiveData becomes active and
   * again after each change to splitresults.
   */
  @Override
  public LiveData<SplitResultData> getSplitResult(final String idParticipant) {
    // Plain equality filter with no LIMIT. If several rows share the id, only the first row the
    // cursor returns is used below, and the rest are ignored.
    final String _sql = "SELECT * FROM splitresults WHERE idParticipant = ?";
    // Takes a pooled query object sized for one argument. It is released in finalize, not after
    // the first read, because each rerun triggered by an invalidation executes this same bound
    // statement again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds SQL NULL, and idParticipant = NULL is never true. The LiveData then emits
    // null even if rows with a NULL id exist.
    if (idParticipant == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idParticipant);
    }
    // Only splitresults is observed, so changes to other tables never trigger a re-query. The
    // false argument means Room does not wrap each run of the Callable in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"splitresults"}, false, new Callable<SplitResultData>() {
      // Returns the pooled statement once the Callable is garbage collected and finalized. The
      // LiveData keeps a reference to this Callable, so that cannot happen while the LiveData is
      // still reachable, and later reruns can always reuse the bound statement.
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public SplitResultData call() {
        // DBUtil.query executes the bound statement. The false argument asks for no copied cursor,
        // and the null means no cancellation signal is attached.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before any row is read. SELECT *
          // therefore works whatever the table's column order is. getColumnIndexOrThrow throws if
          // a name is missing from the result, so a table lacking one of these columns fails here
          // instead of reading the wrong column.
          final int _cursorIndexOfIdParticipant = CursorUtil.getColumnIndexOrThrow(_cursor, "idParticipant");
          final int _cursorIndexOfIdMeeting = CursorUtil.getColumnIndexOrThrow(_cursor, "idMeeting");
          final int _cursorIndexOfMeetingTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "meetingTitle");
          final int _cursorIndexOfMeetingDate = CursorUtil.getColumnIndexOrThrow(_cursor, "meetingDate");
          final int _cursorIndexOfIdRace = CursorUtil.getColumnIndexOrThrow(_cursor, "idRace");
          final int _cursorIndexOfRaceTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "raceTitle");
          final int _cursorIndexOfIdEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "idEvent");
          final int _cursorIndexOfEventKey = CursorUtil.getColumnIndexOrThrow(_cursor, "eventKey");
          final int _cursorIndexOfEventTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTitle");
          final int _cursorIndexOfStartNo = CursorUtil.getColumnIndexOrThrow(_cursor, "startNo");
          final int _cursorIndexOfGimmick02 = CursorUtil.getColumnIndexOrThrow(_cursor, "gimmick02");
          final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
          final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAddressCity = CursorUtil.getColumnIndexOrThrow(_cursor, "addressCity");
          final int _cursorIndexOfAddressState = CursorUtil.getColumnIndexOrThrow(_cursor, "addressState");
          final int _cursorIndexOfAddressCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "addressCountry");
          final int _cursorIndexOfBirthYear = CursorUtil.getColumnIndexOrThrow(_cursor, "birthYear");
          final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
          final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
          final int _cursorIndexOfFinishTimeNetSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTimeNetSeconds");
          final int _cursorIndexOfFinishTimeNet = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTimeNet");
          final int _cursorIndexOfFinishTimeGrossSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTimeGrossSeconds");
          final int _cursorIndexOfFinishTimeGross = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTimeGross");
          final int _cursorIndexOfPlaceNoSex = CursorUtil.getColumnIndexOrThrow(_cursor, "placeNoSex");
          final int _cursorIndexOfPlace = CursorUtil.getColumnIndexOrThrow(_cursor, "place");
          final int _cursorIndexOfPlaceAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "placeAgeGroup");
          final int _cursorIndexOfNationality = CursorUtil.getColumnIndexOrThrow(_cursor, "nationality");
          final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
          final int _cursorIndexOfClub = CursorUtil.getColumnIndexOrThrow(_cursor, "club");
          final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
          // The splits column index is resolved like the others, but its value is not stored in
          // the entity directly: it goes through the converter further down.
          final int _cursorIndexOfSplits = CursorUtil.getColumnIndexOrThrow(_cursor, "splits");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfDisqual = CursorUtil.getColumnIndexOrThrow(_cursor, "disqual");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfStartTimeSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimeSeconds");
          final int _cursorIndexOfStartTimeNet = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimeNet");
          final int _cursorIndexOfStartTimeNetSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimeNetSeconds");
          final int _cursorIndexOfStartTimeGross = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimeGross");
          final int _cursorIndexOfStartTimeGrossSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimeGrossSeconds");
          final int _cursorIndexOfEstimatedFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "estimatedFinishTime");
          final int _cursorIndexOfEstimatedKm = CursorUtil.getColumnIndexOrThrow(_cursor, "estimatedKm");
          final int _cursorIndexOfEstimatedValidUntilKm = CursorUtil.getColumnIndexOrThrow(_cursor, "estimatedValidUntilKm");
          final int _cursorIndexOfEstimatedMetersH = CursorUtil.getColumnIndexOrThrow(_cursor, "estimatedMetersH");
          final int _cursorIndexOfEstimatedPosDateTimeLastChange = CursorUtil.getColumnIndexOrThrow(_cursor, "estimatedPosDateTimeLastChange");
          final int _cursorIndexOfEstimatedPosSource = CursorUtil.getColumnIndexOrThrow(_cursor, "estimatedPosSource");
          final int _cursorIndexOfTotalKmPerHour = CursorUtil.getColumnIndexOrThrow(_cursor, "totalKmPerHour");
          final int _cursorIndexOfAdditionalFields = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalFields");
          final int _cursorIndexOfIdTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "idTrack");
          final int _cursorIndexOfIdPerson = CursorUtil.getColumnIndexOrThrow(_cursor, "idPerson");
          final int _cursorIndexOfRounds = CursorUtil.getColumnIndexOrThrow(_cursor, "rounds");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfDisplayNameShort = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameShort");
          final int _cursorIndexOfStartGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "startGroup");
          final int _cursorIndexOfTeam = CursorUtil.getColumnIndexOrThrow(_cursor, "team");
          final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startDateTime");
          final int _cursorIndexOfRaceScheduledStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "raceScheduledStartDateTime");
          final int _cursorIndexOfRaceScheduledEndDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "raceScheduledEndDateTime");
          final SplitResultData _result;
          // moveToFirst returns false on an empty result, which leaves _result null. The LiveData
          // then delivers null rather than throwing, and observers must handle that case.
          if(_cursor.moveToFirst()) {
            // Each nullable column is tested with isNull before the typed getter is called. SQL
            // NULL therefore becomes Java null instead of a default value such as 0.
            final String _tmpIdParticipant;
            if (_cursor.isNull(_cursorIndexOfIdParticipant)) {
              _tmpIdParticipant = null;
            } else {
              _tmpIdParticipant = _cursor.getString(_cursorIndexOfIdParticipant);
            }
            final String _tmpIdMeeting;
            if (_cursor.isNull(_cursorIndexOfIdMeeting)) {
              _tmpIdMeeting = null;
            } else {
              _tmpIdMeeting = _cursor.getString(_cursorIndexOfIdMeeting);
            }
            final String _tmpMeetingTitle;
            if (_cursor.isNull(_cursorIndexOfMeetingTitle)) {
              _tmpMeetingTitle = null;
            } else {
              _tmpMeetingTitle = _cursor.getString(_cursorIndexOfMeetingTitle);
            }
            // meetingDate is read with getLong into a Long, mirroring its bindLong on the write
            // side, so large values are not truncated.
            final Long _tmpMeetingDate;
            if (_cursor.isNull(_cursorIndexOfMeetingDate)) {
              _tmpMeetingDate = null;
            } else {
              _tmpMeetingDate = _cursor.getLong(_cursorIndexOfMeetingDate);
            }
            final String _tmpIdRace;
            if (_cursor.isNull(_cursorIndexOfIdRace)) {
              _tmpIdRace = null;
            } else {
              _tmpIdRace = _cursor.getString(_cursorIndexOfIdRace);
            }
            final String _tmpRaceTitle;
            if (_cursor.isNull(_cursorIndexOfRaceTitle)) {
              _tmpRaceTitle = null;
            } else {
              _tmpRaceTitle = _cursor.getString(_cursorIndexOfRaceTitle);
            }
            final String _tmpIdEvent;
            if (_cursor.isNull(_cursorIndexOfIdEvent)) {
              _tmpIdEvent = null;
            } else {
              _tmpIdEvent = _cursor.getString(_cursorIndexOfIdEvent);
            }
            final String _tmpEventKey;
            if (_cursor.isNull(_cursorIndexOfEventKey)) {
              _tmpEventKey = null;
            } else {
              _tmpEventKey = _cursor.getString(_cursorIndexOfEventKey);
            }
            final String _tmpEventTitle;
            if (_cursor.isNull(_cursorIndexOfEventTitle)) {
              _tmpEventTitle = null;
            } else {
              _tmpEventTitle = _cursor.getString(_cursorIndexOfEventTitle);
            }
            final String _tmpStartNo;
            if (_cursor.isNull(_cursorIndexOfStartNo)) {
              _tmpStartNo = null;
            } else {
              _tmpStartNo = _cursor.getString(_cursorIndexOfStartNo);
            }
            final String _tmpGimmick02;
            if (_cursor.isNull(_cursorIndexOfGimmick02)) {
              _tmpGimmick02 = null;
            } else {
              _tmpGimmick02 = _cursor.getString(_cursorIndexOfGimmick02);
            }
            final String _tmpFirstname;
            if (_cursor.isNull(_cursorIndexOfFirstname)) {
              _tmpFirstname = null;
            } else {
              _tmpFirstname = _cursor.getString(_cursorIndexOfFirstname);
            }
            final String _tmpLastname;
            if (_cursor.isNull(_cursorIndexOfLastname)) {
              _tmpLastname = null;
            } else {
              _tmpLastname = _cursor.getString(_cursorIndexOfLastname);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpAddressCity;
            if (_cursor.isNull(_cursorIndexOfAddressCity)) {
              _tmpAddressCity = null;
            } else {
              _tmpAddressCity = _cursor.getString(_cursorIndexOfAddressCity);
            }
            final String _tmpAddressState;
            if (_cursor.isNull(_cursorIndexOfAddressState)) {
              _tmpAddressState = null;
            } else {
              _tmpAddressState = _cursor.getString(_cursorIndexOfAddressState);
            }
            final String _tmpAddressCountry;
            if (_cursor.isNull(_cursorIndexOfAddressCountry)) {
              _tmpAddressCountry = null;
            } else {
              _tmpAddressCountry = _cursor.getString(_cursorIndexOfAddressCountry);
            }
            // birthYear is read with getInt into an Integer. This is exact for values written
            // through the adapter, since they came from an Integer.
            final Integer _tmpBirthYear;
            if (_cursor.isNull(_cursorIndexOfBirthYear)) {
              _tmpBirthYear = null;
            } else {
              _tmpBirthYear = _cursor.getInt(_cursorIndexOfBirthYear);
            }
            final Long _tmpBirthDate;
            if (_cursor.isNull(_cursorIndexOfBirthDate)) {
              _tmpBirthDate = null;
            } else {
              _tmpBirthDate = _cursor.getLong(_cursorIndexOfBirthDate);
            }
            final String _tmpAgeGroup;
            if (_cursor.isNull(_cursorIndexOfAgeGroup)) {
              _tmpAgeGroup = null;
            } else {
              _tmpAgeGroup = _cursor.getString(_cursorIndexOfAgeGroup);
            }
            // The seconds columns are read with getDouble into Doubles, so the 0.5 in a value such
            // as 3725.5 is kept.
            final Double _tmpFinishTimeNetSeconds;
            if (_cursor.isNull(_cursorIndexOfFinishTimeNetSeconds)) {
              _tmpFinishTimeNetSeconds = null;
            } else {
              _tmpFinishTimeNetSeconds = _cursor.getDouble(_cursorIndexOfFinishTimeNetSeconds);
            }
            final String _tmpFinishTimeNet;
            if (_cursor.isNull(_cursorIndexOfFinishTimeNet)) {
              _tmpFinishTimeNet = null;
            } else {
              _tmpFinishTimeNet = _cursor.getString(_cursorIndexOfFinishTimeNet);
            }
            final Double _tmpFinishTimeGrossSeconds;
            if (_cursor.isNull(_cursorIndexOfFinishTimeGrossSeconds)) {
              _tmpFinishTimeGrossSeconds = null;
            } else {
              _tmpFinishTimeGrossSeconds = _cursor.getDouble(_cursorIndexOfFinishTimeGrossSeconds);
            }
            final String _tmpFinishTimeGross;
            if (_cursor.isNull(_cursorIndexOfFinishTimeGross)) {
              _tmpFinishTimeGross = null;
            } else {
              _tmpFinishTimeGross = _cursor.getString(_cursorIndexOfFinishTimeGross);
            }
            // The three place columns come back through getInt into Integers, and NULL stays null,
            // matching the null-preserving write.
            final Integer _tmpPlaceNoSex;
            if (_cursor.isNull(_cursorIndexOfPlaceNoSex)) {
              _tmpPlaceNoSex = null;
            } else {
              _tmpPlaceNoSex = _cursor.getInt(_cursorIndexOfPlaceNoSex);
            }
            final Integer _tmpPlace;
            if (_cursor.isNull(_cursorIndexOfPlace)) {
              _tmpPlace = null;
            } else {
              _tmpPlace = _cursor.getInt(_cursorIndexOfPlace);
            }
            final Integer _tmpPlaceAgeGroup;
            if (_cursor.isNull(_cursorIndexOfPlaceAgeGroup)) {
              _tmpPlaceAgeGroup = null;
            } else {
              _tmpPlaceAgeGroup = _cursor.getInt(_cursorIndexOfPlaceAgeGroup);
            }
            final String _tmpNationality;
            if (_cursor.isNull(_cursorIndexOfNationality)) {
              _tmpNationality = null;
            } else {
              _tmpNationality = _cursor.getString(_cursorIndexOfNationality);
            }
            final String _tmpSex;
            if (_cursor.isNull(_cursorIndexOfSex)) {
              _tmpSex = null;
            } else {
              _tmpSex = _cursor.getString(_cursorIndexOfSex);
            }
            final String _tmpClub;
            if (_cursor.isNull(_cursorIndexOfClub)) {
              _tmpClub = null;
            } else {
              _tmpClub = _cursor.getString(_cursorIndexOfClub);
            }
            final String _tmpCompany;
            if (_cursor.isNull(_cursorIndexOfCompany)) {
              _tmpCompany = null;
            } else {
              _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
            }
            // Holds the decoded split list. The raw text is read into _tmp first because the
            // converter, not the cursor, produces the List.
            final List<Split> _tmpSplits;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfSplits)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfSplits);
            }
            // Called with null when the column is NULL, so the entity's splits hold whatever
            // fromStringToListSplit returns for null input.
            _tmpSplits = __converters.fromStringToListSplit(_tmp);
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            final String _tmpDisqual;
            if (_cursor.isNull(_cursorIndexOfDisqual)) {
              _tmpDisqual = null;
            } else {
              _tmpDisqual = _cursor.getString(_cursorIndexOfDisqual);
            }
            final String _tmpStartTime;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
            }
            final Double _tmpStartTimeSeconds;
            if (_cursor.isNull(_cursorIndexOfStartTimeSeconds)) {
              _tmpStartTimeSeconds = null;
            } else {
              _tmpStartTimeSeconds = _cursor.getDouble(_cursorIndexOfStartTimeSeconds);
            }
            final String _tmpStartTimeNet;
            if (_cursor.isNull(_cursorIndexOfStartTimeNet)) {
              _tmpStartTimeNet = null;
            } else {
              _tmpStartTimeNet = _cursor.getString(_cursorIndexOfStartTimeNet);
            }
            final Double _tmpStartTimeNetSeconds;
            if (_cursor.isNull(_cursorIndexOfStartTimeNetSeconds)) {
              _tmpStartTimeNetSeconds = null;
            } else {
              _tmpStartTimeNetSeconds = _cursor.getDouble(_cursorIndexOfStartTimeNetSeconds);
            }
            final String _tmpStartTimeGross;
            if (_cursor.isNull(_cursorIndexOfStartTimeGross)) {
              _tmpStartTimeGross = null;
            } else {
              _tmpStartTimeGross = _cursor.getString(_cursorIndexOfStartTimeGross);
            }
            final Double _tmpStartTimeGrossSeconds;
            if (_cursor.isNull(_cursorIndexOfStartTimeGrossSeconds)) {
              _tmpStartTimeGrossSeconds = null;
            } else {
              _tmpStartTimeGrossSeconds = _cursor.getDouble(_cursorIndexOfStartTimeGrossSeconds);
            }
            final String _tmpEstimatedFinishTime;
            if (_cursor.isNull(_cursorIndexOfEstimatedFinishTime)) {
              _tmpEstimatedFinishTime = null;
            } else {
              _tmpEstimatedFinishTime = _cursor.getString(_cursorIndexOfEstimatedFinishTime);
            }
            // estimatedKm is read without an isNull check because the entity field is a primitive
            // double and cannot hold null.
            final double _tmpEstimatedKm;
            _tmpEstimatedKm = _cursor.getDouble(_cursorIndexOfEstimatedKm);
            final Double _tmpEstimatedValidUntilKm;
            if (_cursor.isNull(_cursorIndexOfEstimatedValidUntilKm)) {
              _tmpEstimatedValidUntilKm = null;
            } else {
              _tmpEstimatedValidUntilKm = _cursor.getDouble(_cursorIndexOfEstimatedValidUntilKm);
            }
            final Double _tmpEstimatedMetersH;
            if (_cursor.isNull(_cursorIndexOfEstimatedMetersH)) {
              _tmpEstimatedMetersH = null;
            } else {
              _tmpEstimatedMetersH = _cursor.getDouble(_cursorIndexOfEstimatedMetersH);
            }
            final String _tmpEstimatedPosDateTimeLastChange;
            if (_cursor.isNull(_cursorIndexOfEstimatedPosDateTimeLastChange)) {
              _tmpEstimatedPosDateTimeLastChange = null;
            } else {
              _tmpEstimatedPosDateTimeLastChange = _cursor.getString(_cursorIndexOfEstimatedPosDateTimeLastChange);
            }
            final String _tmpEstimatedPosSource;
            if (_cursor.isNull(_cursorIndexOfEstimatedPosSource)) {
              _tmpEstimatedPosSource = null;
            } else {
              _tmpEstimatedPosSource = _cursor.getString(_cursorIndexOfEstimatedPosSource);
            }
            final Double _tmpTotalKmPerHour;
            if (_cursor.isNull(_cursorIndexOfTotalKmPerHour)) {
              _tmpTotalKmPerHour = null;
            } else {
              _tmpTotalKmPerHour = _cursor.getDouble(_cursorIndexOfTotalKmPerHour);
            }
            final List<String> _tmpAdditionalFields;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAdditionalFields)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfAdditionalFields);
            }
            // Rebuilds additionalFields from the stored text with the converter paired to
            // toStringFromListString. Null text is passed through to the converter unchanged.
            _tmpAdditionalFields = __converters.fromStringToListString(_tmp_1);
            final String _tmpIdTrack;
            if (_cursor.isNull(_cursorIndexOfIdTrack)) {
              _tmpIdTrack = null;
            } else {
              _tmpIdTrack = _cursor.getString(_cursorIndexOfIdTrack);
            }
            final String _tmpIdPerson;
            if (_cursor.isNull(_cursorIndexOfIdPerson)) {
              _tmpIdPerson = null;
            } else {
              _tmpIdPerson = _cursor.getString(_cursorIndexOfIdPerson);
            }
            final Double _tmpRounds;
            if (_cursor.isNull(_cursorIndexOfRounds)) {
              _tmpRounds = null;
            } else {
              _tmpRounds = _cursor.getDouble(_cursorIndexOfRounds);
            }
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final String _tmpDisplayNameShort;
            if (_cursor.isNull(_cursorIndexOfDisplayNameShort)) {
              _tmpDisplayNameShort = null;
            } else {
              _tmpDisplayNameShort = _cursor.getString(_cursorIndexOfDisplayNameShort);
            }
            final String _tmpStartGroup;
            if (_cursor.isNull(_cursorIndexOfStartGroup)) {
              _tmpStartGroup = null;
            } else {
              _tmpStartGroup = _cursor.getString(_cursorIndexOfStartGroup);
            }
            final String _tmpTeam;
            if (_cursor.isNull(_cursorIndexOfTeam)) {
              _tmpTeam = null;
            } else {
              _tmpTeam = _cursor.getString(_cursorIndexOfTeam);
            }
            final String _tmpStartDateTime;
            if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
              _tmpStartDateTime = null;
            } else {
              _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
            }
            final String _tmpRaceScheduledStartDateTime;
            if (_cursor.isNull(_cursorIndexOfRaceScheduledStartDateTime)) {
              _tmpRaceScheduledStartDateTime = null;
            } else {
              _tmpRaceScheduledStartDateTime = _cursor.getString(_cursorIndexOfRaceScheduledStartDateTime);
            }
            final String _tmpRaceScheduledEndDateTime;
            if (_cursor.isNull(_cursorIndexOfRaceScheduledEndDateTime)) {
              _tmpRaceScheduledEndDateTime = null;
            } else {
              _tmpRaceScheduledEndDateTime = _cursor.getString(_cursorIndexOfRaceScheduledEndDateTime);
            }
            // The arguments follow the entity constructor's parameter order. Many neighbours share
            // a type, such as firstname and lastname or the net and gross seconds, so a reordering
            // would swap values silently instead of failing to compile.
            _result = new SplitResultData(_tmpIdParticipant,_tmpIdMeeting,_tmpMeetingTitle,_tmpMeetingDate,_tmpIdRace,_tmpRaceTitle,_tmpIdEvent,_tmpEventKey,_tmpEventTitle,_tmpStartNo,_tmpGimmick02,_tmpFirstname,_tmpLastname,_tmpTitle,_tmpAddressCity,_tmpAddressState,_tmpAddressCountry,_tmpBirthYear,_tmpBirthDate,_tmpAgeGroup,_tmpFinishTimeNetSeconds,_tmpFinishTimeNet,_tmpFinishTimeGrossSeconds,_tmpFinishTimeGross,_tmpPlaceNoSex,_tmpPlace,_tmpPlaceAgeGroup,_tmpNationality,_tmpSex,_tmpClub,_tmpCompany,_tmpSplits,_tmpStatus,_tmpDisqual,_tmpStartTime,_tmpStartTimeSeconds,_tmpStartTimeNet,_tmpStartTimeNetSeconds,_tmpStartTimeGross,_tmpStartTimeGrossSeconds,_tmpEstimatedFinishTime,_tmpEstimatedKm,_tmpEstimatedValidUntilKm,_tmpEstimatedMetersH,_tmpEstimatedPosDateTimeLastChange,_tmpEstimatedPosSource,_tmpTotalKmPerHour,_tmpAdditionalFields,_tmpIdTrack,_tmpIdPerson,_tmpRounds,_tmpDisplayName,_tmpDisplayNameShort,_tmpStartGroup,_tmpTeam,_tmpStartDateTime,_tmpRaceScheduledStartDateTime,_tmpRaceScheduledEndDateTime);
          } else {
            // Setting null explicitly keeps the final local assigned on every path, and null is
            // what observers receive when no row matches.
            _result = null;
          }
          // The entity is returned from inside try, so the finally below still closes the cursor
          // before the value reaches Room.
          return _result;
        } finally {
          // The cursor is closed on every path, including an exception from getColumnIndexOrThrow
          // or a converter. The statement itself stays open for the next rerun.
          _cursor.close();
        }
      }
    });
  }

  /**
   * Returns LiveData for every row of splitresults. An empty table gives an empty list, never
   * null. There is no ORDER BY, so the query does not fix the order of the list.
   */
  @Override
  public LiveData<List<SplitResultData>> getSplitResults() {
    final String _sql = "SELECT * FROM splitresults";
    // Zero arguments, so nothing is bound. The same pooled statement serves every rerun until
    // finalize releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches the same table as getSplitResult, so one insertAll commit refreshes both kinds of
    // LiveData.
    return __db.getInvalidationTracker().createLiveData(new String[]{"splitresults"}, false, new Callable<List<SplitResultData>>() {
      // As in getSplitResult, the statement is released only when this Callable is finalized,
      // because every rerun reuses it.
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<SplitResultData> call() {
        // Runs the full-table select fresh on each invalidation. Every emission is therefore a new
        // list built from the current rows, not an update of the previous one.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are resolved once per query, outside the row loop, so each row reads columns
          // by position rather than repeating the name lookup.
          final int _cursorIndexOfIdParticipant = CursorUtil.getColumnIndexOrThrow(_cursor, "idParticipant");
          final int _cursorIndexOfIdMeeting = CursorUtil.getColumnIndexOrThrow(_cursor, "idMeeting");
          final int _cursorIndexOfMeetingTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "meetingTitle");
          final int _cursorIndexOfMeetingDate = CursorUtil.getColumnIndexOrThrow(_cursor, "meetingDate");
          final int _cursorIndexOfIdRace = CursorUtil.getColumnIndexOrThrow(_cursor, "idRace");
          final int _cursorIndexOfRaceTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "raceTitle");
          final int _cursorIndexOfIdEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "idEvent");
          final int _cursorIndexOfEventKey = CursorUtil.getColumnIndexOrThrow(_cursor, "eventKey");
          final int _cursorIndexOfEventTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTitle");
          final int _cursorIndexOfStartNo = CursorUtil.getColumnIndexOrThrow(_cursor, "startNo");
          final int _cursorIndexOfGimmick02 = CursorUtil.getColumnIndexOrThrow(_cursor, "gimmick02");
          final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
          final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAddressCity = CursorUtil.getColumnIndexOrThrow(_cursor, "addressCity");
          final int _cursorIndexOfAddressState = CursorUtil.getColumnIndexOrThrow(_cursor, "addressState");
          final int _cursorIndexOfAddressCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "addressCountry");
          final int _cursorIndexOfBirthYear = CursorUtil.getColumnIndexOrThrow(_cursor, "birthYear");
          final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
          final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
          final int _cursorIndexOfFinishTimeNetSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTimeNetSeconds");
          final int _cursorIndexOfFinishTimeNet = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTimeNet");
          final int _cursorIndexOfFinishTimeGrossSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTimeGrossSeconds");
          final int _cursorIndexOfFinishTimeGross = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTimeGross");
          final int _cursorIndexOfPlaceNoSex = CursorUtil.getColumnIndexOrThrow(_cursor, "placeNoSex");
          final int _cursorIndexOfPlace = CursorUtil.getColumnIndexOrThrow(_cursor, "place");
          final int _cursorIndexOfPlaceAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "placeAgeGroup");
          final int _cursorIndexOfNationality = CursorUtil.getColumnIndexOrThrow(_cursor, "nationality");
          final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
          final int _cursorIndexOfClub = CursorUtil.getColumnIndexOrThrow(_cursor, "club");
          final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
          final int _cursorIndexOfSplits = CursorUtil.getColumnIndexOrThrow(_cursor, "splits");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfDisqual = CursorUtil.getColumnIndexOrThrow(_cursor, "disqual");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfStartTimeSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimeSeconds");
          final int _cursorIndexOfStartTimeNet = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimeNet");
          final int _cursorIndexOfStartTimeNetSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimeNetSeconds");
          final int _cursorIndexOfStartTimeGross = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimeGross");
          final int _cursorIndexOfStartTimeGrossSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimeGrossSeconds");
          final int _cursorIndexOfEstimatedFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "estimatedFinishTime");
          final int _cursorIndexOfEstimatedKm = CursorUtil.getColumnIndexOrThrow(_cursor, "estimatedKm");
          final int _cursorIndexOfEstimatedValidUntilKm = CursorUtil.getColumnIndexOrThrow(_cursor, "estimatedValidUntilKm");
          final int _cursorIndexOfEstimatedMetersH = CursorUtil.getColumnIndexOrThrow(_cursor, "estimatedMetersH");
          final int _cursorIndexOfEstimatedPosDateTimeLastChange = CursorUtil.getColumnIndexOrThrow(_cursor, "estimatedPosDateTimeLastChange");
          final int _cursorIndexOfEstimatedPosSource = CursorUtil.getColumnIndexOrThrow(_cursor, "estimatedPosSource");
          final int _cursorIndexOfTotalKmPerHour = CursorUtil.getColumnIndexOrThrow(_cursor, "totalKmPerHour");
          final int _cursorIndexOfAdditionalFields = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalFields");
          final int _cursorIndexOfIdTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "idTrack");
          final int _cursorIndexOfIdPerson = CursorUtil.getColumnIndexOrThrow(_cursor, "idPerson");
          final int _cursorIndexOfRounds = CursorUtil.getColumnIndexOrThrow(_cursor, "rounds");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfDisplayNameShort = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameShort");
          final int _cursorIndexOfStartGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "startGroup");
          final int _cursorIndexOfTeam = CursorUtil.getColumnIndexOrThrow(_cursor, "team");
          final int _cursorIndexOfStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startDateTime");
          final int _cursorIndexOfRaceScheduledStartDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "raceScheduledStartDateTime");
          final int _cursorIndexOfRaceScheduledEndDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "raceScheduledEndDateTime");
          // Capacity is preset to the row count so the list does not grow while it fills. For a
          // table of 120 rows, the ArrayList starts with room for exactly 120 elements.
          final List<SplitResultData> _result = new ArrayList<SplitResultData>(_cursor.getCount());
          // A fresh cursor starts before the first row, so moveToNext visits each row once, the
          // first included. On an empty table the loop body never runs.
          while(_cursor.moveToNext()) {
            // A new entity is built per row, so no object is shared between list elements or with
            // earlier emissions.
            final SplitResultData _item;
            final String _tmpIdParticipant;
            // The per-row column reads repeat the single-row mapping in getSplitResult field for
            // field. A change to how one column is read has to be made in both places.
            if (_cursor.isNull(_cursorIndexOfIdParticipant)) {
              _tmpIdParticipant = null;
            } else {
              _tmpIdParticipant = _cursor.getString(_cursorIndexOfIdParticipant);
            }
            final String _tmpIdMeeting;
            if (_cursor.isNull(_cursorIndexOfIdMeeting)) {
              _tmpIdMeeting = null;
            } else {
              _tmpIdMeeting = _cursor.getString(_cursorIndexOfIdMeeting);
            }
            final String _tmpMeetingTitle;
            if (_cursor.isNull(_cursorIndexOfMeetingTitle)) {
              _tmpMeetingTitle = null;
            } else {
              _tmpMeetingTitle = _cursor.getString(_cursorIndexOfMeetingTitle);
            }
            final Long _tmpMeetingDate;
            if (_cursor.isNull(_cursorIndexOfMeetingDate)) {
              _tmpMeetingDate = null;
            } else {
              _tmpMeetingDate = _cursor.getLong(_cursorIndexOfMeetingDate);
            }
            final String _tmpIdRace;
            if (_cursor.isNull(_cursorIndexOfIdRace)) {
              _tmpIdRace = null;
            } else {
              _tmpIdRace = _cursor.getString(_cursorIndexOfIdRace);
            }
            final String _tmpRaceTitle;
            if (_cursor.isNull(_cursorIndexOfRaceTitle)) {
              _tmpRaceTitle = null;
            } else {
              _tmpRaceTitle = _cursor.getString(_cursorIndexOfRaceTitle);
            }
            final String _tmpIdEvent;
            if (_cursor.isNull(_cursorIndexOfIdEvent)) {
              _tmpIdEvent = null;
            } else {
              _tmpIdEvent = _cursor.getString(_cursorIndexOfIdEvent);
            }
            final String _tmpEventKey;
            if (_cursor.isNull(_cursorIndexOfEventKey)) {
              _tmpEventKey = null;
            } else {
              _tmpEventKey = _cursor.getString(_cursorIndexOfEventKey);
            }
            final String _tmpEventTitle;
            if (_cursor.isNull(_cursorIndexOfEventTitle)) {
              _tmpEventTitle = null;
            } else {
              _tmpEventTitle = _cursor.getString(_cursorIndexOfEventTitle);
            }
            final String _tmpStartNo;
            if (_cursor.isNull(_cursorIndexOfStartNo)) {
              _tmpStartNo = null;
            } else {
              _tmpStartNo = _cursor.getString(_cursorIndexOfStartNo);
            }
            final String _tmpGimmick02;
            if (_cursor.isNull(_cursorIndexOfGimmick02)) {
              _tmpGimmick02 = null;
            } else {
              _tmpGimmick02 = _cursor.getString(_cursorIndexOfGimmick02);
            }
            final String _tmpFirstname;
            if (_cursor.isNull(_cursorIndexOfFirstname)) {
              _tmpFirstname = null;
            } else {
              _tmpFirstname = _cursor.getString(_cursorIndexOfFirstname);
            }
            final String _tmpLastname;
            if (_cursor.isNull(_cursorIndexOfLastname)) {
              _tmpLastname = null;
            } else {
              _tmpLastname = _cursor.getString(_cursorIndexOfLastname);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpAddressCity;
            if (_cursor.isNull(_cursorIndexOfAddressCity)) {
              _tmpAddressCity = null;
            } else {
              _tmpAddressCity = _cursor.getString(_cursorIndexOfAddressCity);
            }
            final String _tmpAddressState;
            if (_cursor.isNull(_cursorIndexOfAddressState)) {
              _tmpAddressState = null;
            } else {
              _tmpAddressState = _cursor.getString(_cursorIndexOfAddressState);
            }
            final String _tmpAddressCountry;
            if (_cursor.isNull(_cursorIndexOfAddressCountry)) {
              _tmpAddressCountry = null;
            } else {
              _tmpAddressCountry = _cursor.getString(_cursorIndexOfAddressCountry);
            }
            final Integer _tmpBirthYear;
            if (_cursor.isNull(_cursorIndexOfBirthYear)) {
              _tmpBirthYear = null;
            } else {
              _tmpBirthYear = _cursor.getInt(_cursorIndexOfBirthYear);
            }
            final Long _tmpBirthDate;
            if (_cursor.isNull(_cursorIndexOfBirthDate)) {
              _tmpBirthDate = null;
            } else {
              _tmpBirthDate = _cursor.getLong(_cursorIndexOfBirthDate);
            }
            final String _tmpAgeGroup;
            if (_cursor.isNull(_cursorIndexOfAgeGroup)) {
              _tmpAgeGroup = null;
            } else {
              _tmpAgeGroup = _cursor.getString(_cursorIndexOfAgeGroup);
            }
            final Double _tmpFinishTimeNetSeconds;
            if (_cursor.isNull(_cursorIndexOfFinishTimeNetSeconds)) {
              _tmpFinishTimeNetSeconds = null;
            } else {
              _tmpFinishTimeNetSeconds = _cursor.getDouble(_cursorIndexOfFinishTimeNetSeconds);
            }
            final String _tmpFinishTimeNet;
            if (_cursor.isNull(_cursorIndexOfFinishTimeNet)) {
              _tmpFinishTimeNet = null;
            } else {
              _tmpFinishTimeNet = _cursor.getString(_cursorIndexOfFinishTimeNet);
            }
            final Double _tmpFinishTimeGrossSeconds;
            if (_cursor.isNull(_cursorIndexOfFinishTimeGrossSeconds)) {
              _tmpFinishTimeGrossSeconds = null;
            } else {
              _tmpFinishTimeGrossSeconds = _cursor.getDouble(_cursorIndexOfFinishTimeGrossSeconds);
            }
            final String _tmpFinishTimeGross;
            if (_cursor.isNull(_cursorIndexOfFinishTimeGross)) {
              _tmpFinishTimeGross = null;
            } else {
              _tmpFinishTimeGross = _cursor.getString(_cursorIndexOfFinishTimeGross);
            }
            // The place fields again use isNull before getInt, so an unranked row keeps null here
            // just as in the single-row query.
            final Integer _tmpPlaceNoSex;
            if (_cursor.isNull(_cursorIndexOfPlaceNoSex)) {
              _tmpPlaceNoSex = null;
            } else {
              _tmpPlaceNoSex = _cursor.getInt(_cursorIndexOfPlaceNoSex);
            }
            final Integer _tmpPlace;
            if (_cursor.isNull(_cursorIndexOfPlace)) {
              _tmpPlace = null;
            } else {
              _tmpPlace = _cursor.getInt(_cursorIndexOfPlace);
            }
            final Integer _tmpPlaceAgeGroup;
            if (_cursor.isNull(_cursorIndexOfPlaceAgeGroup)) {
              _tmpPlaceAgeGroup = null;
            } else {
              _tmpPlaceAgeGroup = _cursor.getInt(_cursorIndexOfPlaceAgeGroup);
            }
            final String _tmpNationality;
            if (_cursor.isNull(_cursorIndexOfNationality)) {
              _tmpNationality = null;
            } else {
              _tmpNationality = _cursor.getString(_cursorIndexOfNationality);
            }
            final String _tmpSex;
            if (_cursor.isNull(_cursorIndexOfSex)) {
              _tmpSex = null;
            } else {
              _tmpSex = _cursor.getString(_cursorIndexOfSex);
            }
            final String _tmpClub;
            if (_cursor.isNull(_cursorIndexOfClub)) {
              _tmpClub = null;
            } else {
              _tmpClub = _cursor.getString(_cursorIndexOfClub);
            }
            final String _tmpCompany;
            if (_cursor.isNull(_cursorIndexOfCompany)) {
              _tmpCompany = null;
            } else {
              _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
            }
            final List<Split> _tmpSplits;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfSplits)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfSplits);
            }
            // The splits converter runs once per row on every rerun. With many rows, decoding the
            // stored text is repeated for the whole table each time splitresults changes.
            _tmpSplits = __converters.fromStringToListSplit(_tmp);
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            final String _tmpDisqual;
            if (_cursor.isNull(_cursorIndexOfDisqual)) {
              _tmpDisqual = null;
            } else {
              _tmpDisqual = _cursor.getString(_cursorIndexOfDisqual);
            }
            final String _tmpStartTime;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
            }
            final Double _tmpStartTimeSeconds;
            if (_cursor.isNull(_cursorIndexOfStartTimeSeconds)) {
              _tmpStartTimeSeconds = null;
            } else {
              _tmpStartTimeSeconds = _cursor.getDouble(_cursorIndexOfStartTimeSeconds);
            }
            final String _tmpStartTimeNet;
            if (_cursor.isNull(_cursorIndexOfStartTimeNet)) {
              _tmpStartTimeNet = null;
            } else {
              _tmpStartTimeNet = _cursor.getString(_cursorIndexOfStartTimeNet);
            }
            final Double _tmpStartTimeNetSeconds;
            if (_cursor.isNull(_cursorIndexOfStartTimeNetSeconds)) {
              _tmpStartTimeNetSeconds = null;
            } else {
              _tmpStartTimeNetSeconds = _cursor.getDouble(_cursorIndexOfStartTimeNetSeconds);
            }
            final String _tmpStartTimeGross;
            if (_cursor.isNull(_cursorIndexOfStartTimeGross)) {
              _tmpStartTimeGross = null;
            } else {
              _tmpStartTimeGross = _cursor.getString(_cursorIndexOfStartTimeGross);
            }
            final Double _tmpStartTimeGrossSeconds;
            if (_cursor.isNull(_cursorIndexOfStartTimeGrossSeconds)) {
              _tmpStartTimeGrossSeconds = null;
            } else {
              _tmpStartTimeGrossSeconds = _cursor.getDouble(_cursorIndexOfStartTimeGrossSeconds);
            }
            final String _tmpEstimatedFinishTime;
            if (_cursor.isNull(_cursorIndexOfEstimatedFinishTime)) {
              _tmpEstimatedFinishTime = null;
            } else {
              _tmpEstimatedFinishTime = _cursor.getString(_cursorIndexOfEstimatedFinishTime);
            }
            final double _tmpEstimatedKm;
            // Same primitive read as in getSplitResult: estimatedKm gets no null branch.
            _tmpEstimatedKm = _cursor.getDouble(_cursorIndexOfEstimatedKm);
            final Double _tmpEstimatedValidUntilKm;
            if (_cursor.isNull(_cursorIndexOfEstimatedValidUntilKm)) {
              _tmpEstimatedValidUntilKm = null;
            } else {
              _tmpEstimatedValidUntilKm = _cursor.getDouble(_cursorIndexOfEstimatedValidUntilKm);
            }
            final Double _tmpEstimatedMetersH;
            if (_cursor.isNull(_cursorIndexOfEstimatedMetersH)) {
              _tmpEstimatedMetersH = null;
            } else {
              _tmpEstimatedMetersH = _cursor.getDouble(_cursorIndexOfEstimatedMetersH);
            }
            final String _tmpEstimatedPosDateTimeLastChange;
            if (_cursor.isNull(_cursorIndexOfEstimatedPosDateTimeLastChange)) {
              _tmpEstimatedPosDateTimeLastChange = null;
            } else {
              _tmpEstimatedPosDateTimeLastChange = _cursor.getString(_cursorIndexOfEstimatedPosDateTimeLastChange);
            }
            final String _tmpEstimatedPosSource;
            if (_cursor.isNull(_cursorIndexOfEstimatedPosSource)) {
              _tmpEstimatedPosSource = null;
            } else {
              _tmpEstimatedPosSource = _cursor.getString(_cursorIndexOfEstimatedPosSource);
            }
            final Double _tmpTotalKmPerHour;
            if (_cursor.isNull(_cursorIndexOfTotalKmPerHour)) {
              _tmpTotalKmPerHour = null;
            } else {
              _tmpTotalKmPerHour = _cursor.getDouble(_cursorIndexOfTotalKmPerHour);
            }
            final List<String> _tmpAdditionalFields;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAdditionalFields)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfAdditionalFields);
            }
            // additionalFields is decoded per row through the same converter instance that the
            // write path used to encode it.
            _tmpAdditionalFields = __converters.fromStringToListString(_tmp_1);
            final String _tmpIdTrack;
            if (_cursor.isNull(_cursorIndexOfIdTrack)) {
              _tmpIdTrack = null;
            } else {
              _tmpIdTrack = _cursor.getString(_cursorIndexOfIdTrack);
            }
            final String _tmpIdPerson;
            if (_cursor.isNull(_cursorIndexOfIdPerson)) {
              _tmpIdPerson = null;
            } else {
              _tmpIdPerson = _cursor.getString(_cursorIndexOfIdPerson);
            }
            final Double _tmpRounds;
            if (_cursor.isNull(_cursorIndexOfRounds)) {
              _tmpRounds = null;
            } else {
              _tmpRounds = _cursor.getDouble(_cursorIndexOfRounds);
            }
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final String _tmpDisplayNameShort;
            if (_cursor.isNull(_cursorIndexOfDisplayNameShort)) {
              _tmpDisplayNameShort = null;
            } else {
              _tmpDisplayNameShort = _cursor.getString(_cursorIndexOfDisplayNameShort);
            }
            final String _tmpStartGroup;
            if (_cursor.isNull(_cursorIndexOfStartGroup)) {
              _tmpStartGroup = null;
            } else {
              _tmpStartGroup = _cursor.getString(_cursorIndexOfStartGroup);
            }
            final String _tmpTeam;
            if (_cursor.isNull(_cursorIndexOfTeam)) {
              _tmpTeam = null;
            } else {
              _tmpTeam = _cursor.getString(_cursorIndexOfTeam);
            }
            final String _tmpStartDateTime;
            if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
              _tmpStartDateTime = null;
            } else {
              _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
            }
            final String _tmpRaceScheduledStartDateTime;
            if (_cursor.isNull(_cursorIndexOfRaceScheduledStartDateTime)) {
              _tmpRaceScheduledStartDateTime = null;
            } else {
              _tmpRaceScheduledStartDateTime = _cursor.getString(_cursorIndexOfRaceScheduledStartDateTime);
            }
            final String _tmpRaceScheduledEndDateTime;
            if (_cursor.isNull(_cursorIndexOfRaceScheduledEndDateTime)) {
              _tmpRaceScheduledEndDateTime = null;
            } else {
              _tmpRaceScheduledEndDateTime = _cursor.getString(_cursorIndexOfRaceScheduledEndDateTime);
            }
            // Same constructor call and argument order as in getSplitResult, so both queries
            // produce entities with identical field mapping.
            _item = new SplitResultData(_tmpIdParticipant,_tmpIdMeeting,_tmpMeetingTitle,_tmpMeetingDate,_tmpIdRace,_tmpRaceTitle,_tmpIdEvent,_tmpEventKey,_tmpEventTitle,_tmpStartNo,_tmpGimmick02,_tmpFirstname,_tmpLastname,_tmpTitle,_tmpAddressCity,_tmpAddressState,_tmpAddressCountry,_tmpBirthYear,_tmpBirthDate,_tmpAgeGroup,_tmpFinishTimeNetSeconds,_tmpFinishTimeNet,_tmpFinishTimeGrossSeconds,_tmpFinishTimeGross,_tmpPlaceNoSex,_tmpPlace,_tmpPlaceAgeGroup,_tmpNationality,_tmpSex,_tmpClub,_tmpCompany,_tmpSplits,_tmpStatus,_tmpDisqual,_tmpStartTime,_tmpStartTimeSeconds,_tmpStartTimeNet,_tmpStartTimeNetSeconds,_tmpStartTimeGross,_tmpStartTimeGrossSeconds,_tmpEstimatedFinishTime,_tmpEstimatedKm,_tmpEstimatedValidUntilKm,_tmpEstimatedMetersH,_tmpEstimatedPosDateTimeLastChange,_tmpEstimatedPosSource,_tmpTotalKmPerHour,_tmpAdditionalFields,_tmpIdTrack,_tmpIdPerson,_tmpRounds,_tmpDisplayName,_tmpDisplayNameShort,_tmpStartGroup,_tmpTeam,_tmpStartDateTime,_tmpRaceScheduledStartDateTime,_tmpRaceScheduledEndDateTime);
            // Rows are appended in cursor order, which is the order SQLite returned for this
            // unordered select.
            _result.add(_item);
          }
          // Returns the filled list, or an empty list on an empty table, to the LiveData. The
          // finally block still closes the cursor first.
          return _result;
        } finally {
          // Closing here frees the cursor after every run, whether or not it succeeded, while the
          // pooled statement stays open for the next invalidation.
          _cursor.close();
        }
      }
    });
  }
}
