/*
 * Uploads a movement body that carries geo points in the background and, once the upload succeeds,
 * marks those points as uploaded in the service's position storage. run stores the JSON body as a
 * payload row, enqueues MovementApiUploadWorker with that row's id, and observes the work on the
 * main thread under the service's lifecycle. On success it also clears the file marker and its
 * timestamp and resets the stored GPS record counter. If the upload fails or is cancelled, the
 * points stay unmarked and only the observer is removed.
 */
package de.cyverix.app.tracking

import android.util.Log
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import de.cyverix.app.common.data.AppDatabase
import de.cyverix.app.common.data.WorkDataPayloadData
import de.cyverix.app.common.data.WorkDataPayloadRepository
import de.cyverix.app.tracking.task.api.MovementApiUploadWorker
import de.cyverix.results.movement.client.kotlin.models.GeoPoint
import de.cyverix.results.movement.client.kotlin.models.Movement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrackingGpsServicePositionUpload(
    private val bodyData: Movement,
    private val workManager: WorkManager,
    private val uploadRecords: List<GeoPoint>,
    private val service: TrackingGpsService
) {
    fun run() {
        // BODY has been created, use background task to upload data to the API or
        // temporary store the body
        val workDataPayloadRepository = WorkDataPayloadRepository.getInstance(
            AppDatabase.getInstance(service.applicationContext).workDataPayloadDao()
        )
        // Serialising a one-element list makes the stored payload a JSON array that holds this
        // single movement.
        val payload: String =
            service.gson.toJson(listOf(bodyData))
        // The worker gets only the id that insert returns, under the "rowid" key, and does not
        // receive the payload text.
        val newID = workDataPayloadRepository.insert(
            WorkDataPayloadData(
                0,
                payload
            )
        )
        val workData: Data = Data.Builder().putLong("rowid", newID).build()
        val uploadWorkRequest = OneTimeWorkRequest.Builder(
            MovementApiUploadWorker::class.java
        )
            .setInputData(workData)
            .build()
        workManager.enqueue(uploadWorkRequest)

        /**
         * After completed movement uploading the values stored on database will be
         * marked as uploaded
         */
        service.lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                val workInfoLiveData = workManager.getWorkInfoByIdLiveData(uploadWorkRequest.id)
                // Bound to the service as lifecycle owner; the callback can run for every state
                // change, including null updates, which are ignored.
                workInfoLiveData.observe(
                    service,
                    Observer { workInfo ->
                        if (workInfo != null && workInfo.state == WorkInfo.State.SUCCEEDED) {
                            // Only the geo points passed to this instance are marked; the returned
                            // count is used just for logging.
                            val markedCount: Int =
                                service.positionStorage
                                    .markUploadedGeoPoints(uploadRecords)
                            service.fileMarker = null
                            service.fileMarkerTimestamp = null
                            val mode = service.getTrackingModule()?.storeUserLocationMode
                            // Mode "never" clears the whole position storage; any other mode, or a
                            // missing module, keeps the records and logs the counts.
                            if (mode == "never") {
                                service.positionStorage.clear()
                            } else {
                                Log.d(
                                    "MIKA-PRL-713",
                                    "Number of records marked after uploaded $markedCount"
                                )
                                Log.d(
                                    "MIKA-PRL-713",
                                    "Number of total records: " + service.positionStorage.count
                                )
                            }
                            service.resetStoredGpsRecordCounter()
                        }
                        // Detaching comes after the success branch, so a succeeded update is
                        // processed first; failed or cancelled work only detaches the observer.
                        if (workInfo != null && workInfo.state.isFinished) {
                            workInfoLiveData.removeObservers(service)
                        }
                    }
                )
            }
        }
    }
}
