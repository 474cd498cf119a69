/*
 * Runs a location service that turns fused GPS fixes into stored Position records and uploads
 * them, and also plays audio and spoken feedback during a race. Each fix passes a one-second gap
 * check, an accuracy check, the race time window, an optional Kalman filter and a start countdown
 * before it is stored, queued for the local polyline and sent in periodic uploads whose target
 * depends on the tracking module's uploadDataMode. Split result updates are posted on EventBus as
 * meter strings and event markers, and onMessageEvent turns them into audio-experience files
 * played through a bound AudioService or into text-to-speech output. Clients bind through
 * LocalBinder. When the last client unbinds, the service moves to the foreground with an ongoing
 * notification whose action stops tracking. onCreate must finish its login and tracking-module
 * checks before requestLocationUpdates or setFileMarkerStart are used, because the lateinit fields
 * and storages are set there.
 */
package de.cyverix.app.tracking

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.telephony.TelephonyManager
import android.util.Log
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import de.cyverix.app.MikaApplication
import de.cyverix.app.R
import de.cyverix.app.audioexperience.AudioService
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.data.AppDatabase
import de.cyverix.app.common.data.RaceInfoData
import de.cyverix.app.common.data.RaceInfoRepository
import de.cyverix.app.common.data.SplitResultRepository
import de.cyverix.app.common.dom.AudioExperience
import de.cyverix.app.common.dom.AudioFeedback
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.SplitResultData
import de.cyverix.app.common.dom.TrackingModule
import de.cyverix.app.common.storage.api.LoginStorage
import de.cyverix.app.common.storage.api.MeetingStorage
import de.cyverix.app.common.storage.api.PositionStorage
import de.cyverix.app.common.task.api.SplitsAsyncTask
import de.cyverix.app.common.util.DateTimeTypeConverter
import de.cyverix.app.realm.dom.Position
import de.cyverix.app.realm.storage.LoginStorageRealmImpl
import de.cyverix.app.realm.storage.MeetingStorageRealmImpl
import de.cyverix.app.realm.storage.PositionStorageRealmImpl
import de.cyverix.app.tracking.dom.GPSUploadData
import de.cyverix.app.tracking.task.worker.LocalPolylineWorker
import de.cyverix.app.tracking.util.AudioFeedbackReplacer
import de.cyverix.app.tracking.util.GpsPositionKalmanFilter
import de.cyverix.results.movement.client.kotlin.models.Device
import de.cyverix.results.movement.client.kotlin.models.FileMarker
import de.cyverix.results.movement.client.kotlin.models.Movement

import io.realm.Realm

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.apache.commons.lang3.BooleanUtils
import org.apache.commons.lang3.StringUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.joda.time.DateTime

/**
 * Extends LifecycleService so the service itself can be the lifecycle owner for the LiveData
 * observers of WorkManager and the split result repository. Those observers are removed
 * automatically when the service is destroyed.
 */
class TrackingGpsService : LifecycleService() {

    /**
     * Returned from onBind. Clients read its service property to call the public control methods
     * directly in the same process.
     */
    private val mBinder = LocalBinder()
    /**
     * Shared pattern for position timestamps, fileStartTime and file marker timestamps. Z renders
     * the zone as a numeric offset such as +0100, and the US locale keeps the digits ASCII.
     */
    private val SDF = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)  // Important to use US locale in order for better compatibility
    private var mNotificationManager: NotificationManager? = null
    /**
     * Set by onConfigurationChanged and cleared on bind and rebind. While true, onUnbind does not
     * promote the service to the foreground, so an unbind caused by a configuration change is not
     * treated as the client leaving.
     */
    private var mChangingConfiguration = false

    /**
     * Holds the binding intent that carries the audio file path to AudioService when it is not yet
     * bound.
     */
    private var mediaPlayerIntentService: Intent? = null
    /**
     * Stays null until the first accepted kalman2d fix seeds it. It is replaced by a fresh filter
     * when the gap between accepted fixes exceeds reInitTime.
     */
    private var gpsPositionKalmanFilter: GpsPositionKalmanFilter? = null
    /**
     * While true, onNewLocation starts split fetches and each split result change is posted as a
     * meter count on EventBus. It is cleared on destroy and on a countdown cancel.
     */
    var doSplitCall: Boolean = false
    /**
     * Epoch milliseconds at which the observer last handled a split result while doSplitCall was
     * set. onNewLocation uses it to space out further fetches.
     */
    private var lastSplitCall: Long? = null
    /**
     * Latest split result from the repository. It supplies the scheduled race window to
     * isTrackingAllowed and the values substituted into spoken feedback, and its previous status
     * is used to detect the finish.
     */
    var lastSplitResultData: SplitResultData? = null
    /**
     * The newest fix, replaced by the Kalman output when that filter is active. It is also seeded
     * once from the last known location in onCreate.
     */
    private var currentLocation: Location? = null
    /**
     * The previously accepted fix. It is the start point for the next distance increment.
     */
    private var lastLocation: Location? = null
    /**
     * Wall-clock time at which the previous accurate, in-window fix was handled. It is compared
     * against reInitTime to decide whether the Kalman filter restarts.
     */
    private var lastLocationDate: Date? = null
    /**
     * Fix time in whole seconds of the last fix that passed the one-second gap check.
     */
    private var lastTime: Long? = null
    /**
     * Wall-clock time at which the countdown began. It is set by the first fix after a start and
     * reset to null by removeLocationUpdates and by a countdown cancel.
     */
    private var countdownStartTime: Long? = null
    /**
     * Hash codes of audio-experience entries already played since the last _onCountdownStart. They
     * stop an entry from playing twice.
     */
    private var audioFilesPlayed = mutableListOf<Int>()
    /**
     * Hash codes of audio-feedback entries already spoken since the last _onCountdownStart.
     */
    private var audioFeedbackPlayed = mutableListOf<Int>()
    private var textToSpeech: TextToSpeech? = null

    // Service handler for getting location
    private var mServiceHandler: Handler? = null
    /**
     * Tracks the AudioService binding. boundToAudio is the flag that onDestroy,
     * removeLocationUpdates and onMessageEvent check before calling stopAudio and unbindService.
     */
    private val connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as AudioService.LocalBinder
            audioService = binder.getService()
            boundToAudio = true
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            boundToAudio = false
        }
    }

    var audioService: AudioService? = null
    var boundToAudio = false

    /**
     * Running sum in meters of the distances between consecutive accepted fixes. It is reset by
     * setFileMarkerStart and written into each Position's distance.
     */
    private var totalDistanceInFile: Float = 0.0F
    /**
     * Identifies the current tracking file. sendData does nothing while it is null, so
     * setFileMarkerStart must run before any upload happens.
     */
    var fileStartTime: String? = null
    /**
     * Pending marker, either tracking_start or tracking_stop, that is attached to the next upload.
     * clearAndReset clears it together with its timestamp.
     */
    internal var fileMarker: String? = null
    internal var fileMarkerTimestamp: String? = null

    // The Fused Location Provider provides access to location APIs.
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    private var locationListener: LocationListener? = null
    private var locationManager: LocationManager? = null

    // Sets the configuration for the locations requests.
    private var mLocationRequest: LocationRequest? = null
    private lateinit var mLocationCallback: LocationCallback
    /**
     * Upload spacing in seconds. It defaults to 5 in createLocationRequest and can be overridden
     * by the module's uploadGPSData interval.
     */
    var uploadIntervalInSec: Int = 0
        private set
    /**
     * Epoch milliseconds before which no new upload is triggered from onNewLocation. The initial 0
     * lets the first accepted fix upload right away.
     */
    private var nextUploadTime: Long = 0L

    /**
     * Set in onCreate from the login record. Reading it before that point throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var participantId: String
    private var personId: String? = null

    /**
     * Counts fixes that passed the accuracy and race-window checks. It is compared with the Kalman
     * initDelay.
     */
    private var sampleCount: Int = 0

    /**
     * Starts at the stored position count in onCreate, grows by one per stored position, and goes
     * back to zero in clearAndReset.
     */
    var storedGpsRecordCounter: Int = 0
        private set
    fun increaseCounter() {
        this.storedGpsRecordCounter++
    }
    fun resetStoredGpsRecordCounter() {
        this.storedGpsRecordCounter = 0
    }

    lateinit var mikaApplication: MikaApplication
        private set

    /**
     * Opened when the service object is constructed and shared by all three Realm storage
     * implementations. onDestroy closes it.
     */
    private val realmInstance: Realm = Realm.getDefaultInstance()

    /**
     * Serializes a Position into the worker input in createLocalPolyline. It writes dates in the
     * same pattern as SDF and converts field names to snake_case.
     */
    internal var gson: Gson = GsonBuilder() //Not Lenient!
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
            .registerTypeAdapter(DateTime::class.java, DateTimeTypeConverter())
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()

    internal lateinit var positionStorage: PositionStorage
    private lateinit var loginStorage: LoginStorage
    private lateinit var meetingStorage: MeetingStorage

    private lateinit var raceInfoRepository: RaceInfoRepository
    private lateinit var splitResultsResultRepository: SplitResultRepository

    /**
     * Each early exit calls stopSelf and returns, which leaves the later lateinit fields, the
     * text-to-speech engine and the EventBus registration unset. The three exit cases are a wrong
     * application class, no login for the meeting, and no tracking module.
     */
    override fun onCreate() {
        super.onCreate()
        Log.v(TAG, "onCreate")

        if (application !is MikaApplication) {
            Log.e(TAG, String.format("Wrong application type %s", application))
            stopSelf()
            return
        }
        mikaApplication = (application as MikaApplication)

        // The flag lives in the companion object and can outlast a previous service instance, so
        // it is reset here.
        isTrackingActive = false
        splitResultsResultRepository = SplitResultRepository.getInstance(AppDatabase.getInstance(applicationContext).splitResultDao())

        raceInfoRepository = RaceInfoRepository.getInstance(AppDatabase.getInstance(applicationContext).raceInfoDao())
        // All storages share the one Realm instance opened with this service.
        positionStorage = PositionStorageRealmImpl(realmInstance)
        loginStorage = LoginStorageRealmImpl(realmInstance)
        meetingStorage = MeetingStorageRealmImpl(realmInstance, mikaApplication.meetingId)

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // The fused client may deliver several fixes in one result. Only the newest one,
        // lastLocation, is passed on.
        mLocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                onNewLocation(locationResult.lastLocation)
            }
        }

        // Runs before the tracking-module null check below. It uses safe calls, so a missing
        // module leaves the default intervals in place.
        createLocationRequest()
        // Asynchronous. The returned fix only seeds currentLocation and is not stored.
        lastLocation()

        // Create new Thread with a Handler to do work in the background
        val handlerThread = HandlerThread(TAG)
        handlerThread.start()
        mServiceHandler = Handler(handlerThread.looper)

        // Android O requires a Notification Channel.
        mNotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.app_name)
            val mChannel = NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT)
            mNotificationManager!!.createNotificationChannel(mChannel)
        }

        // Continues the counter from positions left in storage by an earlier run.
        storedGpsRecordCounter = positionStorage.count

        val login = loginStorage.find(mikaApplication.meetingId)
        if (login == null) {
            Log.i(TAG, "Nobody logged in. Tracking not possible, aborting ...")
            stopSelf()
            return
        }
        // The non-null assertion throws if the login record has no participant id.
        participantId = login.participantId!!
        personId = login.personId

        // Needs participantId, because the repository is queried for that participant.
        subscribeSplitResults()

        if (getTrackingModule() == null) {
            Log.w(TAG, "TrackingModule is null, aborting ...")
            stopSelf()
            return
        }

        // Text to speech
        val textSpeechInitListener = TextToSpeech.OnInitListener { status ->
            if(status == TextToSpeech.SUCCESS) {
                val result = textToSpeech!!.setLanguage(Locale.getDefault())
                if(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    Log.i(TAG, "TTS: Language " + Locale.getDefault() + " not Supported, using Locale.US")
                    textToSpeech!!.setLanguage(Locale.US)
                } else {
                    Log.i(TAG, "TTS: Initialized with " + Locale.getDefault())
                }
            }
        }
        val pm = applicationContext.packageManager
        // Uses that engine package when it is installed. Otherwise TextToSpeech picks the system
        // default engine.
        val TTSinstalled = isPackageInstalled(pm, "com.google.android.tts")
        if (TTSinstalled) {
            textToSpeech = TextToSpeech(applicationContext, textSpeechInitListener, "com.google.android.tts")
        } else {
            textToSpeech = TextToSpeech(applicationContext, textSpeechInitListener)
        }

        // Subscribe to eventBus
        EventBus.getDefault().register(this)

        // Maps "all" to GPS_AND_LOCAL_GPS, "distance" to LOCAL_GPS and "location" to GPS. Any
        // other value leaves the static mode unchanged, which is GPS unless an earlier instance
        // set it.
        if(StringUtils.equals(getTrackingModule()?.uploadDataMode, "all")) {
            currentTrackingMode = TrackingMode.GPS_AND_LOCAL_GPS
        }

        if(StringUtils.equals(getTrackingModule()?.uploadDataMode, "distance")) {
            currentTrackingMode = TrackingMode.LOCAL_GPS
        }

        if(StringUtils.equals(getTrackingModule()?.uploadDataMode, "location")) {
            currentTrackingMode = TrackingMode.GPS
        }
    }

    /**
     * Sets the update period to 2 seconds and the upload period to 5 seconds unless the module's
     * intervals override them. For example, an updateGPSData of 3 makes both interval and
     * fastestInterval 3000 ms, so fixes are requested and accepted no faster than every three
     * seconds.
     */
    private fun createLocationRequest() {
        uploadIntervalInSec = 5

        var realUpdateInSec = 2
        val trackingModule = getTrackingModule()
        trackingModule?.intervals?.let { trackingIntervals ->
            trackingIntervals.updateGPSData?.let {
                realUpdateInSec = it.toInt()
            }

            trackingIntervals.uploadGPSData?.let {
                uploadIntervalInSec = it.toInt()
            }
        }

        mLocationRequest = LocationRequest()
        mLocationRequest?.run {

            //  Sets the desired interval for active location updates.
            interval = realUpdateInSec.toLong() * 1000

            //  Sets the fastest rate for active location updates.
            fastestInterval = realUpdateInSec.toLong() * 1000

            // Most frequent and most accurate (GPS) location updates
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        Log.i(TAG, String.format("Init GPS Service with intervals: update = %s sec.; upload = %s sec.", realUpdateInSec, uploadIntervalInSec))
    }

    /**
     * Builds the ongoing notification. Tapping it opens TrackingActivity for the tracking module
     * and participant. Its stop action re-sends an intent to this service with
     * EXTRA_STARTED_FROM_NOTIFICATION set to true, which onStartCommand treats as a stop request.
     * The non-null assertion on the meeting config throws when no config exists.
     */
    private fun getNotification(): Notification {
        val intent = Intent(this, TrackingGpsService::class.java)
        AppUtils.getLocationText(currentLocation)
        // Extra to help us figure out if we arrived in onStartCommand via the notification or not.
        intent.putExtra(EXTRA_STARTED_FROM_NOTIFICATION, true)

        // Both PendingIntents use request code 0 with FLAG_UPDATE_CURRENT. They stay distinct
        // because one targets a service and the other an activity.
        val servicePendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        val meeting = meetingStorage.load()
        val meetingConfig = mikaApplication.getMeetingConfig(mikaApplication.meetingId)!!
        val moduleTracking = meetingConfig.getFirstModuleNameByType("tracking")
        val trackActivityIntent = Intent(this, TrackingActivity::class.java)

        trackActivityIntent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleTracking)
        trackActivityIntent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID, participantId)
        trackActivityIntent.putExtra(EXTRA_STARTED_FROM_NOTIFICATION, false)
        val activity = PendingIntent.getActivity(this, 0, trackActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(meeting.titleText)
                .setContentIntent(activity)
                .addAction(R.mipmap.ic_stat_mylocation, mikaApplication.getI18Nstring(I18N.Key.TRACKING_STOP), servicePendingIntent)
                .setContentText(mikaApplication.getI18Nstring(I18N.Key.TRACKING_TITLE))
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setSmallIcon(R.mipmap.ic_stat_mylocation)
                .setWhen(System.currentTimeMillis())

        // Set the Channel ID for Android O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID)
        }

        return builder.build()
    }

    /**
     * Clears the configuration flag so that a later onUnbind can promote the service to the
     * foreground.
     */
    override fun onBind(intent: Intent): IBinder {
        // Called when a client (TrackingActivity) comes to the foreground and binds with this service.
        // The service should cease to be a foreground service when that happens.
        Log.i(TAG, "in onBind()")
        stopForeground(true)
        mChangingConfiguration = false
        return mBinder
    }

    override fun onRebind(intent: Intent) {
        // Called when a client (TrackingActivity) returns to the foreground and binds once again with this service.
        // The service should cease to be a foreground service when that happens.
        Log.i(TAG, "in onRebind()")
        stopForeground(true)
        mChangingConfiguration = false
        super.onRebind(intent)
    }

    /**
     * Goes to the foreground only when no configuration change is in progress and location updates
     * are still flagged as requested. A stopped run therefore unbinds without a notification.
     */
    override fun onUnbind(intent: Intent): Boolean {
        Log.i(TAG, "Last client unbound from service")

        // Not bound, no configuration change ... so we are running for a long time ... which makes us a foreground service.
        if (!mChangingConfiguration && AppUtils.requestingLocationUpdates(this)) {
            Log.i(TAG, "Starting foreground service")
            startForeground(NOTIFICATION_ID, getNotification())
        }
        return true // Ensures onRebind() is called when a client re-binds.
    }

    /**
     * sendData runs first so that the synchronous storage reads it performs happen before the
     * Realm instance is closed further down. The uploads themselves continue in coroutines
     * afterwards.
     */
    override fun onDestroy() {
        Log.v(TAG, "onDestroy")
        sendData()
        if (locationListener != null) {
            FirebaseCrashlytics.getInstance().log("Removing location updates from location listener: ${locationListener}")
            locationManager!!.removeUpdates(locationListener!!)
        }
        FirebaseCrashlytics.getInstance().log("Removing callback from service handler: ${mServiceHandler}")
        // Drops pending work on the background handler and then ends its thread's looper after the
        // queued messages.
        mServiceHandler!!.removeCallbacksAndMessages(null)
        mServiceHandler!!.looper.quitSafely()
        FirebaseCrashlytics.getInstance().log("Closing Realm instance: ${realmInstance}")
        realmInstance.close()
        isTrackingActive = false

        FirebaseCrashlytics.getInstance().log("Unregister Event Bus")
        EventBus.getDefault().unregister(this)

        // Clears the running flag kept by AppUtils, which is separate from isTrackingActive.
        AppUtils.setTrackingRunning(false)

        // Clean up audio services
        if(boundToAudio) {
            FirebaseCrashlytics.getInstance().log("Stopping audio service: ${audioService} with bound: ${boundToAudio}")
            audioService!!.stopAudio()
            FirebaseCrashlytics.getInstance().log("Unbinding audio service connection: ${connection}")
            unbindService(connection)
            boundToAudio = false
        } else {
            FirebaseCrashlytics.getInstance().log("Not stopping audioService because it is not running.")
        }

        if (textToSpeech != null) {
            FirebaseCrashlytics.getInstance().log("Stopping test to speech: ${textToSpeech}")
            textToSpeech?.shutdown()
        } else {
            FirebaseCrashlytics.getInstance().log("Not stopping textToSpeech because it is not running.")
        }

        doSplitCall = false
    }

    /**
     * Removes location updates and uploads the remaining data.
     */
    fun removeLocationUpdates() {
        Log.i(TAG, "Removing location updates")
        fileMarker = "tracking_stop"
        fileMarkerTimestamp = SDF.format(Date())

        try {
            // Clearing this makes the next run start a fresh countdown.
            countdownStartTime = null
            mFusedLocationClient!!.removeLocationUpdates(mLocationCallback)
            AppUtils.setRequestingLocationUpdates(this, false)

            sendData()

            stopSelf()

            // Cleanup audiofile if needed
            if(boundToAudio) {
                audioService!!.stopAudio()
                unbindService(connection)
                boundToAudio = false
            }

            isTrackingActive = false
        } catch (ex: SecurityException) {
            AppUtils.setRequestingLocationUpdates(this, true)
            Log.e(TAG, "Lost location permission. Could not remove updates. $ex")
        }
    }

    /**
     * Starts updating the current location
     */
    fun requestLocationUpdates() {
        Log.i(TAG, "Requesting location updates")
        AppUtils.setRequestingLocationUpdates(this, true)
        startService(Intent(applicationContext, TrackingGpsService::class.java))
        try {
            mFusedLocationClient!!.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper())
            isTrackingActive = true

        } catch (ex: SecurityException) {
            AppUtils.setRequestingLocationUpdates(this, false)
            Log.e(TAG, "Lost location permission. Could not request updates. $ex")
        }
    }

    /**
     * Set a file marker "tracking_start" and start a new file
     */
    fun setFileMarkerStart() {
        fileMarker = "tracking_start"
        fileStartTime = SDF.format(Date())
        fileMarkerTimestamp = SDF.format(Date())
        totalDistanceInFile = 0f
    }

    /**
     * Returns the distance between two locations in m
     */
    private fun calculateDistance(location: Location?, currentLocation: Location): Float {
        return if (location != null) {
            val result = location.distanceTo(currentLocation)
            result
        } else {
            0f
        }
    }

    /**
     * Only seeds currentLocation and logs a failed or empty task. A SecurityException is logged
     * instead of being thrown.
     */
    private fun lastLocation() {
        try {
            mFusedLocationClient!!.lastLocation.addOnCompleteListener { task ->
                if (task.isSuccessful && task.result != null) {
                    currentLocation = task.result
                } else {
                    Log.w(TAG, "Failed to get location.")
                }
            }
        } catch (unlikely: SecurityException) {
            Log.e(TAG, "Lost location permission.$unlikely")
        }
    }

    /**
     * Sends the last known fix through the full onNewLocation pipeline. If its time is in the same
     * second as the previous fix, the gap check discards it.
     */
    fun getOneTimeLocation() {
        mFusedLocationClient?.lastLocation?.addOnSuccessListener { location: Location? ->
            if (location != null) {
                onNewLocation(location)
            }
        }
    }

    /**
     * Enqueues a worker that adds the position to the locally stored polyline.
     */
    private fun createLocalPolyline(position: Position) {
        val data = workDataOf(
                "fileStartTime" to position.fileStartTime,
                "position" to gson.toJson(position)
        )
        val request = OneTimeWorkRequest.Builder(LocalPolylineWorker::class.java)
                .setInputData(data)
                .build()
        val workManager = WorkManager.getInstance(applicationContext)
        workManager.beginWith(request).enqueue()
        val workInfoLiveData = workManager.getWorkInfoByIdLiveData(request.id)
        workInfoLiveData.observe(this@TrackingGpsService, object : Observer<WorkInfo?> {
            override fun onChanged(workInfo: WorkInfo?) {
                if (workInfo != null && workInfo.state.isFinished) {
                    Log.d(TAG, "Local polyline work finished: " + workInfo.state)
                    workInfoLiveData.removeObserver(this)
                }
            }
        })
    }

    /**
     * Handles the location update.
     */
    private fun onNewLocation(location: Location?) {
        Log.d(TAG, String.format("==> Received location %s", location))
        if(location == null) return

        currentLocation = location

        // Notify anyone listening for broadcasts about the new location.
        val intent = Intent(ACTION_BROADCAST)
        intent.putExtra(EXTRA_LOCATION, location)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)

        // We ignore the location if less than a second has passed since the last one
        val trackingModule = getTrackingModule()
        if (lastTime != null) {
            // Compares whole seconds of the fix time. Fixes at 10.4 s and 11.2 s become 10 and 11,
            // a difference of 1, so the second is kept. Fixes at 10.1 s and 10.9 s both become 10
            // and the second is dropped.
            val currentTime = TimeUnit.MILLISECONDS.toSeconds(location.time)
            val diffTime = currentTime - lastTime!!
            if (diffTime < 1) {
                Log.d(TAG, "Discarding location, because nearly no time has passed")
                return
            }
        }

        // Updated even when later checks reject this fix.
        lastTime = TimeUnit.MILLISECONDS.toSeconds(location.time)

        // For example, startSeconds 10 gives a delayMs of 10000. A missing countdown gives 0, so
        // storing starts immediately.
        val delay = trackingModule?.content?.myRaceFeedback?.countdown?.startSeconds ?: 0
        val delayMs = TimeUnit.MILLISECONDS.convert(delay.toLong(), TimeUnit.SECONDS)

        // The countdown starts at the first fix that passes the gap check, not at the moment
        // updates are requested.
        if (countdownStartTime == null) {
            countdownStartTime = System.currentTimeMillis()
        }

        // Fixes without an accuracy value skip storing and upload but still run the race-info and
        // split steps below.
        if (location.hasAccuracy()) {
            // Outside the race window allowed by the module and the scheduled start and end times,
            // the service shows a toast and stops itself.
            if (trackingModule != null && AppUtils.isTrackingAllowed(trackingModule, lastSplitResultData?.raceScheduledStartDateTime, lastSplitResultData?.raceScheduledEndDateTime)) {
                sampleCount += 1

                currentLocation = location
                val previousLocationDate = lastLocationDate
                // Wall-clock time is used here, not the fix time.
                lastLocationDate = Calendar.getInstance().time

                val position = Position()

                if (trackingModule.locationFilter?.type == "kalman2d") {
                    // A fix with accuracy greater than or equal to maxHAccuracy is dropped. With a
                    // maximum of 20 and an accuracy of 25 nothing is stored. sampleCount has
                    // already been incremented at this point, so dropped fixes still count toward
                    // initDelay.
                    if (currentLocation?.accuracy!! >= trackingModule.locationFilter!!.settingsKalman2d!!.maxHAccuracy!!.toFloat()) {
                        Log.d(TAG, "Accuracy to big, not storing! Current accuracy: " + currentLocation?.accuracy)
                        return
                    }
                    val initDelay = trackingModule.locationFilter!!.settingsKalman2d!!.initDelay
                            ?: 1 // in measures, not applied if reInitTime exceeded
                    // With the default initDelay of 1, the first counted sample is discarded.
                    if (sampleCount <= initDelay) {
                        Log.d(TAG, "Not enough samples, not storing! Current sampleCount: " + sampleCount)
                        return
                    }
                    val reInitTime = trackingModule.locationFilter!!.settingsKalman2d!!.reInitTime
                            ?: 30 // in seconds
                    // Restarts the filter when none exists or when more than reInitTime seconds
                    // passed between accepted fixes. With a limit of 30, a 45-second gap reseeds
                    // the filter. A 30.9-second gap truncates to 30 and does not. The seeding fix
                    // itself is not stored.
                    if (gpsPositionKalmanFilter == null || (previousLocationDate != null && (lastLocationDate!!.time - previousLocationDate.time) / 1000 > reInitTime)) {
                        val accNoiseVariance = trackingModule.locationFilter!!.settingsKalman2d!!.accNoise
                                ?: 0.063
                        val sensorNoiseVariance = trackingModule.locationFilter!!.settingsKalman2d!!.sensorNoise
                                ?: 30.0
                        Log.d(TAG, "init Kalman filter with accNoiseVariance: " + accNoiseVariance.toString() + ", sensorNoiseVariance: " + sensorNoiseVariance.toString())
                        gpsPositionKalmanFilter = GpsPositionKalmanFilter(currentLocation!!, accNoiseVariance, sensorNoiseVariance)
                        return
                    }
                    // The filtered location replaces currentLocation, so the stored coordinates,
                    // the distance and lastLocation all use the filtered values.
                    currentLocation = gpsPositionKalmanFilter!!.process(currentLocation!!)
                    position.timestamp = SDF.format(Date(currentLocation?.time!!))

                    // Geoposition
                    position.lat = String.format(Locale.US, "%s", currentLocation?.latitude)
                    position.lng = String.format(Locale.US, "%s", currentLocation?.longitude)
                    position.altitude = String.format(Locale.US, "%s", currentLocation?.altitude)

                    position.hAccuracy = Math.round(currentLocation?.accuracy!!)
                } else {
                    position.timestamp = SDF.format(Date(currentLocation?.time!!))

                    // Geoposition
                    position.lat = String.format(Locale.US, "%s", currentLocation?.latitude)
                    position.lng = String.format(Locale.US, "%s", currentLocation?.longitude)
                    position.altitude = String.format(Locale.US, "%s", currentLocation?.altitude)
                    position.hAccuracy = Math.round(currentLocation?.accuracy!!)
                }

                // Vertical accuracy is always stored as -1.
                position.vAccuracy = -1
                position.deviceBatteryLevel = getBatteryLevel()
                position.carrierName = getCarrierName()
                position.connectionType = getNetworkClass()

                // Add new Header fields
                position.fileStartTime = fileStartTime
                // Distance accumulates before the countdown check, so movement during the
                // countdown is counted in the file total.
                totalDistanceInFile += calculateDistance(lastLocation, currentLocation!!)
                position.distance = totalDistanceInFile
                position.idMeeting = mikaApplication.meetingId
                position.idParticipant = participantId

                // Only store after the countdown has finished
                val currentTimeMs = System.currentTimeMillis()
                val diff = currentTimeMs - countdownStartTime!!
                // For example, with a 10000 ms delay, a fix 4000 ms after the countdown began is
                // not stored and 6000 ms is logged as remaining.
                if (diff < delayMs) {
                    Log.d(TAG, (delayMs - diff).toString() + "ms left till countdown finishes")
                } else {
                    positionStorage.store(position)
                    increaseCounter()
                    Log.d(TAG, String.format("Stored %s", position))
                }

                // The polyline work is queued even while the countdown suppresses storing.
                createLocalPolyline(position)

                // Uploads are triggered only by accepted fixes. With a 5-second interval, an
                // upload at time T blocks the next one until T plus 5000 ms.
                if (System.currentTimeMillis() >= nextUploadTime) {
                    nextUploadTime = System.currentTimeMillis() + uploadIntervalInSec * 1000
                    sendData()
                }
            } else {
                Toast.makeText(applicationContext, mikaApplication.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONTENT_NOTACTIVE), Toast.LENGTH_LONG).show()
                Log.i(TAG, "Tracking disallowed, stopping ...")
                stopSelf()
            }

            // Skipped by the Kalman early returns, so the next distance is measured from the last
            // fix that passed them.
            lastLocation = currentLocation
        }

        // Store race info locally if the meeting is configured to use local data for it
        val meetingConfig = mikaApplication.getMeetingConfig(mikaApplication.meetingId)
        val dataConfig = meetingConfig?.global?.useLocalDataForRaceInfo
        if (BooleanUtils.isTrue(dataConfig)) {
            val fileStartTimeSafe = fileStartTime ?: ""
            val speed = location.speed
            val speedKmMin = 1 / (location.speed / 1000)
            val raceInfoData = RaceInfoData(participantId, fileStartTimeSafe, totalDistanceInFile, speed, speedKmMin)

            // Write data asynchronously into local storage
            CoroutineScope(Dispatchers.IO).launch {
                raceInfoRepository.insert(raceInfoData)
            }
        }

        // The first fetch happens on the next fix. After that, fetches are spaced by
        // updateRaceinfo seconds measured from when the observer last handled a result. For
        // example, a value of 30 requires 30000 ms. Until a first result arrives, every fix starts
        // a fetch.
        if (doSplitCall) {
            if (lastSplitCall == null) {
                SplitsAsyncTask.createForSingleLoader(mikaApplication, IgnoredSplitResultLoader()).execute(participantId)
            } else {
                val diff = Date().time - lastSplitCall!!
                if (diff >= trackingModule!!.intervals!!.updateRaceinfo!!.toInt() * 1000) {
                    SplitsAsyncTask.createForSingleLoader(mikaApplication, IgnoredSplitResultLoader()).execute(participantId)
                }
            }
        }

    }

    // Only looks up the power manager, no wake lock is acquired.
    private fun performWakeLockForAudio(audioExperience: AudioExperience)
    {
        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
    }

    /**
     * A null setting counts as disabled.
     */
    private fun isAudioExperienceEnabled() : Boolean {
        val result = mikaApplication.useAudioExperience
        return BooleanUtils.isTrue(result)
    }

    /**
     * When already bound, the file plays directly. Otherwise the path travels in the binding
     * intent and is not passed to playAudio here. A null length abandons audio focus without
     * delay. The entry is marked as played even if the binding has not completed yet.
     */
    private fun playAudioFileForAudioExperience(audioExperience: AudioExperience) {

        if(this.isAudioExperienceEnabled()) {
            val filename = audioExperience.link

            val path = AppUtils.getLocalFilename(this, filename, mikaApplication.meetingId)

            if (this.boundToAudio) {
                audioService!!.playAudio(path)
            } else {
                mediaPlayerIntentService = Intent(this, AudioService::class.java)
                mediaPlayerIntentService!!.putExtra("path_to_file", path)
                bindService(mediaPlayerIntentService!!, connection, BIND_AUTO_CREATE)
            }

            // Abandon audio focus when audio playing is done
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                AppUtils.abandonAudioMedia(applicationContext)
            }, (audioExperience.length?.times(1000)) ?: 0L
            )

            audioFilesPlayed.add(audioExperience.hashCode())
        } else {
            Log.d(TAG, "Audio Experience disabled, not playing sound")
        }
    }

    private fun isAudioFeedbackEnabled() : Boolean {
        val result = mikaApplication.useAudioFeedback
        return BooleanUtils.isTrue(result)
    }

    /**
     * The translation lookup uses the raw text as its fallback. The progress listener is replaced
     * on every call. It lowers the audio-experience volume to 0.2 during speech and restores it to
     * 1 afterwards. QUEUE_FLUSH cuts off any utterance still being spoken.
     */
    private fun playFeedbackForAudioFeedback(audioFeedback: AudioFeedback) {

        if(this.isAudioFeedbackEnabled()) {

            val translation = mikaApplication.getI18Nstring(audioFeedback.text, audioFeedback.text)

            textToSpeech!!.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String) {
                    AppUtils.duckAudioMedia(applicationContext)

                    // Reduce audioExperience volume
                    if(isAudioExperienceEnabled() && audioService != null) {
                        audioService!!.setVolume(0.2f)
                    }
                }
                override fun onDone(utteranceId: String) {
                    AppUtils.abandonAudioMedia(applicationContext)

                    // Increase audioExperience volume
                    if(isAudioExperienceEnabled() && audioService != null ) {
                        audioService!!.setVolume(1f)
                    }
                }
                @Deprecated("Deprecated in Java")
                override fun onError(utteranceId: String) {
                    AppUtils.abandonAudioMedia(applicationContext)
                }
            })

            // Replace values
            lastSplitResultData?.let {
                val replacer =
                    AudioFeedbackReplacer(it, translation, mikaApplication.isHasMetricUnitsEnabled)
                val replaced = replacer.replaceApiValues()

                Log.d(TAG, "TTS: Speaking: '$replaced' Original: '$translation'")

                textToSpeech!!.speak(replaced, TextToSpeech.QUEUE_FLUSH, null, "" + audioFeedback.hashCode())
                audioFeedbackPlayed.add(audioFeedback.hashCode())
            } ?: run {
                Log.d(TAG, "TTS: No split result data -> not speaking")
            }

        }
    }

    /**
     * Messages starting with an underscore are event markers. Any other message is a meter count,
     * as posted by subscribeSplitResults. _onCancelCountdown stops audio, location updates and the
     * service. _stopAudioExperience stops only audio. Every other message is matched against the
     * audio-experience and audio-feedback entries of the tracking module.
     */
    @Subscribe
    fun onMessageEvent(message: String) {
        Log.d(TAG, "Got message (Tracking): " + message)
        if(StringUtils.equals(message, "_onCancelCountdown")) {
            if (audioService != null && boundToAudio) {
                audioService!!.stopAudio()
                unbindService(connection)
                boundToAudio = false
            }
            // Skipped when the fused client is null. In that case the text-to-speech stop and the
            // doSplitCall reset still run.
            if (mFusedLocationClient != null) {
                mFusedLocationClient!!.removeLocationUpdates(mLocationCallback)
                isTrackingActive = false
                countdownStartTime = null
                AppUtils.setTrackingRunning(false)
                AppUtils.setRequestingLocationUpdates(this, false)

                stopSelf()
            }
            textToSpeech?.stop()
            doSplitCall = false
            return
        }
        if(StringUtils.equals(message, "_stopAudioExperience")) {
            Log.d(TAG, "Stopping audio experience")
            if (audioService != null && boundToAudio) {
                audioService!!.stopAudio()
                unbindService(connection)
                boundToAudio = false
            }
            textToSpeech?.stop()
            return
        }

        if(this.isAudioExperienceEnabled()) {
            // The non-null assertions throw if the module has no content or no audioExperience
            // list while the feature is enabled.
            val module = getTrackingModule()!!
            val audioExp = module.content!!.audioExperience!!

            audioExp.forEach { audioExperience ->
                if (StringUtils.equals(message, "_onCountdownStart")) {
                    // The reset sits inside the loop, so it only happens when the list has at
                    // least one entry. An entry whose marker is _onCountdownStart can then play on
                    // this same message.
                    audioFilesPlayed = mutableListOf()
                }
                // Event Key Filter
                audioExperience.filter?.let {
                    if (!doesEventKeyMatchWithFilter(it)) {
                        return@forEach
                    }
                }

                // MeterStart
                if (!StringUtils.startsWith(message, "_")) {
                    // Entries triggered by meters play only while tracking is active.
                    if (shouldPlayAudioFileAfterMeters(message, audioExperience)) {
                        if(isTrackingActive) {
                            Log.d(TAG, "Playing file meters: " + audioExperience.link)
                            playAudioFileForAudioExperience(audioExperience)
                        }
                    }

                // TimeStart
                } else {
                    // A marker entry plays once per countdown when its startMarker equals the
                    // message. _onFinishNet additionally requires active tracking.
                    if (StringUtils.equals(message, audioExperience.startMarker) && !audioFilesPlayed.contains(audioExperience.hashCode())) {
                        if(StringUtils.equals(message, "_onFinishNet")) {
                            if(isTrackingActive) {
                                playAudioFileForAudioExperience(audioExperience)
                            }
                        } else {
                            playAudioFileForAudioExperience(audioExperience)
                        }
                    }
                }
            }
        }

        if(this.isAudioFeedbackEnabled()) {
            val module = getTrackingModule()!!
            val audioFeedback = module.content!!.audioFeedback!!
            // Mirrors the audio-experience loop, with its own played list and its own enable
            // setting.
            audioFeedback.forEach { audioFeedback ->
                if (StringUtils.equals(message, "_onCountdownStart")) {
                    audioFeedbackPlayed = mutableListOf()
                }
                // Event Key Filter
                audioFeedback.filter?.let {
                    if (!doesEventKeyMatchWithFilter(it)) {
                        return@forEach
                    }
                }

                // MeterStart
                if (!StringUtils.startsWith(message, "_")) {
                    if(shouldPlayAudioFeedbackAfterMeters(message, audioFeedback)) {
                        if(isTrackingActive) {
                            playFeedbackForAudioFeedback(audioFeedback)
                        }
                    }
                // TimeStart
                } else {
                    if (StringUtils.equals(message, audioFeedback.startMarker) && !audioFeedbackPlayed.contains(audioFeedback.hashCode())) {
                        if(StringUtils.equals(message, "_onFinishNet")) {
                            if(isTrackingActive) {
                                playFeedbackForAudioFeedback(audioFeedback)
                            }
                        } else {
                            playFeedbackForAudioFeedback(audioFeedback)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only entries with a blank startMarker are triggered by meters. A message of "1200" with
     * startMeters 1000 returns true until the entry is marked as played. A message that neither
     * starts with an underscore nor parses as an Int makes toInt throw NumberFormatException.
     */
    private fun shouldPlayAudioFeedbackAfterMeters(message: String, audioFeedback: AudioFeedback): Boolean {
        if(!StringUtils.isNotBlank(audioFeedback.startMarker)) {
            val messageFloat = message.toInt()
            if(messageFloat >= audioFeedback.startMeters.toDouble()) {
                if(!this.audioFeedbackPlayed.contains(audioFeedback.hashCode())) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Same rule as the feedback variant, for audio-experience entries. Here startMeters carries a
     * non-null assertion.
     */
    private fun shouldPlayAudioFileAfterMeters(message: String, audioExperience: AudioExperience): Boolean {
        if(!StringUtils.isNotBlank(audioExperience.startMarker)) {
            val messageFloat = message.toInt()
            if(messageFloat >= audioExperience.startMeters!!.toDouble()) {
                if(!this.audioFilesPlayed.contains(audioExperience.hashCode())) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * The filter must contain eventKey, or the assertion throws. The value is split on commas
     * without trimming, so "a, b" gives " b", which does not match an event key of "b".
     */
    private fun doesEventKeyMatchWithFilter(filter: Map<String, String?>): Boolean {
        val eventKeyFilter = filter["eventKey"]!!
        val eventKeyFilterList = eventKeyFilter.split(",".toRegex()).toTypedArray()

        // Return true if any of the event keys match with the filter
        return eventKeyFilterList.any {
            StringUtils.equals(it, loginStorage.getEventKey(mikaApplication.meetingId))
        }
    }

    /**
     * finishedChanged is computed before lastSplitResultData is overwritten, so _onFinishNet is
     * posted once per transition to status F. Because the initial value is null, a first result
     * that already has status F also posts it. Meter posts and the lastSplitCall update happen
     * only while doSplitCall is set.
     */
    private fun subscribeSplitResults() {
        val participantLiveData = splitResultsResultRepository.getSplitResult(participantId)
        participantLiveData.observe(this@TrackingGpsService, object : Observer<SplitResultData?> {
            override fun onChanged(data: SplitResultData?) {
                data?.let {
                    // Only report the finish once, when the status changes to finished
                    val finishedChanged = lastSplitResultData?.status != "F" && StringUtils.equals(data.status, "F")
                    lastSplitResultData = data
                    if (doSplitCall) {
                        val meters = AppUtils.convertKmToMeters(data.estimatedKm)
                        val eventBus = EventBus.getDefault()
                        eventBus.post(meters.toString())
                        Log.d(TAG, "Send Meters (Service): " + meters)
                        lastSplitCall = Date().time
                    }
                    // Send Finish Beep after Runner is Finished
                    if(finishedChanged) {
                        val eventBus = EventBus.getDefault()
                        eventBus.post("_onFinishNet")
                    }
                }
            }
        })
    }

    /**
     * Uploads the stored positions and distances of the current file.
     */
    fun sendData() {
        val fileStartTime = fileStartTime
        if (fileStartTime != null) {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            val batteryLevel = getBatteryLevel().toLong()
            val carrierName = getCarrierName()
            val connectionType = getNetworkClass()
            val osName = "Android"
            val device = Device(
                    manufacturer,
                    model,
                    batteryLevel.toBigDecimal(),
                    connectionType,
                    carrierName,
                    osName
            )
            val fileMarkers: List<FileMarker>?
            if(StringUtils.isNotBlank(fileMarkerTimestamp) && StringUtils.isNotBlank(fileMarker)) {
                val filemarker = FileMarker(
                        fileMarkerTimestamp ?: "",
                        fileMarker ?: ""
                )
                fileMarkers = listOf(filemarker)
            } else {
                fileMarkers = null
            }

            val workManager = WorkManager.getInstance(applicationContext)
            if (StringUtils.equals(getTrackingModule()?.uploadDataMode, "all")
                || StringUtils.equals(getTrackingModule()?.uploadDataMode, "location")) {
                // Positions go out only when records exist or a marker is pending. Without a
                // person id, the stored data is cleared or marked through clearAndReset instead of
                // uploaded.
                if (positionStorage.count > 0 || fileMarker != null) {
                    if (personId != null) {
                        // Without the gateway, the records are read into a GPSUploadData on this
                        // thread and uploaded on the Default dispatcher. With the gateway, the
                        // positions not yet uploaded are wrapped in a Movement and sent on the IO
                        // dispatcher.
                        if (!getUseApiGateway()) {
                            val uploadTimestamp =
                                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(
                                    Date()
                                )
                            val language = Locale.getDefault().language
                            val osVersion = String.format(
                                Locale.US,
                                "%s (SDK %s)",
                                Build.VERSION.RELEASE,
                                Build.VERSION.SDK_INT
                            )
                            val region = Locale.getDefault().country
                            val gpsUploadData = GPSUploadData(
                                personId,
                                model,
                                uploadTimestamp,
                                language,
                                "com.example.raceapp",
                                "raceapp-A-1-87e1469f-713",
                                null,
                                osName,
                                osVersion,
                                manufacturer,
                                region,
                                mikaApplication.meetingId,
                                participantId,
                                null,
                                fileStartTime,
                                fileMarker
                            )
                            gpsUploadData.geoData =
                                positionStorage.getAsGPSRecords(
                                    gpsUploadData,
                                    mikaApplication.meetingId
                                )

                            CoroutineScope(Dispatchers.Default).launch {
                                TrackingGpsServiceTrackUpload(gpsUploadData, this@TrackingGpsService).run()
                            }
                        } else {
                            // Build Movement
                            val geoPoints = positionStorage.geoPointsNotUploaded
                            val movement = Movement(mikaApplication.meetingId, participantId, personId, fileStartTime, fileMarkers, null, null, geoPoints, null, null, device)
                            CoroutineScope(Dispatchers.IO).launch {
                                TrackingGpsServicePositionUpload(movement, workManager, geoPoints, this@TrackingGpsService).run()
                            }
                        }
                    } else {
                        Log.w(TAG, "Could not send GPS data because user is not logged in")
                        clearAndReset(GPSUploadData())
                    }
                }
            }

            // The distance branch does not check the record count or the person id, so personId
            // may be null in this Movement.
            if (StringUtils.equals(getTrackingModule()?.uploadDataMode, "all")
                || StringUtils.equals(getTrackingModule()?.uploadDataMode, "distance")) {
                val distances = positionStorage.getDistancesNotUploadedByFileStartTime(fileStartTime)
                val movement = Movement(mikaApplication.meetingId, participantId, personId, fileStartTime, fileMarkers, null, null, null, distances, null, device)
                CoroutineScope(Dispatchers.IO).launch {
                    TrackingGpsServiceDistanceUpload(movement, workManager, distances, this@TrackingGpsService).run()
                }
            }
        }
    }

    /**
     * Clear storage after successful upload.
     */
    fun clearAndReset(data: GPSUploadData) {
        fileMarker = null
        fileMarkerTimestamp = null
        if (StringUtils.equals(getTrackingModule()?.storeUserLocationMode, "never")) {
            positionStorage.clear()
        } else {
            val markCount = positionStorage.markUploaded(data)
            Log.d(TAG, "Number of records marked after uploaded " + markCount)
            Log.d(TAG, "Number of total records: " + positionStorage.count)
        }
        resetStoredGpsRecordCounter()
    }

    /**
     * Class used for the client Binder.  Since this service runs in the same process as its
     * clients, we don't need to deal with IPC.
     */
    inner class LocalBinder : Binder() {
        val service: TrackingGpsService
            get() = this@TrackingGpsService
    }

    /**
     * Returns true if this is a foreground service.
     */
    fun serviceisTrackingActiveInForeground(context: Context): Boolean {
        val manager = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (TrackingGpsService::class.java.name == service.service.className) {
                if (service.foreground) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * START_STICKY lets the system recreate the service after it is killed, in which case intent
     * is null and no stop is triggered. The notification's stop action arrives here with the extra
     * set to true.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        Log.i(TAG, "Location service started")

        // Stop tracking if the service was started from the notification
        if (intent != null && intent.getBooleanExtra(EXTRA_STARTED_FROM_NOTIFICATION, false)) {
            removeLocationUpdates()
            stopSelf()
        }

        return START_STICKY
    }

    /**
     * Marks the next unbind as part of a configuration change, which suppresses foreground
     * promotion until a client binds again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mChangingConfiguration = true
    }

    /**
     * Returns false only when the package lookup throws NameNotFoundException.
     */
    private fun isPackageInstalled(pm: PackageManager, packageName: String): Boolean {
        return try {
            pm.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Returns "-" when not connected and "WIFI" for Wi-Fi. Mobile networks are mapped to a
     * generation label by subtype. Other transports and unknown subtypes give "?".
     */
    fun getNetworkClass(): String {
        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        if (info == null || !info.isConnected)
            return "-" //not connected
        if (info.type == ConnectivityManager.TYPE_WIFI)
            return "WIFI"
        if (info.type == ConnectivityManager.TYPE_MOBILE) {
            return when (info.subtype) {
                TelephonyManager.NETWORK_TYPE_1xRTT,
                TelephonyManager.NETWORK_TYPE_CDMA,
                TelephonyManager.NETWORK_TYPE_EDGE,
                TelephonyManager.NETWORK_TYPE_GPRS,
                TelephonyManager.NETWORK_TYPE_IDEN -> "2G"

                TelephonyManager.NETWORK_TYPE_EVDO_0,
                TelephonyManager.NETWORK_TYPE_EVDO_A,
                TelephonyManager.NETWORK_TYPE_HSDPA,
                TelephonyManager.NETWORK_TYPE_HSPA,
                TelephonyManager.NETWORK_TYPE_HSUPA,
                TelephonyManager.NETWORK_TYPE_UMTS,
                TelephonyManager.NETWORK_TYPE_EHRPD,
                TelephonyManager.NETWORK_TYPE_EVDO_B,
                TelephonyManager.NETWORK_TYPE_HSPAP -> "3G"

                TelephonyManager.NETWORK_TYPE_LTE -> "4G"
                20 -> "5G"
                else -> "?"
            }
        }
        return "?"
    }

    /**
     * Re-read from the meeting config on every call. It returns null only when the config is
     * missing. If no module of that type exists, the cast of null to the non-null type throws.
     */
    fun getTrackingModule(): TrackingModule? {
        val meetingConfig = mikaApplication.getMeetingConfig(mikaApplication.meetingId)
        if (meetingConfig != null) {
            val module = meetingConfig.getModuleByName(meetingConfig.getFirstModuleNameByType("tracking"))
            return module as TrackingModule
        }
        return null
    }

    /**
     * Returns the percentage of charge of the device's battery
     * @return An int in [0,100] that represents the current battery level
     */
    fun getBatteryLevel(): Int {
        val batteryIntent = registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        return if (batteryIntent != null) {
            val level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

            // Fall back to 50 if the level or scale is missing
            if (level == -1 || scale == -1) {
                50
            } else Math.round(level * 100f / scale)

        } else 50
    }

    fun getCarrierName(): String {
        val manager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return manager.networkOperatorName
    }

    /**
     * Defaults to the gateway path when the config or its flag is missing.
     */
    fun getUseApiGateway(): Boolean {
        return mikaApplication.getMeetingConfig(mikaApplication.meetingId)?.global?.useApiGateway ?: true
    }

    /**
     * State here is shared by every instance and outlives a single service, which is why onCreate
     * and onDestroy reset isTrackingActive.
     */
    companion object {
        private const val TAG = "GPS-TRACKING"

        private const val PACKAGE_NAME = "de.cyverix.app.tracking.trackingGpsService"
        private const val CHANNEL_ID = "channel_01"
        const val ACTION_BROADCAST = "$PACKAGE_NAME.broadcast"

        const val EXTRA_LOCATION = "$PACKAGE_NAME.location"
        private const val EXTRA_STARTED_FROM_NOTIFICATION = "$PACKAGE_NAME.started_from_notification"

        private const val NOTIFICATION_ID = 12345678

        /**
         * Written only in onCreate from uploadDataMode.
         */
        var currentTrackingMode: TrackingMode = TrackingMode.GPS
            private set

        /**
         * True after location updates were requested successfully. It gates audio played by meters
         * or on _onFinishNet and decides whether stopGpsServiceIfRunning acts.
         */
        @Transient
        var isTrackingActive = false
            private set

        @JvmStatic
        fun stopGpsServiceIfRunning(context: Context) {
            if (isTrackingActive) {
                context.stopService(Intent(context, TrackingGpsService::class.java))
                disableTimerRestartAfterReboot(context)
                Log.d(TAG, "GPS Tracking stopped")
            }
        }

        /**
         * Disabling TrackingGpsBootReceiver keeps it from being started by its broadcasts.
         * DONT_KILL_APP avoids killing the app process when the setting changes.
         */
        fun disableTimerRestartAfterReboot(context: Context) {
            val receiver = ComponentName(context, TrackingGpsBootReceiver::class.java)
            val pm: PackageManager = context.packageManager
            pm.setComponentEnabledSetting(
                    receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP
            )
        }

        /**
         * Counterpart of disableTimerRestartAfterReboot that turns the receiver component back on.
         */
        fun enableTimerRestartAfterReboot(context: Context) {
            val receiver = ComponentName(context, TrackingGpsBootReceiver::class.java)
            val pm: PackageManager = context.packageManager
            pm.setComponentEnabledSetting(
                    receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP
            )
        }

        enum class TrackingMode {
            GPS, LOCAL_GPS, GPS_AND_LOCAL_GPS
        }
    }

}
