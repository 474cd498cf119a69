/*
 * Holds the home screen configuration read by Gson: caption, title, status-bar style, a push
 * settings tooltip value, assets and a palette of color strings. Every field is nullable and
 * defaults to null, except pushSettingsTooltip, which defaults to 0. getColor looks up the
 * companion indices in colors through AppUtils.extractColor.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import de.cyverix.app.common.AppUtils

import java.io.Serializable

data class ScreenHome(
        @SerializedName("captionTile")
        @Expose
        val captionTile: String? = null,
        @SerializedName("title")
        @Expose
        val title: String? = null,
        @SerializedName("lightStatusbar")
        @Expose
        val lightStatusbar: Boolean? = null,
        @SerializedName("pushSettingsTooltip")
        @Expose
        val pushSettingsTooltip: Int? = 0,
        @SerializedName("assets")
        @Expose
        val assets: Assets? = null,
        @SerializedName("colors")
        @Expose
        val colors: List<String>? = null
) : Serializable, ColorGetter {

    companion object {
        /**
         * SHOW_MEETING_NAME_FLAG is the only string constant here; the integer constants after it
         * are positions in colors, from 0 to 16.
         */
        const val SHOW_MEETING_NAME_FLAG = "_meetingname"
        const val COLOR_BACKGROUND = 0
        const val COLOR_NAV_ITEMS = 1
        const val COLOR_TITLE_FONT_COLOR = 2
        const val COLOR_PUSH_SETTINGS_BACKGROUND = 3
        const val COLOR_PUSH_SETTINGS_ITEM_BACKGROUND = 4
        const val COLOR_PUSH_SETTINGS_FONT_PRIMARY = 5
        const val COLOR_PUSH_SETTINGS_FONT_SECONDARY = 6
        const val COLOR_PUSH_SETTINGS_OVERLAY_BACKGROUND = 7
        const val COLOR_NAVIGATION_BAR_SHADOW = 8
        const val COLOR_NAVIGATION_BAR_BACKGROUND = 9
        const val COLOR_PUSH_SETTINGS_BUTTON_BACKGROUND = 10
        const val COLOR_PUSH_SETTINGS_BUTTON_BORDER = 11
        const val COLOR_PUSH_SETTINGS_BUTTON_TEXT = 12
        const val COLOR_SETTINGS_PROGRESS_BAR_PROGRESS = 13
        const val COLOR_SETTINGS_PROGRESS_BAR_TRACK = 14
        const val COLOR_PUSH_SETTINGS_TOOLTIP_BACKGROUND = 15
        const val COLOR_PUSH_SETTINGS_TOOLTIP_TEXT = 16
    }

    /**
     * Unlike ScreenAthleteDetail, colors here can be null, and it is passed to extractColor
     * unchanged; COLOR_PUSH_SETTINGS_TOOLTIP_TEXT asks for the seventeenth entry.
     */
    override fun getColor(colorIndex: Int, defaultValue: Int) = AppUtils.extractColor(colors, colorIndex, defaultValue)

}
