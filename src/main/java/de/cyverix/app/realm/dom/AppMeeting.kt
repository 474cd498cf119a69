/*
 * Stores per-meeting app state in Realm: last-usage time, map display, GPS coordinates and
 * push-notification flags. It also keeps copies of the meeting's own fields, which asMeeting turns
 * back into a Meeting. lastUsage starts at a -1 sentinel, and isInitialized compares against it.
 */
package de.cyverix.app.realm.dom

import org.apache.commons.lang3.StringUtils
import de.cyverix.app.common.dom.Meeting
import io.realm.RealmObject
import java.util.Date

open class AppMeeting(
    var meetingId: String? = null,
    var lastUsage: Long = DEFAULT_LAST_USAGE,
    var isTrackInitialized: Boolean = false,
    var displayMap: Boolean = false,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var pushNotificationEverOpened: Boolean = false,
    var pushNotificationsEnabled: Boolean = false,
    var pushNotificationsConfigApplied: Boolean = false,
    var pushNotificationsNewsInUse: Boolean = false,
    var pushNotificationsFavoritesInUse: Boolean? = null,
    var pushNotificationsFavoritesEnabled: Boolean = false,
    var isFirstMeetingOpening: Boolean = true,

    // fields duplicated from the meeting
    var titleText: String? = null,
    var dateStart: Date? = null,
    var dateEnd: Date? = null,
    var addressCity: String? = null,
    var addressState: String? = null,
    var addressCountry: String? = null,
    var descriptionText: String? = null
) : RealmObject() {

    /**
     * Starts from all defaults and sets only the id, so lastUsage keeps the sentinel and
     * isInitialized stays false until lastUsage is assigned.
     */
    constructor(meetingId: String?) : this() {
        this.meetingId = meetingId
    }

    /**
     * Builds a Meeting from the duplicated fields and passes null in the third position, for which
     * this class stores no value.
     */
    fun asMeeting(): Meeting {
        return Meeting(
            meetingId,
            titleText,
            null,
            dateStart,
            dateEnd,
            addressCity,
            addressState,
            addressCountry,
            descriptionText
        )
    }

    /**
     * True only when both coordinates are set; one coordinate alone counts as no position.
     */
    fun hasGPSCoordinates(): Boolean {
        return latitude != null && longitude != null
    }

    /**
     * Example: AppMeeting("m1") has lastUsage -1 and so gives false; once lastUsage holds any
     * other value it gives true. A null or empty meetingId always gives false.
     */
    val isInitialized: Boolean
        get() = lastUsage != DEFAULT_LAST_USAGE && StringUtils.isNotEmpty(meetingId)

    /**
     * Requires pushNotificationsEnabled. Then either news in use or favorites explicitly in use is
     * enough; a null favorites flag counts as false, and pushNotificationsFavoritesEnabled is not
     * consulted.
     */
    fun isPushNotificationsInUse(): Boolean {
        if (pushNotificationsEnabled) {
            if (pushNotificationsNewsInUse) return true
            // Copying the nullable var into a local lets the compiler smart-cast it in the check
            // below.
            val favorites = pushNotificationsFavoritesInUse
            if (favorites == null || !favorites) return false
            return true
        }
        return false
    }

    /**
     * Covers the id, map flag, title, dates and push flags; coordinates, address and description
     * are left out.
     */
    override fun toString(): String {
        return "AppMeeting{" + "meetingId='" + meetingId + '\''.toString() +
                ", displayMap=" + displayMap +
                ", titleText='" + titleText + '\''.toString() +
                ", dateStart=" + dateStart +
                ", dateEnd=" + dateEnd +
                ", pushNotificationsFavoritesEnabled=" + pushNotificationsFavoritesEnabled +
                ", pushNotificationsFavoritesInUse=" + pushNotificationsFavoritesInUse +
                ", pushNotificationsNewsInUse=" + pushNotificationsNewsInUse +
                ", pushNotificationsConfigApplied=" + pushNotificationsConfigApplied +
                ", pushNotificationsEnabled=" + pushNotificationsEnabled +
                '}'.toString()
    }

    companion object {
        /**
         * Marks a meeting that has never been used.
         */
        private const val DEFAULT_LAST_USAGE: Long = -1
    }
}
