/*
 * Builds and refreshes a tracking panel from the race's list of info sections. The first section
 * fills a fixed header, which is a running race timer, a countdown or a plain content text. Every
 * later section is inflated as a row of trackingRaceInfoLayout, with the row type chosen by key:
 * button, image, text, switch, or a default label/value pair. onAttach, onCreate and onCreateView
 * must run in that order, because they set the host activity, then the module and race config from
 * the arguments, then the views and textViewMap that subscribeUi's observers read. The
 * split-result observer refreshes each section's value and shows or hides rows by race status, a
 * second observer supplies speed, distance and pace from local data when the meeting config
 * enables it, and String messages on the default EventBus start or stop the race-time counter.
 */
package de.cyverix.app.tracking.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import org.apache.commons.lang3.StringUtils

import coil.imageLoader
import coil.request.ImageRequest

import com.google.android.material.button.MaterialButton

import de.cyverix.app.R
import de.cyverix.app.audioexperience.AudioExperienceDialogFragment
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.MyRace
import de.cyverix.app.common.dom.TrackingModule
import de.cyverix.app.common.widget.MikaTextView
import de.cyverix.app.databinding.FragmentTrackingInfoBinding
import de.cyverix.app.databinding.InfoSectionButtonViewBinding
import de.cyverix.app.databinding.InfoSectionDefaultViewBinding
import de.cyverix.app.databinding.InfoSectionImageViewBinding
import de.cyverix.app.databinding.InfoSectionSwitchViewBinding
import de.cyverix.app.databinding.InfoSectionTextViewBinding
import de.cyverix.app.selfie.SelfieActivity
import de.cyverix.app.tracking.TrackingActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import org.joda.time.DateTime
import org.joda.time.Duration

import org.apache.commons.lang3.BooleanUtils

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.HashMap
import java.util.Locale

/**
 * The section at position i (i ≥ 1) of myRace.infoSections becomes child i - 1 of
 * trackingRaceInfoLayout, because section 0 lives in the header. subscribeUi relies on this offset
 * to show or hide rows, so rows must be added in list order and nothing may be inserted before
 * them.
 */
class TrackingInfoFragment : TrackingBaseFragment() {

    /**
     * Assigned in onCreateView and read by the observers, cleanUp and onMessageEvent, so none of
     * them may run before the view is created.
     */
    lateinit var binding: FragmentTrackingInfoBinding

    /**
     * Maps a section key to the view that shows its value: the header race-time or content view
     * for section 0, or a row root for later sections. It is recreated in each onCreateView, and a
     * later section with the same key replaces the earlier entry, so a lookup by key reaches only
     * the last one.
     */
    private lateinit var textViewMap: MutableMap<String?, View>

    /**
     * Turns a speed in metres per hour into kilometres per hour with two decimals, e.g. 10500.0 →
     * "10.50". Null or exactly 0.0 yields "-", which callers compare against to decide whether to
     * append the unit caption.
     */
    fun calculateEstimatedMeters(estimatedMetersH: Double?): String {
        return if (estimatedMetersH != null && estimatedMetersH != 0.0) {
            val estimatedKmH = estimatedMetersH / 1000
            // Locale.US keeps a dot as the decimal separator whatever the device locale is.
            String.format(Locale.US, "%.2f", estimatedKmH)
        } else {
            "-"
        }
    }

    /**
     * Same as calculateEstimatedMeters, but it also divides by 1.609344 km per mile, e.g. 16093.44
     * → "10.00". Null or 0.0 gives "-".
     */
    fun calculateEstimatedMiles(estimatedMetersH: Double?): String {
        return if (estimatedMetersH != null && estimatedMetersH != 0.0) {
            val estimatedMilesH = estimatedMetersH / 1000 / 1.609344
            String.format(Locale.US, "%.2f", estimatedMilesH)
        } else {
            "-"
        }
    }

    /**
     * Builds a large value text view (32sp, at most two lines) coloured from the module's colour
     * at index 13 with the given default, padded 16dp at the sides and 8dp on top.
     */
    private fun createContentView(): TextView {
        return MikaTextView(trackingActivity).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setTextColor(module.getColor(13, -7894902))
            textSize = 32.0f
            maxLines = 2
            val paddingHor = AppUtils.convertDpToPixel(16)
            val paddingTop = AppUtils.convertDpToPixel(8)
            setPadding(paddingHor, paddingTop, paddingHor, AppUtils.convertDpToPixel(0))
        }
    }

    /**
     * Builds a 1dp tall horizontal line in #aaaaaa, inset 16dp on both sides, with layout params
     * for a LinearLayout parent.
     */
    private fun createDividerView(): View {
        return View(trackingActivity).apply {
            setBackgroundColor(AppUtils.convertCSSToAndroidColor("#aaaaaa", 1))
            val height = AppUtils.convertDpToPixel(1)
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            val marginH = AppUtils.convertDpToPixel(16)
            lp.setMargins(marginH, 0, marginH, 0)
            layoutParams = lp
        }
    }

    /**
     * Builds a bold caption view for a LinearLayout parent, padded 16dp at the sides and 8dp at
     * the bottom, coloured from module colour index 14 with white as the default passed along.
     */
    private fun createLabelView(caption: String): TextView {
        return MikaTextView(trackingActivity).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val paddingHor = AppUtils.convertDpToPixel(16)
            val paddingBottom = AppUtils.convertDpToPixel(8)
            setPadding(paddingHor, AppUtils.convertDpToPixel(0), paddingHor, paddingBottom)
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(module.getColor(14, Color.WHITE))
            text = caption
        }
    }

    private fun createSpace(): Space {
        return Space(trackingActivity).apply {
            // Zero height with weight 1 lets the space take whatever vertical room the rows leave
            // in the LinearLayout, while minimumHeight keeps at least 50dp below the last row.
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
            minimumHeight = AppUtils.convertDpToPixel(50)
        }
    }

    /**
     * Gives the placeholder that a default row shows until an observer writes its value. The
     * result is "-" for every key, and the _pace branch yields "-" under both unit settings.
     */
    @SuppressLint("CheckResult")
    private fun getDefaultTextForKey(key: String?): CharSequence {
        when (key) {
            "_pace" -> {
                return if (trackingActivity.isHasMetricUnitsEnabled()) "-" else "-"
            }
            else -> return "-"
        }
    }

    /**
     * Registers the LiveData observers that write live values into the views built by
     * onCreateView. It reads textViewMap and relies on the child i - 1 mapping, so it must be
     * called after all rows are added. Both observers are bound to viewLifecycleOwner and stop
     * when the view is destroyed.
     */
    private fun subscribeUi() {
        viewModel.loggedInSplitResultData.observe(
            viewLifecycleOwner,
            {
                if (it != null) {
                    // The index matters because rows are addressed as child index - 1. The
                    // visibility test takes the first character of the result's status and looks
                    // it up in the section's raceStatus. With raceStatus "RF" and status "F", it
                    // matches at position 1 and the section is refreshed. A null or empty status
                    // yields -1 and hides the row unless raceStatus is empty.
                    myRace.infoSections!!.forEachIndexed { index, infoSection ->
                        // sections whose race status list does not contain the current status are hidden
                        if (StringUtils.isEmpty(infoSection.raceStatus) || (it.status?.firstOrNull()?.let { c -> infoSection.raceStatus?.indexOf(c) } ?: -1) >= 0) {
                            val view = textViewMap[infoSection.key]

                            if (infoSection.key == "_raceTime") {
                                // initRaceTime runs only when the meeting config has an event
                                // entry for the result's eventKey. meetingConfig, global and
                                // events must be non-null here.
                                if (trackingActivity.meetingConfig!!.global!!.events!![it.eventKey] != null)  {
                                    AppUtils.initRaceTime(it, binding.trackingRaceTimeTextView, true, trackingActivity)
                                }

                                // Status "F" puts the finish-time caption above the timer; every
                                // other status, including null, shows the race-time caption.
                                if (StringUtils.equals(it.status, "F")) {
                                    binding.trackingInfoLabel0.text = trackingActivity.getI18Nstring(I18N.Key.TRACKING_CAPTION_FINISHTIME)
                                } else {
                                    binding.trackingInfoLabel0.text = trackingActivity.getI18Nstring(I18N.Key.TRACKING_CAPTION_RACETIME)
                                }
                            } else if ("_lastspotted" == infoSection.key) {
                                // Shows the name of the last timed split, or "-" when the result
                                // has none yet.
                                val lts = it.getLastTimedSplit()
                                (view!!.findViewById<View>(R.id.infoSectionDefaultViewContent) as TextView).text = if (lts != null) lts.name else "-"
                            } else if ("_speed" == infoSection.key) {
                                // When useLocalDataForRaceInfo is true, speed is left to the
                                // raceInfoData observer. Null and false both count as not true, so
                                // the server-side estimate is used in those cases.
                                val useLocalDataForRaceInfo =
                                    trackingActivity.meetingConfig?.global?.useLocalDataForRaceInfo
                                if (BooleanUtils.isNotTrue(useLocalDataForRaceInfo)) {
                                    // The localised km/h or mi/h caption is appended only when a
                                    // number came back, so a missing or zero estimate shows a bare
                                    // "-".
                                    var speed =
                                        if (trackingActivity.isHasMetricUnitsEnabled()) {
                                            val estimatedKmH =
                                                calculateEstimatedMeters(it.estimatedMetersH)
                                            if (!StringUtils.equals(
                                                    estimatedKmH,
                                                    "-"
                                                )
                                            ) "$estimatedKmH ${
                                                trackingActivity.getI18Nstring(I18N.Key.TRACKING_CAPTION_KM_H)
                                            }" else estimatedKmH
                                        } else {
                                            val estimatedMilesH =
                                                calculateEstimatedMiles(it.estimatedMetersH)
                                            if (!StringUtils.equals(
                                                    estimatedMilesH,
                                                    "-"
                                                )
                                            ) "$estimatedMilesH ${trackingActivity.getI18Nstring(I18N.Key.TRACKING_CAPTION_MILES_H)}" else estimatedMilesH
                                        }

                                    (view?.findViewById<View>(R.id.infoSectionDefaultViewContent) as TextView).text =
                                        speed
                                }
                            } else if ("_distance" == infoSection.key) {
                                val useLocalDataForRaceInfo =
                                    trackingActivity.meetingConfig?.global?.useLocalDataForRaceInfo
                                if (BooleanUtils.isNotTrue(useLocalDataForRaceInfo)) {
                                    val distance = it.estimatedKm
                                    if (trackingActivity.isHasMetricUnitsEnabled()) {
                                        val bd = BigDecimal.valueOf(distance)
                                        // estimatedKm is truncated, not rounded, to one decimal:
                                        // 12.39 → "12.3 km". BigDecimal.valueOf goes through the
                                        // double's shortest decimal string, so 12.3 stays exactly
                                        // 12.3 before truncation.
                                        val rounded = bd.setScale(1, RoundingMode.DOWN)
                                        (view?.findViewById<View>(R.id.infoSectionDefaultViewContent) as TextView).text =
                                            "$rounded km"
                                    } else {

                                        // Converts kilometres to miles before truncating, e.g.
                                        // 10.0 / 1.609344 = 6.2137… → "6.2 mi".
                                        val bd = BigDecimal.valueOf(distance / 1.609344)
                                        val rounded = bd.setScale(1, RoundingMode.DOWN)
                                        (view?.findViewById<View>(R.id.infoSectionDefaultViewContent) as TextView).text =
                                            "$rounded mi"
                                    }
                                }
                            } else if ("_text" == infoSection.key) {
                                // Text rows hold only static content, so this re-shows the row at
                                // child index - 1 in case an earlier emission hid it.
                                binding.trackingRaceInfoLayout.getChildAt(index - 1)?.visibility = View.VISIBLE
                            } else if ("_button" == infoSection.key) {
                                // Only http or mtapp actions get a new listener here. It replaces
                                // the one set in onCreateView so that a click uses this emission's
                                // result. Other actions keep their onCreateView handling, and the
                                // row is shown either way.
                                binding.trackingRaceInfoLayout.getChildAt(index - 1)?.let { vc ->
                                    if (infoSection.action!!.startsWith("http") || infoSection.action!!.startsWith("mtapp")) {
                                        view!!.findViewById<MaterialButton>(R.id.infoSectionButtonViewButton)!!
                                            .setOnClickListener(object : View.OnClickListener {
                                                override fun onClick(v: View) {
                                                    var actionButton = infoSection.action
                                                    if (StringUtils.isNotEmpty(actionButton)) {
                                                        // An mtapp action names an i18n entry whose text is
                                                        // the link actually opened.
                                                        if (infoSection.action!!.startsWith("mtapp")) {
                                                            actionButton =
                                                                trackingActivity.getI18Nstring(infoSection.action)
                                                        }
                                                        // Each linkTemplates entry is a property path read
                                                        // by reflection from the result captured at this
                                                        // emission, with an empty string as the default. The
                                                        // values fill the placeholders of the action in
                                                        // order.
                                                        val placeholderValues = infoSection.linkTemplates.map { key ->
                                                            AppUtils.extractValueByReflection(key, it, "")
                                                        }
                                                        if (placeholderValues.isNotEmpty()) {
                                                            // formatString runs only when there are templates,
                                                            // so an action without templates is opened
                                                            // unchanged.
                                                            actionButton = AppUtils.formatString(actionButton!!, *placeholderValues.toTypedArray())
                                                        }
                                                        val intent = Intent(
                                                            Intent.ACTION_VIEW,
                                                            Uri.parse(actionButton)
                                                        )
                                                        startActivity(intent)
                                                    }
                                                }
                                            })
                                    }
                                    vc.visibility = View.VISIBLE
                                }
                            } else if ("_image" == infoSection.key) {
                                binding.trackingRaceInfoLayout.getChildAt(index - 1)?.let { vc ->
                                    if (!infoSection.img!!.startsWith("mtapp") && !infoSection.img!!.startsWith("http")) {
                                        // An img value that starts with neither mtapp nor http is
                                        // treated as a property path into the result. The resolved
                                        // value is turned into an image URL and reloaded on every
                                        // emission. Rows with a direct URL keep the image loaded
                                        // in onCreateView.
                                        val imgPath = infoSection.img
                                        val imageUrl = AppUtils.getImageUrl(
                                            AppUtils.extractValueByReflection(
                                                imgPath, it, ""
                                            )
                                        )

                                        val imageButton =
                                            vc.findViewById<ImageView>(R.id.imageButton)!!
                                        imageButton.context.imageLoader.enqueue(
                                            ImageRequest.Builder(imageButton.context).data(
                                                imageUrl
                                            ).target(imageButton).build()
                                        )
                                        // action is likewise read as a property path. A null
                                        // action, or a path that yields nothing, leaves linkUrl
                                        // empty, so no listener is set and any listener from
                                        // onCreateView stays in place.
                                        val linkUrl = if (infoSection.action != null) {
                                            AppUtils.extractValueByReflection(
                                                infoSection.action,
                                                it,
                                                ""
                                            ) ?: ""
                                        } else ""
                                        if (StringUtils.isNotEmpty(linkUrl)) {
                                            vc.findViewById<ImageView>(R.id.imageButton)!!
                                                .setOnClickListener(object : View.OnClickListener {
                                                    override fun onClick(v: View) {
                                                        val intent = Intent(
                                                            Intent.ACTION_VIEW,
                                                            Uri.parse(linkUrl)
                                                        )
                                                        startActivity(intent)
                                                    }
                                                })
                                        }
                                    }
                                    vc.visibility = View.VISIBLE
                                }
                            } else if ("_raceCountdown" == infoSection.key) {
                                // The countdown bounds come from the module's startConditions and
                                // fall back to the result's scheduled start and end times when
                                // those are missing.
                                val now = DateTime()
                                val trackingBegin: DateTime =
                                    DateTime(module.startConditions?.trackingBegin
                                        ?: it.raceScheduledStartDateTime)
                                val trackingEnd: DateTime =
                                    DateTime(module.startConditions?.trackingEnd
                                        ?: it.raceScheduledEndDateTime)

                                // The checks run in sequence, and a later one overwrites the
                                // caption and counter. Before tracking begins, both of the first
                                // two match and the second wins. E.g. at now 09:00 with begin
                                // 10:00 and end 14:00, the first sets 18000 s to the end, then the
                                // second replaces it with 3600 s to the begin under the before
                                // caption.
                                if (now < trackingEnd) {
                                    binding.trackingInfoLabel0.text =
                                        trackingActivity.getI18Nstring(I18N.Key.TRACKING_CAPTION_COUNTDOWN_DURING)
                                    // Whole seconds, truncated: a 90500 ms duration becomes 90.
                                    binding.trackingCountdownTimeTextView.time =
                                        Duration(now, trackingEnd).millis / 1000
                                    binding.trackingCountdownTimeTextView.setIsCountUp(false)
                                    binding.trackingCountdownTimeTextView.startCounter()
                                }
                                if (now < trackingBegin) {
                                    binding.trackingInfoLabel0.text =
                                        trackingActivity.getI18Nstring(I18N.Key.TRACKING_CAPTION_COUNTDOWN_BEFORE)
                                    binding.trackingCountdownTimeTextView.time =
                                        Duration(now, trackingBegin).millis / 1000
                                    binding.trackingCountdownTimeTextView.setIsCountUp(false)
                                    binding.trackingCountdownTimeTextView.startCounter()
                                }
                                // After the end, the counter is hidden and the race-over text
                                // shows. In every other case the counter is made visible again.
                                if (now > trackingEnd) {
                                    binding.trackingInfoLabel0.text =
                                        trackingActivity.getI18Nstring(I18N.Key.TRACKING_CAPTION_COUNTDOWN_AFTER)
                                    binding.trackingInfoContent0.text =
                                        trackingActivity.getI18Nstring(I18N.Key.TRACKING_CONTENT_RACEOVER)
                                    binding.trackingCountdownTimeTextView.visibility = View.GONE
                                    binding.trackingInfoContent0.visibility = View.VISIBLE
                                } else {
                                    binding.trackingCountdownTimeTextView.visibility = View.VISIBLE
                                }

                                // Re-shows the section's row if one exists at child index - 1. A
                                // countdown in the header has index 0, so there is no such child
                                // and nothing changes.
                                if (binding.trackingRaceInfoLayout.getChildAt(index - 1) != null) {
                                    binding.trackingRaceInfoLayout.getChildAt(index - 1).visibility =
                                        View.VISIBLE
                                }
                            } else if ("_switch" == infoSection.key) {
                                // Switch rows keep their own checked state; only their visibility
                                // is restored here.
                                if (binding.trackingRaceInfoLayout.getChildAt(index - 1) != null) {
                                    binding.trackingRaceInfoLayout.getChildAt(index - 1).visibility =
                                        View.VISIBLE
                                }
                            } else if ("_pace" == infoSection.key) {
                                val useLocalDataForRaceInfo = trackingActivity.meetingConfig?.global?.useLocalDataForRaceInfo
                                if (BooleanUtils.isNotTrue(useLocalDataForRaceInfo)) {
                                    // estimatedMetersH is used only when finite and non-zero.
                                    // Anything else leaves value null, so the pace shows "-".
                                    val value = it.estimatedMetersH?.toDouble()
                                        ?.takeUnless { it.isInfinite() || it.isNaN() || it == 0.0 }
                                    var pace =
                                        if (trackingActivity.isHasMetricUnitsEnabled()) {
                                            value?.run {
                                                // Minutes per kilometre is 60000 divided by metres
                                                // per hour, rounded half-up to 0.1 minute and turned
                                                // into seconds, so the seconds come in steps of 6.
                                                // E.g. 12000 m/h → 5.0 min → 300 s, and 11000 m/h →
                                                // 5.4545 → 5.5 → 330 s.
                                                BigDecimal(1 / this * 60000)
                                                    .setScale(1, RoundingMode.HALF_UP)
                                                    .multiply(BigDecimal(60)).toLong()
                                                    .run {
                                                        AppUtils.convertSecondsToTimeString(this) + " " + trackingActivity.getI18Nstring(
                                                            I18N.Key.TRACKING_CAPTION_MINKM
                                                        )
                                                    }
                                            } ?: "-"
                                        } else {
                                            value?.run {
                                                // Converts to miles per hour first, then takes
                                                // minutes per mile as 60 divided by mph, rounded to
                                                // 0.1 minute and multiplied by 60. E.g. 16093.44 m/h
                                                // → 10 mph → 6.0 min → 360 s.
                                                BigDecimal(1 / (this / 1000 / 1.609344) * 60)
                                                    .setScale(1, RoundingMode.HALF_UP)
                                                    .multiply(BigDecimal(60)).toLong()
                                                    .run {
                                                        AppUtils.convertSecondsToTimeString(this) + " " + trackingActivity.getI18Nstring(
                                                            I18N.Key.TRACKING_CAPTION_MINMILE
                                                        )
                                                    }
                                            } ?: "-"
                                        }
                                    (view?.findViewById<View>(R.id.infoSectionDefaultViewContent) as TextView).text =
                                        pace
                                }
                            } else {
                                (view!!.findViewById(R.id.infoSectionDefaultViewContent) as TextView?)?.run {
                                    // Any other key is treated as a property path read from the
                                    // result by reflection, with "-" when it yields nothing. Rows
                                    // receive it in their default content view.
                                    text =
                                        AppUtils.extractValueByReflection(
                                            infoSection.key,
                                            it, "-"
                                        )
                                }
                                    ?: (view as TextView).apply {
                                        // When the view has no default content child, as with the
                                        // header content or race-time view from section 0, the
                                        // mapped view itself is the text view that receives the
                                        // value.
                                        text =
                                            AppUtils.extractValueByReflection(
                                                infoSection.key,
                                                it, "-"
                                            )
                                    }
                            }
                        } else {
                            // Hides the row of a section whose status does not match. For section
                            // 0, child -1 does not exist, so the header stays visible.
                            binding.trackingRaceInfoLayout.getChildAt(index - 1)?.visibility =
                                View.GONE
                        }
                    }
                }
            })

        val useLocalDataForRaceInfo =
            trackingActivity.meetingConfig?.global?.useLocalDataForRaceInfo
        // This observer is registered only when useLocalDataForRaceInfo is exactly true, the
        // complement of the isNotTrue checks above, so speed, distance and pace each take values
        // from one source.
        if (BooleanUtils.isTrue(useLocalDataForRaceInfo)) {
            viewModel.raceInfoData.observe(
                viewLifecycleOwner,
                androidx.lifecycle.Observer {
                    if (it != null) {
                        // Unlike the split-result observer, this loop applies no race-status
                        // filter and ignores every key other than _speed, _distance and _pace.
                        myRace.infoSections!!.forEach { infoSection ->
                            val view = textViewMap[infoSection.key]
                            when (infoSection.key) {
                                "_speed" -> {
                                    var speed =
                                        if (trackingActivity.isHasMetricUnitsEnabled()) {
                                            // speed is scaled by 3.6 for km/h and by 2.236936 for
                                            // mph, so it is taken as metres per second: 2.5 →
                                            // "9.00". This String.format uses the device's default
                                            // locale, so the decimal separator can differ from
                                            // calculateEstimatedMeters.
                                            val estimatedKmH = String.format("%.2f", it.speed * 3.6f)
                                            if (!StringUtils.equals(estimatedKmH, "-")) "$estimatedKmH ${
                                                trackingActivity.getI18Nstring(I18N.Key.TRACKING_CAPTION_KM_H)
                                            }" else estimatedKmH
                                        } else {
                                            val estimatedMilesH = String.format("%.2f", it.speed * 2.236936f)
                                            if (!StringUtils.equals(estimatedMilesH, "-")) "$estimatedMilesH ${trackingActivity.getI18Nstring(I18N.Key.TRACKING_CAPTION_MILES_H)}" else estimatedMilesH
                                        }

                                    (view?.findViewById<View>(R.id.infoSectionDefaultViewContent) as TextView).text =
                                        speed
                                }
                                "_distance" -> {
                                    // totalDistance is divided by 1000, so it is taken as metres.
                                    // The km value is truncated to one decimal via its string
                                    // form: 5432 → 5.432 → "5.4 km".
                                    val distance = it.totalDistance / 1000
                                    if (trackingActivity.isHasMetricUnitsEnabled()) {
                                        val bd = BigDecimal(distance.toString())
                                        val rounded = bd.setScale(1, RoundingMode.DOWN)
                                        (view?.findViewById<View>(R.id.infoSectionDefaultViewContent) as TextView).text = "$rounded km"
                                    } else {
                                        // Miles are truncated as well: 5.432 / 1.609344 = 3.375… →
                                        // "3.3 mi".
                                        val bd = BigDecimal.valueOf(distance / 1.609344)
                                        val rounded = bd.setScale(1, RoundingMode.DOWN)
                                        (view?.findViewById<View>(R.id.infoSectionDefaultViewContent) as TextView).text = "$rounded mi"
                                    }
                                }
                                "_pace" -> {
                                    val metric = trackingActivity.isHasMetricUnitsEnabled()
                                    // pace is cut to a whole number before the BigDecimal step,
                                    // and setScale on a whole number leaves it unchanged, so the
                                    // value passes on as whole seconds. For miles it is first
                                    // multiplied by km per mile, e.g. 300 → 482.8 → 482.
                                    val pace: Long = BigDecimal(if (metric) it.pace.toLong() else (it.pace * 1.609344).toLong())
                                        .setScale(1, RoundingMode.HALF_UP)
                                        .toLong()

                                    (view?.findViewById<View>(R.id.infoSectionDefaultViewContent) as TextView).text =
                                        AppUtils.convertSecondsToTimeString(pace) + " " + trackingActivity.getI18Nstring(
                                            if (metric) I18N.Key.TRACKING_CAPTION_MINKM else I18N.Key.TRACKING_CAPTION_MINMILE
                                        )
                                }
                            }
                        }
                    }
                })
        }
    }

    /**
     * Stops only the race-time counter; the countdown counter keeps its state.
     */
    override fun cleanUp() {
        binding.trackingRaceTimeTextView.stopCounter()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host must be a TrackingActivity, or this cast throws. The activity supplies the
        // config, i18n strings and settings used throughout the fragment.
        trackingActivity = context as TrackingActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // module and myRace are read only when arguments exist. onCreateView uses both, so the
        // fragment has to be created through newInstance with non-null values.
        arguments?.let {
            module = requireArguments().getSerializable(TrackingActivity.KEY_TRACKING_MODULE_CONFIG) as TrackingModule
            myRace = (requireArguments().getSerializable(TrackingActivity.KEY_TRACKING_MYRACE_CONFIG) as MyRace)
        }
    }

    @SuppressLint("CheckResult")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root itself.
        binding = FragmentTrackingInfoBinding.inflate(inflater, container, false)
        // Header and counter colours are taken from the module by index, each with a built-in
        // default passed alongside.
        binding.root.setBackgroundColor(module.getColor(12, Color.LTGRAY))
        binding.trackingInfoLabel0.setTextColor(module.getColor(11, Color.BLACK))
        binding.trackingInfoLabel0.setBackgroundColor(module.getColor(9, 0xFFf0f0f0.toInt()))
        binding.trackingInfoContent0.setTextColor(module.getColor(10, Color.WHITE))
        binding.trackingInfoContent0.setBackgroundColor(module.getColor(9, 0xFFf0f0f0.toInt()))
        binding.trackingRaceTimeTextView.setTextColor(module.getColor(10, Color.WHITE))
        binding.trackingCountdownTimeTextView.setTextColor(module.getColor(10, Color.WHITE))
        binding.trackingRaceTimeTextView.setBackgroundColor(module.getColor(9, 0xFFf0f0f0.toInt()))
        binding.trackingCountdownTimeTextView.setBackgroundColor(module.getColor(9, 0xFFf0f0f0.toInt()))

        val infoSections = myRace.infoSections!!
        // Section 0 must exist. Its caption is looked up as an i18n key, with "***" as the
        // fallback text.
        binding.trackingInfoLabel0.text = trackingActivity.getI18Nstring(infoSections[0].caption, "***")
        // A fresh map on each view creation drops the views of any earlier view hierarchy.
        textViewMap = HashMap()

        // A race-time header shows the timer at 00:00:00 and hides the plain content view. The
        // timer changes only when initRaceTime or an _onNetStart message drives it.
        if (infoSections[0].key == "_raceTime") {
            textViewMap[infoSections[0].key] = binding.trackingRaceTimeTextView
            binding.trackingRaceTimeTextView.visibility = View.VISIBLE
            binding.trackingRaceTimeTextView.text = "00:00:00"
            binding.trackingInfoContent0.visibility = View.GONE
        } else if (StringUtils.equals(infoSections[0].key, "_raceCountdown")) {
            // The header countdown here uses only startConditions, so if trackingEnd or
            // trackingBegin is missing, that check is skipped. The observer's countdown branch
            // also falls back to the scheduled times. The begin check runs after the end check so
            // that, before tracking starts, the caption and counter show the time until the begin.
            val now = DateTime()

            binding.trackingCountdownTimeTextView.visibility = View.VISIBLE
            binding.trackingInfoContent0.visibility = View.GONE
            module.startConditions?.trackingEnd?.let {
                val trackingEnd: DateTime = DateTime(it)
                if (now < trackingEnd) {
                    binding.trackingInfoLabel0.text =
                        trackingActivity.getI18Nstring(I18N.Key.TRACKING_CAPTION_COUNTDOWN_DURING)
                    binding.trackingCountdownTimeTextView.visibility = View.VISIBLE
                    binding.trackingCountdownTimeTextView.time =
                        Duration(now, trackingEnd).millis / 1000
                    binding.trackingCountdownTimeTextView.setIsCountUp(false)
                    binding.trackingCountdownTimeTextView.startCounter()
                } else {
                    binding.trackingInfoLabel0.text =
                        trackingActivity.getI18Nstring(I18N.Key.TRACKING_CAPTION_COUNTDOWN_AFTER)
                    binding.trackingInfoContent0.text =
                        trackingActivity.getI18Nstring(I18N.Key.TRACKING_CONTENT_RACEOVER)
                    binding.trackingCountdownTimeTextView.visibility = View.GONE
                    binding.trackingInfoContent0.visibility = View.VISIBLE
                }
            }
            module.startConditions?.trackingBegin?.let {
                val trackingBegin: DateTime = DateTime(it)
                if (now < trackingBegin) {
                    binding.trackingInfoLabel0.text =
                        trackingActivity.getI18Nstring(I18N.Key.TRACKING_CAPTION_COUNTDOWN_BEFORE)
                    binding.trackingCountdownTimeTextView.time =
                        Duration(now, trackingBegin).millis / 1000
                    binding.trackingCountdownTimeTextView.setIsCountUp(false)
                    binding.trackingCountdownTimeTextView.startCounter()
                }
            }
        } else {
            // Any other first key makes the header content view the target for that key's value.
            textViewMap[infoSections[0].key] = binding.trackingInfoContent0
        }

        // listIterator(1) skips section 0, which lives in the header, so the row for section i is
        // added as child i - 1.
        infoSections.listIterator(1).forEach {
            if (StringUtils.equals(it?.key, "_button")) {
                // Button rows use i18n keys for title, text and button label, falling back to the
                // raw strings, which must therefore be non-null.
                val sectionBinding = InfoSectionButtonViewBinding.inflate(layoutInflater)
                sectionBinding.infoSectionButtonViewTitle.text =
                    trackingActivity.getI18Nstring(it.caption, it.caption!!)
                sectionBinding.infoSectionButtonViewTitle.setTextColor(
                    module.getColor(
                        13,
                        Color.WHITE
                    )
                )
                sectionBinding.infoSectionButtonViewContent.text =
                    trackingActivity.getI18Nstring(it.text, it.text!!)
                sectionBinding.infoSectionButtonViewContent.setTextColor(
                    module.getColor(
                        14,
                        Color.WHITE
                    )
                )
                sectionBinding.infoSectionButtonViewButton.text =
                    trackingActivity.getI18Nstring(it.buttonText, it.buttonText!!)
                sectionBinding.infoSectionButtonViewButton.setTextColor(
                    module.getColor(
                        13,
                        Color.WHITE
                    )
                )
                sectionBinding.infoSectionButtonViewButton.strokeColor =
                ColorStateList.valueOf(module.getColor(
                    13,
                    Color.WHITE
                ))

                // buttonOptions overrides the module colours: its colour 0 fills the button,
                // colour 1 strokes it and colour 2 colours its text. A missing cornerRadius
                // becomes 0.
                if (it.buttonOptions != null) {
                    sectionBinding.infoSectionButtonViewButton.setBackgroundColor(
                        it.buttonOptions?.getColor(
                            0,
                            Color.WHITE
                        )!!
                    )
                    sectionBinding.infoSectionButtonViewButton.strokeColor =
                        ColorStateList.valueOf(it.buttonOptions?.getColor(
                            1,
                            Color.YELLOW
                        )!!)
                    sectionBinding.infoSectionButtonViewButton.setTextColor(
                        it.buttonOptions?.getColor(
                            2,
                            Color.YELLOW
                        )!!
                    )
                    sectionBinding.infoSectionButtonViewButton.cornerRadius = it.buttonOptions?.cornerRadius ?: 0
                }

                sectionBinding.divider.setBackgroundColor(
                    module.getColor(
                        13,
                        Color.WHITE
                    )
                )

                // Underscore actions handled here get fixed handlers. For http and mtapp actions,
                // the observer later replaces the listener set in the last branch.
                if ("_audioExperience" == it.action) {
                    sectionBinding.infoSectionButtonViewButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            val audioExperienceDialogFragment = AudioExperienceDialogFragment.newInstance(module)!!
                            audioExperienceDialogFragment.show(trackingActivity.supportFragmentManager, "audioexperience_dialog_fragment")
                        }
                    })
                } else if ("_photosharing" == it.action) {
                    sectionBinding.infoSectionButtonViewButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            val intent = Intent(trackingActivity, SelfieActivity::class.java)
                            intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, "selfie")
                            startActivity(intent)
                        }
                    })
                } else if ("_resultslink" == it.action) {
                    sectionBinding.infoSectionButtonViewButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // The sharing hash is added only when publicVisibility is on;
                            // otherwise an empty hash is passed. meetingId and the participant id
                            // must be set by the time of the click.
                            val sharingHash = if (trackingActivity.settingsStorage.publicVisibility) AppUtils.getSharingHash(trackingActivity.meetingId!!, trackingActivity.getParticipantId()!!) else ""
                            val url = AppUtils.getSharingLink(trackingActivity.mikaApplication.baseURL, trackingActivity.meetingId!!, trackingActivity.getParticipantId()!!, sharingHash)
                            val intent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url)
                            )
                            startActivity(intent)
                        }
                    })
                } else {
                    sectionBinding.infoSectionButtonViewButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // Underscore actions that none of the branches above handle do nothing
                            // on click. All others are opened with ACTION_VIEW, mtapp ones after
                            // an i18n lookup.
                            if (!it.action!!.startsWith("_")) {
                                var actionButton = it.action
                                if (it.action!!.startsWith("mtapp")) {
                                    actionButton = trackingActivity.getI18Nstring(it.action)
                                }
                                val intent = Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(actionButton)
                                )
                                startActivity(intent)
                            }
                        }
                    })
                }
                // Adding the root and then mapping the key keeps the row at child i - 1 and
                // reachable from the observers by key.
                binding.trackingRaceInfoLayout.addView(sectionBinding.root)
                textViewMap[it.key] = sectionBinding.root
            } else if (StringUtils.equals(it.key, "_image")) {
                // Coil loads the image asynchronously from whatever URL getImageUrl derives from
                // img. For path-style img values, the observer reloads it from the result.
                val sectionBinding = InfoSectionImageViewBinding.inflate(layoutInflater)
                val imageUrl = AppUtils.getImageUrl(it.img)
                sectionBinding.imageButton.context.imageLoader.enqueue(
                    ImageRequest.Builder(
                        sectionBinding.imageButton.context
                    ).data(imageUrl)
                        .target(sectionBinding.imageButton).build()
                )

                // A click does nothing for an action starting with an underscore. An mtapp action
                // is resolved through i18n before it is opened.
                if (StringUtils.isNotEmpty(it.action)) {
                    sectionBinding.imageButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (!it.action!!.startsWith("_")) {
                                it.action?.let { action ->
                                    if (StringUtils.isNotEmpty(action)) {
                                        var actionButton = it.action
                                        if (it.action!!.startsWith("mtapp")) {
                                            actionButton = trackingActivity.getI18Nstring(it.action)
                                        }
                                        val intent = Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(actionButton)
                                        )
                                        startActivity(intent)
                                    }
                                }
                            }
                        }
                    })
                }
                binding.trackingRaceInfoLayout.addView(sectionBinding.root)
                textViewMap[it.key] = sectionBinding.root
            } else if (StringUtils.equals(it.key, "_text")) {
                val sectionBinding = InfoSectionTextViewBinding.inflate(layoutInflater)
                // The caption is resolved as an i18n key and passed through formatString with no
                // arguments.
                sectionBinding.infoSectionTextViewContent.text = AppUtils.formatString(
                    trackingActivity.getI18Nstring(it.caption)
                )
                sectionBinding.infoSectionTextViewContent.setTextColor(
                    module.getColor(
                        14,
                        Color.RED
                    )
                )
                binding.trackingRaceInfoLayout.addView(sectionBinding.root)
                textViewMap[it.key] = sectionBinding.root
            } else if (StringUtils.equals(it.key, "_switch")) {
                // Switch rows show the audio-feedback headline and text whatever their caption is.
                val sectionBinding = InfoSectionSwitchViewBinding.inflate(layoutInflater)
                sectionBinding.infoSectionSwitchViewSwitch.text =
                    trackingActivity.getI18Nstring(I18N.Key.TRACKING_HEADLINE_AUDIOFEEDBACK)
                sectionBinding.infoSectionSwitchViewSwitch.setTextColor(
                    module.getColor(
                        13,
                        Color.WHITE
                    )
                )
                sectionBinding.infoSectionSwitchViewContent.text =
                    trackingActivity.getI18Nstring(I18N.Key.TRACKING_CONTENT_AUDIOFEEDBACK)
                sectionBinding.infoSectionSwitchViewContent.setTextColor(
                    module.getColor(
                        14,
                        Color.LTGRAY
                    )
                )
                sectionBinding.divider.setBackgroundColor(
                    module.getColor(
                        13,
                        Color.WHITE
                    )
                )

                when (it.action) {
                    "_audioFeedback" -> {
                        // The listener is attached before isChecked is set, so restoring a stored
                        // true fires it and writes the same value back through
                        // setAudioFeedbackEnabled. Switches with any other action are left
                        // unbound.
                        sectionBinding.infoSectionSwitchViewSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                                trackingActivity.setAudioFeedbackEnabled(isChecked)
                            }
                        })
                        sectionBinding.infoSectionSwitchViewSwitch.isChecked =
                            trackingActivity.isAudioFeedbackEnabled()
                    }
                }
                binding.trackingRaceInfoLayout.addView(sectionBinding.root)
                textViewMap[it.key] = sectionBinding.root
            } else {
                val sectionBinding = InfoSectionDefaultViewBinding.inflate(layoutInflater)
                sectionBinding.infoSectionDefaultViewContent.setTextColor(
                    module.getColor(
                        13,
                        Color.WHITE
                    )
                )
                sectionBinding.infoSectionDefaultViewLabel.setTextColor(
                    module.getColor(
                        14,
                        Color.LTGRAY
                    )
                )
                // A caption of the form "metricKey,imperialKey" picks its key by the unit setting,
                // e.g. "A,B" uses A when metric units are on. A caption without a comma is looked
                // up directly. Both paths use "***" as the fallback text.
                val values = it.caption!!.split(",".toRegex()).toTypedArray();
                val caption = if (values.size > 1) (if (trackingActivity.isHasMetricUnitsEnabled()) trackingActivity.getI18Nstring(values[0], "***") else trackingActivity.getI18Nstring(values[1], "***")) else trackingActivity.getI18Nstring(it.caption, "***")
                sectionBinding.infoSectionDefaultViewLabel.text = caption
                // Starts as "-" until an observer writes the value.
                sectionBinding.infoSectionDefaultViewContent.text = getDefaultTextForKey(it.key)
                binding.trackingRaceInfoLayout.addView(sectionBinding.root)
                textViewMap[it.key] = sectionBinding.root
            }
        }
        // The filler space is added after every section row, so it never shifts the child i - 1
        // mapping.
        binding.trackingRaceInfoLayout.addView(createSpace())

        // Observers are attached only now, once textViewMap and all rows exist.
        subscribeUi()

        // The check avoids registering twice when the view is recreated for the same instance,
        // since unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);


        return binding.root
    }

    /**
     * Unregistering happens in onDestroy, not onDestroyView, so messages can still arrive between
     * the two while binding refers to the last view.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy()
    }

    /**
     * Subscribe with the default posting thread mode runs on the thread that posted the message.
     * Because this handler updates views, messages must be posted from the main thread. Only plain
     * String events reach it.
     */
    @Subscribe
    fun onMessageEvent(message: String) {
        // _onNetStart restarts the race timer from zero, _onManualAbort stops it, and other
        // strings are ignored.
        if (StringUtils.equals(message, "_onNetStart")) {

            binding.trackingRaceTimeTextView.time = 0
            binding.trackingRaceTimeTextView.startCounter()
        }
        if (StringUtils.equals(message, "_onManualAbort")) {
            binding.trackingRaceTimeTextView.stopCounter()
        }

    }

    companion object {

        /**
         * Packs module and myRace as Serializable arguments under the TrackingActivity keys, so
         * they survive recreation and onCreate can read them back.
         */
        @JvmStatic
        fun newInstance(module: TrackingModule?, myRace: MyRace?): TrackingInfoFragment {
            val fragment = TrackingInfoFragment()
            val args = Bundle()
            args.putSerializable(TrackingActivity.KEY_TRACKING_MODULE_CONFIG, module)
            args.putSerializable(TrackingActivity.KEY_TRACKING_MYRACE_CONFIG, myRace)
            fragment.arguments = args

            return fragment
        }
    }
}
