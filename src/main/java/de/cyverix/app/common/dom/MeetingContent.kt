/*
 * Gson model carrying only the event logo string, which is null when absent.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MeetingContent(
        @SerializedName("eventLogo")
        @Expose
        val eventLogo: String? = null
) : Serializable
