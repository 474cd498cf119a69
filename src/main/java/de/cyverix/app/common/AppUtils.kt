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

    // Fonts, sizes and views, used by the common widgets (names written in full to leave the imports alone)

    /**
     * The app's text font. The tree ships no font file, so it is the system's sans-serif.
     */
    @JvmField
    val APP_TYPEFACE: android.graphics.Typeface = android.graphics.Typeface.SANS_SERIF

    /**
     * Display density of the device (1.0 = mdpi); needs no Context, so static initialisers can use it.
     */
    @JvmField
    val DENSITY: Float = android.content.res.Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun convertDpToPixel(dp: Int): Int = Math.round(dp * DENSITY)

    /**
     * Puts the app font on the view, keeping the view's own style (bold, italic).
     */
    @JvmStatic
    fun initTextViewFont(context: android.content.Context, textView: android.widget.TextView) {
        val style = textView.typeface?.style ?: android.graphics.Typeface.NORMAL
        textView.typeface = android.graphics.Typeface.create(APP_TYPEFACE, style)
    }

    /**
     * Replaces the named static fonts of Typeface ("DEFAULT", "SERIF", ...) by the app font in the
     * same style, so views without a font of their own use it too.
     */
    @JvmStatic
    fun setDefaultFonts(context: android.content.Context, vararg typefaceFieldNames: String) {
        for (name in typefaceFieldNames) {
            try {
                val field = android.graphics.Typeface::class.java.getDeclaredField(name)
                field.isAccessible = true
                val old = field.get(null) as android.graphics.Typeface?
                field.set(null, android.graphics.Typeface.create(APP_TYPEFACE, old?.style ?: android.graphics.Typeface.NORMAL))
            } catch (e: ReflectiveOperationException) {
                android.util.Log.w("AppUtils", "Can't set the default font $name: $e")
            }
        }
    }

    /**
     * Race time in seconds as "HH:MM:SS" (hours not capped at 24); a negative time gets a leading "-".
     */
    @JvmStatic
    fun formatRaceTime(timeInSeconds: Long): String {
        val abs = Math.abs(timeInSeconds)
        val text = String.format(java.util.Locale.US, "%02d:%02d:%02d", abs / 3600, abs / 60 % 60, abs % 60)
        return if (timeInSeconds < 0) "-$text" else text
    }

    /**
     * The activity the view lives in, through any context wrappers; null if there is none.
     */
    @JvmStatic
    fun getContextAsActivity(view: android.view.View): android.app.Activity? {
        var context: android.content.Context? = view.context
        while (context is android.content.ContextWrapper) {
            if (context is android.app.Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }
}
