/*
 * Countdown screen settings from JSON: a message, a button label, the starting seconds and colors.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import de.cyverix.app.common.AppUtils

import java.io.Serializable

data class Countdown(
  @SerializedName("message")
  @Expose
  val message: String? = null,

  @SerializedName("button")
  @Expose
  val button: String? = null,

  @SerializedName("startSeconds")
  @Expose
  val startSeconds : Int? = null,

  @SerializedName("colors")
  @Expose
  private val colors : List<String>? = null

) : Serializable {

    /**
     * Positions in colors, 0 to 5: background, dimmed background, text, then button background,
     * border and text.
     */
    companion object Color {
        const val COLOR_BACKGROUND = 0
        const val COLOR_DIMMED_BACKGROUND = 1
        const val COLOR_TEXT = 2
        const val COLOR_BUTTON_BACKGROUND = 3
        const val COLOR_BUTTON_BORDER = 4
        const val COLOR_BUTTON_TEXT = 5
    }

    /**
     * The only way to read the private colors list; for example, getColor(COLOR_TEXT, d) asks
     * AppUtils.extractColor for index 2.
     */
    fun getColor(colorIndex: Int, defaultValue: Int): Int {
        return AppUtils.extractColor(colors, colorIndex, defaultValue)
    }
}
