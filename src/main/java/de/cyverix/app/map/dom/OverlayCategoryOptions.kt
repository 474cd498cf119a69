/*
 * Carries an overlay category's optional flags and sort index; each value stays null when its JSON
 * key is absent.
 */
package de.cyverix.app.map.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class OverlayCategoryOptions(
        @Expose @SerializedName("defaultActive") val defaultActive: Boolean? = null,
        @Expose @SerializedName("fixed") val fixed: Boolean? = null,
        @Expose @SerializedName("sortIndex") val sortIndex: Int? = null
) : Serializable
