/*
 * Holds one overlay category as Gson reads it from JSON; every field is nullable and defaults to
 * null, so a missing key leaves that field null.
 */
package de.cyverix.app.map.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Icons and options are nested objects that Gson maps from the same JSON.
 */
data class OverlayCategory(
        @Expose @SerializedName("id") val id: String? = null,
        @Expose @SerializedName("title") val title: String? = null,
        @Expose @SerializedName("description") val description: String? = null,
        @Expose @SerializedName("icons") val icons: List<Icon>? = null,
        @Expose @SerializedName("options") val options: OverlayCategoryOptions? = null
) : Serializable {
}
