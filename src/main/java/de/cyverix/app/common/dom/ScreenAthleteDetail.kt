/*
 * Describes the athlete detail screen as configuration mapped by Gson: caption, info sections,
 * assets, intervals, user and event locations, feature flags and a palette of color strings. Views
 * ask for a color through getColor with one of the companion indices and a default. getColor hands
 * that index, the default and the colors list to AppUtils.extractColor.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import de.cyverix.app.common.AppUtils

import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor that Gson can use.
 * A key missing from the JSON then keeps its default, such as true for
 * setFinishMarkerToTrackLength.
 */
data class ScreenAthleteDetail(
        @SerializedName("captionTile")
        @Expose
        val captionTile: String? = "",
        @SerializedName("infoSection")
        @Expose
        val infoSection: List<AthleteDetailInfoSection> = emptyList(),
        @SerializedName("assets")
        @Expose
        val assets: Assets = Assets(),
        @SerializedName("colors")
        @Expose
        val colors: List<String> = emptyList(),
        @SerializedName("intervals")
        @Expose
        val intervals: Intervals = Intervals(),
        @SerializedName("lightStatusbar")
        @Expose
        val lightStatusbar: Boolean = false,
        @SerializedName("userLocation")
        @Expose
        val userLocation: UserLocation = UserLocation(),
        @SerializedName("eventLocation")
        @Expose
        val eventLocation: EventLocation = EventLocation(),
        @SerializedName("setFinishMarkerToTrackLength")
        @Expose
        val setFinishMarkerToTrackLength: Boolean = true,
        @SerializedName("enableAddFavorites")
        @Expose
        val enableAddFavorites: Boolean? = true,
        @SerializedName("sponsorLink")
        @Expose
        val sponsorLink: SponsorLink? = null
) : Serializable, ColorGetter {

    /**
     * Each index is a position in colors, so the JSON array must list its entries in this order;
     * index 3 is the fourth string.
     */
    companion object {
        const val COLOR_BACKGROUND = 0
        const val COLOR_PRIMARY_TEXT = 1
        const val COLOR_SECONDARY_TEXT = 2
        const val COLOR_ADD_FAVORITES_BUTTON_BACKGROUND = 3
        const val COLOR_ADD_FAVORITES_BUTTON_BORDER = 4
        const val COLOR_ADD_FAVORITES_BUTTON_TEXT = 5
        const val COLOR_FAVORITES_BAR_BACKGROUND = 6
        const val COLOR_POI_BAR_BACKGROUND = 7
        const val COLOR_POI_BAR_TEXT = 8
        const val COLOR_TEXT_EMPTY_VALUE = 9
        const val COLOR_NAVIGATION_BAR_SHADOW = 10
        const val COLOR_NAVIGATION_BAR_BACKGROUND = 11
        const val COLOR_OF_NAVIGATION_ITEMS = 12
        const val COLOR_TITLE_FONT_COLOR = 13
    }

    /**
     * For example, getColor(COLOR_POI_BAR_TEXT, d) asks extractColor for position 8 of this
     * screen's colors, with d as the default.
     */
    override fun getColor(colorIndex: Int, defaultValue: Int) = AppUtils.extractColor(colors, colorIndex, defaultValue)

}
