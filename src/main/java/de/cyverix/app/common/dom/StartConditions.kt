/*
 * Bundles two optional regions and the tracking begin and end values. All of them are null when
 * absent from the JSON.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class StartConditions(
    @Expose @SerializedName("regionActive") val regionActive: RegionActive? = null,
    @Expose @SerializedName("regionStart") val regionStart: RegionStart? = null,
    @Expose @SerializedName("trackingBegin") val trackingBegin: String? = null,
    @Expose @SerializedName("trackingEnd") val trackingEnd: String? = null
) : Serializable
