/*
 * Describes one section of an athlete's detail view as Gson maps it from JSON: key, caption and
 * type strings, string maps for icons, values and callout text, and optional button options. Every
 * field may be null. Being Serializable lets a whole section be passed along unchanged.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AthleteDetailInfoSection(
	@Expose
	@SerializedName("key")
	val key: String? = null,

	@Expose
	@SerializedName("caption")
	val caption: String? = null,

	@Expose
	@SerializedName("type")
	val type: String? = null,

	@Expose
	@SerializedName("visibilityIfEmpty")
	val visibilityIfEmpty: String? = null,

	@Expose
	@SerializedName("icons")
	val icons: Map<String, String>? = null,

	@Expose
	@SerializedName("values")
	val values: Map<String, String>? = null,

	@Expose
	@SerializedName("calloutImg")
	val calloutImg: String? = null,

	@Expose
	@SerializedName("calloutHeadline")
	val calloutHeadline: Map<String, String>? = null,

	@Expose
	@SerializedName("calloutContent")
	val calloutContent: Map<String, String>? = null,

	@Expose
	@SerializedName("buttonOptions")
	val buttonOptions: ButtonOptions? = null) : Serializable {

	companion object {
		const val CALLOUT_DEFAULT_KEY = "_default"
		const val NOT_NULL = "_notnull"
		const val TYPE_BUTTON = "button"
		const val TYPE_LINK = "link"
		const val TYPE_VIDEO = "video"
		/**
		 * The value here is estimatedKm and not the constant's name, so compare against that exact
		 * string.
		 */
		const val TYPE_DISTANCE = "estimatedKm"
	}
}
