/*
 * Shows a participant's races as swipeable pages, with a themed toolbar, an optional row of page
 * buttons and a status line that reflects the latest split result. onCreate must first read the
 * participant id from the intent and the TrackingModule from the meeting config, because theming,
 * the pager, push subscriptions and the view model all read them. Split data comes from a
 * TrackingViewModel observer; it updates storage, the status line and the bound
 * TrackingGpsService, and posts strings on the default EventBus. While the activity is resumed, a
 * Timer re-runs SplitsAsyncTask at the configured interval. onStart/onStop bind and unbind the GPS
 * service and flip its doSplitCall flag.
 */
package de.cyverix.app.tracking

import android.Manifest
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.preference.PreferenceManager
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import de.cyverix.app.R
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.MeetingBaseActivity
import de.cyverix.app.common.Observer as AppObserver
import de.cyverix.app.common.dom.Config
import de.cyverix.app.common.dom.Global
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.MeetingConfig
import de.cyverix.app.common.dom.MeetingModule
import de.cyverix.app.common.dom.SplitResult
import de.cyverix.app.common.dom.SplitResultData
import de.cyverix.app.common.dom.TrackingModule
import de.cyverix.app.common.task.SharingLinkAsyncTask
import de.cyverix.app.common.task.api.SplitsAsyncTask
import de.cyverix.app.common.util.InjectorUtils
import de.cyverix.app.common.widget.MikaTextView
import de.cyverix.app.databinding.ActivityTrackingBinding
import de.cyverix.app.databinding.ToolbarTrackingBinding
import de.cyverix.app.push.AWSUtils
import de.cyverix.app.push.MessageTypeEnum
import de.cyverix.app.push.PushNotificationSetupHandler
import de.cyverix.app.realm.dom.PushNotificationConfig
import de.cyverix.app.tracking.fragment.TrackingBaseFragment

import org.apache.commons.lang3.BooleanUtils
import org.apache.commons.lang3.StringUtils
import org.greenrobot.eventbus.EventBus

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * Also acts as the loader callback that SplitsAsyncTask reports to, since every task started here
 * passes this activity as its loader.
 */
class TrackingActivity : MeetingBaseActivity(), SharedPreferences.OnSharedPreferenceChangeListener,
    SplitsAsyncTask.SingleSplitResultLoader {
    lateinit var binding: ActivityTrackingBinding

    private lateinit var toolbarBinding: ToolbarTrackingBinding

    /**
     * Only one Timer is kept: initUpdateTimer cancels the old one before making a new one, and
     * onPause cancels it.
     */
    private var updateRaceInfoTimer: Timer? = null

    @JvmField
    var mService: TrackingGpsService? = null

    /**
     * True between onServiceConnected and onStop or onServiceDisconnected; onStop unbinds only
     * when this is set, so it never unbinds twice.
     */
    private var mBound = false

    /**
     * Refreshed from settingsStorage in each onStart; pages read it through
     * isHasMetricUnitsEnabled().
     */
    private var isHasMetricUnitsEnabled: Boolean = true

    private var participantId: String? = null
    private lateinit var module: TrackingModule

    /** Splitcall handling */
    private var splitResult: SplitResult? = null

    /**
     * Last estimate converted from km to meters in the view model observer; the same number is
     * posted on the EventBus as a string.
     */
    private var estimatedMeters: Int? = null

    private val mServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as TrackingGpsService.LocalBinder
            mService = binder.service
            mBound = true
        }

        // Runs only when the service connection is lost, not on a normal unbind. The flag is
        // re-enabled on the old instance before the reference is dropped, just as onStop does.
        override fun onServiceDisconnected(name: ComponentName) {
            mService?.doSplitCall = true
            mService = null
            mBound = false
        }
    }

    /**
     * Builds a new drawable on each call, so every button owns its own instance and changing one
     * never recolors another. Stroke and fill come from module colors by index, with the given
     * fallback.
     */
    private fun getActiveBackground(): GradientDrawable {
        val gd = GradientDrawable()
        gd.mutate()
        gd.setStroke(
            AppUtils.convertDpToPixel(1),
            module.getColor(34, Color.BLACK)
        )
        gd.setColor(module.getColor(32, Color.WHITE))
        gd.cornerRadius = 50f
        return gd
    }

    private fun getInactiveBackground(): GradientDrawable {
        val gd = GradientDrawable()
        gd.setStroke(
            AppUtils.convertDpToPixel(1),
            module.getColor(35, Color.WHITE)
        )
        gd.setColor(
            module.getColor(
                33,
                Color.LTGRAY
            )
        )
        gd.cornerRadius = 50f
        return gd
    }

    /**
     * Returns the index of the first race whose second component is true, or 0 if none is. For
     * example, flags [false, true, true] give 1. A null flag or a null race list throws.
     */
    private fun getStartFragmentIndex(module: TrackingModule): Int {
        val content = module.content
        content!!.myRaces!!.forEachIndexed { index, (_, selected) ->
            if (selected!!) {
                return index
            }
        }
        return 0
    }

    /**
     * Must run after initPagerBar, since updatePagerButtons looks up the buttons by position. The
     * three update calls are made directly because a callback registered after currentItem is set
     * does not report the start page.
     */
    private fun initPager(module: TrackingModule) {
        val mAdapter = TrackingPagerAdapter(this, module)
        binding.trackingPager.setBackgroundColor(module.getColor(12, Color.parseColor("#FFC0C0C0")))
        binding.trackingPager.adapter = mAdapter
        binding.trackingPager.currentItem = getStartFragmentIndex(module)
        // Keeps up to three pages on each side of the current one alive, so nearby fragments keep
        // their state while the user swipes.
        binding.trackingPager.offscreenPageLimit = 3
        updateToolbar(binding.trackingPager.currentItem)
        updateTrackingStatusLine(binding.trackingPager.currentItem)
        updatePagerButtons(binding.trackingPager.currentItem)
        binding.trackingPager.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    updateTrackingStatusLine(position)
                    updatePagerButtons(position)
                    updateToolbar(position)
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        // Tab labels are numbered from one, so position 0 is labelled "OBJECT1"; the dots layout
        // uses the tabs only as page indicators.
        val strategy = TabLayoutMediator.TabConfigurationStrategy { tab: TabLayout.Tab, position: Int ->
            tab.text = "OBJECT" + (position + 1)
        }
        // attach() needs the pager adapter to be set already, which it is a few lines above.
        TabLayoutMediator(binding.trackingTabDots, binding.trackingPager, strategy).attach()
    }

    /**
     * Adds one button per race, in the same order as the pager pages, so button i maps to page i.
     * All buttons start with the active style; updatePagerButtons later switches the others to
     * inactive.
     */
    private fun initPagerBar() {
        binding.trackingPagerButtons.setBackgroundColor(module.getColor(31, Color.LTGRAY))
        module.content!!.myRaces!!.forEachIndexed { index, _ ->
            val textView = MikaTextView(this)
            textView.text= getI18Nstring(module.content!!.myRaces!![index].subtitle, "***")
            textView.setTextColor(module.getColor(29, Color.LTGRAY))
            textView.background = getActiveBackground()
            textView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // index is captured per button, so each click jumps smoothly to its own page.
                    binding.trackingPager.setCurrentItem(index, true)
                }
            })
            textView.minWidth = resources.getDimension(R.dimen.tracking_nav_tab_min_size).toInt()
            textView.setPadding(resources.getDimension(R.dimen.search_label_padding).toInt(),
                resources.getDimension(R.dimen.search_label_padding).toInt(),
                resources.getDimension(R.dimen.search_label_padding).toInt(),
                resources.getDimension(R.dimen.search_label_padding).toInt()
            )
            textView.gravity = Gravity.CENTER
            val layoutParams = LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(resources.getDimension(R.dimen.search_label_padding).toInt(),
                resources.getDimension(R.dimen.search_label_padding).toInt(),
                0,
                0
            )
            textView.layoutParams = layoutParams
            binding.trackingPagerButtons.addView(textView)
        }
    }

    private fun initTheme() {
        initToolbarTheme()
        binding.mainScreen.setBackgroundColor(module.getColor(9, Color.LTGRAY))
        // For any style other than "tabs" no buttons are created, and updatePagerButtons then
        // returns early on every page change.
        if (module.catNavBarStyle == "tabs") {
            initPagerBar()
        } else {
            binding.trackingScrollList.visibility = View.GONE
        }
        initPager(module)
        // Starts the periodic reload here; onResume calls initUpdateTimer again, which replaces
        // this timer instead of adding a second one.
        initUpdateTimer()
    }

    private fun initToolbarTheme() {
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(module.getColor(42, Color.WHITE)))
        toolbarBinding.toolbarTitle.text =  getI18Nstring(module.captionTile, "*** My Tracking ***")
        toolbarBinding.toolbarTitle.setTextColor(
            module.getColor(
                44,
                Color.BLACK
            )
        )
        toolbarBinding.toolbarSubtitle.setTextColor(module.getColor(11, Color.GRAY))
        // Each optional toolbar icon is tinted only if present, all with the same module color.
        if (toolbarBinding.toolbar.navigationIcon != null) {
            toolbarBinding.toolbar.navigationIcon!!.colorFilter = PorterDuffColorFilter(
                module.getColor(
                    43,
                    Color.BLACK
                ), PorterDuff.Mode.SRC_ATOP
            )
        }
        if (toolbarBinding.toolbar.overflowIcon != null) {
            toolbarBinding.toolbar.overflowIcon!!.colorFilter = PorterDuffColorFilter(
                module.getColor(
                    43,
                    Color.BLACK
                ), PorterDuff.Mode.SRC_ATOP
            )
        }
        if (toolbarBinding.toolbar.collapseIcon != null) {
            toolbarBinding.toolbar.collapseIcon!!.colorFilter = PorterDuffColorFilter(
                module.getColor(
                    43,
                    Color.BLACK
                ), PorterDuff.Mode.SRC_ATOP
            )
        }
        // This replaces the filter set on the navigation icon a few lines above, so the navigation
        // icon ends up with a different color and SRC_IN mode than the overflow and collapse
        // icons.
        toolbarBinding.toolbar.navigationIcon!!.colorFilter = PorterDuffColorFilter(
            module.getColor(
                29,
                Color.BLACK
            ), PorterDuff.Mode.SRC_IN
        )
        setStatusBarColor(
            module.getColor(28, Color.LTGRAY),
            module.lightStatusbar!!
        )
    }

    /**
     * The reload interval defaults to 60 000 ms. A configured updateRaceinfo of 30 seconds becomes
     * 30 000 ms.
     */
    private fun initUpdateTimer() {
        var updateInterval: Int = 60 * 1000

        val config = meetingConfig
        if (config != null && config.getModuleByName(moduleName) !== MeetingConfig.NULL_OBJECT) {
            val moduleConfig: MeetingModule = config.getModuleByName(moduleName)
            val trackingModuleConfig = moduleConfig as TrackingModule
            // the configured interval is given in seconds
            if (trackingModuleConfig.intervals != null && trackingModuleConfig.intervals.updateRaceinfo != null) {
                updateInterval = (trackingModuleConfig.intervals.updateRaceinfo!! * 1000)
            }
        }

        Log.d("MIKA-PRL-713", "InitUpdateTimer with updateInterval: $updateInterval")
        if (updateRaceInfoTimer != null) {
            updateRaceInfoTimer!!.cancel()
        }
        // A cancelled Timer cannot be scheduled again, so a new Timer is created on every call.
        updateRaceInfoTimer = Timer()

        // The first run waits one full interval and then repeats at that period; onResume loads
        // once right away, so there is no gap at start.
        updateRaceInfoTimer!!.schedule(object : TimerTask() {
            override fun run() {
                SplitsAsyncTask.createForSingleLoader(this@TrackingActivity, this@TrackingActivity).execute(participantId)
            }
        }, updateInterval.toLong(), updateInterval.toLong())
    }

    /**
     * For each available module of type "news", subscribes to that module's participant-news
     * topic. It does so only if the user has enabled push for the module's general news topic in
     * this meeting.
     */
    private fun subscribeForParticipantNewsIfEnabled() {
        val meetingConfig: Config = meetingConfig!!
        val global: Global = meetingConfig.global!!
        val modulesAvailable: List<String> = global.modulesAvailable!!

        for (name: String in modulesAvailable) {
            if ("news" == getMeetingConfig()!!.getModuleByName(name).type) {
                val newsMeetingId = meetingId!!
                val topicName = AWSUtils.getTopicNameForNews(newsMeetingId, name)
                val pushNotificationConfig: PushNotificationConfig? = pushNotificationConfigStorage!!.findByTopicName(topicName)

                if (pushNotificationConfig != null && pushNotificationConfig.hasEnabledState()) {
                    val participantNewsMeetingId = meetingId!!
                    val participantNewsTopicName = AWSUtils.getTopicNameForParticipantNews(participantNewsMeetingId, name)
                    val pushNotificationIntent = Intent()
                    pushNotificationIntent.putExtra(PushNotificationSetupHandler.P_TOPIC_NAME, participantNewsTopicName)
                    pushNotificationIntent.putExtra(PushNotificationSetupHandler.P_MEETING_ID, meetingId)
                    pushNotificationIntent.putExtra(PushNotificationSetupHandler.P_MESSAGE_TYPE, MessageTypeEnum.news)
                    pushNotificationSetupHandler!!.setup(PushNotificationSetupHandler.Setup.SUBSCRIPTION, pushNotificationIntent)
                }
            }
        }
    }

    /**
     * The view model is created lazily with the current participant id, so this must run after
     * onCreate has read the id from the intent.
     */
    private fun subscribeUi() {
        val mViewModel: TrackingViewModel by viewModels<TrackingViewModel> {
            InjectorUtils.provideTrackingViewModelFactory(this, getParticipantId()!!)
        }
        mViewModel.loggedInSplitResultData.observe(this, object: Observer<SplitResultData?>{
            override fun onChanged(result: SplitResultData?) {
                if (result is SplitResultData) {
                    // Becomes true only on the change into "F". A previous status of "A" (or no
                    // previous result) and a new "F" post "_onFinishNet"; a second "F" result does
                    // not post again.
                    var isNowFinished = false
                    if (splitResult?.status != "F") {
                        isNowFinished = StringUtils.equals(result.status, "F")
                    }
                    // Stored before anything else uses it, so a later onStart can see the latest
                    // status and switch to the active race.
                    splitResult = result.toSplitResult()
                    loginStorage!!.setRaceStatus(meetingId, result.status)
                    loginStorage!!.setClub(meetingId, result.club)
                    val meters = AppUtils.convertKmToMeters(result.estimatedKm)
                    estimatedMeters = meters
                    val eventBus = EventBus.getDefault()
                    // Subscribers receive the meters as a String, such as "5000" for an estimate
                    // of 5 km.
                    eventBus.post(meters.toString())
                    Log.d("MIKA-PRL-713", "Send Meters (TrackingActivity): ${estimatedMeters}")
                    binding.trackingStatusLine.updateSplitResultValues(result.status, result)

                    // SET IN GPS SERVICE
                    mService?.lastSplitResultData = result

                    // notify listeners that the race has just been finished
                    if (isNowFinished) {
                        val finishEventBus = EventBus.getDefault()
                        finishEventBus.post("_onFinishNet")
                    }
                }
            }
        })
    }

    /**
     * Returns without changes when there is no button at this position, as happens when the nav
     * bar style is not "tabs". Otherwise the selected button gets the active style and every other
     * button the inactive one.
     */
    private fun updatePagerButtons(position: Int) {
        val viewOld: MikaTextView = binding.trackingPagerButtons.getChildAt(position) as? MikaTextView ?: return
        viewOld.setTextColor(module.getColor(36, Color.LTGRAY))
        viewOld.background = getActiveBackground()
        for (i in 0 until binding.trackingPagerButtons.childCount) {
            if (position != i) {
                val view: MikaTextView = binding.trackingPagerButtons.getChildAt(i) as MikaTextView
                view.setTextColor(module.getColor(37, Color.LTGRAY))
                view.background = getInactiveBackground()
            }
        }
    }

    private fun updateToolbar(position: Int) {
        // position must be a valid index into myRaces; "***" is shown when no translation is
        // found.
        toolbarBinding.toolbarSubtitle.text =  getI18Nstring(module.content!!.myRaces!![position].subtitle, "***")
    }

    private fun updateTrackingStatusLine(position: Int) {
        // A race whose action is "logout" puts the status line into logout mode.
        val isLogoutRace = LOGOUT_ACTION == module.content!!.myRaces!![position].action
        binding.trackingStatusLine.setLogoutMode(isLogoutRace)
    }

    /**
     * Builds the list of needed permissions that are not yet granted. Background location is
     * requested only from Android Q on, because the permission does not exist on earlier versions.
     * If the list is not empty, it is requested with request code 4, which
     * onRequestPermissionsResult handles, and false is returned; the outcome then arrives
     * asynchronously.
     */
    fun checkGpsPermissions(): Boolean {
        val permissionsMissing = ArrayList<String>()
        var isPermissionGranted: Boolean
        for (permission: String in neededPermissions) {
            isPermissionGranted = ContextCompat.checkSelfPermission(this, permission) === PackageManager.PERMISSION_GRANTED
            if (!isPermissionGranted) {
                if (StringUtils.equals(permission, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Log.w("MIKA-PRL-713", "CURRENT VERISON: " + Build.VERSION.SDK_INT)
                        permissionsMissing.add(permission)
                    }
                } else {
                    permissionsMissing.add(permission)
                }
            }
        }
        isPermissionGranted = true
        if (!permissionsMissing.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsMissing.toTypedArray(), 4)
            isPermissionGranted = false
        }
        return isPermissionGranted
    }

    /**
     * Unsubscribes the participant topic and each news module's participant-news topic, then
     * deletes the stored login. The participant id must not be null. Deleting the login happens
     * even when meetingId is null.
     */
    fun clearLogin() {
        val participantId = this.participantId!!
        val meetingId = meetingId
        if (meetingId != null) {
            deSubscribePushNotifications(AWSUtils.getTopicNameForParticipant(meetingId, participantId))
            val meetingConfig: Config? = meetingConfig
            val global: Global? = meetingConfig?.global
            val modulesAvailable: List<String> = global!!.modulesAvailable!!

            for (name: String in modulesAvailable) {
                if ("news" == getMeetingConfig()!!.getModuleByName(name).type) {
                    val topicName = AWSUtils.getTopicNameForParticipantNews(meetingId, name)
                    deSubscribePushNotifications(topicName)
                }
            }
        }
        loginStorage!!.delete(meetingId)
        // A participant who is also a favorite is resubscribed as a favorite, so favorite pushes
        // continue after logout.
        if (favoritesStorage!!.isStored(participantId)) {
            subscribePushNotificationsForFavorite(participantId)
        }
    }

    fun createNoDateTextView(): TextView {
        val textView = MikaTextView(this)
        textView.text = getI18Nstring(I18N.Key.TRACKING_NODATA)
        textView.setTextColor(module.getColor(13, -0x787776))
        textView.setBackgroundColor(module.getColor(12, Color.parseColor("#FFC0C0C0")))
        textView.textSize = 22f
        textView.setPadding(
            AppConstants.UI.SIMPLE_TEXT_PADDING,
            AppConstants.UI.SIMPLE_TEXT_PADDING,
            AppConstants.UI.SIMPLE_TEXT_PADDING,
            AppConstants.UI.SIMPLE_TEXT_PADDING
        )
        textView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        textView.gravity = Gravity.CENTER
        // The fixed id lets callers find and remove this placeholder inside their layout.
        textView.id = R.id.tracking_no_data
        return textView
    }

    fun getCurrentFragment(position: Int): Fragment? {
        // Assumes the pager adapter tags its fragments as "f" followed by the position. Returns
        // null for pages that are not created or were dropped outside the offscreen limit.
        return supportFragmentManager.findFragmentByTag("f$position")
    }

    fun getParticipantId(): String? {
        return participantId
    }

    override fun initNavigationIcons() {
        initNavigationIcons(module.getColor(29, Color.WHITE))
    }

    fun isAudioFeedbackEnabled(): Boolean {
        return mikaApplication.useAudioFeedback
    }

    fun isHasMetricUnitsEnabled(): Boolean {
        return isHasMetricUnitsEnabled
    }

    /**
     * Jumps without animation to each race marked defaultTrackingActive; when several are marked,
     * the last one wins. A change of page fires onPageSelected and updates the toolbar, status
     * line and buttons.
     */
    fun moveToTrackingActive() {
        module.content!!.myRaces?.forEachIndexed { index, myRace ->
            if (myRace.defaultTrackingActive) {
                binding.trackingPager.currentItem = index
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTrackingBinding.inflate(layoutInflater)
        // The toolbar layout is bound from inside mainScreen, so both bindings share one view
        // tree.
        toolbarBinding = ToolbarTrackingBinding.bind(binding.mainScreen)
        setContentView(binding.root)

        // Injection has to run before meetingConfig and the storages are used below.
        mikaApplication.component.inject(this)

        setSupportActionBar(toolbarBinding.toolbar)

        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)

        participantId = intent.extras!!.getString(AppConstants.INTENT_KEY_PARTICIPANT_ID)
        // Throws if the module named moduleName is not a TrackingModule, and every later step that
        // reads module depends on this assignment.
        module = meetingConfig!!.getModuleByName(moduleName) as TrackingModule

        initNavigationDrawer()
        initTheme()

        // subscribe the participant as favorite if the module asks for it
        if (BooleanUtils.isTrue(module.askForFavoritePush)) {
            subscribePushNotificationsForFavorite(participantId!!)
        }

        // participant news
        subscribeForParticipantNewsIfEnabled()
        subscribeUi()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.action_menu, menu)
        val shareActionItem = menu.findItem(R.id.action_share)
        if (shareActionItem != null) {
            shareActionItem.isVisible = true
            val iconDrawable = shareActionItem.icon
            // The share icon takes the same module color as the navigation icons.
            iconDrawable!!.setTint(module.getColor(29, Color.BLACK))
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Share is consumed even when there is no participant id; in that case nothing happens.
        // Otherwise SharingLinkAsyncTask delivers the link to the observer, which opens a
        // plain-text share chooser.
        return if (item.itemId == R.id.action_share) {
            if (StringUtils.isNotBlank(participantId)) {
                val observer: AppObserver<String> = object : AppObserver<String> {
                    override fun update(t: String) {
                        val intent = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, t).setType("text/plain")
                        startActivity(Intent.createChooser(intent, getI18Nstring(I18N.Key.GENERAL_SHARE_TITLE)))
                    }
                }

                SharingLinkAsyncTask(this, observer).execute(
                    meetingId,
                    participantId)
            }
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        // Together with initUpdateTimer in onResume, this limits periodic split reloads to the
        // time the activity is in the foreground.
        updateRaceInfoTimer!!.cancel()
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            4 -> {
                // Only the first grant result decides: if it was granted, GPS tracking starts on
                // the status line; if not, and the activity is not finishing, a dialog explains
                // that GPS is disabled.
                if (grantResults.isNotEmpty() && grantResults[0] === PackageManager.PERMISSION_GRANTED) {
                    val view = binding.trackingStatusLine
                    view.activateGpsTracking()
                } else if (!isFinishing) {
                    val dlg = AlertDialog.Builder(this)
                        .setTitle(getI18Nstring(I18N.Key.GENERAL_MESSAGE_HEADLINE_GPS_DISABLED_ANDROID))
                        .setMessage(getI18Nstring(I18N.Key.GENERAL_MESSAGE_CONTENT_GPS_DISABLED_ANDROID))
                        .show()
                    dlg.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK)
                    dlg.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
                }
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Runs after onCreate and onStart, so a restored id takes effect from onResume on. A blank
        // saved value leaves the id read from the intent in place.
        val participantId = savedInstanceState.getString(KEY_TRACKING_PARTICIPANT_ID)
        if (StringUtils.isNotBlank(participantId)) {
            this.participantId = participantId
        }
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Loads split data once right away, because the timer below waits one full interval before
        // its first run.
        SplitsAsyncTask.createForSingleLoader(this@TrackingActivity, this@TrackingActivity).execute(participantId)

        initUpdateTimer()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (StringUtils.isNotBlank(participantId)) {
            outState.putString(KEY_TRACKING_PARTICIPANT_ID, participantId)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        if ("requesting_locaction_updates" == key) {
        }
    }

    override fun onSplitResultLoaded(result: SplitResult?) {
    }

    override fun onStart() {
        super.onStart()
        PreferenceManager.getDefaultSharedPreferences(this)
            .registerOnSharedPreferenceChangeListener(this)
        // Re-read on every start, so a settings change made while the activity was stopped is
        // applied.
        isHasMetricUnitsEnabled = settingsStorage!!.metricUnits

        binding.trackingStatusLine.initStatusLine(module = module)

        // Binding is asynchronous; mService and mBound are set later in onServiceConnected.
        Intent(this, TrackingGpsService::class.java).also { intent ->
            bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)
        }

        // On the first start mService is still null, so this does nothing. On later starts it
        // reaches the instance from the previous binding, since onStop does not clear mService.
        mService?.doSplitCall = false

        if (AppUtils.trackingRunning) {
            moveToTrackingActive()
        }
        // switch to the active race if the participant is racing or has finished
        if (splitResult != null) {
            // Statuses "A", "a" and "F" switch the pager to the race marked defaultTrackingActive;
            // any other status leaves the page as it is.
            val isRacing = when (splitResult!!.status!!) {
                "A" -> true
                "a" -> true
                "F" -> true
                else -> false
            }
            if (isRacing) {
                moveToTrackingActive()
            }
        }
    }

    override fun onStop() {
        super.onStop()

        Log.d("MIKA-PRL-713", "TrackingActivity --- onStop")
        if (mBound) {
            unbindService(mServiceConnection)
            mBound = false
        }

        // Re-enables the service's split calls that onStart switched off, so split calls are off
        // in the service only while this activity is started.
        mService?.doSplitCall = true

        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this)

        val fmT: FragmentManager = getSupportFragmentManager()
        // Every TrackingBaseFragment page releases its resources when the activity stops, whether
        // or not it is visible.
        for (f :Fragment in fmT.getFragments()) {
            if (f is TrackingBaseFragment) {
                (f as TrackingBaseFragment).cleanUp()
            }
        }
    }

    fun setAudioFeedbackEnabled(b: Boolean) {
        mikaApplication.useAudioFeedback = b
    }

    override fun getScreenName(): String {
        return "Tracking"
    }

    /**
     * Only fine location by default; checkGpsPermissions also handles ACCESS_BACKGROUND_LOCATION
     * if it is added here.
     */
    var neededPermissions: Array<String> = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    companion object {
        // Keys are prefixed with this class's package name, so they do not clash with extras or
        // saved state from other packages.
        @JvmField
        val KEY_TRACKING_MODULE_CONFIG: String = TrackingActivity::class.java.getPackage().name + ".TRACKING_MODULE_CONFIG"
        @JvmField
        val KEY_TRACKING_MYRACE_CONFIG: String = TrackingActivity::class.java.getPackage().name + ".TRACKING_MYRACE_CONFIG"
        val KEY_TRACKING_PARTICIPANT_ID: String = TrackingActivity::class.java.getPackage().name + ".TRACKING_PARTICIPANT_ID"

        val KEY_COUNTDOWN_CONFIG: String = TrackingActivity::class.java.getPackage().name + ".COUNTDOWN_CONFIG"

        private const val LOGOUT_ACTION = "logout"
    }
}
