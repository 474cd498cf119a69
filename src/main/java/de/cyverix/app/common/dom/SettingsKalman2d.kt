/*
 * Carries tuning numbers that Gson reads under their @SerializedName keys. Every parameter has a
 * default, so Kotlin emits a no-arg constructor and any key absent from the JSON keeps its
 * default.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SettingsKalman2d(
    @Expose @SerializedName("accNoise") val accNoise: Double? = 0.063,
    @Expose @SerializedName("sensorNoise") val sensorNoise: Double? = 30.0,
    @Expose @SerializedName("initDelay") val initDelay: Int? = 10,
    @Expose @SerializedName("reinitTime") val reInitTime: Int? = 30,
    @Expose @SerializedName("rejectDistance") val rejcetDistance: Int? = 1000,
    @Expose @SerializedName("maxHAccuracy") val maxHAccuracy: Int? = 80
) : Serializable
