/*
 * An icon entry from JSON with a key and an image url. Both are nullable and default to null when
 * the key is missing.
 */
package de.cyverix.app.map.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Icon(

    @Expose
    @SerializedName("key")
    val key: String? = null,

    @Expose
    @SerializedName("url")
    val url: String? = null

) : Serializable {
    /**
     * Fixed key strings that can be read without an instance and compared with an Icon's key.
     */
    companion object {
        const val KEY_SETTINGS = "settings"
        const val KEY_SETTINGS_ACTIVE = "settings_active"
        const val KEY_MARKER = "marker"
    }
}
