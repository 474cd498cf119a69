/*
 * Wraps the JSON list under the key "events" as EventDefinition objects.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EventDefinitions(
    @SerializedName("events")
    @Expose
    val events: List<EventDefinition>? = null
) : Serializable {
    /**
     * Leaves events null.
     */
    constructor() : this(null)
}
