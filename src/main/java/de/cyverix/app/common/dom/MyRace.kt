/*
 * Holds one race entry read from JSON: a subtitle, default flags, a MyRaceType view kind, an
 * action string and optional info sections.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only defaultTrackingActive is non-null and falls back to false, while useAsDefault stays null
 * when not given.
 */
data class MyRace(
		@SerializedName("subtitle")
		@Expose
		val subtitle: String? = null,

        @SerializedName("default")
        @Expose
        val useAsDefault: Boolean? = null,

        @SerializedName("defaultTrackingActive")
        @Expose
        val defaultTrackingActive: Boolean = false,

        @SerializedName("type")
		@Expose
		val type: MyRaceType? = null,

		@SerializedName("action")
		@Expose
		val action: String? = null,

		@SerializedName("infoSection")
		@Expose
		val infoSections: List<InfoSection>? = null) : Serializable
