/*
 * Holds location settings parsed from JSON and answers ColorGetter lookups by handing its colors
 * list, the requested index and a fallback to AppUtils.extractColor.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import de.cyverix.app.common.AppUtils

import java.io.Serializable

data class UserLocation(
		@Expose @SerializedName("enabled") val enabled: Boolean? = null,
		@Expose @SerializedName("colors") val colors: List<String>? = null,
		@Expose @SerializedName("loggedInOnly") val loggedInOnly: Boolean? = null,
		@Expose @SerializedName("default") val default: Boolean? = null
) : Serializable, ColorGetter {

	/**
	 * Values to pass as colorType to getColor: overlay is 0, track is 1.
	 */
	companion object Color {
		const val COLOR_OVERLAY = 0
		const val COLOR_TRACK = 1
	}

	override fun getColor(colorType: Int, def: Int) = AppUtils.extractColor(colors, colorType, def)
}
