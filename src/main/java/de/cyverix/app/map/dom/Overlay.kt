/*
 * A map overlay item read by Gson. It carries short and full titles, plain and HTML descriptions,
 * contact fields, a location and a list of icons. Each JSON key matches its property name. Every
 * field is nullable and defaults to null, so all must be checked before use.
 */
package de.cyverix.app.map.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Overlay(
    @SerializedName("title")
    @Expose
    val title: String? = null,
    @SerializedName("titleShort")
    @Expose
    val titleShort: String? = null,
    @SerializedName("description")
    @Expose
    val description: String? = null,
    @SerializedName("descriptionHtml")
    @Expose
    val descriptionHtml: String? = null,
    @SerializedName("contactUrl")
    @Expose
    val contactUrl: String? = null,
    @SerializedName("contactPhone")
    @Expose
    val contactPhone: String? = null,
    @SerializedName("location")
    @Expose
    val location: OverlayLocation? = null,
    @SerializedName("icons")
    @Expose
    val icons: List<Icon>? = null
) : Serializable
