/*
 * Wraps a list of SplitResult entries. countResults is kept as sent and never checked against
 * results.size.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Splits(
    @Expose @SerializedName("results") val results: List<SplitResult>? = null,
    @Expose @SerializedName("countResults") val countResults: Int? = null
) : Serializable
