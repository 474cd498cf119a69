/*
 * Converts display sizes. dpToPx multiplies dp by the display density and rounds to the nearest
 * pixel, so 10 dp at density 2.75 gives 27.5, which rounds to 28.
 */
package de.cyverix.app.common.util

import android.content.Context
import kotlin.math.roundToInt

object ScreenUtils {

    /**
     * Width of the display in pixels.
     */
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()
}
