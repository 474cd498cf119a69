/*
 * Wraps the JSON tracks array; the list is null, not empty, when the key is missing.
 */
package de.cyverix.app.map.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Tracks(
        @Expose @SerializedName("tracks") val tracks: List<Track>? = null
): Serializable
