/*
 * A single shared text module with no fields, holding only its type tag and colour indices.
 */
package de.cyverix.app.common.dom

object TextModule : MeetingModule() {
    const val TYPE = "text"
    const val COLOR_EVENTDETAIL_TILE_BACKGROUND = 0
    const val COLOR_EVENTDETAIL_TILE_FONT = 1
    const val COLOR_EVENTDETAIL_TILE_SHADOW = 2
}
