/*
 * Gson-mapped movement record: ids, channel, device, and lists of markers, timings, geo points,
 * distances and tags. Every property defaults to null, so missing JSON keys stay null and callers
 * must null-check.
 */
package de.cyverix.results.movement.client.kotlin.models

import com.google.gson.annotations.SerializedName

/**
 * SerializedName pins each JSON key, so renaming a property keeps the wire format.
 */
data class Movement (

    @SerializedName("idMeeting")
    val idMeeting: String? = null,

    @SerializedName("idParticipant")
    val idParticipant: String? = null,

    @SerializedName("idPerson")
    val idPerson: String? = null,

    @SerializedName("fileId")
    val fileId: String? = null,

    @SerializedName("fileMarker")
    val fileMarker: List<FileMarker>? = null,

    @SerializedName("channel")
    val channel: String? = null,

    @SerializedName("timings")
    val timings: List<Timing>? = null,

    @SerializedName("geoPoints")
    val geoPoints: List<GeoPoint>? = null,

    @SerializedName("distances")
    val distances: List<Distance>? = null,

    @SerializedName("tags")
    val tags: List<Tag>? = null,

    @SerializedName("device")
    val device: Device? = null

){

}
