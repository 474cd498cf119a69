/*
 * Models the webview meeting module, adding a mutable link read from JSON to the MeetingModule
 * base.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WebviewModule(
        @Expose @SerializedName("link") var link: String? = null
) : MeetingModule() {

    companion object {
        const val NAME = "webview"
        const val TYPE = "webview"

		const val COLOR_EVENTDETAIL_TILE_BACKGROUND = 0

		const val COLOR_EVENTDETAIL_TILE_FONT = 1

		const val COLOR_EVENTDETAIL_TILE_SHADOW = 2

		/**
		 * Indices run from 0 to 7 without duplicates, but the navigation bar background is 4 and
		 * its shadow is 3, so the listing order is not index order.
		 */
		const val COLOR_NAVIGATION_BAR_BACKGROUND = 4

		const val COLOR_NAVIGATION_BAR_SHADOW = 3

		const val COLOR_NAVIGATION_ITEM = 5

		const val COLOR_TITLE_FONT = 6

		const val COLOR_MAIN_BACKGROUND = 7
    }
}
