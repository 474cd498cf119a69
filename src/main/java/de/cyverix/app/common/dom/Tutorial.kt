/*
 * Holds a tutorial's header text, body text and two string lists, read from JSON by Gson.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Implements Serializable for Java serialization; every field may be null and defaults to null.
 */
data class Tutorial(
    @SerializedName("textHeader")
    @Expose
    val textHeader: String? = null,

    @SerializedName("textContent")
    @Expose
    val textContent: String? = null,

    @SerializedName("argsFromApiHeader")
    @Expose
    val argsFromApiHeader: List<String>? = null,

    @SerializedName("argsFromApiContent")
    @Expose
    val argsFromApiContent: List<String>? = null

): Serializable
