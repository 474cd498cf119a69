/*
 * Holds one location sample along with its accuracy, battery, network carrier and detected
 * activity readings, for JSON transfer through Gson under the listed keys.
 */
package de.cyverix.app.tracking.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only idPerson, idMeeting and idParticipant are var, so those ids can be set after a sample is
 * built; every field defaults to null, and coordinates are kept as strings.
 */
data class GPSRecord(
    @Expose @SerializedName("idPerson") var idPerson: String? = null,
    @Expose @SerializedName("hAccuracy") val hAccuracy: Int? = null,
    @Expose @SerializedName("connectionType") val connectionType: String? = null,
    @Expose @SerializedName("deviceBatteryLevel") val deviceBatteryLevel: Int? = null,
    @Expose @SerializedName("timestamp") val timestamp: String? = null,
    @Expose @SerializedName("lat") val lat: String? = null,
    @Expose @SerializedName("altitude") val altitude: String? = null,
    @Expose @SerializedName("lng") val lng: String? = null,
    @Expose @SerializedName("carrierName") val carrierName: String? = null,
    @Expose @SerializedName("vAccuracy") val vAccuracy: Int? = null,
    @Expose @SerializedName("idMeeting") var idMeeting: String? = null,
    @Expose @SerializedName("idParticipant") var idParticipant: String? = null,
    @Expose @SerializedName("activityType") val activityType: Int? = null,
    @Expose @SerializedName("activityConfidence") val activityConfidence: Int? = null
) : Serializable {
    /**
     * Prints just time, position and activity, leaving ids and device details out of logs.
     */
    override fun toString(): String {
        return "GPSRecord {timestamp='$timestamp', lat='$lat', lng='$lng', activityType='$activityType', activityConfidence='$activityConfidence'}"
    }

}
