/*
 * Describes a news module configured from JSON: which category names or NewsCategory entries to
 * load, flags for push, loading indicator, detail screen and date display, Intervals, and the
 * category navigation bar style. It extends MeetingModule, and its companion holds the module type
 * id, integer keys for customizable colors and the allowed navigation bar style strings.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default; catNavBarStyle alone is non-null, defaulting to
 * CATEGORY_NAVIGATION_BAR_STYLE_NONE, while the other flags stay null when not given.
 */
data class NewsModule(
        @SerializedName("newsCategoryList")
        @Expose
        val newsCategoryList: List<String>? = null,

        @SerializedName("newsCategories")
        @Expose
        val newsCategories: List<NewsCategory>? = null,

        @SerializedName("pushEnabled")
        @Expose
        val pushEnabled: Boolean? = null,

        @SerializedName("showLoadingIndicator")
        @Expose
        val showLoadingIndicator: Boolean? = null,

        @SerializedName("showDetailScreen")
        @Expose
        val showDetailScreen: Boolean? = null,

        @SerializedName("showDateTime")
        @Expose
        val showDateTime: Boolean? = null,

        @SerializedName("groupDateTime")
        @Expose
        val groupDateTime: Boolean? = null,

        @SerializedName("intervals")
        @Expose
        val intervals: Intervals? = null,

        @SerializedName("followLink")
        @Expose
        val followLink: Boolean? = null,

        @SerializedName("catNavBarStyle")
        @Expose
        //can be { "none" | "anchors" }
        val catNavBarStyle: String = CATEGORY_NAVIGATION_BAR_STYLE_NONE,

        @SerializedName("participantPushEnabled")
        @Expose
        val participantPushEnabled: Boolean? = null) : MeetingModule() {

    /**
     * Reads pushEnabled with null treated as false, so callers get a plain Boolean; an absent
     * pushEnabled yields false and true yields true, and no other flag has such a wrapper.
     */
    val pushEnabledSafe: Boolean
        get() = pushEnabled ?: false

    /**
     * The color constants are integer keys, not color values; the first group runs 0 to 15 for
     * event detail tiles, the main screen, the navigation bar and date labels.
     */
    companion object {
        /** News module id  */
        const val TYPE = "news"
        /** Meeting config screen about id  */
        const val GLOBAL_CONFIG_SCREEN_ABOUT_MODULE = "screenAbout"

        // Constants to identify customized colors
        const val COLOR_EVENTDETAIL_TILE_BACKGROUND = 0
        const val COLOR_EVENTDETAIL_TILE_FONT = 1
        const val COLOR_EVENTDETAIL_TILE_SHADOW = 2
        const val COLOR_MAIN_BACKGROUND = 3
        const val COLOR_MAIN_TEXT = 4
        const val COLOR_MAIN_TABLEROW_BACKGROUND = 5
        const val COLOR_MAIN_TABLEROW_BORDER = 6
        const val COLOR_MAIN_IMAGEROW_BACKGROUND = 7
        const val COLOR_MAIN_CATEGORY_HEADLINE_BACKGROUND = 8
        const val COLOR_MAIN_CATEGORY_HEADLINE_TEXT = 9
        const val COLOR_NAVIGATION_BAR_SHADOW = 10
        const val COLOR_NAVIGATION_BAR_BACKGROUND = 11
        const val COLOR_OF_NAVIGATION_ITEMS = 12
        const val COLOR_TITLE_FONT_COLOR = 13
        const val COLOR_MAIN_ITEM_DATELABEL_BACKGROUND = 14
        const val COLOR_MAIN_ITEM_DATELABEL_TEXT = 15

        /**
         * The category navigation bar colors continue at 16 through 22, keeping every key across
         * both groups distinct, so the next free key is 23.
         */
        const val COLOR_CATEGORY_NAVIGATION_BAR_BACKGROUND = 16
        const val COLOR_CATEGORY_NAVIGATION_BAR_ITEM_BACKGROUND_ACTIVE = 17
        const val COLOR_CATEGORY_NAVIGATION_BAR_ITEM_BACKGROUND_INACTIVE = 18
        const val COLOR_CATEGORY_NAVIGATION_BAR_ITEM_BORDER_ACTIVE = 19
        const val COLOR_CATEGORY_NAVIGATION_BAR_ITEM_BORDER_INACTIVE = 20
        const val COLOR_CATEGORY_NAVIGATION_BAR_ITEM_TEXT_ACTIVE = 21
        const val COLOR_CATEGORY_NAVIGATION_BAR_ITEM_TEXT_INACTIVE = 22


        //Category navigation Bar types
        //no Navigation bar for Categories will be displayed
        const val CATEGORY_NAVIGATION_BAR_STYLE_NONE = "none"
        //navigation by anchors in main screen to jump directly to a category and view all its articles
        const val CATEGORY_NAVIGATION_BAR_STYLE_ANCHORS = "anchors"
    }
}
