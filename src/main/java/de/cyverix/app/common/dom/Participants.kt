/*
 * Wraps a list of Participant records together with a separate count, as read from one JSON
 * object.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * count is read from its own key and is never checked against the list's size.
 */
data class Participants(
        @Expose @SerializedName(value = "participations") val participants: List<Participant>? = null,
        @Expose @SerializedName(value = "countParticipations") val count: Int? = null
)
