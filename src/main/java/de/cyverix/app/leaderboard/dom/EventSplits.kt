/*
 * Holds the JSON list "splitConfigs" as EventSplitConfig entries; it is null when the key is
 * absent.
 */
package de.cyverix.app.leaderboard.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EventSplits(
    @SerializedName("splitConfigs")
    @Expose
    val splitConfigs: List<EventSplitConfig>? = null
) : Serializable
