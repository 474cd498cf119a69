/*
 * Holds a list of Leader entries together with a separate countLeaders number from the JSON.
 * Nothing here ties the count to the list's size.
 */
package de.cyverix.app.leaderboard.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Leaders(
    @Suppress("unused")
    @SerializedName("leaders")
    @Expose
    val leaders: List<Leader>? = null,
    @Suppress("unused")
    @SerializedName("countLeaders")
    @Expose
    val countLeaders: Int? = null
) : Serializable
