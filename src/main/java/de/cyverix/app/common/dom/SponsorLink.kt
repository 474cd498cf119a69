/*
 * Holds string-keyed maps of sponsor links, images and Android images. Each is empty by default
 * when its key is absent.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SponsorLink (
    @Expose @SerializedName("links") val links: Map<String, String>? = emptyMap(),
    @Expose @SerializedName("images") val images: Map<String, String> = emptyMap(),
    @Expose @SerializedName("images_android") val imagesAndroid: Map<String, String> = emptyMap()
)
