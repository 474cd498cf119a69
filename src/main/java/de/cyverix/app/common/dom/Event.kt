/*
 * Holds one event's display setup as read from JSON: asset image URLs, a list of color strings,
 * label styling, a sort position and an attached EventDefinition. getAssetURL turns an ASSET_ name
 * into a URL, getColor passes a COLOR_ index to AppUtils.extractColor, and compareTo lets lists of
 * events be sorted by sortOrder.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import de.cyverix.app.common.AppUtils
import java.io.Serializable

data class Event(
        @SerializedName("assets")
        @Expose
        var assets: Assets? = null,
        @SerializedName("colors")
        @Expose
        var colors: List<String>? = null,
        @SerializedName("name")
        @Expose
        var name: String? = null,
        @SerializedName("eventKey")
        @Expose
        var eventKey: String? = null,
        @SerializedName("sortOrder")
        @Expose
        var sortOrder: Int = 0,
        @SerializedName("eventlabelBorderWidth")
        @Expose
        var eventlabelBorderWidth: Int? = null,
        @SerializedName("eventlabelCornerRadius")
        @Expose
        var eventlabelCornerRadius: Int? = null,
        @SerializedName("userLocationEnabled")
        @Expose
        var userLocationEnabled: Boolean? = null,
        @SerializedName("eventDefinition")
        @Expose
        var eventDefinition: EventDefinition? = null) : Serializable, ColorGetter, Comparable<Event> {

    /**
     * Sets only assets, colors and name; every other property keeps its default, so sortOrder is 0
     * and the rest stay null.
     */
    constructor(assets: Assets?, colors: List<String>?, name: String?) : this() {
        this.assets = assets
        this.colors = colors
        this.name = name
    }

    /**
     * Picks the Assets field whose name matches assetName and returns its URL. The result is an
     * empty string, not null, when assets is null, when assetName is null or matches no ASSET_
     * constant, or when the matched field holds null, because the elvis applies to the whole let
     * result.
     */
    fun getAssetURL(assetName: String?): String {
        return assets?.let {
            when (assetName) {
                ASSET_imgFavoriteActive -> it.imgFavoriteActive
                ASSET_imgSwitchMapEvent -> it.imgSwitchMapEvent
                ASSET_imgCircleMapActive -> it.imgCircleMapActive
                ASSET_imgFavorite -> it.imgFavorite
                ASSET_imgCircleList -> it.imgCircleList
                ASSET_imgLabelMap -> it.imgLabelMap
                ASSET_imgSwitchMapUser -> it.imgSwitchMapUser
                ASSET_imgCircleMap -> it.imgCircleMap
                else -> null
            }
        } ?: ""

    }

    /**
     * colorIndex is meant to be one of the COLOR_ constants, 0 to 15; the colors list, the index
     * and defaultValue go unchanged to AppUtils.extractColor.
     */
    override fun getColor(colorIndex: Int, defaultValue: Int): Int = AppUtils.extractColor(colors, colorIndex, defaultValue)

    /**
     * Compares sortOrder alone, so two events with equal sortOrder compare as 0 even when their
     * other fields differ and equals, generated for the data class, returns false.
     */
    override fun compareTo(other: Event): Int {
        return sortOrder.compareTo(other.sortOrder)
    }

    /**
     * COLOR_ values are the indices handed to getColor, and ASSET_ values are the only names
     * getAssetURL resolves.
     */
    companion object {
        const val COLOR_EVENTLABEL_TEXT = 11
        const val COLOR_EVENTLABEL_BORDER = 10
        const val COLOR_EVENTLABEL_BACKGROUND = 9
        const val COLOR_MAIN_SECONDARY_TEXT = 8
        const val COLOR_MAIN_TEXT = 7
        const val COLOR_MAIN_BACKGROUND = 6
        const val COLOR_MAIN_FILTER_BUTTON_TEXT_HIGHLIGHTED = 5
        const val COLOR_MAIN_FILTER_BUTTON_BORDER_HIGHLIGHTED = 4
        const val COLOR_MAIN_FILTER_BUTTON_HIGHLIGHTED = 3
        const val COLOR_MAIN_FILTER_BUTTON_TEXT = 2
        const val COLOR_MAIN_FILTER_BUTTON_BORDER = 1
        const val COLOR_MAIN_FILTER_BUTTON = 0
        const val COLOR_EVENTLABEL_DETAIL_SCREEN_BACKGROUND = 12
        const val COLOR_EVENTLABEL_DETAIL_SCREEN_BORDER = 13
        const val COLOR_EVENTLABEL_DETAIL_SCREEN_TEXT = 14
        const val COLOR_TEXT_CIRCLE = 15
        const val ASSET_imgSwitchMapUser = "imgSwitchMapUser"
        const val ASSET_imgCircleList = "imgCircleList"
        const val ASSET_imgSwitchMapEvent = "imgSwitchMapEvent"
        const val ASSET_imgLabelMap = "imgLabelMap"
        const val ASSET_imgCircleMapActive = "imgCircleMapActive"
        const val ASSET_imgCircleMap = "imgCircleMap"
        const val ASSET_imgFavoriteActive = "imgFavoriteActive"
        const val ASSET_imgFavorite = "imgFavorite"
        const val KEY_DEFAULT = "_default"
    }
}
