/*
 * Holds enabled and default flags and a color string list for an event location, and resolves
 * colors by index.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import de.cyverix.app.common.AppUtils
import java.io.Serializable

/**
 * EventLocation style data object.
 */
data class EventLocation(

    @Expose
    @SerializedName("enabled")
    val enabled: Boolean? = null,

    @Expose
    @SerializedName("default")
    val default: Boolean? = null,

    @Expose
    @SerializedName("colors")
    val colors: List<String>? = null
) : Serializable, ColorGetter {

    /**
     * Hands the possibly null colors list, the index and the fallback to AppUtils.extractColor;
     * the indexes come from the Color constants.
     */
    override fun getColor(colorIndex: Int, defaultValue: Int): Int {
        return AppUtils.extractColor(colors, colorIndex, defaultValue)
    }

    companion object Color {

        const val COLOR_OVERLAY = 0
        const val COLOR_TRACK = 1
    }
}
