/*
 * Describes one race as read from JSON: ids that tie it to an event, race, meeting and race type,
 * title and description texts, start values as Long numbers, age groups and two flags. Every
 * property is a read-only val that defaults to null.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EventDefinition(
    @SerializedName("idEvent") @Expose val idEvent: String? = null,
    @SerializedName("idRace") @Expose val idRace: String? = null,
    @SerializedName("idMeeting") @Expose val idMeeting: String? = null,
    @SerializedName("meetingTitleText") @Expose val meetingTitleText: String? = null,
    @SerializedName("meetingDateStart") @Expose val meetingDateStart: Long? = null,
    @SerializedName("raceScheduleStart") @Expose val raceScheduleStart: Long? = null,
    @SerializedName("raceDescriptionText") @Expose val raceDescriptionText: String? = null,
    @SerializedName("key") @Expose val key: String? = null,
    @SerializedName("nameText") @Expose val nameText: String? = null,
    @SerializedName("ageGroups") @Expose val ageGroups: List<AgeGroup>? = null,
    @SerializedName("mainEvent") @Expose val mainEvent: Boolean? = null,
    @SerializedName("relay") @Expose val relay: Boolean? = null,
    @SerializedName("idRaceType") @Expose val idRaceType: String? = null
) : Serializable {
    /**
     * Passes null for all thirteen properties, giving the same all-null instance the defaults
     * produce.
     */
    constructor() : this(null, null, null, null, null, null, null, null, null, null, null, null, null)
}
