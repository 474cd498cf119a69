/*
 * Holds one participant record as Gson reads it from JSON, joining the person's details with the
 * meeting, race, event and track entries they belong to. Each property takes its value from the
 * JSON key named in its @SerializedName, so a key such as "idParticipant" fills participantId.
 * @Expose only has an effect when the Gson instance is built to skip fields without it. In that
 * case, leaving the annotation off a new property keeps it out of reading and writing.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON leaves that
 * property null. Because all parameters have defaults, Kotlin gives the class a no-argument
 * constructor that Gson can call. The date and year values are kept as Long, and the age is a
 * stored field, not one computed here. Data class equality and copy() cover all of these
 * properties.
 */
data class Participant(
        @Expose @SerializedName(value = "idParticipant") val participantId: String? = null,
        @Expose @SerializedName(value = "idMeeting") val meetingId: String? = null,
        @Expose @SerializedName(value = "meetingTitle") val meetingTitle: String? = null,
        @Expose @SerializedName(value = "meetingDate") val meetingDate: Long? = null,
        @Expose @SerializedName(value = "idRace") val raceId: String? = null,
        @Expose @SerializedName(value = "raceTitle") val raceTitle: String? = null,
        @Expose @SerializedName(value = "idEvent") val eventId: String? = null,
        @Expose @SerializedName(value = "eventKey") val eventKey: String? = null,
        @Expose @SerializedName(value = "eventTitle") val eventTitle: String? = null,
        @Expose @SerializedName(value = "firstname") val firstname: String? = null,
        @Expose @SerializedName(value = "lastname") val lastname: String? = null,
        @Expose @SerializedName(value = "birthYear") val birthYear: Long? = null,
        @Expose @SerializedName(value = "birthDate") val birthDate: Long? = null,
        @Expose @SerializedName(value = "ageOnRaceDay") val ageOnRaceDay: Long? = null,
        @Expose @SerializedName(value = "ageGroup") val ageGroup: String? = null,
        @Expose @SerializedName(value = "nationality") val nationality: String? = null,
        @Expose @SerializedName(value = "startNo") val startNo: String? = null,
        @Expose @SerializedName(value = "club") val club: String? = null,
        @Expose @SerializedName(value = "company") val company: String? = null,
        @Expose @SerializedName(value = "sex") val sex: String? = null,
        @Expose @SerializedName(value = "recordNo") val recordNo: String? = null,
        @Expose @SerializedName(value = "startGroup") val startGroup: String? = null,
        @Expose @SerializedName(value = "idTrack") val trackId: String? = null,
        @Expose @SerializedName(value = "idPerson") val personId: String? = null,
        @Expose @SerializedName(value = "chip") val chip: String? = null,
        @Expose @SerializedName(value = "displayName") val displayName: String? = null,
        @Expose @SerializedName(value = "displayNameShort") val displayNameShort: String? = null
)
