/*
 * Describes one filter, with its name, type, style, whether it scrolls and its item strings, plus
 * a test of which of two styles it uses.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Filter(

    @Expose
    @SerializedName("name")
    val name: String? = null,

    @Expose
    @SerializedName("type")
    val type: String? = null,

    @Expose
    @SerializedName("style")
    val style: String? = null,

    @Expose
    @SerializedName("scrollable")
    val scrollable: Boolean = true,

    /**
     * list of items
     */
    @Expose
    @SerializedName("items")
    val items: List<String>? = null

) : Serializable {

    /**
     * Anything but exactly "menu" counts as bar style, so a null style or an unknown value such as
     * "tabs" returns true here.
     */
    fun hasBarStyle(): Boolean {
        return !hasMenuStyle()
    }

    fun hasMenuStyle(): Boolean {
        return STYLE_MENU == style
    }

    companion object {

        const val TYPE_SPLIT = "split"
        const val TYPE_SEX = "sex"
        const val TYPE_AGE_GROUP = "ageGroup"
        const val TYPE_EVENT = "eventkey"
        const val STYLE_MENU = "menu"
        const val STYLE_BAR = "bar"
    }
}
