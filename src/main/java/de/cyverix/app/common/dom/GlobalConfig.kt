/*
 * Config subclass carrying only an optional compatibility block read from the "compatibility" key.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GlobalConfig(

    @Expose
    @SerializedName("compatibility")
    val compatibility: Compatibility? = null

) : Config()
