/*
 * Holds one split entry read by Gson from JSON. Every field is nullable and defaults to null, so
 * missing keys leave null values.
 */
package de.cyverix.app.leaderboard.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EventSplitConfig(
    @SerializedName("key")
    @Expose
    val key: String? = null,
    @SerializedName("name")
    @Expose
    val name: String? = null,
    @SerializedName("km")
    @Expose
    val km: Double? = null,
    @SerializedName("hasData")
    @Expose
    val hasData: Boolean? = null
) : Serializable {

    /**
     * Treats both a missing flag and an explicit false as no data.
     */
    fun hasDataSafe(): Boolean {
        return hasData == true
    }
}
