/*
 * Root config with the global section and a reload deadline in epoch milliseconds.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class Config(

    @SerializedName("global")
    @Expose
    var global : Global? = null,

    @Transient
    var nextReloadTime: Long = 0L

) : Serializable {

    /**
     * True from the start because the deadline defaults to 0; the field is not serialized, so a
     * restored Config also reports that it needs a reload.
     */
    fun needReload(): Boolean {
        return System.currentTimeMillis() >= nextReloadTime
    }
}
