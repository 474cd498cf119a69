/*
 * Holds the JSON list "overlayCategories"; it is null when that key is absent.
 */
package de.cyverix.app.map.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MapOverlayCategories(
    @SerializedName("overlayCategories")
    @Expose
    val overlayCategories: List<OverlayCategory>? = null
) : Serializable
