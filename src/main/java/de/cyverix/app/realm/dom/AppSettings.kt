/*
 * Realm-persisted model that holds app-wide preferences: unit system, meeting selection, analytics
 * and debug flags, environment, push endpoint and audio options. Every constructor parameter has a
 * default, which gives the open RealmObject subclass the no-argument constructor Realm needs.
 */
package de.cyverix.app.realm.dom

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class AppSettings (

    @PrimaryKey
    var id: Int = 0,

    var publicVisibility: Boolean = false,
    var metricUnits: Boolean = false,
    var selectedMeetingId: String? = null,
    var defaultMeetingId: String? = null,
    var multiMeetingsMode: Boolean = false,

    var gaUUID: String? = null,
    var useGA: Boolean = false,
    var debugEnabled: Boolean = false,
    var environment: AppEnvironment? = null,
    var endpointArn: String?  = null,  // push notification endpoint

    // AudioExperiences settings
    var useAudioExperience: Boolean = false,
    var useAudioFeedback: Boolean = false

) : RealmObject() {

    companion object {
        /**
         * Differs from the id field's default of 0, so an instance carries this value only when id
         * is assigned explicitly.
         */
        const val ID = 1
    }

    /**
     * Prints only a subset of fields: id, gaUUID, debugEnabled, endpointArn and the audio flags
     * are left out, and null strings appear as 'null'.
     */
    override fun toString(): String {
        return "AppSettings{" +
                "publicVisibility=" + publicVisibility +
                ", metricUnits=" + metricUnits +
                ", selectedMeetingId='" + selectedMeetingId + '\'' +
                ", defaultMeetingId='" + defaultMeetingId + '\'' +
                ", multiMeetingsMode=" + multiMeetingsMode +
                ", useGA=" + useGA +
                ", environment=" + environment +
                '}'
    }
}
