/*
 * Holds the app-wide configuration that Gson fills from JSON, with each property bound to the key
 * in its @SerializedName. Most properties are nullable and default to null, so a key missing from
 * the JSON reads as null. A few have non-null defaults instead: languagesAvailable, useApiGateway
 * and the two useLocalData flags. Colors come from the colors list by position: the companion
 * constants give the positions and getColor resolves them with a caller-supplied fallback. The two
 * Safe properties turn an absent push flag into false.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import de.cyverix.app.common.AppUtils
import java.io.Serializable

/**
 * Implements Serializable so an instance can go through Java serialization, and ColorGetter so
 * views can ask it for colors by index. Every constructor parameter has a default value, so Kotlin
 * also generates a no-argument constructor. The map keys for mapsProvider and mapsScheme end in
 * _android. events is the only var, so it can be replaced after parsing.
 */
data class Global(
        @Expose
        @SerializedName("stage")
        val stage: String? = null,

        @Expose
        @SerializedName("whitelabel")
        val whitelabel: Boolean? = null,

        @Expose
        @SerializedName("meetings")
        val meetings: List<String>? = null,

        @Expose
        @SerializedName("searchbarEnabled")
        val searchbarEnabled: Boolean? = null,

        @Expose
        @SerializedName("updateInterval")
        val updateInterval: Int? = null,

        @Expose
        @SerializedName("useGA")
        val useGA: Boolean? = null,

        @Expose
        @SerializedName("numberRecentMeetings")
        val numberRecentMeetings: Int? = null,

        @Expose
        @SerializedName("updateIntervalFavorites")
        val updateIntervalFavorites: Int? = null,

        @Expose
        @SerializedName("defaultPageMaxCount")
        val defaultPageMaxCount: Int? = null,

        @Expose
        @SerializedName("colors")
        val colors: List<String>? = null,

        @Expose
        @SerializedName("assets")
        val assets: Assets? = null,

        @Expose
        @SerializedName("modulesAvailable")
        val modulesAvailable: List<String>? = null,

        @Expose
        @SerializedName("maxFavorites")
        val maxFavorites: Int? = null,

        @Expose
        @SerializedName("screenAthleteDetail")
        val screenAthleteDetail: ScreenAthleteDetail? = null,

        @Expose
        @SerializedName("screenHome")
        val screenHome: ScreenHome? = null,

        @Expose
        @SerializedName("screenSettings")
        val screenSettings: ScreenSettings? = null,

        @Expose
        @SerializedName("screenMenu")
        val screenMenu: ScreenMenu? = null,

        @Expose
        @SerializedName("screenAbout")
        val screenAbout: NewsModule? = null,

        @Expose
        @SerializedName("events")
        var events: Map<String, Event>? = null,

        @Expose
        @SerializedName("mapsProvider_android")
        val mapsProvider: String? = null,

        @Expose
        @SerializedName("mapsScheme_android")
        val mapsScheme: String? = null,

        @Expose
        @SerializedName("meetingContent")
        val meetingContent: Map<String, MeetingContent>? = null,

        @Expose
        @SerializedName("pushEnabled")
        val globalPushEnabled: Boolean? = null,

        @Expose
        @SerializedName("favoritePushEnabled")
        val favoritePushEnabled: Boolean? = null,

        @Expose
        @SerializedName("participantPushEnabled")
        val participantPushEnabled: Boolean? = null,

        @Expose
        @SerializedName("languagesAvailable")
        val languagesAvailable: List<String> = listOf(),

        @Expose
        @SerializedName("referenceMeeting")
        val referenceMeeting: String? = null,

        @Expose
        @SerializedName("useApiGateway")
        val useApiGateway: Boolean = true,

        @Expose
        @SerializedName("useLocalDataForUserTrack")
        val useLocalDataForUserTrack: Boolean = false,

        @Expose
        @SerializedName("useLocalDataForRaceInfo")
        val useLocalDataForRaceInfo: Boolean = false
) : Serializable, ColorGetter {
    // Each constant is a position in the colors list, not a color value. For example,
    // COLOR_NAVIGATION_BAR_TEXT = 18 selects the nineteenth string in colors. Adding a constant or
    // reordering the list therefore changes which entry every caller reads.
    companion object {
        const val COLOR_BACKGROUND = 0
        const val COLOR_HEADLINE_FONT = 1
        const val COLOR_PRIMARY_FONT = 2
        const val COLOR_SECONDARY_FONT = 3
        const val COLOR_BACKGROUND_SECTION_HEADLINE_AND_SEPARATOR_LINE = 4
        const val COLOR_SECTION_HEADLINE_FONT = 5
        const val COLOR_TAG_RECENTLY_VIEWED_BACKGROUND = 6
        const val COLOR_TAG_RECENTLY_VIEWED_FONT = 7
        const val COLOR_TAG_N_FAVORITES_BACKGROUND = 8
        const val COLOR_TAG_N_FAVORITES_FONT = 9
        const val COLOR_TAG_MYRACE_BACKGROUND = 10
        const val COLOR_TAG_MYRACE_FONT = 11
        const val COLOR_BACKGROUND_SEARCH_FIELD = 12
        const val COLOR_PLACEHOLDER_TEXT_SEARCH_FIELD_FONT = 13
        const val COLOR_SEARCH_FIELD_FONT_AND_LINE_BELOW_SEARCH_FIELD = 14
        const val COLOR_BACKGROUND_SEARCH_FILTER = 15
        const val COLOR_SEARCH_FILTER_FONT = 16
        const val COLOR_NAVIGATION_BAR_BACKGROUND = 17
        const val COLOR_NAVIGATION_BAR_TEXT = 18
    }

    // Passes the colors list, which may be null, together with the index and the caller's fallback
    // to AppUtils.extractColor. The returned Int comes entirely from that helper.
    override fun getColor(colorIndex: Int, defaultValue: Int): Int {
        return AppUtils.extractColor(colors, colorIndex, defaultValue)
    }

    // Treats a null favoritePushEnabled, either missing from the JSON or sent as null, as
    // disabled, so callers always get a plain Boolean.
    val favoritePushEnabledSafe: Boolean
        get() = favoritePushEnabled ?: false

    // Maps a null pushEnabled value to false in the same way, so global push is off unless the
    // JSON sets it to true.
    val globalPushEnabledSafe: Boolean
        get() = globalPushEnabled ?: false
}
