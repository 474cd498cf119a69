/*
 * Describes one audio track as Gson maps it from JSON. Only link has no null default, while size,
 * length, the start marker and meters, and the filter map are optional.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AudioExperience(
	@Expose
	@SerializedName("link")
	val link: String,

	@Expose
	@SerializedName("size")
	val size: Long? = null,

	@Expose
	@SerializedName("length")
	val length: Long? = null,

	@Expose
	@SerializedName("startMarker")
	val startMarker: String? = null,

	@Expose
	@SerializedName("startMeters")
	val startMeters: String? = null,

	@Expose
	@SerializedName("filter")
	val filter: Map<String, String>? = null) : Serializable
