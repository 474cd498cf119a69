/*
 * Gson wrapper that reads a single meeting from the "meeting" key.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MeetingWrapper(
        @SerializedName("meeting")
        @Expose
        val meeting: Meeting? = null
) : Serializable
