package de.cyverix.app.common

import android.graphics.Color

object AppUtils {

    // colors holds CSS colour strings ("#RRGGBB" or "#RRGGBBAA"); index is one of a config's COLOR_ constants.
    @JvmStatic
    fun extractColor(colors: List<String>?, index: Int, defaultValue: Int): Int {
        val css = colors?.getOrNull(index) ?: return defaultValue
        return convertToAndroidColor(css, defaultValue)
    }

    // CSS orders the alpha last (RRGGBBAA), Android first (AARRGGBB).
    @JvmStatic
    fun convertToAndroidColor(css: String, defaultValue: Int): Int {
        val hex = css.trim().removePrefix("#")
        return try {
            when (hex.length) {
                6 -> Color.parseColor("#$hex")
                8 -> Color.parseColor("#" + hex.substring(6) + hex.substring(0, 6))
                else -> defaultValue
            }
        } catch (e: IllegalArgumentException) {
            defaultValue
        }
    }
}
