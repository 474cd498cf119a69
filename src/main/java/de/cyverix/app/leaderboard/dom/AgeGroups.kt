/*
 * Gson maps the JSON object "event" onto an EventDefinition; when the key is absent, the field
 * stays null.
 */
package de.cyverix.app.leaderboard.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import de.cyverix.app.common.dom.EventDefinition
import java.io.Serializable

data class AgeGroups(
    @Suppress("unused")
    @SerializedName("event")
    @Expose
    val eventDefinition: EventDefinition? = null
) : Serializable
