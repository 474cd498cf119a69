/*
 * Uploads one stored batch of movements: the worker looks up the payload row named by the "rowid"
 * input, parses its JSON into Movement objects, posts them to the movement API and then deletes
 * the row. The API key is written into the shared ApiClient.apiKey map before the call, so it
 * applies to that client as a whole and not just to this request.
 */
package de.cyverix.app.tracking.task.api

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import de.cyverix.app.MikaApplication
import de.cyverix.app.common.data.AppDatabase
import de.cyverix.app.common.util.DateTimeTypeConverter
import de.cyverix.results.movement.client.kotlin.apis.MovementApi
import de.cyverix.results.movement.client.kotlin.infrastructure.ApiClient
import de.cyverix.results.movement.client.kotlin.models.Movement
import org.joda.time.DateTime

class MovementApiUploadWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {

    /**
     * The cast requires the worker's context to be the MikaApplication; any other context throws
     * when the worker is built.
     */
    var mikaApplication: MikaApplication = ctx as MikaApplication
    /**
     * Every Movement model field names its JSON key with @SerializedName, which wins over the
     * naming policy, so geoPoints is read from "geoPoints".
     */
    var gson = GsonBuilder()
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        .registerTypeAdapter(DateTime::class.java, DateTimeTypeConverter())
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .create()


    override suspend fun doWork(): Result {

        val movementApi = MovementApi(mikaApplication.baseURLMovement)

        ApiClient.apiKey["x-api-key"] = mikaApplication.apiKeyMovement

        val rowId = inputData.keyValueMap.get("rowid");
        // The value must be stored as a Long: 5L passes, while an Int 5 or a negative row id ends
        // in failure.
        if (rowId is Long && rowId > -1L) {
            val dao = AppDatabase.getInstance(mikaApplication).workDataPayloadDao()
            // A row id with no stored row also ends in failure.
            val dataObject = dao.getByRowId(rowId) ?: return Result.failure()
            val responseObject = gson.fromJson(dataObject.payload, Array<Movement>::class.java)

            Log.d(
                "MIKA-PRL-713",
                "Api Call [POST] using Baseurl: ${mikaApplication.baseURLMovement}"
            )
            // map is used only for its logging; its result is discarded.
            responseObject.map {
                Log.d(
                    "MIKA-PRL-713",
                    "Api Call [POST] Distance in Call: ${it.distances}"
                )
                Log.d(
                    "MIKA-PRL-713",
                    "Api Call [POST] GeoPoints in Call: ${it.geoPoints}"
                )
            }

            movementApi.movementPost(responseObject.toList())

            // The row is removed only after movementPost returns, so a post that throws leaves the
            // payload stored.
            dao.deleteByObject(dataObject)

            return Result.success()
        } else {
            return Result.failure()
        }
    }
}
