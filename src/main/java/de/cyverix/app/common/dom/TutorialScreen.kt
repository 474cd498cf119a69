/*
 * Holds the texts, argument lists and action values of one tutorial screen as read from JSON by
 * Gson. Every property is nullable and defaults to null, so keys missing from the JSON stay null
 * rather than failing.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Implementing Serializable lets an instance be written with Java object serialization, so any
 * property type added here must be serializable too.
 */
data class TutorialScreen(
        @Expose @SerializedName("textHeader") val textHeader: String? = null,
        @Expose @SerializedName("textContent") val textContent: String? = null,
        @Expose @SerializedName("argsFromApiHeader") val argsFromApiHeader: List<String>? = null,
        @Expose @SerializedName("argsFromApiContent") val argsFromApiContent: List<String>? = null,
        @Expose @SerializedName("filterAndroid") val filterAndroid: String? = null,
        @Expose @SerializedName("actionEnergySettings") val actionEnergySettings: String? = null,
        @Expose @SerializedName("actionLink") val actionLink: String? = null,
        @Expose @SerializedName("actionLinkUrl") val actionLinkUrl: String? = null,
        @Expose @SerializedName("actionDownloadAudioExperience") val actionDownloadAudioExperience: String? = null,
        @Expose @SerializedName("actionPushSettings") val actionPushSettings: String? = null
) : Serializable
