/*
 * A bar view for the tracking screen with actions to start or stop GPS tracking, open the map and
 * log out, each wired on both its image button and its text. Construction inflates the layout and
 * registers the click listeners; initStatusLine must then supply a TrackingModule, because styling
 * and the tracking click path read its colors, assets and confirm flags. updateSplitResultValues
 * feeds in race status, split data and schedule, which activateGpsTracking uses to choose between
 * starting at once, asking first, or showing a refusal dialog. Starting and stopping go through
 * the activity's mService, the AppUtils running flag and EventBus string events, and
 * setTrackingMode repaints the bar for the resulting state.
 */
package de.cyverix.app.tracking.widget

import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.location.LocationManager
import android.os.CountDownTimer
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.google.android.gms.location.ActivityRecognitionClient
import com.squareup.picasso.Picasso
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.SplitResultData
import de.cyverix.app.common.dom.TrackingModule
import de.cyverix.app.databinding.TrackingStatusLineBinding
import de.cyverix.app.map.MapActivity
import de.cyverix.app.tracking.TrackingActivity
import de.cyverix.app.tracking.TrackingGpsService
import org.apache.commons.lang3.BooleanUtils
import org.apache.commons.lang3.StringUtils
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

class TrackingStatusLine : LinearLayout {
    /**
     * Set by initializeViews from every constructor, so the `!!` accesses below hold once
     * construction has finished.
     */
    private var binding: TrackingStatusLineBinding? = null
    /**
     * Null until initStatusLine. setTrackingMode skips module styling while it is null, but the
     * tracking click listener and activateGpsTracking dereference it with `!!`, so initStatusLine
     * has to run before the user can tap the tracking trigger.
     */
    private var module: TrackingModule? = null
    private var locationManager: LocationManager? = null
    /**
     * Taken from the view's context by a hard cast, so this view can only be built inside a
     * TrackingActivity; any other context throws ClassCastException during construction.
     */
    private lateinit var trackingActivity: TrackingActivity

    /**
     * Latest data from updateSplitResultValues; only the "A" status branch of activateGpsTracking
     * reads it, and it must be set by then.
     */
    private var splitResultData: SplitResultData? = null
    /**
     * Starts as "S" until updateSplitResultValues replaces it. activateGpsTracking compares it
     * with "F", "a" and "A"; any other value, the default included, takes the plain start path.
     * The stop listener only checks it against "F".
     */
    private var currentRaceStatus: String? = "S"
    private var saved = false
    private var activityUpdateIntent: PendingIntent? = null
    private var activityRecognitionClient: ActivityRecognitionClient? = null
    /**
     * Both null until a split update carries both times; they are passed as they stand to
     * AppUtils.isTrackingAllowed.
     */
    private var raceScheduledStartDateTime: DateTime? = null
    private var raceScheduledEndDateTime: DateTime? = null

    /**
     * Each of the three constructors, whether used from code or from XML inflation, ends in
     * initializeViews, so every instance gets the same bindings and listeners.
     */
    constructor(context: Context) : super(context) {
        initializeViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initializeViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initializeViews(context)
    }

    /**
     * Order matters: trackingActivity is assigned first because the register methods and the label
     * lookups use it, and binding must exist before any listener is attached.
     */
    private fun initializeViews(context: Context) {
        trackingActivity = context as TrackingActivity
        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The two-argument inflate adds the layout's views to this bar itself, so binding.root is
        // used below to color the whole bar.
        binding = TrackingStatusLineBinding.inflate(inflater, this)
        // Provisional background from the service's static flag: LTGRAY when tracking is active,
        // GRAY otherwise. initStatusLine later replaces it with module colors.
        binding!!.root.setBackgroundColor(if (TrackingGpsService.isTrackingActive) Color.LTGRAY else Color.GRAY)

        registerMapListener()
        registerLogoutListener()
        registerTrackingListener()

        // Labels come from the activity's I18N lookup rather than layout strings, so they follow
        // the activity's configured language.
        binding!!.trackingStatusLineLogoutText.setText(trackingActivity.getI18Nstring(I18N.Key.TRACKING_LOGOUT))
        binding!!.trackingStatusLineMapText.setText(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MAP))
    }

    /**
     * The same listener serves the logout image and its text. Only the positive button has a
     * branch, so cancelling closes the dialog with no effect.
     */
    private fun registerLogoutListener() {
        val listener = View.OnClickListener {
            val dialogClickListener =
                DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            // The GPS service is stopped while the activity is still alive to
                            // serve as the context. Then "_stopAudioExperience" is posted, the
                            // login is cleared and the activity finishes.
                            TrackingGpsService.stopGpsServiceIfRunning(trackingActivity)
                            EventBus.getDefault().post("_stopAudioExperience")
                            trackingActivity.clearLogin()
                            trackingActivity.finish()
                        }
                    }
                }

            val builder: AlertDialog.Builder = AlertDialog.Builder(trackingActivity)
            val dialog = builder.setMessage(trackingActivity.getI18Nstring(I18N.Key.TRACKING_CONTENT_LOGOUT))
                .setTitle(trackingActivity.getI18Nstring(I18N.Key.TRACKING_HEADLINE_LOGOUT))
                .setPositiveButton(trackingActivity.getI18Nstring(I18N.Key.TRACKING_CONFIRM_LOGOUT), dialogClickListener)
                .setNegativeButton(trackingActivity.getI18Nstring(I18N.Key.TRACKING_ABORT_LOGOUT), dialogClickListener)
                .show()

            // The dialog buttons only exist after show(), so their text colors are set after it.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(Color.BLACK)
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(Color.BLACK)
        }
        binding!!.trackingStatusLineLogoutButton.setOnClickListener(listener)
        binding!!.trackingStatusLineLogoutText.setOnClickListener(listener)
    }

    /**
     * Map actions depend on the meeting storage's display flag. When it is off, no listener is
     * attached and both views become INVISIBLE, which keeps their space in the layout, unlike
     * GONE.
     */
    private fun registerMapListener() {
        val meetingStorage = trackingActivity.meetingStorage

        if (meetingStorage.isDisplayMap()) {
            val listener = View.OnClickListener {
                // MapActivity receives the login event key and participant id through the intent
                // extras, so it can load the same participant's event.
                val intent = Intent(trackingActivity, MapActivity::class.java)
                intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_EVENT_KEY, trackingActivity.loginEventKey)
                intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID, trackingActivity.loginParticipantId)
                trackingActivity.startActivity(intent)
            }

            binding!!.trackingStatusLineMapButton.setOnClickListener(listener)
            binding!!.trackingStatusLineMapText.setOnClickListener(listener)
        } else {
            binding!!.trackingStatusLineMapButton.visibility = View.INVISIBLE
            binding!!.trackingStatusLineMapText.visibility = View.INVISIBLE
        }
    }

    /**
     * Decision table for the trigger. If tracking is inactive, it starts through
     * activateGpsTracking. If tracking is active and confirmStopNotFinished is set, a status other
     * than "F" asks first and "F" stops at once. If the flag is not set, a generic stop
     * confirmation is shown. For example, with the flag set and status "A" the dialog appears,
     * while status "F" stops without one.
     */
    private fun registerTrackingListener() {
        val listener = View.OnClickListener {
            Log.d("APP-PRL-713", "isActive: " + TrackingGpsService.isTrackingActive)

            // isTrackingActive is static state on TrackingGpsService, not a field of this view, so
            // it reflects the service whichever bar instance reads it.
            if (!TrackingGpsService.isTrackingActive) {
                activateGpsTracking()
            } else {
                // confirmStopNotFinished is nullable and unwrapped with `!!`, so the module must
                // define it.
                if (module!!.confirmStopNotFinished!!) {
                    if (!StringUtils.equals(currentRaceStatus, "F")) {
                        val dialogClickListener =
                            DialogInterface.OnClickListener { dialog, which ->
                                when (which) {
                                    // Only the positive choice stops tracking; the negative branch
                                    // leaves the service running.
                                    DialogInterface.BUTTON_POSITIVE -> stopTrackingService()
                                    DialogInterface.BUTTON_NEGATIVE -> {}
                                }
                            }
                        val builder = AlertDialog.Builder(trackingActivity)
                        val dialog = builder.setMessage(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONTENT_STOPNOTFINISHED))
                            .setTitle(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_HEADLINE_STOPNOTFINISHED))
                            .setPositiveButton(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONFIRM_STOPNOTFINISHED), dialogClickListener)
                            .setNegativeButton(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_ABORT_STOPNOTFINISHED), dialogClickListener)
                            .show()

                        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(Color.BLACK)
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                            .setTextColor(Color.BLACK)
                    } else {
                        stopTrackingService()
                    }
                } else {
                    val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
                        when (which) {
                            DialogInterface.BUTTON_POSITIVE -> stopTrackingService()
                            DialogInterface.BUTTON_NEGATIVE -> {}
                        }
                    }
                    val builder = AlertDialog.Builder(trackingActivity)
                    val dialog = builder.setMessage(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONTENT_STOP))
                        .setTitle(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_HEADLINE_STOP))
                        .setPositiveButton(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONFIRM_STOP), dialogClickListener)
                        .setNegativeButton(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_ABORT_STOP), dialogClickListener)
                        .show()

                    dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(Color.BLACK)
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(Color.BLACK)
                }
            }
        }

        binding!!.trackingStatusLineTrackingTriggerButton.setOnClickListener(listener)
        binding!!.trackingStatusLineTrackingTriggerText.setOnClickListener(listener)
    }

    /**
     * Repaints the bar for active or inactive tracking. With a module, the colors come from its
     * numbered keys with built-in fallbacks: active uses background 17 (LTGRAY) and text 18
     * (WHITE), inactive uses background 19 (BLUE) and text 20 (BLACK). Without a module only the
     * trigger label below changes.
     */
    private fun setTrackingMode(isActive: Boolean) {
        if (module != null) {
            // the numbers are the color keys configured in the tracking module
            binding!!.root.setBackgroundColor(
                if (isActive)
                    module!!.getColor(17, Color.LTGRAY)
                else
                    module!!.getColor(19, Color.BLUE))

            // The trigger, map and logout labels share the same text color key for each state.
            binding!!.trackingStatusLineTrackingTriggerText.setTextColor(
                if (isActive)
                    module!!.getColor(18, Color.WHITE)
                else
                    module!!.getColor(20, Color.BLACK))
            binding!!.trackingStatusLineMapText.setTextColor(
                if (isActive)
                    module!!.getColor(18, Color.WHITE)
                else
                    module!!.getColor(20, Color.BLACK))
            binding!!.trackingStatusLineLogoutText.setTextColor(
                if (isActive)
                    module!!.getColor(18, Color.WHITE)
                else
                    module!!.getColor(20, Color.BLACK))

            // The active-line colors are applied in both states; only its visibility depends on
            // isActive.
            binding!!.trackingActiveLine.setBackgroundColor(module!!.getColor(45, Color.BLUE))
            binding!!.trackingActiveText.setTextColor(module!!.getColor(46, Color.WHITE))
            // Both GPS and GPS_AND_LOCAL_GPS show the same GPS-active label. Any other mode leaves
            // the previous text in place.
            when (TrackingGpsService.currentTrackingMode) {
                TrackingGpsService.Companion.TrackingMode.LOCAL_GPS -> binding!!.trackingActiveText.text = trackingActivity.getI18Nstring(I18N.Key.TRACKING_STATUS_LOCAL_GPS_ACTIVE)
                TrackingGpsService.Companion.TrackingMode.GPS -> binding!!.trackingActiveText.text = trackingActivity.getI18Nstring(I18N.Key.TRACKING_STATUS_GPS_ACTIVE)
                TrackingGpsService.Companion.TrackingMode.GPS_AND_LOCAL_GPS -> binding!!.trackingActiveText.text = trackingActivity.getI18Nstring(I18N.Key.TRACKING_STATUS_GPS_ACTIVE)
                else -> {}
            }

            // Active state: the status line is shown and the buttons load their "active" images. A
            // button whose URL resolves empty keeps whatever image it already has. assets is
            // unwrapped with `!!`, so the module must carry it.
            if (isActive) {
                binding!!.trackingActiveLine.visibility = View.VISIBLE

                var imgURL = AppUtils.getImageUrl(module!!.assets!!.imgButtonTrackingActive)
                if (StringUtils.isNotEmpty(imgURL)) {
                    // Picasso loads asynchronously into the ImageView with no callback, so the
                    // image appears some time after this returns.
                    Picasso.with(trackingActivity).load(imgURL).into(binding!!.trackingStatusLineTrackingTriggerButton, null)
                }
                imgURL = AppUtils.getImageUrl(module!!.assets!!.imgButtonMapActive)
                if (StringUtils.isNotEmpty(imgURL)) {
                    Picasso.with(trackingActivity).load(imgURL).into(binding!!.trackingStatusLineMapButton, null)
                }
                imgURL = AppUtils.getImageUrl(module!!.assets!!.imgButtonLogoutActive)
                if (StringUtils.isNotEmpty(imgURL)) {
                    Picasso.with(trackingActivity).load(imgURL).into(binding!!.trackingStatusLineLogoutButton, null)
                }
            } else {
                // GONE removes the active line from the layout entirely, so the bar shrinks back
                // while tracking is off.
                binding!!.trackingActiveLine.visibility = View.GONE

                var imgURL = AppUtils.getImageUrl(module!!.assets!!.imgButtonTracking)
                if (StringUtils.isNotEmpty(imgURL)) {
                    Picasso.with(trackingActivity).load(imgURL).into(binding!!.trackingStatusLineTrackingTriggerButton, null)
                }
                imgURL = AppUtils.getImageUrl(module!!.assets!!.imgButtonMap)
                if (StringUtils.isNotEmpty(imgURL)) {
                    Picasso.with(trackingActivity).load(imgURL).into(binding!!.trackingStatusLineMapButton, null)
                }
                imgURL = AppUtils.getImageUrl(module!!.assets!!.imgButtonLogout)
                if (StringUtils.isNotEmpty(imgURL)) {
                    Picasso.with(trackingActivity).load(imgURL).into(binding!!.trackingStatusLineLogoutButton, null)
                }
            }
        }

        // This runs outside the module check, so the trigger label switches between stop and start
        // even before initStatusLine.
        if (isActive) {
            binding!!.trackingStatusLineTrackingTriggerText.text = trackingActivity.getI18Nstring(I18N.Key.TRACKING_STOP)
        } else {
            binding!!.trackingStatusLineTrackingTriggerText.text = trackingActivity.getI18Nstring(I18N.Key.TRACKING_START)
        }
    }

    /**
     * Three paths. If a countdown is configured and not disabled, location updates and a first fix
     * are requested at once, a non-cancelable countdown dialog is shown, and the running flag and
     * active mode are only set in onFinish. If a countdown is configured but disabled, tracking
     * starts at once without setFileMarkerStart. With no countdown, tracking starts at once and
     * calls setFileMarkerStart. Every path ends in moveToTrackingActive.
     */
    private fun startTrackingService(disableCountdown: Boolean) {
        if (module!!.content!!.myRaceFeedback?.countdown != null) {
            if (!disableCountdown) {
                Log.d("APP-PRL-713", "Starting countdown of " + module!!.content!!.myRaceFeedback!!.countdown!!.startSeconds + " seconds")

                // The fragment is built from the same countdown config; isCancelable false keeps
                // back presses and outside taps from dismissing it mid-count.
                val countdownDialogFragment = CountdownDialogFragment.newInstance(module!!.content!!.myRaceFeedback!!.countdown!!)!!
                countdownDialogFragment.isCancelable = false
                // Total time is startSeconds converted to milliseconds with a one-second tick; for
                // example, 10 seconds gives 10000 ms and about ten ticks. The timer is handed to
                // the fragment and is not started in this method.
                countdownDialogFragment.timer = object : CountDownTimer(TimeUnit.MILLISECONDS.convert((module!!.content!!.myRaceFeedback!!.countdown!!.startSeconds!!).toLong(), TimeUnit.SECONDS), TimeUnit.MILLISECONDS.convert(1, TimeUnit.SECONDS)) {
                    override fun onTick(millisUntilFinished: Long) {
                        // toSeconds truncates, so 9500 ms left shows as 9 seconds.
                        val countdownSeconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)

                        // update count-down text field
                        countdownDialogFragment.binding.countdownNumber.text = AppUtils.convertSecondsToTimeString(countdownSeconds)
                    }

                    override fun onFinish() {
                        // set tracking mode and start GPS service
                        setTrackingMode(true)
                        // dismissAllowingStateLoss is used because the timer can finish after the
                        // activity has saved its state, where a plain dismiss would throw
                        // IllegalStateException.
                        countdownDialogFragment.dismissAllowingStateLoss()
                        // "_onNetStart" is posted before the file marker and running flag are set,
                        // so subscribers see the start event first.
                        EventBus.getDefault().post("_onNetStart")
                        trackingActivity.mService!!.setFileMarkerStart()
                        AppUtils.setTrackingRunning(true)
                        trackingActivity.mService!!.getOneTimeLocation()
                        trackingActivity.moveToTrackingActive()
                    }
                }
                // Location updates and a first fix are requested before the dialog appears, so GPS
                // is warming up during the countdown.
                trackingActivity.mService!!.requestLocationUpdates()
                trackingActivity.mService!!.getOneTimeLocation()
                countdownDialogFragment.show(trackingActivity.supportFragmentManager, "countdown_dialog_fragment")
                // "_onCountdownStart" tells EventBus subscribers that the countdown began;
                // tracking itself is not yet marked running.
                EventBus.getDefault().post("_onCountdownStart")
                Log.d("APP-PRL-713", "GPS Tracking started")
            } else {
                // This branch is taken by the timed restart in activateGpsTracking, which passes
                // true to skip the countdown.
                trackingActivity.mService!!.requestLocationUpdates()
                AppUtils.setTrackingRunning(true)
                Log.d("APP-PRL-713", "GPS Tracking started")
                setTrackingMode(true)
                trackingActivity.moveToTrackingActive()
            }
        } else {
            trackingActivity.mService!!.requestLocationUpdates()
            AppUtils.setTrackingRunning(true)
            trackingActivity.mService!!.setFileMarkerStart()
            Log.d("APP-PRL-713", "GPS Tracking started")
            setTrackingMode(true)
            trackingActivity.moveToTrackingActive()
        }
    }

    /**
     * Public so the activity can stop tracking too. It removes location updates, clears the
     * running flag, repaints the inactive state, posts "_onManualAbort" and shows a snackbar on
     * the activity's root. The GPS service itself is not stopped here, unlike the logout path.
     */
    fun stopTrackingService() {
        trackingActivity.mService!!.removeLocationUpdates()
        Log.d("APP-PRL-713", "GPS Tracking stopped")
        AppUtils.setTrackingRunning(false)
        setTrackingMode(false)
        EventBus.getDefault().post("_onManualAbort")
        AppUtils.showSnackbar(trackingActivity.binding.root, trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONTENT_STOP_ANDROID)!!)
    }

    /**
     * Checks gates in order: the schedule allows tracking, GPS permissions are granted, the GPS
     * provider is enabled. Only then does it branch on currentRaceStatus to start, confirm, or
     * refuse.
     */
    fun activateGpsTracking() {
        // The scheduled times stay null until a split update supplies both, and are passed on that
        // way.
        if (!AppUtils.isTrackingAllowed(module, raceScheduledStartDateTime, raceScheduledEndDateTime)) {
            binding!!.root.let { AppUtils.showSnackbar(it, trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONTENT_NOTACTIVE)!!) }
            Log.d("APP-PRL-713", "Tracking is disallowed")
        } else {
            val abort = AtomicReference(true)

            // When permissions are missing this method only logs and returns; nothing here
            // requests them.
            if (!trackingActivity.checkGpsPermissions()) {
                Log.w("APP-PRL-713", "GPS permissions are not granted")
            } else {
                // getProviders(true) lists only enabled providers, so tracking needs the GPS
                // provider itself switched on; other enabled providers do not count.
                val gps_enabled = locationManager!!.getProviders(true).contains(LocationManager.GPS_PROVIDER)

                if (!gps_enabled) {
                    AppUtils.showSnackbar(trackingActivity.binding.root, trackingActivity.getI18Nstring(I18N.Key.GENERAL_MESSAGE_CONTENT_GPS_DISABLED_ANDROID)!!)
                } else {
                    // For "F" or "a", a restart is possible only with race sessions enabled.
                    // BooleanUtils.isTrue treats a null flag as false.
                    if (StringUtils.equals(currentRaceStatus, "F") || StringUtils.equals(currentRaceStatus, "a")) {
                        if (BooleanUtils.isTrue(module!!.raceSessionsEnabled)) {
                            // confirmStart is unwrapped with `!!`; when true the user must confirm
                            // before startTrackingService(false) runs with the countdown.
                            if (module!!.confirmStart!!) {
                                val dialogClickListener =
                                    DialogInterface.OnClickListener { dialog, which ->
                                        when (which) {
                                            DialogInterface.BUTTON_POSITIVE -> startTrackingService(false)
                                            DialogInterface.BUTTON_NEGATIVE -> {}
                                        }
                                    }
                                val builder = AlertDialog.Builder(trackingActivity)
                                val dialog = builder.setMessage(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONTENT_START))
                                    .setTitle(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_HEADLINE_START))
                                    .setPositiveButton(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONFIRM_START), dialogClickListener)
                                    .setNegativeButton(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_ABORT_START), dialogClickListener)
                                    .show()

                                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                    .setTextColor(Color.BLACK)
                                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                                    .setTextColor(Color.BLACK)
                            } else {
                                startTrackingService(false)
                            }
                        } else {
                            // Without race sessions, "F" and "a" get an information dialog whose
                            // only button does nothing, and tracking is not started.
                            val dialogClickListener =
                                DialogInterface.OnClickListener { dialog, which ->
                                    // do nothing
                                }
                            val builder: AlertDialog.Builder = AlertDialog.Builder(trackingActivity)
                            // Each status has its own message set; any other status value would
                            // never reach here because of the enclosing check.
                            if (StringUtils.equals(currentRaceStatus, "F")) {
                                val dialog = builder.setMessage(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONTENT_STARTFINISHED))
                                    .setTitle(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_HEADLINE_STARTFINISHED))
                                    .setPositiveButton(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONFIRM_STARTFINISHED), dialogClickListener)
                                    .show()

                                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                    .setTextColor(Color.BLACK)
                                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                                    .setTextColor(Color.BLACK)
                            } else if (StringUtils.equals(currentRaceStatus, "a")) {
                                val dialog = builder.setMessage(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONTENT_STARTFORCEDNF))
                                    .setTitle(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_HEADLINE_STARTFORCEDNF))
                                    .setPositiveButton(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONFIRM_STARTFORCEDNF), dialogClickListener)
                                    .show()

                                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                    .setTextColor(Color.BLACK)
                                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                                    .setTextColor(Color.BLACK)
                            }
                        }
                    } else if (StringUtils.equals(currentRaceStatus, "A")) {
                        // estimatedPosition is based on gps * mtt/a checkpoint
                        if (StringUtils.equals(splitResultData!!.estimatedPosSource, "gps_mtta")) {
                            // This is the checkpoint split time; the buffer is added to this
                            // value. Joda's DateTime treats a null argument as the current
                            // instant.
                            var estimatedPosTimePlusBuffer = DateTime(splitResultData!!.estimatedPosDateTimeLastChange) // this is the time of the mtt/a checkpoint split
                            // Evaluated once per tap, so the buffer check uses the moment of the
                            // click.
                            val currentTime = DateTime()

                            // add the configured buffer minutes to the checkpoint time
                            val bufferMinutes = module!!.allowRestartTrackingAfterLastPosChange
                            // A buffer of zero skips plusMinutes and compares the checkpoint time
                            // itself.
                            if (bufferMinutes != 0) {
                                estimatedPosTimePlusBuffer = estimatedPosTimePlusBuffer.plusMinutes(bufferMinutes)
                            }

                            // Example: checkpoint 10:00, buffer 15 gives 10:15, and now 10:20 is
                            // after it, so tracking restarts. With buffer 0 the checkpoint is
                            // compared with now directly, and a negative buffer moves the
                            // comparison time back. Equal times do not count as before, so the
                            // deny dialog is shown.
                            if (estimatedPosTimePlusBuffer.isBefore(currentTime)) {
                                // A timed restart skips the countdown, and return keeps the
                                // confirm-start dialog below from also appearing.
                                startTrackingService(true)
                                return
                            }
                            // When the buffer has not yet passed, a deny dialog with a single
                            // inert button is shown, and return ends the method without starting
                            // tracking.
                            val dialogClickListener =
                                DialogInterface.OnClickListener { dialog, which ->
                                    // do nothing
                                }
                            val builder = AlertDialog.Builder(trackingActivity)
                            builder.setMessage(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONTENT_STARTDNF_DENY))
                                .setTitle(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_HEADLINE_STARTDNF_DENY))
                                .setPositiveButton(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONFIRM_STARTDNF_DENY), dialogClickListener)
                                .show().getButton(DialogInterface.BUTTON_POSITIVE)
                                .setTextColor(Color.BLACK)
                            return
                        }
                        // Under status "A" with any other position source, the standard start path
                        // is used: confirm when confirmStart is set, otherwise start at once with
                        // the countdown.
                        if (module!!.confirmStart!!) {
                            val dialogClickListener =
                                DialogInterface.OnClickListener { dialog, which ->
                                    when (which) {
                                        DialogInterface.BUTTON_POSITIVE -> startTrackingService(false)
                                        DialogInterface.BUTTON_NEGATIVE -> {}
                                    }
                                }
                            val builder = AlertDialog.Builder(trackingActivity)
                            val dialog = builder.setMessage(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONTENT_START))
                                .setTitle(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_HEADLINE_START))
                                .setPositiveButton(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONFIRM_START), dialogClickListener)
                                .setNegativeButton(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_ABORT_START), dialogClickListener)
                                .show()

                            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                .setTextColor(Color.BLACK)
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                                .setTextColor(Color.BLACK)
                        } else {
                            startTrackingService(false)
                        }
                    } else {
                        // Every other status, including the initial "S", uses the same
                        // confirm-or-start path as above.
                        if (module!!.confirmStart!!) {
                            val dialogClickListener =
                                DialogInterface.OnClickListener { dialog, which ->
                                    when (which) {
                                        DialogInterface.BUTTON_POSITIVE -> startTrackingService(false)
                                        DialogInterface.BUTTON_NEGATIVE -> {}
                                    }
                                }
                            val builder = AlertDialog.Builder(trackingActivity)
                            val dialog = builder.setMessage(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONTENT_START))
                                .setTitle(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_HEADLINE_START))
                                .setPositiveButton(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONFIRM_START), dialogClickListener)
                                .setNegativeButton(trackingActivity.getI18Nstring(I18N.Key.TRACKING_MESSAGE_ABORT_START), dialogClickListener)
                                .show()

                            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                .setTextColor(Color.BLACK)
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                                .setTextColor(Color.BLACK)
                        } else {
                            startTrackingService(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the module and repaints for the service's current state, so the bar matches tracking
     * that was already running when the screen opened.
     */
    fun initStatusLine(module: TrackingModule) {
        this.module = module
        setTrackingMode(TrackingGpsService.isTrackingActive)
    }

    override fun onSaveInstanceState(): Parcelable? {
        // Records that state was saved, then defers to LinearLayout for the actual state.
        saved = true
        return super.onSaveInstanceState()
    }

    /**
     * Swaps the tracking trigger and the logout action. GONE frees the hidden pair's space for the
     * visible one. The map action is not touched.
     */
    fun setLogoutMode(inLogoutMode: Boolean) {
        if (inLogoutMode) {
            // Hide the TrackingTriggerButton
            binding!!.trackingStatusLineTrackingTriggerButton.visibility = View.GONE
            binding!!.trackingStatusLineTrackingTriggerText.visibility = View.GONE

            // Show the LogoutButton
            binding!!.trackingStatusLineLogoutButton.visibility = View.VISIBLE
            binding!!.trackingStatusLineLogoutText.visibility = View.VISIBLE
        } else {
            // Hide the LogoutButton
            binding!!.trackingStatusLineLogoutButton.visibility = View.GONE
            binding!!.trackingStatusLineLogoutText.visibility = View.GONE

            // Show the TrackingTriggerButton
            binding!!.trackingStatusLineTrackingTriggerButton.visibility = View.VISIBLE
            binding!!.trackingStatusLineTrackingTriggerText.visibility = View.VISIBLE
        }
    }

    /**
     * Status and split data are always replaced. The schedule is replaced only when both times are
     * present, so an update with one time missing keeps the previous pair; if neither was ever
     * set, both remain null.
     */
    fun updateSplitResultValues(status: String, splitResultData: SplitResultData) {
        this.splitResultData = splitResultData
        this.currentRaceStatus = status
        if (splitResultData.raceScheduledStartDateTime != null && splitResultData.raceScheduledEndDateTime != null) {
            // Each value is wrapped in a Joda DateTime so isTrackingAllowed receives DateTime
            // objects.
            this.raceScheduledStartDateTime = DateTime(splitResultData.raceScheduledStartDateTime)
            this.raceScheduledEndDateTime = DateTime(splitResultData.raceScheduledEndDateTime)
        }
    }
}
