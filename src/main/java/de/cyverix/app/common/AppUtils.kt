package de.cyverix.app.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.location.Location
import android.media.AudioManager
import android.os.Build
import android.os.Environment
import android.preference.PreferenceManager
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.Log
import de.cyverix.app.common.storage.api.PushNotificationConfigStorage
import de.cyverix.app.common.storage.api.MeetingStorage
import de.cyverix.app.push.AWSUtils
import de.cyverix.app.MikaApplication
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.snackbar.Snackbar
import com.skydoves.balloon.Balloon
import com.squareup.picasso.Picasso
import de.cyverix.app.common.dom.Assets
import de.cyverix.app.common.dom.Event
import de.cyverix.app.common.dom.EventDefinition
import de.cyverix.app.common.dom.SplitResult
import de.cyverix.app.common.dom.SplitResultData
import de.cyverix.app.common.widget.RaceTimeTextView
import de.cyverix.app.common.dom.TrackingModule
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.MessageDigest
import java.text.StringCharacterIterator
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

object AppUtils {

    private const val LOG_TAG = "MIKA-PRL-713"
    private const val KEY_REQUESTING_LOCATION_UPDATES = "requesting_locaction_updates"
    private const val ICON_WIDTH_DP = 24
    private const val LABEL_CORNER_RADIUS_DP = 4
    private const val ROUND_CORNER_RADIUS_PX = 1000f
    private const val TOOLTIP_PADDING_DP = 8
    private const val TOOLTIP_CORNER_RADIUS_DP = 8f
    private const val SHARING_HASH_LENGTH = 12
    private const val METERS_PER_KM = 1000.0
    private const val METERS_PER_MILE = 1609.344

    @JvmField
    val LINE_SEPARATOR: String = System.lineSeparator()

    @Volatile
    private var trackingRunningState = false

    private val audioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { }

    /*
    IMAGES AND DRAWABLES
     */

    /**
     * Asset values in the configs are image URLs without their extension (callers cut it off, see
     * MapOverview.extractPoiMarkerIconUrl). The file for the display density is appended:
     * "<asset>@1x.png", "@2x.png" or "@3x.png". An empty asset gives "".
     */
    @JvmStatic
    fun getImageUrl(asset: String?): String {
        if (asset.isNullOrBlank()) {
            return ""
        }
        val density = Resources.getSystem().displayMetrics.density
        val scale = when {
            density <= 1f -> 1
            density <= 2f -> 2
            else -> 3
        }
        return "$asset@${scale}x.png"
    }

    /**
     * Loads every image of the given assets into Picasso's cache, so the screens show them at once.
     */
    @JvmStatic
    fun fetchAssets(context: Context, assets: Assets?) {
        if (assets == null) {
            return
        }
        val picasso = Picasso.with(context)
        for (field in Assets::class.java.declaredFields) {
            if (field.type != String::class.java || Modifier.isStatic(field.modifiers)) {
                continue
            }
            field.isAccessible = true
            val url = getImageUrl(field.get(assets) as String?)
            if (url.isNotEmpty()) {
                picasso.load(url).fetch()
            }
        }
    }

    /**
     * Width in pixels of the icons in front of the navigation drawer entries.
     */
    @JvmStatic
    fun getIconWidthPixels(): Int = convertDpToPixel(ICON_WIDTH_DP)

    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return drawable.bitmap
        }
        // Drawables without an intrinsic size, such as a plain colour, are drawn at 1 x 1.
        val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 1
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 1
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Rounded background of the status labels in the meeting list.
     */
    @JvmStatic
    fun getLabelBackground(color: Int): Drawable = GradientDrawable().apply {
        setColor(color)
        cornerRadius = convertDpToPixel(LABEL_CORNER_RADIUS_DP).toFloat()
    }

    /**
     * Background of an event label. Corner radius and border width are the event's values in dp;
     * an event without them gets square corners and no border.
     */
    @JvmStatic
    fun getEventLabelBackground(backgroundColor: Int, cornerRadius: Int?, borderColor: Int, borderWidth: Int?): Drawable =
        GradientDrawable().apply {
            setColor(backgroundColor)
            this.cornerRadius = convertDpToPixel(cornerRadius ?: 0).toFloat()
            setStroke(convertDpToPixel(borderWidth ?: 0), borderColor)
        }

    /**
     * Pill-shaped background: the corner radius is clamped to half the height, so both ends are
     * fully round. It has a border of one dp.
     */
    @JvmStatic
    fun getRoundBackground(fillColor: Int, strokeColor: Int): Drawable = GradientDrawable().apply {
        setColor(fillColor)
        cornerRadius = ROUND_CORNER_RADIUS_PX
        setStroke(convertDpToPixel(1), strokeColor)
    }

    /**
     * A full-width line of one pixel in the given colour, put between list cells.
     */
    @JvmStatic
    fun createCellSeparator(context: Context, color: Int): View {
        val separator = View(context)
        separator.setBackgroundColor(color)
        separator.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
        return separator
    }

    /**
     * Tints the toolbar's overflow ("more options") button. The button only exists once the menu
     * is laid out, so the tint is applied on the first layout pass that finds it.
     */
    @JvmStatic
    fun setOverflowButtonColor(activity: Activity, color: Int) {
        val description = activity.getString(androidx.appcompat.R.string.abc_action_menu_overflow_description)
        val decorView = activity.window.decorView as ViewGroup
        decorView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val found = ArrayList<View>()
                decorView.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
                val button = found.firstOrNull() as? ImageView ?: return
                button.setColorFilter(color)
                decorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }


    /*
    NOTIFICATIONS, MESSAGES AND TOOLTIPS
     */

    /**
     * True when the user allows the app's notifications and has not switched the given channel
     * off. A channel that does not exist yet counts as allowed, as it is created with the first
     * notification.
     */
    @JvmStatic
    fun areAppNotificationsEnabled(context: Context, channelId: String): Boolean {
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled()) {
            return false
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true
        }
        val channel = manager.getNotificationChannel(channelId) ?: return true
        return channel.importance != NotificationManagerCompat.IMPORTANCE_NONE
    }

    @JvmStatic
    fun showSnackbar(view: View, text: String?) {
        Snackbar.make(view, text ?: "", Snackbar.LENGTH_LONG).show()
    }

    /**
     * Shows a tooltip above the anchor: the headline in bold over the content. It closes on a
     * touch outside it, and after durationMs when that is positive.
     */
    @JvmStatic
    @JvmOverloads
    fun showTooltip(anchor: View, content: String?, headline: String?, durationMs: Int = 0) {
        val text = SpannableStringBuilder()
        if (!headline.isNullOrEmpty()) {
            text.append(headline, StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (!content.isNullOrEmpty()) {
                text.append(LINE_SEPARATOR)
            }
        }
        text.append(content ?: "")

        val builder = Balloon.Builder(anchor.context)
            .setText(text)
            .setPadding(TOOLTIP_PADDING_DP)
            .setCornerRadius(TOOLTIP_CORNER_RADIUS_DP)
            .setMaxWidthRatio(0.8f)
            .setArrowPosition(0.5f)
            .setDismissWhenTouchOutside(true)
        (anchor.context as? LifecycleOwner)?.let { builder.setLifecycleOwner(it) }
        if (durationMs > 0) {
            builder.setAutoDismissDuration(durationMs.toLong())
        }
        builder.build().showAlignTop(anchor)
    }

    @JvmStatic
    fun getContextAsActivity(view: View): Activity? {
        var context = view.context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    /*
    TEXTS, HASHES AND LINKS
     */

    /**
     * Fills the placeholders of the i18n texts: "%1$@", "%2$@", ... take the argument of that
     * number, each plain "%@" takes the next argument. A literal "\n" (backslash, n) becomes a line
     * break. Other specifiers such as "%d" are left for a later String.format.
     */
    @JvmStatic
    fun formatString(template: String?, vararg args: String?): String {
        if (template == null) {
            return ""
        }
        var text: String = template
        args.forEachIndexed { index, arg -> text = text.replace("%${index + 1}\$@", arg ?: "") }

        val result = StringBuilder()
        var position = 0
        for (arg in args) {
            val found = text.indexOf("%@", position)
            if (found < 0) {
                break
            }
            result.append(text, position, found).append(arg ?: "")
            position = found + 2
        }
        result.append(text, position, text.length)
        return result.toString().replace("\\n", LINE_SEPARATOR)
    }

    /**
     * Reads the field named by key from obj, following dotted keys ("lastTimedSplit.name") into
     * nested objects. A missing field or a null value gives defaultValue; any other value its
     * toString(), so an empty text stays empty.
     */
    @JvmStatic
    fun extractValueByReflection(key: String?, obj: Any?, defaultValue: String): String {
        if (key.isNullOrEmpty()) {
            return defaultValue
        }
        var value: Any? = obj
        for (name in key.split('.')) {
            val current = value ?: return defaultValue
            val field = findField(current.javaClass, name) ?: return defaultValue
            field.isAccessible = true
            value = field.get(current)
        }
        return value?.toString() ?: defaultValue
    }

    private fun findField(type: Class<*>, name: String): Field? {
        var current: Class<*>? = type
        while (current != null) {
            try {
                return current.getDeclaredField(name)
            } catch (e: NoSuchFieldException) {
                current = current.superclass
            }
        }
        return null
    }

    @JvmStatic
    fun toCommaSeparated(values: Collection<String>): String = values.joinToString(",")

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of text (32 characters).
     */
    @JvmStatic
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }

    /**
     * Lets a shared link show a participant who is not publicly visible: the first 12 hex digits
     * of the MD5 of "<meetingId>:<participantId>".
     */
    fun getSharingHash(meetingId: String, participantId: String): String =
        md5("$meetingId:$participantId").substring(0, SHARING_HASH_LENGTH)

    /**
     * Link to follow a participant: <baseUrl>/<meetingId>/participant/<participantId>, plus
     * "?sharingHash=<hash>" when a hash is given.
     */
    @JvmStatic
    fun getSharingLink(baseUrl: String, meetingId: String, participantId: String, sharingHash: String?): String {
        val link = "${baseUrl.removeSuffix("/")}/$meetingId/participant/$participantId"
        return if (sharingHash.isNullOrEmpty()) link else "$link?sharingHash=$sharingHash"
    }

    /**
     * Binary units with one decimal: 1023 -> "1023 B", 1536 -> "1.5 KiB".
     */
    @JvmStatic
    fun humanReadableByteCountBin(bytes: Long): String {
        val absBytes = if (bytes == Long.MIN_VALUE) Long.MAX_VALUE else abs(bytes)
        if (absBytes < 1024) {
            return "$bytes B"
        }
        var value = absBytes
        val units = StringCharacterIterator("KMGTPE")
        var shift = 40
        while (shift >= 0 && absBytes > 0xfffccccccccccccL shr shift) {
            value = value shr 10
            units.next()
            shift -= 10
        }
        value *= java.lang.Long.signum(bytes)
        return String.format(Locale.US, "%.1f %ciB", value / 1024.0, units.current())
    }

    @JvmStatic
    fun getLocationText(location: Location?): String =
        if (location == null) "Unknown location" else "(${location.latitude}, ${location.longitude})"

    /*
    TIMES AND DATES
     */

    /**
     * Race clock text "HH:MM:SS" (hours may pass 99); a negative time gets a leading "-".
     */
    @JvmStatic
    fun formatRaceTime(timeInSeconds: Long): String {
        val seconds = abs(timeInSeconds)
        val text = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
        return if (timeInSeconds < 0) "-$text" else text
    }

    /**
     * "M:SS" below an hour and "H:MM:SS" from an hour on, e.g. 330 -> "5:30", 3725 -> "1:02:05".
     */
    @JvmStatic
    fun convertSecondsToTimeString(timeInSeconds: Long): String {
        val seconds = abs(timeInSeconds)
        val sign = if (timeInSeconds < 0) "-" else ""
        return if (seconds >= 3600) {
            String.format(Locale.US, "%s%d:%02d:%02d", sign, seconds / 3600, seconds / 60 % 60, seconds % 60)
        } else {
            String.format(Locale.US, "%s%d:%02d", sign, seconds / 60, seconds % 60)
        }
    }

    /**
     * Parses an ISO 8601 date-time such as "2023-05-07T09:30:00.000+0200"; null when it is absent
     * or unreadable.
     */
    @JvmStatic
    fun parseDate(text: String?): Date? {
        if (text.isNullOrBlank()) {
            return null
        }
        return try {
            ISODateTimeFormat.dateTimeParser().parseDateTime(text).toDate()
        } catch (e: IllegalArgumentException) {
            Log.w(LOG_TAG, "Could not parse date '$text'")
            null
        }
    }

    /**
     * Seconds since the given start date-time; 0 without a readable start.
     */
    /**
     * Shows the race time of a result: the finish time once finished, else the time since the
     * start, counting up while the race runs. Net time runs from the participant's own start,
     * gross time from the race's scheduled start.
     */
    @JvmStatic
    fun initRaceTimeDisplay(
        splitResult: SplitResult,
        view: RaceTimeTextView,
        eventDefinition: EventDefinition?,
        netTime: Boolean,
        activity: Activity
    ) {
        view.stopCounter()
        view.setIsCountUp(true)
        val finished = splitResult.status.equals(SplitResult.STATUS_F, ignoreCase = true)
        if (finished) {
            val seconds = (if (netTime) splitResult.finishTimeNetSeconds else splitResult.finishTimeGrossSeconds)
                ?: splitResult.finishTimeNetSeconds ?: splitResult.finishTimeGrossSeconds ?: 0.0
            view.setTime(seconds.toLong())
            activity.runOnUiThread { view.text = formatRaceTime(seconds.toLong()) }
            return
        }
        val start = (if (netTime) parseDate(splitResult.startDateTime) else null)
            ?: splitResult.raceScheduledStartDateTime?.toDate()
            ?: eventDefinition?.raceScheduleStart?.let { Date(it) }
        if (!splitResult.status.equals(SplitResult.STATUS_A, ignoreCase = true) || start == null) {
            view.setTime(0)
            activity.runOnUiThread { view.text = formatRaceTime(0) }
            return
        }
        view.setTime((System.currentTimeMillis() - start.time) / 1000)
        view.startCounter()
    }

    @JvmStatic
    fun initRaceTime(splitResultData: SplitResultData, view: RaceTimeTextView, netTime: Boolean, activity: Activity) {
        initRaceTimeDisplay(splitResultData.toSplitResult(), view, null, netTime, activity)
    }

    @JvmStatic
    fun calcCurrentRaceTimeInSeconds(startDateTime: String?): Long {
        val start = parseDate(startDateTime) ?: return 0
        return (System.currentTimeMillis() - start.time) / 1000
    }

    /*
    DISTANCES
     */

    @JvmStatic
    fun convertKmToMeters(km: Double): Int = (km * METERS_PER_KM).roundToInt()

    /**
     * Length of the result's track in km: the largest km of its splits, i.e. the finish. Null
     * when no split has a km.
     */
    @JvmStatic
    fun calculateTrackLengthKM(splitResult: SplitResult): Double? = splitResult.splits?.mapNotNull { it.km }?.maxOrNull()

    /**
     * Speed in km/h with one decimal from a speed in meters per hour, e.g. 10560 -> "10.6". No
     * speed counts as 0.
     */
    @JvmStatic
    fun calculateEstimatedMeters(metersPerHour: Double?): String = formatSpeed((metersPerHour ?: 0.0) / METERS_PER_KM)

    /**
     * Speed in mph with one decimal from a speed in meters per hour. No speed counts as 0.
     */
    @JvmStatic
    fun calculateEstimatedMiles(metersPerHour: Double?): String = formatSpeed((metersPerHour ?: 0.0) / METERS_PER_MILE)

    private fun formatSpeed(value: Double): String = BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).toPlainString()

    /*
    FILTERS
     */

    /**
     * Keys of the buttons of an event filter. Configured items are kept as given, "_all" and keys
     * unknown to the meeting included. A filter without items offers every event of the meeting,
     * ordered by sortOrder, without the "_default" template event.
     */
    @JvmStatic
    fun prepareEventFilter(items: List<String>?, events: Collection<Event>): List<String> {
        if (!items.isNullOrEmpty()) {
            return items
        }
        return events.sorted().mapNotNull { it.eventKey }.filter { it != Event.KEY_DEFAULT }
    }

    /*
    AUDIO AND FILES
     */

    /**
     * Asks other apps to lower their volume while the app speaks or plays an audio file.
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun duckAudioMedia(context: Context) {
        getAudioManager(context).requestAudioFocus(
            audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
        )
    }

    /**
     * Gives the audio focus back, so other apps play at full volume again.
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun abandonAudioMedia(context: Context) {
        getAudioManager(context).abandonAudioFocus(audioFocusChangeListener)
    }

    private fun getAudioManager(context: Context): AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Where the audio file of a link is kept: <external music dir>/<meetingId>/<last path segment
     * of the link>, the same path the audio downloads write to.
     */
    @JvmStatic
    fun getLocalFilename(context: Context, link: String, meetingId: String?): String =
        "${context.getExternalFilesDir(Environment.DIRECTORY_MUSIC)?.path}/$meetingId/${link.substringAfterLast('/')}"

    /*
    TRACKING
     */

    /**
     * Tracking is allowed from its begin to its end, both included. They are the tracking module's
     * trackingBegin/trackingEnd when configured, otherwise the race's scheduled start and end; a
     * bound that is not known yet does not restrict.
     */
    @JvmStatic
    fun isTrackingAllowed(module: TrackingModule?, raceScheduledStart: DateTime?, raceScheduledEnd: DateTime?): Boolean {
        val begin = module?.startConditions?.trackingBegin?.let { DateTime(it) } ?: raceScheduledStart
        val end = module?.startConditions?.trackingEnd?.let { DateTime(it) } ?: raceScheduledEnd
        val now = DateTime.now()
        return (begin == null || !now.isBefore(begin)) && (end == null || !now.isAfter(end))
    }

    /**
     * As above, with the race's scheduled start and end as ISO 8601 texts.
     */
    @JvmStatic
    fun isTrackingAllowed(module: TrackingModule?, raceScheduledStart: String?, raceScheduledEnd: String?): Boolean =
        isTrackingAllowed(module, raceScheduledStart?.let { DateTime(it) }, raceScheduledEnd?.let { DateTime(it) })

    /**
     * Whether GPS tracking runs, set when the user starts or stops it.
     */
    @JvmStatic
    val trackingRunning: Boolean
        get() = trackingRunningState

    @JvmStatic
    fun setTrackingRunning(running: Boolean) {
        trackingRunningState = running
    }

    /**
     * Whether the tracking service should receive location updates; kept in the default
     * SharedPreferences, so it survives a restart of the service.
     */
    @JvmStatic
    fun requestingLocationUpdates(context: Context): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_REQUESTING_LOCATION_UPDATES, false)

    @JvmStatic
    fun setRequestingLocationUpdates(context: Context, requesting: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requesting)
            .apply()
    }

    /*
    COLOURS
     */

    /**
     * Reads a CSS colour: "#RGB", "#RGBA", "#RRGGBB", "#RRGGBBAA", "rgb(r, g, b)" or
     * "rgba(r, g, b, a)" with an alpha from 0 to 1. Anything else gives defaultValue.
     */
    @JvmStatic
    fun convertCSSToAndroidColor(css: String, defaultValue: Int): Int {
        val value = css.trim().lowercase(Locale.US)
        val function = Regex("rgba?\\((.*)\\)").matchEntire(value)
        if (function != null) {
            val parts = function.groupValues[1].split(',').map { it.trim() }
            if (parts.size != 3 && parts.size != 4) {
                return defaultValue
            }
            return try {
                val alpha = if (parts.size == 4) (parts[3].toFloat() * 255).roundToInt() else 255
                Color.argb(alpha, parts[0].toInt(), parts[1].toInt(), parts[2].toInt())
            } catch (e: NumberFormatException) {
                defaultValue
            }
        }
        val hex = value.removePrefix("#")
        if (hex.length == 3 || hex.length == 4) {
            return convertToAndroidColor(hex.map { "$it$it" }.joinToString(""), defaultValue)
        }
        return convertToAndroidColor(hex, defaultValue)
    }

    /**
     * Push topics of a meeting as (used, possible), counted like the rows of the push settings
     * sheet: the favourites topic when favourite pushes are on and the meeting has a favourites
     * module, plus each news module with a stored topic config. Null without a meeting config.
     */
    fun getPushUsage(
        meetingId: String,
        context: Context,
        meetingStorage: MeetingStorage,
        pushNotificationConfigStorage: PushNotificationConfigStorage
    ): Pair<Int, Int>? {
        val meetingConfig = (context.applicationContext as MikaApplication).getMeetingConfig(meetingId) ?: return null
        val global = meetingConfig.global ?: return null
        var used = 0
        var possible = 0
        if (global.favoritePushEnabledSafe && meetingConfig.getFirstModuleNameByType("favorites").isNotEmpty()) {
            possible++
            if (meetingStorage.isPushNotificationsFavoritesInUse == true) {
                used++
            }
        }
        for (moduleName in global.modulesAvailable.orEmpty()) {
            if (meetingConfig.getModuleByName(moduleName).type == "news") {
                val config = pushNotificationConfigStorage.findByTopicName(AWSUtils.getTopicNameForNews(meetingId, moduleName))
                    ?: continue
                possible++
                if (config.hasEnabledState()) {
                    used++
                }
            }
        }
        return Pair(used, possible)
    }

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
}
