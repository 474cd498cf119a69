/*
 * Realm-persisted location fix that stores coordinates and altitude as strings, together with
 * device context (battery, carrier, connection type, detected activity), an upload flag, a
 * distance and the owning participant and meeting ids. asGPSRecord maps a row into the tracking
 * layer's GPSRecord and renames the detected-activity pair to activityType and activityConfidence.
 */
package de.cyverix.app.realm.dom

import de.cyverix.app.tracking.dom.GPSRecord
import io.realm.RealmObject

/**
 * Every field defaults to null except uploaded, which starts false, and distance, which starts at
 * 0f. A new row therefore counts as not yet uploaded.
 */
open class Position(

    var creationTimeMillis: Long? = null,
    var timestamp: String? = null,
    var lat: String? = null,
    var lng: String? = null,
    var altitude: String? = null,
    var hAccuracy: Int? = null,
    var vAccuracy: Int? = null,

    var deviceBatteryLevel: Int? = null,
    var carrierName: String? = null,
    var connectionType: String? = null,
    var detectedActivity: Int? = null,
    var detectedActivityConfidence: Int? = null,
    var uploaded: Boolean = false,

    var fileStartTime: String? = null,

    var distance: Float = 0f,

    var idParticipant: String? = null,
    var idMeeting: String? = null

) : RealmObject() {

    /**
     * distance, uploaded, creationTimeMillis, fileStartTime and the participant and meeting ids
     * are not copied into the record.
     */
    fun asGPSRecord() = GPSRecord(
        hAccuracy = hAccuracy,
        connectionType = connectionType,
        deviceBatteryLevel = deviceBatteryLevel,
        timestamp = timestamp,
        lat = lat,
        altitude = altitude,
        lng = lng,
        carrierName = carrierName,
        vAccuracy = vAccuracy,
        activityType = detectedActivity,
        activityConfidence = detectedActivityConfidence
    )

    /**
     * Leaves out fileStartTime, distance, idParticipant and idMeeting. Unlike the other models, it
     * prints strings without quotes.
     */
    override fun toString(): String {
        return "Position(" +
                "creationTimeMillis=" + creationTimeMillis +
                ", timestamp=" + timestamp +
                ", lat=" + lat +
                ", lng=" + lng +
                ", altitude=" + altitude +
                ", hAccuracy=" + hAccuracy +
                ", vAccuracy=" + vAccuracy +
                ", deviceBatteryLevel=" + deviceBatteryLevel +
                ", carrierName=" + carrierName +
                ", connectionType=" + connectionType +
                ", detectedActivity=" + detectedActivity +
                ", detectedActivityConfidence=" + detectedActivityConfidence +
                ", uploaded=" + uploaded +
                ')'
    }
}
