/*
 * Holds the meeting list with lookup by id and a reload deadline; nextReloadTime is transient, so
 * it is not serialized.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Meetings(
        @SerializedName("meetings")
        @Expose
        val meetings: List<Meeting>? = null,
        @Transient
        val nextReloadTime: Long = 0
) : Serializable {

    fun getMeetingById(meetingId: String): Meeting? {
        return meetings?.find { it.idMeeting == meetingId }
    }

    /**
     * True once the clock reaches nextReloadTime; with the default 0 it is always true.
     */
    fun needReload(): Boolean {
        return System.currentTimeMillis() >= nextReloadTime
    }
}
