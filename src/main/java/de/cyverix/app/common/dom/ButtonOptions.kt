/*
 * Describes button styling parsed from JSON: a corner radius, optional assets and a list of color
 * strings that ColorGetter reads by index.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import de.cyverix.app.common.AppUtils

import java.io.Serializable

data class ButtonOptions(
  @SerializedName("cornerRadius")
  @Expose
  val cornerRadius: Int = 0,

  @SerializedName("assets")
  @Expose
  val assets : Assets? = null,

  @SerializedName("colors")
  @Expose
  val colors : List<String>? = null

  ) : Serializable, ColorGetter {

    /**
     * Positions in colors: background at 0, border at 1, text at 2.
     */
    companion object {
        const val COLOR_BUTTON_BACKGROUND = 0
        const val COLOR_BUTTON_BORDER = 1
        const val COLOR_BUTTON_TEXT = 2
    }

    /**
     * Passes the list, the index and the caller's fallback to AppUtils.extractColor.
     */
    override fun getColor(colorIndex: Int, defaultValue: Int): Int {
        return AppUtils.extractColor(colors, colorIndex, defaultValue)
    }
}
