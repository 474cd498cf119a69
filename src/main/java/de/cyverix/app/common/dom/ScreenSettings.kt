/*
 * Describes a screen's look (caption tile, assets, a color list and an optional light status bar
 * flag) as fields read from JSON through Gson's Expose and SerializedName mappings. Colors are
 * addressed by position with the companion constants and fetched through getColor, which delegates
 * to AppUtils.extractColor.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import de.cyverix.app.common.AppUtils

import java.io.Serializable

/**
 * Caption, assets, colors and status bar style of a screen
 */
data class ScreenSettings(
    @Expose @SerializedName("captionTile")
    val captionTile: String? = null,
    @Expose @SerializedName("assets")
    val assets: Assets,
    @Expose @SerializedName("colors")
    val colors: List<String>? = null,
    @Expose @SerializedName("lightStatusbar")
    val lightStatusbar: Boolean? = null
) : Serializable, ColorGetter {

    companion object {
        /**
         * Indices into colors, nine slots from 0 to 8; COLOR_NAVIGATION_BAR_SHADOW, for example,
         * selects the ninth entry.
         */
        const val COLOR_BACKGROUND = 0
        const val COLOR_BACKGROUND_ITEM = 1
        const val COLOR_TEXT_PRIMARY = 2
        const val COLOR_TEXT_SECONDARY = 3
        const val COLOR_CELL_SEPARATOR_LINE = 4

        const val COLOR_OF_NAVIGATION_ITEMS = 5
        const val COLOR_TITLE_FONT_COLOR = 6
        const val COLOR_NAVIGATION_BAR_BACKGROUND = 7
        const val COLOR_NAVIGATION_BAR_SHADOW = 8
    }

    override fun getColor(colorIndex: Int, defaultValue: Int): Int {
        return AppUtils.extractColor(colors, colorIndex, defaultValue)
    }
}
