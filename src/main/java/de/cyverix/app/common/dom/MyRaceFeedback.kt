/*
 * Wraps an optional Countdown read from the JSON key countdown, null by default.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MyRaceFeedback(    @SerializedName("countdown")
                              @Expose
                              val countdown: Countdown? = null) : Serializable
