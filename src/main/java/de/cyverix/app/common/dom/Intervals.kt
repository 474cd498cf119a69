/*
 * Holds optional integer intervals for several update and upload tasks, read from JSON by Gson.
 * Each @SerializedName key fills the property of the same name.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every parameter defaults to null, so a key that is missing from the input leaves its property
 * null.
 */
data class Intervals(
        @Expose @SerializedName("updateLeaderboard") val updateLeaderboard: Int? = null,
        @Expose @SerializedName("updateRaceinfo") val updateRaceinfo: Int? = null,
        @Expose @SerializedName("uploadGPSData") val uploadGPSData: Int? = null,
        @Expose @SerializedName("updateGPSData") val updateGPSData: Int? = null,
        @Expose @SerializedName("updateRacemapAndroid") val updateRacemapAndroid: Int? = null,
        @Expose @SerializedName("updateNews") val updateNews: Int? = null,
        @Expose @SerializedName("updateUserLocationMs") val updateUserLocationMs: Int? = null
) : Serializable
