/*
 * Robolectric tests of the Room AppDatabase's DAOs against a fresh in-memory database for each
 * test. They cover split results replaced per participant, the upload payload queue, and a
 * polyline that is inserted and then updated. The observed extension turns a LiveData into a
 * getter: it drains the main looper and returns the latest value, so each check sees every change
 * posted since the previous one.
 */
package de.cyverix.app.common.data

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.room.Room
import de.cyverix.app.common.dom.Split
import de.cyverix.app.common.dom.SplitResultData
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    private lateinit var db: AppDatabase

    @Before
    fun open() {
        // Being in memory, the database starts empty in every test. Main-thread queries are
        // allowed because the tests call the DAOs directly, and the query executor runs work
        // inline, so LiveData queries are computed at once and only their delivery waits on the
        // main looper.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
            .allowMainThreadQueries().setQueryExecutor { it.run() }.build()
    }

    @After
    fun close() = db.close()

    /** The latest value the LiveData has delivered to an observer. */
    private fun <T> LiveData<T>.observed(): () -> T? {
        var value: T? = null
        // observeForever keeps the LiveData active without a lifecycle. The observer is never
        // removed and lives until the database closes after the test.
        observeForever { value = it }
        return { shadowOf(Looper.getMainLooper()).idle(); value }
    }

    @Test
    fun splitResultsAreReplacedPerParticipantAndObserved() = runBlocking {
        val dao = db.splitResultDao()
        // The observers are attached before any insert, so the later reads prove that updates
        // reach existing observers.
        val p1 = dao.getSplitResult("p1").observed()
        val all = dao.getSplitResults().observed()
        dao.insertAll(listOf(SplitResultData("p1", splits = listOf(Split(key = "5k", time = 1500.0))), SplitResultData("p2")))
        // p1 was inserted without a status and reads back as STATUS_S.
        assertEquals(SplitResultData.STATUS_S, p1()!!.status)

        // Inserting p1 again replaces its whole row: status, splits and estimatedKm all come from
        // the new object.
        dao.insertAll(listOf(SplitResultData("p1", status = SplitResultData.STATUS_F, estimatedKm = 10.0,
            splits = listOf(Split(key = "5k", time = 1500.0), Split(key = "10k", time = 3100.0, estimated = false)))))
        assertEquals(SplitResultData.STATUS_F, p1()!!.status)
        assertEquals(listOf("5k", "10k"), p1()!!.splits!!.map { it.key })
        assertEquals(10.0, p1()!!.estimatedKm, 0.0)
        // Replacing p1 leaves p2 in place. The ids are sorted because the query's order is not
        // part of the check.
        assertEquals(listOf("p1", "p2"), all()!!.map { it.idParticipant }.sorted())
        // p2 was inserted without splits and keeps null, not an empty list.
        assertNull(all()!!.first { it.idParticipant == "p2" }.splits)
    }

    @Test
    fun uploadQueueKeepsEveryPayloadUntilItsWorkerDeletesIt() {
        val dao = db.workDataPayloadDao()
        // insert returns the row id, which getByRowId then uses as the key.
        val first = dao.insert(WorkDataPayloadData(payload = "[{\"fileId\":\"1\"}]"))
        val second = dao.insert(WorkDataPayloadData(payload = "[{\"fileId\":\"2\"}]"))

        assertEquals("[{\"fileId\":\"1\"}]", dao.getByRowId(first).payload)
        dao.deleteByObject(dao.getByRowId(first))
        assertNull(dao.getByRowId(first)) // the Impl gives null for a missing row
        // Deleting the first payload leaves the second one readable.
        assertEquals("[{\"fileId\":\"2\"}]", dao.getByRowId(second).payload)
    }

    @Test
    fun polylineIsInsertedThenUpdatedInPlace() {
        val dao = db.polylineDao()
        val lines = dao.getAll().observed()
        // The row is keyed by the file start time text, and the update finds it by that same text.
        dao.insertPolyline("2024-05-01T10:00:00.000Z", "_p~iF~ps|U")
        dao.updatePolyline("_p~iF~ps|U_ulLnnqC", "2024-05-01T10:00:00.000Z")

        val stored = dao.findByFileStartTime("2024-05-01T10:00:00.000Z")!!
        assertEquals("_p~iF~ps|U_ulLnnqC", stored.polyline)
        // The getAll observer sees exactly the stored row, so the update changed it in place and
        // added no second row.
        assertEquals(listOf(stored), lines())
    }
}
