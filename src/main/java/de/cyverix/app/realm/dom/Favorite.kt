/*
 * Realm-persisted record of a favourited participant, holding display names, event and meeting
 * identifiers and a push notification topic name; it has no primary key, so Realm does not reject
 * duplicates.
 */
package de.cyverix.app.realm.dom

import io.realm.RealmObject

open class Favorite(
    var participantId: String? = null,
    var displayName: String? = null,
    var displayNameShort: String? = null,
    var eventKey: String? = null,
    var meetingId: String? = null,
    var pushNotificationTopicName: String? = null

) : RealmObject() {

    /**
     * Labels pushNotificationTopicName as topicName and single-quotes every field, so a null value
     * prints as 'null'.
     */
    override fun toString(): String {
        return "Favorite{" +
                "participantId='" + participantId + '\'' +
                ", displayName='" + displayName + '\'' +
                ", displayNameShort='" + displayNameShort + '\'' +
                ", eventKey='" + eventKey + '\'' +
                ", meetingId='" + meetingId + '\'' +
                ", topicName='" + pushNotificationTopicName + '\'' +
                '}'
    }
    
}
