package de.cyverix.app.meetings.dom

import org.apache.commons.lang3.StringUtils
import de.cyverix.app.common.dom.Meeting
import java.io.Serializable

/**
 * An item for the meeting list.
 *
 */
data class MeetingItem(
        /** Flags for filtering this item. */
        var isRecentlyViewed: Boolean = false,
        var isLoggedIn: Boolean = false,
        var isNotificationEnabled: Boolean = false,
        var favoritesCount: Int = 0,
        /** Name of the category of the meeting, or specific text. */
        val categoryName: String?,

        /** The contained meeting object. */
        val meeting: Meeting?) : Serializable {

    /** Shortcut for a containing meeting ID. */
    val meetingId: String?
        get() = this.meeting?.idMeeting

    /** Whether this item is a category name item, not a meeting. */
    val isCategoryNameItem: Boolean
        get() = StringUtils.isNotBlank(this.categoryName)

    /** Whether this item has anything favorite-like assigned. */
    val isMyMeeting: Boolean
        get() = isRecentlyViewed || isLoggedIn || isNotificationEnabled || favoritesCount > 0

    /**
     * Meeting row: categoryName stays null so it never counts as a category item, and all flags
     * start false with favoritesCount zero, so isMyMeeting is false until set.
     */
    constructor(meeting: Meeting) : this(categoryName = null, meeting = meeting)
    /**
     * Category header row: meeting stays null, so meetingId is null too.
     */
    constructor(categoryName: String) : this(categoryName = categoryName, meeting = null)
}
