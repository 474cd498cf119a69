package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Contains all information needed for reading and interpreting Search Filters
 */
data class SearchFilter(
    @Expose @SerializedName("name")
    val name: String? = null,
    @Expose @SerializedName("type")
    val type: String? = null,
    @Expose @SerializedName("style")
    val style: String? = null,
    @Expose @SerializedName("scrollable")
    val scrollable: Boolean = true,
    @Expose @SerializedName("cornerRadius")
    val cornerRadius: Int = 0,
    @Expose @SerializedName("items")
    val items: List<SearchFilterItem>? = null
) : Serializable
