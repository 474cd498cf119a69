/*
 * Describes a circular region as a latitude and longitude kept as strings and a radius held in
 * radiusM.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable works here because String and Double fields are serializable.
 */
data class RegionActive(
        @Expose @SerializedName(value = "radiusM") val radiusM: Double? = null,
        @Expose @SerializedName(value = "lng") val lng: String? = null,
        @Expose @SerializedName(value = "lat") val lat: String? = null
) : Serializable
