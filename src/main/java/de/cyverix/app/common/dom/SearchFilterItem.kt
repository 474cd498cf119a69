package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * An item of a [SearchFilter].
 */
data class SearchFilterItem(
    @Expose @SerializedName("key")
    val key: String? = null,
    @Expose @SerializedName("name")
    val name: String? = null
) : Serializable
