/*
 * Maps a JSON latitude/longitude pair; either coordinate may be null, so callers must check both
 * before use.
 */
package de.cyverix.app.map.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class OverlayLocation(
        @Expose @SerializedName("lat") val lat: Double? = null,
        @Expose @SerializedName("lng") val lng: Double? = null
) : Serializable
