/*
 * Uploads a movement body that carries distance records in the background and, once the upload
 * succeeds, marks those distances as uploaded in the service's position storage. run serialises
 * the body to JSON, saves it as a payload row, and enqueues MovementApiUploadWorker with only that
 * row's id as input. It then watches the work's status on the main thread, bound to the service's
 * lifecycle. On success it clears the service's file marker and its timestamp and resets the
 * stored GPS record counter.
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
import de.cyverix.results.movement.client.kotlin.models.Distance
import de.cyverix.results.movement.client.kotlin.models.Movement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrackingGpsServiceDistanceUpload (
    private val bodyData: Movement,
    private val workManager: WorkManager,
    private val distanceListToUpload: List<Distance>,
    private val service: TrackingGpsService
) {
    fun run() {
        // BODY has been created, use background task to upload data to the API or
        // temporary store the body
        val workDataPayloadRepository = WorkDataPayloadRepository.getInstance(
            AppDatabase.getInstance(service.applicationContext).workDataPayloadDao()
        )
        // The body is wrapped in a one-element list before serialising, so the stored JSON is an
        // array holding one movement.
        val payload: String =
            service.gson.toJson(listOf(bodyData))
        // The id returned by insert, not the JSON itself, is what the worker receives under the
        // "rowid" key, so the work input stays a single long.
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
                // The service is the lifecycle owner, so the callback stops when the service is
                // destroyed; it may fire several times as the work moves through its states.
                workInfoLiveData.observe(
                    service,
                    Observer { workInfo ->
                        if (workInfo != null && workInfo.state.isFinished) {
                            // Any finished state, whether succeeded, failed or cancelled, detaches
                            // the observer; the success branch below still runs for this same
                            // update.
                            workInfoLiveData.removeObservers(service)
                        }
                        if (workInfo != null && workInfo.state == WorkInfo.State.SUCCEEDED) {
                            val count: Int =
                                service.positionStorage.markUploaded(distanceListToUpload)
                            service.fileMarker = null
                            service.fileMarkerTimestamp = null
                            val mode = service.getTrackingModule()?.storeUserLocationMode
                            // Mode "never" wipes all stored positions instead of keeping them; a
                            // null module yields a null mode, so the positions are kept and only
                            // logged.
                            if (mode == "never") {
                                service.positionStorage.clear()
                            } else {
                                Log.d(
                                    "MIKA-PRL-713",
                                    "Number of records marked after uploaded $count"
                                )
                                Log.d(
                                    "MIKA-PRL-713",
                                    "Number of total records: " + service.positionStorage.getCount()
                                )
                            }

                            // Runs only on success, after either marking or clearing the
                            // positions.
                            service.resetStoredGpsRecordCounter()
                        }
                    }
                )
            }
        }
    }
}
