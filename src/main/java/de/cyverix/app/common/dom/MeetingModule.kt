/*
 * Abstract base for a meeting module's settings, deserialized by Gson from the keys named on each
 * property. Every property except lightStatusbar is nullable and mutable, so a subclass or
 * initializer can set it after construction; lightStatusbar defaults to false. Color lookups
 * satisfy ColorGetter by handing the colors list, the index and the fallback to
 * AppUtils.extractColor.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import de.cyverix.app.common.AppUtils

import java.io.Serializable

abstract class MeetingModule(
        @SerializedName("type")
        @Expose
        var type: String? = null,
        @SerializedName("captionTile")
        @Expose
        var captionTile: String? = null,
        @SerializedName("assets")
        @Expose
        var assets: Assets? = null,
        @SerializedName("colors")
        @Expose
        var colors: List<String>? = null,
        @SerializedName("inMenu")
        @Expose
        var inMenu: Boolean? = null,
        @SerializedName("linkStr")
        @Expose
        var linkStr: String? = null,
        @SerializedName("onHomescreen")
        @Expose
        var onHomescreen: Boolean? = null,
        @SerializedName("lightStatusbar")
        @Expose
        val lightStatusbar: Boolean = false
) : Serializable, ColorGetter {
    override fun getColor(colorIndex: Int, defaultValue: Int): Int {
        return AppUtils.extractColor(colors, colorIndex, defaultValue)
    }
}
