/*
 * Describes one map track read from JSON: an identifier, a colour string, and a path that stays
 * encoded and is not decoded here.
 */
package de.cyverix.app.map.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Track(
        @Expose @SerializedName("idTrack") val idTrack: String? = null,
        @Expose @SerializedName("colorCss") val colorCss: String? = null,
        @Expose @SerializedName("encodedPath") val encodedPath: String? = null
) : Serializable
