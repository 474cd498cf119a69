/*
 * Holds a radius plus longitude and latitude strings, all nullable, for Gson to fill and Java
 * serialization to copy.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RegionStart(
    @Expose
    @SerializedName("radiusM")
    val radiusM: Double? = null,
    @Expose
    @SerializedName("lng")
    val lng: String? = null,
    @Expose
    @SerializedName("lat")
    val lat: String? = null
) : Serializable
