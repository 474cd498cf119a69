/*
 * Holds tracking settings read from JSON by Gson, together with constants for the string and
 * integer codes these settings use. Gson fills each field from the JSON key named in its
 * @SerializedName. The nullable fields stay null when their key is missing, while the three
 * non-null fields fall back to the defaults shown. No value is checked or normalised here; each is
 * stored as read.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TrackingModule(
    @SerializedName("startConditions")
    @Expose
    val startConditions: StartConditions? = null,

    @SerializedName("intervals")
    @Expose
    val intervals: Intervals? = null,

    @SerializedName("content")
    @Expose
    val content: Content? = null,

    @SerializedName("catNavBarStyle")
    @Expose
    val catNavBarStyle: String? = null,

    @SerializedName("locationFilter")
    @Expose
    val locationFilter: LocationFilter? = null,

    @SerializedName("confirmStart")
    @Expose
    val confirmStart: Boolean? = null,

    @SerializedName("confirmStopNotFinished")
    @Expose
    val confirmStopNotFinished: Boolean? = null,

    @SerializedName("raceSessionsEnabled")
    @Expose
    val raceSessionsEnabled: Boolean? = null,

    @SerializedName("askForFavoritePush")
    @Expose
    val askForFavoritePush: Boolean? = null,

    @SerializedName("allowRestartTrackingAfterLastPosChange")
    @Expose
    val allowRestartTrackingAfterLastPosChange: Int = 60,

    @SerializedName("storeUserLocationMode")
    @Expose
    val storeUserLocationMode: String = STORE_LOCATION_MODE_NEVER,

    @SerializedName("uploadDataMode")
    @Expose
    val uploadDataMode: String = UPLOAD_DATA_MODE_LOCATION

) : MeetingModule() {
  companion object {
    /**
     * TYPE and NAME hold the same string, so changing one of them leaves the two different.
     */
    const val TYPE = "tracking"
    const val NAME = "tracking"

    /**
     * These are the known values for storeUserLocationMode, which defaults to the never mode. The
     * field is a plain String, so any value outside this set is kept exactly as sent.
     */
    const val STORE_LOCATION_MODE_NEVER = "never"
    const val STORE_LOCATION_MODE_FOREVER = "forever"
    const val STORE_LOCATION_MODE_UNTILDNS = "untildns"

    /**
     * These are the known values for uploadDataMode, which defaults to the location mode. As with
     * the store mode, nothing here rejects other strings.
     */
    const val UPLOAD_DATA_MODE_NONE = "none"
    const val UPLOAD_DATA_MODE_LOCATION = "location"
    const val UPLOAD_DATA_MODE_DISTANCE = "distance"
    const val UPLOAD_DATA_MODE_ALL = "all"


    /**
     * These integer codes run without gaps from 0 to 46, 47 in all, so a new code should take 47
     * to keep every number unique. No field of this class holds them.
     */
    const val COLOR_EVENTDETAIL_TILE_BACKGROUND = 0
    const val COLOR_EVENTDETAIL_TILE_FONT = 1
    const val COLOR_EVENTDETAIL_TILE_SHADOW = 2
    const val COLOR_LOGIN_BACKGROUND = 3
    const val COLOR_LOGIN_TEXT = 4
    const val COLOR_LOGIN_TEXTFIELD_BACKGROUND = 5
    const val COLOR_LOGIN_TEXTFIELD_BORDER = 6
    const val COLOR_LOGIN_TEXT_TEXTFIELD = 7
    const val COLOR_LOGIN_PLACEHOLDER_TEXT_TEXTFIELD = 8
    const val COLOR_MYTRACKING_TOP_BACKGROUND = 9
    const val COLOR_MYTRACKING_TOP_TEXT_PRIMARY = 10
    const val COLOR_MYTRACKING_TOP_TEXT_SECONDARY = 11
    const val COLOR_MYTRACKING_BOTTOM_BACKROUND = 12
    const val COLOR_MYTRACKING_BOTTOM_TEXT_PRIMARY = 13
    const val COLOR_MYTRACKING_BOTTOM_TEXT_SECONDARY = 14
    const val COLOR_MYTRACKING_SWIPEDOT_ACTIVE = 15
    const val COLOR_MYTRACKING_SWIPEDOTS_INACTIVE = 16
    const val COLOR_MYTRACKING_TRACKINGSTATUS_BACKGROUND_ACTIVE = 17
    const val COLOR_MYTRACKING_TRACKINGSTATUS_TEXT_ACTIVE = 18
    const val COLOR_MYTRACKING_TRACKINGSTATUS_BACKGROUND_INACTIVE = 19
    const val COLOR_MYTRACKING_TRACKINGSTATUS_TEXT_INACTIVE = 20
    const val COLOR_TUTORIAL_BACKGROUND = 21
    const val COLOR_TUTORIAL_TOP_TEXT = 22
    const val COLOR_TUTORIAL_BOTTOM_TEXT = 23
    const val COLOR_TUTORIAL_SWIPEDOT_ACTIVE = 24
    const val COLOR_TUTORIAL_SWIPEDOTS_INACTIVE = 25
    const val COLOR_TUTORIAL_TOP_BACKGROUND = 26
    const val COLOR_NAVIGATION_BAR_SHADOW = 27
    const val COLOR_NAVIGATION_BAR_BACKGROUND = 28
    const val COLOR_OF_NAVIGATION_ITEMS = 29
    const val COLOR_TITLE_FONT_COLOR = 30
    const val COLOR_CATEGORY_NAVIGATION_BAR_BACKGROUND = 31
    const val COLOR_CATEGORY_NAVIGATION_BAR_ITEM_BACKGROUND_ACTIVE = 32
    const val COLOR_CATEGORY_NAVIGATION_BAR_ITEM_BACKGROUND_INACTIVE = 33
    const val COLOR_CATEGORY_NAVIGATION_BAR_ITEM_BORDER_ACTIVE = 34
    const val COLOR_CATEGORY_NAVIGATION_BAR_ITEM_BORDER_INACTIVE = 35
    const val COLOR_CATEGORY_NAVIGATION_BAR_ITEM_TEXT_ACTIVE = 36
    const val COLOR_CATEGORY_NAVIGATION_BAR_ITEM_TEXT_INACTIVE = 37
    const val COLOR_LOGIN_BUTTON_BACKGROUND = 38
    const val COLOR_LOGIN_BUTTON_BORDER = 39
    const val COLOR_LOGIN_BUTTON_TEXT = 40
    const val COLOR_MYRACE_TOOLBAR_SHADOW = 41
    const val COLOR_MYRACE_TOOLBAR_BACKGROUND = 42
    const val COLOR_MYRACE_TOOLBAR_ICON = 43
    const val COLOR_MYRACE_TOOLBAR_TITLE = 44
    const val COLOR_MYRACE_TRACKINGSTATUS_LABEL_BACKGROUND = 45
    const val COLOR_MYRACE_TRACKINGSTATUS_LABEL_TEXT = 46


  }
}
