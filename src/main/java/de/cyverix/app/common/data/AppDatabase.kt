/*
 * Defines the app's Room database of four tables (split results, polylines, work-data payloads and
 * race infos) at schema version 6, and hands out one shared instance of it. Callers go through
 * getInstance, which builds the database once under a lock and caches it. Each DAO accessor then
 * returns Room's generated implementation. When an older file is opened, Room runs the registered
 * migrations one version step at a time until it reaches 6, so each Migration must leave its table
 * in the shape the matching entity class describes. DateTime and list columns are stored as text
 * through Converters.
 */
package de.cyverix.app.common.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import de.cyverix.app.common.dom.SplitResultData

/**
 * Raising version without adding a matching Migration to buildDatabase makes Room fail to open an
 * existing file, since no destructive fallback is set. exportSchema = false means Room writes no
 * schema JSON.
 */
@Database(entities = [SplitResultData::class, PolylineData::class, WorkDataPayloadData::class, RaceInfoData::class], version = 6, exportSchema = false)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun splitResultDao(): SplitResultDao
    abstract fun polylineDao(): PolylineDao
    abstract fun workDataPayloadDao(): WorkDataPayloadDao
    abstract fun raceInfoDao(): RaceInfoDao

    companion object {

        /**
         * Volatile so that a write made inside the lock is seen by threads doing the unlocked
         * first read in getInstance.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Double-checked locking: the first null check skips the lock once the database is built,
         * and the second check inside synchronized stops two threads that both saw null from
         * building two databases. Only the Context of the first successful call is used, and later
         * ones are ignored.
         */
        fun getInstance(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        }

        /**
         * Opens the file named midnattsloppet-db. A file at version 3, for example, is brought up
         * by running MIGRATION_3_4, MIGRATION_4_5 and MIGRATION_5_6 in order. A step missing from
         * this list leaves no path, and opening fails.
         */
        private fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(
                context,
                AppDatabase::class.java,
                "midnattsloppet-db"
            ).addMigrations(
                MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6
            )
                .build()
        }

        /**
         * Adds the two scheduled race times as nullable TEXT columns, so rows already stored get
         * NULL in both.
         */
        private val MIGRATION_1_2 = object : Migration(1,2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "ALTER TABLE splitresults  " +
                            "ADD COLUMN raceScheduledStartDateTime TEXT"
                )
                database.execSQL(
                    "ALTER TABLE splitresults  " +
                            "ADD COLUMN raceScheduledEndDateTime TEXT"
                )
            }
        }

        /**
         * Creates the polylines table keyed by fileStartTime. lastModified is TEXT because
         * Converters stores DateTime as a string.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE polylines (" +
                            "`fileStartTime` TEXT NOT NULL, " +
                            "`polyline` TEXT NOT NULL, " +
                            "`lastModified` TEXT NOT NULL, " +
                            "PRIMARY KEY(`fileStartTime`))"
                )
            }
        }

        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The INTEGER key is SQLite's rowid, so the NULL id that autoGenerate = true on
                // WorkDataPayloadData inserts for 0 gets a new id here too.
                database.execSQL(
                    "CREATE TABLE workdatapayload (" +
                            "id INTEGER NOT NULL, " +
                            "payload TEXT NOT NULL, " +
                            "PRIMARY KEY(id))"
                )
            }
        }


        /**
         * Rebuilds splitresults instead of altering it, so every stored split result is discarded
         * on upgrade from 4 and must be written again through SplitResultDao.insertAll. Only
         * idParticipant, status and estimatedKm are NOT NULL, with status defaulting to 'S' and
         * estimatedKm to 0.
         */
        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The drop must come first, because CREATE TABLE fails while a table of that name
                // exists.
                database.execSQL("DROP TABLE splitresults")
                database.execSQL(
                    "CREATE TABLE splitresults (" +
                        "    idParticipant TEXT NOT NULL," +
                        "   idMeeting TEXT ," +
                        "   meetingTitle TEXT ," +
                        "   meetingDate INTEGER ," +
                        "   idRace TEXT ," +
                        "   raceTitle TEXT ," +
                        "   idEvent TEXT ," +
                        "   eventKey TEXT ," +
                        "   eventTitle TEXT ," +
                        "   startNo TEXT ," +
                        "   gimmick02 TEXT ," +
                        "   firstname TEXT ," +
                        "   lastname TEXT ," +
                        "   title TEXT ," +
                        "   addressCity TEXT ," +
                        "   addressState TEXT ," +
                        "   addressCountry TEXT ," +
                        "   birthYear INTEGER ," +
                        "   birthDate INTEGER ," +
                        "   ageGroup TEXT ," +
                        "   finishTimeNetSeconds REAL ," +
                        "   finishTimeNet TEXT ," +
                        "   finishTimeGrossSeconds REAL ," +
                        "   finishTimeGross TEXT ," +
                        "   placeNoSex INTEGER ," +
                        "   place INTEGER ," +
                        "   placeAgeGroup INTEGER ," +
                        "   nationality TEXT ," +
                        "   sex TEXT ," +
                        "   club TEXT ," +
                        "   company TEXT ," +
                        "   splits TEXT ," +
                        "   status TEXT NOT NULL DEFAULT 'S'," +
                        "   disqual TEXT ," +
                        "   startTime TEXT ," +
                        "   startTimeSeconds REAL ," +
                        "   startTimeNet TEXT ," +
                        "   startTimeNetSeconds REAL ," +
                        "   startTimeGross TEXT ," +
                        "   startTimeGrossSeconds REAL ," +
                        "   estimatedFinishTime TEXT ," +
                        "   estimatedKm REAL NOT NULL DEFAULT 0," +
                        "   estimatedValidUntilKm REAL ," +
                        "   estimatedMetersH REAL ," +
                        "   estimatedPosDateTimeLastChange TEXT ," +
                        "   estimatedPosSource TEXT ," +
                        "   totalKmPerHour REAL ," +
                        "   additionalFields TEXT ," +
                        "   idTrack TEXT ," +
                        "   idPerson TEXT ," +
                        "   rounds REAL ," +
                        "   displayName TEXT ," +
                        "   displayNameShort TEXT ," +
                        "   startGroup TEXT ," +
                        "   team TEXT ," +
                        "   startDateTime TEXT ," +
                        "   raceScheduledStartDateTime TEXT ," +
                        "   raceScheduledEndDateTime TEXT ," +
                        "  PRIMARY KEY(idParticipant))"
                )
            }
        }

        /**
         * Creates raceinfos with a composite key, so one participant can hold a separate row for
         * each fileId. The REAL columns store the entity's Float fields.
         */
        private val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE raceinfos (" +
                            "idParticipant TEXT NOT NULL, " +
                            "fileId TEXT NOT NULL, " +
                            "totalDistance REAL NOT NULL, " +
                            "speed REAL NOT NULL, " +
                            "pace REAL NOT NULL, " +
                            "PRIMARY KEY(idParticipant, fileId))"
                )
            }
        }
    }
}
