/*
 * Bundles a batch of GPSRecord samples with person, meeting and participant ids plus device, app
 * and locale details into one upload payload. Gson maps each property to the JSON key in its
 * @SerializedName, and @Expose marks it for output when Gson is set to write only exposed fields.
 * Like GPSRecord it is Serializable, so the whole batch, records included, can go through Java
 * serialization.
 */
package de.cyverix.app.tracking.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only geoData and sharingHash are var, so the record list and hash can be attached after
 * construction; all fields default to null.
 */
data class GPSUploadData(
    @Expose @SerializedName("idPerson") val idPerson: String? = null,
    @Expose @SerializedName("deviceInfoDeviceModel") val deviceInfoDeviceModel: String? = null,
    @Expose @SerializedName("dateTime") val dateTime: String? = null,
    @Expose @SerializedName("language") val language: String? = null,
    @Expose @SerializedName("appName") val appName: String? = null,
    @Expose @SerializedName("appVersion") val appVersion: String? = null,
    @Expose @SerializedName("geoData") var geoData: List<GPSRecord>? = null,
    @Expose @SerializedName("deviceInfoSystemName") val deviceInfoSystemName: String? = null,
    @Expose @SerializedName("deviceInfoSystemVersion") val deviceInfoSystemVersion: String? = null,
    @Expose @SerializedName("deviceInfoName") val deviceInfoName: String? = null,
    @Expose @SerializedName("countryCode") val countryCode: String? = null,

    @Expose @SerializedName("idMeeting") val idMeeting: String? = null,
    @Expose @SerializedName("idParticipant") val idParticipant: String? = null,

    @Expose @SerializedName("sharingHash") var sharingHash: String? = null,
    @Expose @SerializedName("fileStartTime") val fileStartTime: String? = null,
    @Expose @SerializedName("fileMarker") val fileMarker: String? = null
) : Serializable {

    /**
     * Unlike GPSRecord, every field is listed here, and geoData prints each record via
     * GPSRecord.toString, so a large batch gives a long string.
     */
    override fun toString(): String {
        return "GPSUploadData(" +
            "idPerson=$idPerson, " +
            "deviceInfoDeviceModel=$deviceInfoDeviceModel, " +
            "dateTime=$dateTime, " +
            "language=$language, " +
            "appName=$appName, " +
            "appVersion=$appVersion, " +
            "geoData=$geoData, " +
            "deviceInfoSystemName=$deviceInfoSystemName, " +
            "deviceInfoSystemVersion=$deviceInfoSystemVersion, " +
            "deviceInfoName=$deviceInfoName, " +
            "countryCode=$countryCode, " +
            "idMeeting=$idMeeting, " +
            "idParticipant=$idParticipant, " +
            "sharingHash=$sharingHash, " +
            "fileStartTime=$fileStartTime, " +
            "fileMarker=$fileMarker)"
    }
}
