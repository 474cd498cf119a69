/*
 * Runs LocalPolylineWorker directly, one run per position, and reads back what it stored.
 * addPosition builds the worker input and WorkerParameters by hand and returns doWork's result.
 * points loads the polyline row for a fileStartTime from AppDatabase, decodes it with PolyUtil and
 * formats each point to five decimals. The test checks that positions of one file collect in one
 * polyline, newest first, while another file keeps its own.
 */
package de.cyverix.app.tracking.task.worker

import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.workDataOf
import com.google.maps.android.PolyUtil
import de.cyverix.app.common.data.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class LocalPolylineWorkerTest {

    private val context = RuntimeEnvironment.getApplication()

    /** Runs the worker for one position as TrackingGpsService enqueues it (Position JSON with underscored keys). */
    private fun addPosition(fileStartTime: String, lat: String, lng: String): ListenableWorker.Result {
        val input = workDataOf("fileStartTime" to fileStartTime,
            "position" to "{\"lat\":\"$lat\",\"lng\":\"$lng\",\"file_start_time\":\"$fileStartTime\"}")
        // Tasks run on the calling thread, so the worker needs no background thread from
        // WorkManager.
        val direct = Executor { it.run() }
        // Run attempt 1 and generation 0; the progress and foreground updaters return futures that
        // are never completed.
        val params = WorkerParameters(UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 1, 0,
            direct, WorkManagerTaskExecutor(direct), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> SettableFuture.create() }, { _, _, _ -> SettableFuture.create() })
        return runBlocking(Dispatchers.Default) { LocalPolylineWorker(context, params).doWork() }
    }

    private fun points(fileStartTime: String) = runBlocking(Dispatchers.Default) {
        // The !! makes a file with no stored polyline fail with a NullPointerException. Formatting
        // turns 52.5 into 52.50000, so decoded points compare as text.
        PolyUtil.decode(AppDatabase.getInstance(context).polylineDao().findByFileStartTime(fileStartTime)!!.polyline)
            .map { String.format(Locale.US, "%.5f %.5f", it.latitude, it.longitude) }
    }

    /** Every fix joins the local polyline of its own tracking file, newest first, as the map draws it. */
    @Test
    fun eachPositionJoinsThePolylineOfItsFile() {
        assertEquals(ListenableWorker.Result.success(), addPosition("2024-05-01T10:00:00.000+0200", "52.5", "13.4"))
        addPosition("2024-05-01T10:00:00.000+0200", "52.50001", "13.40001")
        addPosition("2024-05-01T10:00:00.000+0200", "52.50002", "13.40002")
        addPosition("2024-05-01T10:00:00.000+0200", "52.50003", "13.40003")
        addPosition("2024-05-01T11:00:00.000+0200", "48.1", "11.5")
        assertEquals(listOf("52.50003 13.40003", "52.50002 13.40002", "52.50001 13.40001", "52.50000 13.40000"),
            points("2024-05-01T10:00:00.000+0200"))
        assertEquals(listOf("48.10000 11.50000"), points("2024-05-01T11:00:00.000+0200"))
    }
}
