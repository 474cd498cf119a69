/*
 * Pairs a mutable, non-null category url with an optional showHeader flag read from JSON.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NewsCategory(
		@SerializedName("url")
		@Expose
		var url: String,

		@SerializedName("showHeader")
		@Expose
		var showHeader: Boolean?) : Serializable
