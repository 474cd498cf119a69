/*
 * Adds one position to the encoded polyline kept for a recording, keyed by its fileStartTime
 * string. The worker reads that key and a JSON Position from its input. It decodes the stored
 * polyline, puts the new point in front and encodes it back. When none exists yet, it inserts a
 * single-point polyline instead.
 */
package de.cyverix.app.tracking.task.worker

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.android.gms.maps.model.LatLng
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.maps.android.PolyUtil
import de.cyverix.app.common.data.AppDatabase
import de.cyverix.app.common.util.DateTimeTypeConverter
import de.cyverix.app.realm.dom.Position
import org.joda.time.DateTime

class LocalPolylineWorker(private val ctx: Context, params: WorkerParameters) :
    CoroutineWorker(ctx, params) {

    var gson = GsonBuilder()
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        .registerTypeAdapter(DateTime::class.java, DateTimeTypeConverter())
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .create()

    override suspend fun doWork(): Result {

        if (inputData === null) {
            Log.d("MIKA-PRL-713", "Aborting, no data no processing")
            return Result.failure()
        }

        // Both inputs are required: a missing fileStartTime throws here, and so does a missing
        // position string, for which fromJson returns null.
        val fileStartTime = inputData.getString("fileStartTime")!!
        val position =
            gson.fromJson(inputData.getString("position"), Position::class.java)!!

        if (position.lat == null || position.lng == null) {
            Log.d("MIKA-PRL-713", "LocalPolylineWorker: No lat || lng on position, abort")
            // A position lacking coordinates is skipped but still reported as success, so the work
            // is not retried.
            return Result.success()
        }

        val polyline =
            AppDatabase.getInstance(ctx).polylineDao().findByFileStartTime(fileStartTime)

        if (polyline != null) {
            // decode yields a mutable list, which the insertion below relies on.
            val list = PolyUtil.decode(polyline.polyline)
            // The newest point comes first, as the map expects: stored B,A plus new C is saved as C,B,A.
            list.add(0, LatLng(position.lat!!.toDouble(), position.lng!!.toDouble()))
            AppDatabase.getInstance(ctx).polylineDao()
                .updatePolyline(PolyUtil.encode(list), fileStartTime)
            Log.d("MIKA-PRL-713", "LocalPolylineWorker: Updated Polyline for: $fileStartTime")
        } else {
            AppDatabase.getInstance(ctx).polylineDao().insertPolyline(
                fileStartTime,
                PolyUtil.encode(
                    listOf(
                        LatLng(
                            position.lat!!.toDouble(),
                            position.lng!!.toDouble()
                        )
                    )
                )
            )
            Log.d("MIKA-PRL-713", "LocalPolylineWorker: Inserted new Polyline for: $fileStartTime")
        }

        return Result.success()
    }
}
