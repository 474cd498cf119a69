/*
 * Configures the selfie meeting module of type photosharing: whether photos are uploaded, which
 * overlays are offered and the upload bucket, which has a default name in the constructor. The
 * companion constants name the module and map each color role to a position in a color list. The
 * overlay list is a var and can be replaced after construction through setOverlayList.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import de.cyverix.app.common.dom.photosharingconfig.Overlay

data class SelfieModule(
        @Expose @SerializedName("uploadPhotos")
        var uploadPhotos: Boolean? = null,
        @Expose @SerializedName("overlays")
        var overlays: List<Overlay>,
        @Expose @SerializedName("uploadBucket")
        val uploadBucket: String = "example-photo-uploads") : MeetingModule() {

    companion object {
        const val NAME = "selfie"
        const val TYPE = "photosharing"

        /**
         * Indices are grouped by role, not by value; together they cover 0 to 20 and 23 to 25, and
         * no constant here uses 21 or 22.
         */
        const val COLOR_MAIN_BACKGROUND = 3
        const val COLOR_NAVIGATION_BAR_SHADOW = 4
        const val COLOR_NAVIGATION_BAR_BACKGROUND = 5
        const val COLOR_NAVIGATION_ITEM = 6

        const val COLOR_EVENTDETAIL_TILE_BACKGROUND = 0
        const val COLOR_EVENTDETAIL_TILE_FONT = 1
        const val COLOR_EVENTDETAIL_TILE_SHADOW = 2

        const val COLOR_CAROUSEL_BACKGROUND = 8
        const val COLOR_CAROUSEL_BORDER_ACTIVE = 9
        const val COLOR_CAROUSEL_BORDER_INACTIVE = 10
        const val COLOR_CAROUSEL_FONT = 11

        const val COLOR_BUTTON_BACKGROUND = 14
        const val COLOR_BUTTON_BORDER = 15
        const val COLOR_BUTTON_FONT = 16

        const val COLOR_HELP_BACKGROUND = 12
        const val COLOR_HELP_COLOR = 13

        const val COLOR_CAMERA_CONTROL_ITEMS = 17

        const val COLOR_TITLE_FONT = 7

        /**
         * Each _SHARE variant has its own slot apart from its plain counterpart, e.g.
         * COLOR_BUTTON_FONT is 16 while COLOR_BUTTON_FONT_SHARE is 25.
         */
        const val COLOR_MAIN_BACKGROUND_SHARE = 18
        const val COLOR_CAROUSEL_BACKGROUND_SHARE = 19
        const val COLOR_CAROUSEL_FONT_SHARE = 20
        const val COLOR_BUTTON_BACKGROUND_SHARE = 23
        const val COLOR_BUTTON_BORDER_SHARE = 24
        const val COLOR_BUTTON_FONT_SHARE = 25
    }

    /**
     * Has the same effect as assigning overlays directly, since the property is a public var.
     */
    fun setOverlayList(overlays: List<Overlay>) {
        this.overlays = overlays
    }
}
