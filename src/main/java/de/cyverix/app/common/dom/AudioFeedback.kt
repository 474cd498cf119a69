/*
 * Holds one audio feedback entry parsed from JSON by Gson: the text, a start position as an
 * optional marker and as meters, an optional filter map, and a list of languages.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AudioFeedback(
    @SerializedName("text")
    @Expose
    val text: String,

    @SerializedName("startMarker")
    @Expose
    val startMarker: String? = null,

    @SerializedName("startMeters")
    @Expose
    val startMeters : String,

    @SerializedName("filter")
    @Expose
    val filter: Map<String, String?>? = null,

    @SerializedName("lanugages")
    @Expose
    val languages: List<String>

): Serializable
