/*
 * Holds the Android support limits parsed from JSON: a minimum supported build, plus the headline,
 * text, close button label, link button label and link shown when the build is unsupported.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Compatibility(

    @SerializedName("minSupportedBuild_android")
    @Expose
    val minSupportedBuild : String? = null,

    @SerializedName("notSupportedHeadline_android")
    @Expose
    val titleText : String? = null,

    @SerializedName("notSupportedText_android")
    @Expose
    val descriptionText : String? = null,

    @SerializedName("notSupportedCloseButtonText_android")
    @Expose
    val closeButtonText : String? = null,

    @SerializedName("notSupportedLinkButtonText_android")
    @Expose
    val linkButtonText : String? = null,

    @SerializedName("notSupportedLink_android")
    @Expose
    val linkUrl : String? = null

): Serializable
