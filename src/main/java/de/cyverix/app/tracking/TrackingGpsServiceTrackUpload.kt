/*
 * Starts an asynchronous GPS track upload and then clears the service's file marker and timestamp
 * at once, without waiting for the upload's result.
 */
package de.cyverix.app.tracking

import de.cyverix.app.tracking.dom.GPSUploadData
import de.cyverix.app.tracking.task.api.GpsDataUploadAsyncTask

class TrackingGpsServiceTrackUpload (private val gpsUploadData: GPSUploadData, private val service: TrackingGpsService) {
    fun run() {
        // Send GPS Track to Server
        val movementApiUploadAsyncTask = GpsDataUploadAsyncTask(service)
        movementApiUploadAsyncTask.execute(gpsUploadData)
        service.fileMarker = null
        service.fileMarkerTimestamp = null
    }
}
