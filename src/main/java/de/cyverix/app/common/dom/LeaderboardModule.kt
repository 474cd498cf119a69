/*
 * Describes a leaderboard meeting module with optional intervals and a list of filters, and lets
 * callers find one filter by its type string. The companion holds this module's type tag and 25
 * integer color constants numbered 0 to 24.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LeaderboardModule(

        @Expose @SerializedName("intervals") val intervals: Intervals? = null,
        @Expose @SerializedName("filters") val filters: List<Filter>? = null

) : MeetingModule() {
    /**
     * Returns the first filter whose type equals the argument. It returns null when filters is
     * null or empty, or when no filter matches. If several filters share a type, the earliest list
     * entry wins.
     */
    fun getFilterByType(type: String): Filter? {
        // Checking for null here lets Kotlin smart-cast the filters val to non-null in the call
        // below.
        if (filters == null)
            return null

        return filters.firstOrNull{ it.type == type }
    }

    companion object {
        /**
         * String tag for this module kind; MapModule uses "map" for its own.
         */
        const val TYPE = "leaderboard"

        /**
         * The values are distinct and run consecutively from 0, so a new color constant would take
         * the next free number, 25.
         */
        const val COLOR_EVENTDETAIL_TILE_BACKGROUND = 0
        const val COLOR_EVENTDETAIL_TILE_FONT = 1
        const val COLOR_EVENTDETAIL_TILE_SHADOW = 2
        const val COLOR_MAIN_BACKGROUND = 3
        const val COLOR_MAIN_ITEM_BACKGROUND = 4
        const val COLOR_MAIN_ITEM_FONT_PRIMARY = 5
        const val COLOR_MAIN_ITEM_FONT_SECONDARY = 6
        const val COLOR_MAIN_ITEM_BADGE_BACKGROUND = 7
        const val COLOR_MAIN_ITEM_BADGE_FONT = 8
        const val COLOR_MAIN_FILTER_BACKGROUND_MENU = 9
        const val COLOR_MAIN_FILTER_BACKGROUND_SELECTED_MENU = 10
        const val COLOR_MAIN_FILTER_FONT_MENU = 11
        const val COLOR_MAIN_FILTER_FONT_SELECTED_MENU = 12
        const val COLOR_MAIN_FILTER_BACKGROUND_BAR = 13
        const val COLOR_MAIN_FILTER_BACKGROUND_SELECTED_BAR = 14
        const val COLOR_MAIN_FILTER_FONT_BAR = 15
        const val COLOR_MAIN_FILTER_FONT_SELECTED_BAR = 16
        const val COLOR_MAIN_FILTER_BORDER_MENU = 17
        const val COLOR_MAIN_FILTER_BORDER_SELECTED_MENU = 18
        const val COLOR_MAIN_FILTER_BORDER_BAR = 19
        const val COLOR_MAIN_FILTER_BORDER_SELECTED_BAR = 20
        const val COLOR_NAVIGATION_BAR_SHADOW = 21
        const val COLOR_NAVIGATION_BAR_BACKGROUND = 22
        const val COLOR_NAVIGATION_ITEMS = 23
        const val COLOR_TITLE_FONT_COLOR = 24
    }
}
