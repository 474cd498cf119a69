/*
 * Describes a favorites meeting module with optional display filters and search filters, a style
 * string that picks a display-filter or search-bar layout, and named indexes for its colors, each
 * field read by Gson from the JSON key in its annotation.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * When the style key is absent, style falls back to STYLE_DISPLAY_FILTER; filters and
 * searchFilters stay null rather than empty, so callers must check for null.
 */
data class FavoritesModule(

    @Expose
    @SerializedName("filters")
    val filters: List<Filter>? = null,

    @Expose
    @SerializedName("searchfilters")
    val searchFilters: List<SearchFilter>? = null,

    @Expose
    @SerializedName("style")
    val style: String = STYLE_DISPLAY_FILTER

) : MeetingModule() {

    companion object {

        /**
         * Type name string for this module kind.
         */
        const val TYPE = "favorites"

        /**
         * Only these two style values are named; nothing here rejects other strings.
         */
        const val STYLE_DISPLAY_FILTER = "displayfilter"
        const val STYLE_SEARCHBAR = "searchbar"

        /**
         * Color indexes run without gaps from 0 to 30, giving 31 slots; a new color takes 31, and
         * a reused number would make two names read the same slot.
         */
        const val COLOR_EVENTDETAIL_TILE_BACKGROUND = 0
        const val COLOR_EVENTDETAIL_TILE_FONT = 1
        const val COLOR_EVENTDETAIL_TILE_SHADOW = 2
        const val COLOR_MAIN_BACKGROUND = 3
        const val COLOR_MAIN_ITEM_BACKGROUND = 4
        const val COLOR_MAIN_ITEM_FONT_PRIMARY = 5
        const val COLOR_MAIN_ITEM_FONT_SECONDARY = 6
        const val COLOR_MAIN_FILTER_BACKGROUND = 7
        const val COLOR_MAIN_FILTER_ALL_BACKGROUND_ACTIVE = 8
        const val COLOR_MAIN_FILTER_ALL_BORDER_ACTIVE = 9
        const val COLOR_MAIN_FILTER_ALL_TEXT_ACTIVE = 10
        const val COLOR_MAIN_FILTER_ALL_BACKGROUND_INACTIVE = 11
        const val COLOR_MAIN_FILTER_ALL_BORDER_INACTIVE = 12
        const val COLOR_MAIN_FILTER_ALL_TEXT_INACTIVE = 13
        const val COLOR_BOTTOM_BAR_BACKGROUND = 14
        const val COLOR_BOTTOM_BAR_TEXT = 15
        const val COLOR_SEARCHFIELD_TEXT = 16
        const val COLOR_NAVIGATION_BAR_SHADOW = 17
        const val COLOR_NAVIGATION_BAR_BACKGROUND = 18
        const val COLOR_OF_NAVIGATION_ITEMS = 19
        const val COLOR_TITLE_FONT_COLOR = 20
        const val COLOR_SEARCHFIELD_BACKGROUND_INACTIVE = 21
        const val COLOR_SEARCHFIELD_BACKGROUND_ACTIVE = 22
        const val COLOR_SEARCHFIELD_PLACEHOLDER_TEXT = 23
        const val COLOR_SEARCH_CANCEL_BUTTON_TEXT = 24
        const val COLOR_FILTER_BUTTON_BACKGROUND_ACTIVE = 25
        const val COLOR_FILTER_BUTTON_BORDER_ACTIVE = 26
        const val COLOR_FILTER_BUTTON_TEXT_ACTIVE = 27
        const val COLOR_FILTER_BUTTON_BACKGROUND_INACTIVE = 28
        const val COLOR_FILTER_BUTTON_BORDER_INACTIVE = 29
        const val COLOR_FILTER_BUTTON_TEXT_INACTIVE = 30
    }
}
