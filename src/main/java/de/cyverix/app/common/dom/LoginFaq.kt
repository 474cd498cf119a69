/*
 * Carries the login FAQ's headline, content text, close image and link as nullable strings. Gson
 * fills each from its matching JSON key, and a missing key leaves it null.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LoginFaq(
        @Expose @SerializedName("textHeadline") val textHeadline: String? = null,
        @Expose @SerializedName("textContent") val textContent: String? = null,
        @Expose @SerializedName("imgClose") val imgClose: String? = null,
        @Expose @SerializedName("link") val link: String? = null
) : Serializable
