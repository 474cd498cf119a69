/*
 * Holds a menu's caption tile, assets, color list and title as Gson-mapped fields, and implements
 * Serializable and ColorGetter. Colors are looked up by position: callers pass one of the
 * companion COLOR_ constants to getColor, which hands the list, index and fallback to
 * AppUtils.extractColor.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import de.cyverix.app.common.AppUtils

import java.io.Serializable

/**
 * A menu entry with its caption, assets, colors and title
 */
data class ScreenMenu(
    @Expose @SerializedName("captionTile")
    val captionTile: String? = null,
    @Expose @SerializedName("assets")
    val assets: Assets? = null,
    @Expose @SerializedName("colors")
    val colors: List<String>? = null,
    @Expose @SerializedName("title")
    val title: String? = null
) : Serializable, ColorGetter {

    /**
     * Passes the raw colors list, which is null when the JSON has no colors entry, together with
     * the index and default straight to AppUtils.extractColor.
     */
    override fun getColor(colorIndex: Int, defaultValue: Int): Int {
        return AppUtils.extractColor(colors, colorIndex, defaultValue)
    }

    companion object {
        const val SHOW_MEETING_NAME_FLAG = "_meetingname"

        /**
         * Positions in colors; COLOR_TEXT, for example, selects the third entry, index 2.
         */
        const val COLOR_BACKGROUND = 0
        const val COLOR_BACKGROUND_ITEM = 1
        const val COLOR_TEXT = 2
        const val COLOR_CELL_SEPARATOR_LINE = 3
        const val COLOR_FONT_SELECTION_HEADLINE = 4
    }
}
