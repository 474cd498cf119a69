/*
 * Describes one split of a result as Gson reads it. Every field is optional and defaults to null,
 * so a key missing from the JSON stays null.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Split(
    @Expose @SerializedName("key") val key: String? = null,
    @Expose @SerializedName("name") val name: String? = null,
    @Expose @SerializedName("km") val km: Double? = null,
    @Expose @SerializedName("time") val time: Double? = null,
    @Expose @SerializedName("timeStr") val timeStr: String? = null,
    @Expose @SerializedName("diff") val diff: Double? = null,
    @Expose @SerializedName("diffStr") val diffStr: String? = null,
    @Expose @SerializedName("metersH") val metersH: Double? = null,
    @Expose @SerializedName("estimated") val estimated: Boolean? = null,
    @Expose @SerializedName("timeOfDay") val timeOfDay: String? = null
) : Serializable {

}
