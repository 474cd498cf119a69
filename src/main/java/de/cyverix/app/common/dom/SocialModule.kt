/*
 * A meeting module with one optional link, tagged by TYPE and carrying three tile colour indices
 * 0, 1 and 2.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SocialModule(
    @Expose @SerializedName("link") val link: String? = null
) : MeetingModule() {

    companion object {
        const val TYPE = "social"
        const val COLOR_EVENTDETAIL_TILE_BACKGROUND = 0
        const val COLOR_EVENTDETAIL_TILE_FONT = 1
        const val COLOR_EVENTDETAIL_TILE_SHADOW = 2
    }

}
