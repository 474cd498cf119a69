/*
 * Holds an overlay image reference and an optional string-to-string filter map, with Gson field
 * names imgOverlay and filter.
 */
package de.cyverix.app.common.dom.photosharingconfig

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Overlay(
    @Expose
    @SerializedName("imgOverlay")
    var imgOverlay: String,
    @Expose
    @SerializedName("filter")
    var filter: Map<String, String>? = null
) : Serializable {

    fun test() {
    }
}
