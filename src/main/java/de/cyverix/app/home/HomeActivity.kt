/*
 * Builds the home screen of one meeting. onCreate applies a theme, inflates the layout and sets
 * the toolbar as action bar. With several meetings it adds an up button; otherwise it adds a
 * drawer toggle. initTheme then applies colours, background and header images, and adds one image
 * tile per module shown on the home screen; each tile's click listener is chosen by module type. A
 * push-settings menu item exists only when push is enabled globally and for the meeting, and its
 * Coil-loaded, tinted icon is swapped by setPushNotificationMenuItemIcon and by the view model's
 * live count of active pushes, while onResume may post a tooltip anchored on that item.
 */
package de.cyverix.app.home

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.lifecycle.ViewModelProvider

import coil.ImageLoader
import coil.request.ImageRequest
import coil.target.Target

import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.squareup.picasso.Picasso

import de.cyverix.app.R
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.AppUtils.areAppNotificationsEnabled
import de.cyverix.app.common.AppUtils.getImageUrl
import de.cyverix.app.common.AppUtils.getPushUsage
import de.cyverix.app.common.MeetingBaseActivity
import de.cyverix.app.common.SimpleTarget
import de.cyverix.app.common.dialogfragments.PushSettingViewModel
import de.cyverix.app.common.dialogfragments.PushSettingsDialogFragment
import de.cyverix.app.common.dom.FavoritesModule
import de.cyverix.app.common.dom.MeetingModule
import de.cyverix.app.common.dom.SocialModule
import de.cyverix.app.databinding.ActivityHomeBinding
import de.cyverix.app.databinding.ToolbarHomeBinding
import de.cyverix.app.favorites.FavoritesListActivity
import de.cyverix.app.favorites.FavoritesSearchBarActivity
import de.cyverix.app.leaderboard.LeaderboardActivity
import de.cyverix.app.news.NewsActivity
import de.cyverix.app.selfie.SelfieActivity
import de.cyverix.app.tracking.LoginActivity
import de.cyverix.app.tracking.TrackingActivity
import de.cyverix.app.tracking.TrackingGpsService
import de.cyverix.app.tracking.tutorial.TutorialActivity
import de.cyverix.app.webview.WebviewActivity

/**
 * The "HomeActivity" represents the Meeting Home Page.
 *
 * @see MeetingBaseActivity
 */
class HomeActivity : MeetingBaseActivity() {

    /**
     * Obtained in onCreate through ViewModelProvider, so the same instance survives configuration
     * changes; subscribeUi asserts it non-null and therefore must run after it is set.
     */
    private var viewModel: PushSettingViewModel? = null

    /**
     * Stays null when several meetings are shown; onConfigurationChanged, onOptionsItemSelected
     * and onPostCreate check for null before forwarding to it.
     */
    private var drawerToggle: ActionBarDrawerToggle? = null

    /**
     * Inflated in onCreate; every view access below asserts it non-null, so those paths only work
     * after onCreate has set it.
     */
    var binding: ActivityHomeBinding? = null
    /**
     * Bound to the toolbar inside binding's mainView rather than inflated separately, so both
     * bindings refer to the same view tree.
     */
    var toolbarBinding: ToolbarHomeBinding? = null

    /**
     * Resembles the menu item of the push notification in the top navigation bar.
     */
    var pushNotificationMenuItem: MenuItem? = null

    /**
     * Returns the system navigation bar height in pixels, or 0 when deviceHasNavBar is false or
     * the framework dimension cannot be found (getIdentifier returns 0 for an unknown name).
     * initTheme uses it as bottom spacing.
     */
    private fun calcNavBarHeight(): Int {
        if (deviceHasNavBar()) {
            val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            return if (resourceId > 0) {
                resources.getDimensionPixelSize(resourceId)
            } else 0
        }
        return 0
    }

    /**
     * Maps module.type to a click action. "text" and "image" tiles get null and stay unclickable,
     * "map" throws, and an unmatched type is logged and also yields null. The listener bodies run
     * at click time, so meetingConfig and the login storage are read then, not when the tile is
     * created.
     */
    private fun createOnClickListener(module: MeetingModule, moduleName: String): View.OnClickListener? {
        when (module.type) {
            "social" -> return View.OnClickListener {
                // The cast requires every "social" module to be a SocialModule; any other class
                // would throw ClassCastException on click.
                val link = (module as SocialModule).link
                // A non-empty linkStr is treated as an i18n key and wins over link; a null or
                // empty linkStr falls back to the plain link.
                val url = when {
                    !module.linkStr.isNullOrEmpty() -> getI18Nstring(module.linkStr)
                    else -> link
                }
                // ACTION_VIEW lets the system choose a handler for the URL; if no app can handle
                // it, startActivity throws ActivityNotFoundException.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }

            "text" -> return null
            "image" -> return null
            "news" -> return View.OnClickListener {
                val intent = Intent(this, NewsActivity::class.java)
                intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
                startActivity(intent)
            }

            "leaderboard" -> return View.OnClickListener {
                val intent = Intent(this, LeaderboardActivity::class.java)
                intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
                startActivity(intent)
            }

            "webview" -> return View.OnClickListener {
                val intent = Intent(this, WebviewActivity::class.java)
                intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
                startActivity(intent)
            }

            "favorites" -> return View.OnClickListener {
                // Looks up the first module of type "favorites" rather than the clicked one, so
                // that module's setting decides which screen opens, while the clicked moduleName
                // is still passed on. If no such module name exists, the click does nothing.
                if (!meetingConfig!!.getFirstModuleNameByType("favorites").isNullOrEmpty()) {
                    val favoriteModule =
                        meetingConfig!!.getModuleByName(meetingConfig!!.getFirstModuleNameByType("favorites")) as FavoritesModule
                    // component3() reads the third destructuring component of FavoritesModule; the
                    // value "searchbar" opens the search-bar screen, and any other value opens the
                    // list screen.
                    if (favoriteModule.component3() == "searchbar") {
                        val intent = Intent(this, FavoritesSearchBarActivity::class.java)
                        intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
                        startActivity(intent)
                    } else {
                        val intent = Intent(this, FavoritesListActivity::class.java)
                        intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
                        startActivity(intent)
                    }
                }
            }

            "tracking" -> return View.OnClickListener {
                // A stored login for this meeting decides the path: without one the user goes to
                // LoginActivity; with one, TutorialActivity opens until the login has the tutorial
                // disabled, after which TrackingActivity opens directly. Both of those also
                // receive the participant id.
                val login = loginStorage.find(meetingId)
                if (login != null) {
                    val intent = Intent(
                        this,
                        if (login.isTutorialDisabled) TrackingActivity::class.java else TutorialActivity::class.java
                    )
                    intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
                    intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID, login.participantId)
                    startActivity(intent)
                } else {
                    val intent = Intent(this, LoginActivity::class.java)
                    intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
                    startActivity(intent)
                }
            }

            "map" -> throw UnsupportedOperationException("Unsupported Module type: " + module.type)
            "photosharing" -> return View.OnClickListener {
                val intent = Intent(this, SelfieActivity::class.java)
                intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
                startActivity(intent)
            }
        }
        // Reached only for types not matched above, because every matched branch returns or
        // throws.
        Log.w(
            "APP-PRL-713",
            "Could not init OnClickListener for module with type: " + module.type
        )
        return null
    }

    /**
     * Builds one full-width tile whose height follows the image's aspect ratio (FIT_START with
     * adjustViewBounds), loads its image with Picasso and attaches the type-specific listener.
     * loginAware makes the image depend on login and tracking state.
     */
    private fun createTile(
        module: MeetingModule,
        moduleName: String,
        loginAware: Boolean
    ): ImageView {
        val tile = ImageView(this)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        tile.scaleType = ImageView.ScaleType.FIT_START
        tile.adjustViewBounds = true
        tile.layoutParams = layoutParams

        // For a login-aware tile, being logged in with tracking active selects the active image,
        // and being logged in without tracking selects the logged-in image. Not logged in, or not
        // login-aware, gives the default tile image. Each path asserts module.assets non-null.
        val imageUrl =
            if (loginAware && isLoggedIn()) {
                if (TrackingGpsService.isTrackingActive)
                    getImageUrl(module.assets!!.imgBgEventdetailTileActive)
                else
                    getImageUrl(module.assets!!.imgBgEventdetailTileLoggedIn)
            } else getImageUrl(module.assets!!.imgBgEventdetailTile)

        // When the chosen variant resolves to null or empty, for example because no logged-in
        // image is configured, the default tile image is loaded instead.
        if (!imageUrl.isNullOrEmpty()) {
            val requestCreator = Picasso.with(this).load(imageUrl)
            requestCreator.noPlaceholder()
            requestCreator.into(tile)
        } else {
            val requestCreator =
                Picasso.with(this).load(getImageUrl(module.assets!!.imgBgEventdetailTile))
            requestCreator.noPlaceholder()
            requestCreator.into(tile)
        }

        // A null listener from createOnClickListener leaves the tile without click handling.
        tile.setOnClickListener(createOnClickListener(module, moduleName))
        return tile
    }

    /**
     * Shows a balloon tooltip above the given anchor and does nothing when the anchor is null, for
     * example when the push menu item was never inflated. Setting lifecycleOwner ties the balloon
     * to this activity's lifecycle.
     */
    private fun createTooltip(tooltipAnchor: View?) {
        if (tooltipAnchor != null) {
            val builder = Balloon.Builder(applicationContext).apply {
                arrowOrientation = ArrowOrientation.TOP
                arrowPositionRules = ArrowPositionRules.ALIGN_ANCHOR
                arrowPosition = 0.5f
                setPaddingLeft(8)
                setPaddingRight(8)
                setPaddingTop(8)
                setPaddingBottom(8)
                setMarginTop(-12)
                // Colours come from the home-screen config, with black and white as fallbacks. The
                // i18n text contains literal backslash-n sequences, which are replaced by the
                // platform line separator so the tooltip can span several lines.
                backgroundColor = meetingConfig!!.global!!.screenHome!!.getColor(15, Color.BLACK)
                textColor = meetingConfig!!.global!!.screenHome!!.getColor(16, Color.WHITE)
                text = getI18Nstring("mtapp.screenHome.pushtooltip_content")
                    .replace("\\n", AppUtils.LINE_SEPARATOR!!)
                balloonAnimation = BalloonAnimation.OVERSHOOT
                lifecycleOwner = this@HomeActivity
            }
            val balloon = builder.build()
            balloon.showAlignTop(tooltipAnchor)
            // The arrow view is looked up in the balloon's root view and raised in elevation so it
            // is drawn above the balloon body; the !! throws if the library layout has no such id.
            with(balloon.getContentView().rootView.findViewById<View>(R.id.balloon_arrow)!!) {
                elevation = 100f
            }
        }
    }

    /**
     * Reads the framework boolean resource; returns false when the resource id is missing (0) or
     * its value is false.
     */
    private fun deviceHasNavBar(): Boolean {
        val resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        return resourceId > 0 && resources.getBoolean(resourceId)
    }

    /**
     * Returns the url to the image for the icon in the top navigation bar for opening the push settings.
     *
     * @return The url to the image for the icon
     */
    private fun getImageUrlForPushIcon(): String? {
        // Selects the push icon only when the meeting uses push notifications and
        // areAppNotificationsEnabled reports true for the given id; otherwise it selects the
        // no-push icon.
        var imageUrl = if (meetingStorage.isPushNotificationsInUse && areAppNotificationsEnabled(
                this@HomeActivity,
                "de.cyverix.midnattsloppet.push"
            )
        ) {
            getImageUrl(meetingConfig!!.global!!.screenHome!!.assets!!.imgIconPush)
        } else {
            getImageUrl(meetingConfig!!.global!!.screenHome!!.assets!!.imgIconNoPush)
        }

        // show a badge until the push settings were opened once
        if (!meetingStorage.pushNotificationEverOpened(meetingId!!)) {
            // The badge variant follows the same push/no-push decision as above and replaces the
            // plain icon only when the badge URL is non-empty. For example, push in use, settings
            // never opened and an empty imgIconPushBadge still returns the imgIconPush URL.
            if (meetingStorage.isPushNotificationsInUse && areAppNotificationsEnabled(
                    this@HomeActivity,
                    "de.cyverix.midnattsloppet.push"
                )
            ) {
                if (!getImageUrl(meetingConfig!!.global!!.screenHome!!.assets!!.imgIconPushBadge).isNullOrEmpty()) {
                    imageUrl = getImageUrl(meetingConfig!!.global!!.screenHome!!.assets!!.imgIconPushBadge)
                }
            } else {
                if (!getImageUrl(meetingConfig!!.global!!.screenHome!!.assets!!.imgIconNoPushBadge).isNullOrEmpty()) {
                    imageUrl = getImageUrl(meetingConfig!!.global!!.screenHome!!.assets!!.imgIconNoPushBadge)
                }
            }
        }
        // Can be null or empty when nothing is configured; setPushNotificationMenuItemIcon then
        // leaves the menu item as it is.
        return imageUrl
    }

    /**
     * Called only in single-meeting mode from onCreate. It creates the toggle that links the
     * toolbar's navigation button to the drawer and then tints its arrow drawable.
     */
    private fun initDrawerToggle() {
        // Set up navigation drawer (the hamburger menu)
        drawerToggle = ActionBarDrawerToggle(
            this,
            /*host Activity*/
            binding!!.drawerLayout,
            /*DrawerLayout*/
            toolbarBinding!!.toolbar, R.string.navigation_drawer_open,
            /*open drawer description*/
            R.string.navigation_drawer_close /*close drawer description*/
        )
        // Registering the toggle as a drawer listener lets it animate its icon as the drawer
        // slides.
        binding!!.drawerLayout.addDrawerListener(drawerToggle!!)
        // set/overwrite drawablearrow colors
        val d = drawerToggle!!.drawerArrowDrawable
        if (meetingConfig != null) {
            val c = meetingConfig!!.global!!.screenHome!!.getColor(1, Color.BLACK)
            // SRC_ATOP recolours only the pixels the arrow draws. invalidateSelf forces a redraw
            // with the new filter before the drawable becomes the home indicator.
            d.paint.colorFilter = PorterDuffColorFilter(c, PorterDuff.Mode.SRC_ATOP)
            d.invalidateSelf()
            supportActionBar!!.setHomeAsUpIndicator(d)
        }
    }

    /**
     * Applies the config-driven visuals in this order: colours, background image, one tile per
     * home-screen module, a bottom spacer, the toolbar image, the title and the status-bar
     * padding. It needs both bindings, so it must run after they are set in onCreate.
     */
    private fun initTheme() {
        binding!!.mainView.setBackgroundColor(meetingConfig!!.global!!.screenHome!!.getColor(0, Color.WHITE))

        // set overflow button color depending on the theme
        val light = useLightTheme()
        // A light theme gets a white overflow button, and any other theme gets a black one.
        if (light) {
            AppUtils.setOverflowButtonColor(this, Color.WHITE)
        } else {
            AppUtils.setOverflowButtonColor(this, Color.BLACK)
        }

        // set status and navigation bar icons colors
        setStatusBarColor(meetingConfig!!.global!!.screenHome!!.getColor(28, Color.LTGRAY), light)

        if (meetingConfig == null) {
            return
        }

        // load home screen background image
        val bgImageUrl = getImageUrl(meetingConfig!!.global!!.screenHome!!.assets!!.imgBackground)
        if (!bgImageUrl.isNullOrEmpty()) {
            // Once loaded, the bitmap becomes the scroller's background.
            val target = object : SimpleTarget(bgImageUrl, binding!!.homeContainerScroller) {
                override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                    binding!!.homeContainerScroller.background = BitmapDrawable(resources, bitmap)
                }
            }
            // get screen size once
            val size = Point()
            // getSize reports the display size in pixels, and Picasso crops and scales the image
            // to exactly that size. For example, a 1080x2340 display yields a 1080x2340
            // background.
            windowManager.defaultDisplay.getSize(size)
            val width = size.x
            val height = size.y
            // keep a reference to the target while it loads
            binding!!.homeContainerScroller.setTag(
                R.id.home_screen_scroller_bg_image,
                target
            )

            Picasso.with(this)
                .load(bgImageUrl).centerCrop().resize(width, height).noPlaceholder().into(target)
        }

        // render module tiles
        for (moduleName in meetingConfig!!.global!!.modulesAvailable!!) {
            // Tiles are added in the order of modulesAvailable, so that list fixes their order
            // from top to bottom.
            val module = meetingConfig!!.getModuleByName(moduleName)
            // Only modules whose onHomescreen is true get a tile. A false or null value is skipped.
            if (module.onHomescreen == true) {
                // Only the module named "tracking" is login-aware. The match is on the name, not
                // the type, so a tracking-type module under another name always gets the default
                // image.
                val moduleTile = createTile(module, moduleName, "tracking" == moduleName)
                binding!!.homeContainer.addView(moduleTile)
            }
        }

        // add space at the end matching the height of an onscreen navigation bar
        val space = Space(this)
        // Keeps the last tile clear of an onscreen navigation bar, which matters once
        // FLAG_LAYOUT_NO_LIMITS lets content extend under the system bars.
        space.minimumHeight = calcNavBarHeight()
        binding!!.homeContainer.addView(space)

        // Load background image of the toolbar.
        initToolbarBackgroundImage()

        // set toolbar title
        val title = meetingConfig!!.global!!.screenHome!!.title
        if (!title.isNullOrEmpty()) {
            // The reserved value "_meetingname" is replaced by the meeting's own title text, and
            // any other non-empty value is shown as is. A null or empty title leaves both the
            // toolbar text and its colour untouched.
            if ("_meetingname" == title) {
                toolbarBinding!!.homeToolbarTitle.text = meeting.titleText
            } else {
                toolbarBinding!!.homeToolbarTitle.text = title
            }
            toolbarBinding!!.homeToolbarTitle.setTextColor(meetingConfig!!.global!!.screenHome!!.getColor(2, Color.BLACK))
        }

        // add status bar padding to the top
        toolbarBinding!!.toolbar.setPadding(
            toolbarBinding!!.toolbar.paddingLeft,
            toolbarBinding!!.toolbar.paddingTop + calcStatusBarHeightPx(),
            toolbarBinding!!.toolbar.paddingRight,
            toolbarBinding!!.toolbar.paddingBottom
        )

        // With the light theme the window is laid out without limits, so content extends under the
        // status bar; the extra top padding added to the toolbar above keeps the toolbar's
        // contents below it.
        if (light) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
        }
    }

    /**
     * Loads the image configured for toolbar background.
     */
    private fun initToolbarBackgroundImage() {
        if (meetingConfig == null) {
            return
        }
        // On a device with a top notch, imgHeaderX is used when set and imgHeader otherwise;
        // without a notch, imgHeader is always used.
        val imgName: String? = if (hasTopNotch()) {
            var imgHeaderX = meetingConfig!!.global!!.screenHome!!.assets!!.imgHeaderX
            if (imgHeaderX.isNullOrEmpty()) {
                imgHeaderX = meetingConfig!!.global!!.screenHome!!.assets!!.imgHeader
            }
            Log.d("APP-PRL-713", "Init TopNotch HeaderImage")
            imgHeaderX
        } else {
            meetingConfig!!.global!!.screenHome!!.assets!!.imgHeader
        }

        val url = getImageUrl(imgName)
        if (!url.isNullOrEmpty()) {
            val target = object : SimpleTarget(url, toolbarBinding!!.toolbar) {
                override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                    val ad = BitmapDrawable(resources, bitmap)
                    toolbarBinding!!.toolbar.background = ad
                }
            }

            // Storing the target as a view tag keeps a strong reference to it for the duration of
            // the load, as is done for the background image.
            toolbarBinding!!.toolbar.setTag(R.id.home_screen_top_image, target)
            val requestCreator = Picasso.with(this).load(url)
            requestCreator.noPlaceholder()
            requestCreator.into(target)
        }
    }

    /**
     * Loads the image configured for toolbar menu icon.
     */
    private fun initToolbarMenuIcon(imgIconMenuPath: String?) {
        // When the image loads, it becomes the toolbar's navigation icon, and only then is a click
        // listener set that opens the drawer at the start edge. Until that load succeeds, the
        // navigation button keeps its previous behaviour.
        val imageUrl = getImageUrl(imgIconMenuPath)
        if (!imageUrl.isNullOrEmpty()) {
            val target = object : SimpleTarget(imageUrl, toolbarBinding!!.toolbar) {
                override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                    val ad = BitmapDrawable(toolbarBinding!!.toolbar.resources, bitmap)
                    toolbarBinding!!.toolbar.navigationIcon = ad

                    toolbarBinding!!.toolbar.setNavigationOnClickListener {
                        binding!!.drawerLayout.openDrawer(Gravity.START)
                    }
                }
            }
            // The tag keeps the target referenced during the load. If contentView is null, the
            // safe call skips storing it.
            contentView?.setTag(R.id.menu_icon, target)
            Picasso.with(toolbarBinding!!.toolbar.context).load(imageUrl).noPlaceholder().into(target)
        }
    }

    /**
     * Does nothing until onCreateOptionsMenu has set the item and a config exists. Each call
     * builds a new ImageLoader and enqueues an asynchronous request, so the icon changes only when
     * the load succeeds, and errors are ignored. It is called from onCreateOptionsMenu, from
     * onStart and after the settings dialog opens, which is how the badge gets removed.
     */
    private fun setPushNotificationMenuItemIcon() {
        if (pushNotificationMenuItem != null && meetingConfig != null) {
            val color = meetingConfig!!.global!!.screenHome!!.getColor(1, Color.BLACK)
            val imageUrl = getImageUrlForPushIcon()
            if (pushNotificationMenuItem != null && !imageUrl.isNullOrEmpty()) {
                pushNotificationMenuItem!!.isVisible = true
                val imageLoader = ImageLoader.Builder(this).build()
                val request = ImageRequest.Builder(this)
                    .data(imageUrl)
                    .crossfade(true)
                    .target(object : Target {
                        override fun onSuccess(result: Drawable) {
                            // SRC_ATOP paints the whole visible icon in the configured home-screen
                            // colour, whatever the source image's own colours are.
                            result.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                            pushNotificationMenuItem!!.icon = result
                        }

                        override fun onError(error: Drawable?) {}
                        override fun onStart(placeholder: Drawable?) {}
                    })
                    .build()
                imageLoader.enqueue(request)
            }
        }
    }

    /**
     * Observes a map of active push counts keyed by meeting id and uses only this meeting's entry;
     * LiveData delivers updates only while this activity is started. Badge images are never chosen
     * here, so an update replaces any badge set earlier. For example, a count of 3 selects
     * imgIconPush, 0 selects imgIconNoPush, and a map without this meeting changes nothing.
     */
    private fun subscribeUi() {
        viewModel!!.getNumberOfActivePushes().observe(
            this
        ) { numberOfActivePushes ->
            for ((key, value) in numberOfActivePushes) {
                if (key == meetingId) {
                    val color =
                        meetingConfig!!.global!!.screenHome!!.getColor(1, Color.BLACK)
                    val imageLoader = ImageLoader.Builder(this@HomeActivity).build()

                    // show the push icon while pushes are active, else the no-push icon
                    if (value > 0) {
                        val imageUrl =
                            getImageUrl(meetingConfig!!.global!!.screenHome!!.assets!!.imgIconPush)
                        if (!imageUrl.isNullOrEmpty() && pushNotificationMenuItem != null) {
                            pushNotificationMenuItem!!.isVisible = true
                            // Captured in a local value so the callback updates the item that
                            // existed when the request was built.
                            val item = pushNotificationMenuItem!!
                            val request = ImageRequest.Builder(this@HomeActivity).data(imageUrl)
                                .target(object : Target {
                                    override fun onSuccess(result: Drawable) {
                                        result.setColorFilter(
                                            color,
                                            PorterDuff.Mode.SRC_ATOP
                                        )
                                        item.icon = result
                                    }

                                    override fun onError(error: Drawable?) {}
                                    override fun onStart(placeholder: Drawable?) {}
                                }).build()
                            imageLoader.enqueue(request)
                        }
                    } else {
                        val imageUrl =
                            getImageUrl(meetingConfig!!.global!!.screenHome!!.assets!!.imgIconNoPush)
                        if (!imageUrl.isNullOrEmpty() && pushNotificationMenuItem != null) {
                            pushNotificationMenuItem!!.isVisible = true
                            val item = pushNotificationMenuItem!!
                            val request = ImageRequest.Builder(this@HomeActivity).data(imageUrl)
                                .target(object : Target {
                                    override fun onSuccess(result: Drawable) {
                                        result.setColorFilter(
                                            color,
                                            PorterDuff.Mode.SRC_ATOP
                                        )
                                        item.icon = result
                                    }

                                    override fun onError(error: Drawable?) {}
                                    override fun onStart(placeholder: Drawable?) {}
                                }).build()
                            imageLoader.enqueue(request)
                        }
                    }
                }
            }
        }
    }

    /**
     * On the home screen the offset depends on the light theme and on a top notch.
     */
    override fun calcStatusBarOffset(): Int {
        // A light theme without a notch keeps the base offset; a dark theme or a notched screen
        // uses the full status bar height, which matches the top padding added to the toolbar.
        return if (useLightTheme() && !hasTopNotch()) {
            super.calcStatusBarOffset()
        } else {
            calcStatusBarHeightPx()
        }
    }

    /**
     * Tints the navigation icons with the toolbar icon color of the selected meeting.
     */
    override fun initNavigationIcons() {
        // Does nothing when there is only one meeting or the config is missing.
        if (hasMultipleMeetings() && meetingConfig != null) {
            initNavigationIcons(meetingConfig!!.global!!.screenHome!!.getColor(1, Color.BLACK))
        }
    }

    /**
     * Keeps the drawer toggle in sync after configuration changes.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Null in multi-meeting mode, where no toggle exists.
        if (drawerToggle != null) {
            drawerToggle!!.onConfigurationChanged(newConfig)
        }
    }

    override fun getScreenName(): String {
        return "Home"
    }

    /**
     * setTheme has to precede super.onCreate and the layout inflation so that the views are styled
     * by it. The init calls that follow depend on the bindings and the action bar created just
     * before them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (!useLightTheme()) {
            setTheme(R.style.HomeTheme_Light)
        } else {
            setTheme(R.style.HomeTheme_Dark)
        }
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[PushSettingViewModel::class.java]
        setContentView(R.layout.activity_home)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        // Binds the toolbar views contained in mainView instead of inflating a separate toolbar.
        toolbarBinding = ToolbarHomeBinding.bind(binding!!.mainView)

        setContentView(binding!!.root)

        // Set up the toolbar
        setSupportActionBar(toolbarBinding!!.toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        // With several meetings the home button becomes an up button, which goes to
        // onSupportNavigateUp; otherwise the drawer toggle takes that place.
        if (hasMultipleMeetings()) {
            // always allow to go back to MeetingList
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        } else {
            initDrawerToggle()
        }
        initNavigationDrawer()
        initTheme()
        subscribeUi()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Without both push flags the menu is not inflated, so pushNotificationMenuItem stays
        // null, icon updates skip, and the tooltip finds no anchor.
        if (globalConfig.globalPushEnabledSafe && meetingStorage.isPushNotificationsEnabled) {
            menuInflater.inflate(R.menu.action_menu, menu)
            pushNotificationMenuItem = menu.findItem(R.id.action_push_notification)
            setPushNotificationMenuItemIcon()
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // In single-meeting mode the toggle consumes clicks on the navigation button before any
        // other item is checked.
        if (drawerToggle != null && drawerToggle!!.onOptionsItemSelected(item)) {
            return true
        } else if (item.itemId == R.id.action_push_notification) {
            val pushSettingsFragment = PushSettingsDialogFragment.newInstance()
            // Not cancelable, so the dialog cannot be dismissed by back press or an outside touch.
            pushSettingsFragment.isCancelable = false
            pushSettingsFragment.show(supportFragmentManager, "pushsettings_dialog_fragment")

            // store flag that the user opened push settings for that meeting.
            meetingStorage.setPushNotificationEverOpened(meetingId!!, true)

            // to clean up badge
            setPushNotificationMenuItemIcon()
            return super.onOptionsItemSelected(item)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * synchronize hamburger open/close state with UI
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        // Runs after any saved state is restored, so the toggle icon matches the drawer's restored
        // open or closed state.
        super.onPostCreate(savedInstanceState)
        if (drawerToggle != null) {
            drawerToggle!!.syncState()
        }
    }

    override fun onResume() {
        // Shows the tooltip only when the two push counts differ, push settings were never opened,
        // this is not the meeting's first open, and pushSettingsTooltip is at least 1. For
        // example, 5 pushes with 2 unread qualifies, while a null pair makes both counts 0 and
        // shows nothing.
        val pair = getPushUsage(meetingId!!, this, meetingStorage, pushNotificationConfigStorage)
        val numberOfAllPushes = pair?.first ?: 0
        val numberOfUnreadPushes = pair?.second ?: 0
        if (numberOfAllPushes != numberOfUnreadPushes && !meetingStorage.pushNotificationEverOpened(meetingId!!) &&
            !meetingStorage.isFirstMeetingOpen(meetingId!!) &&
            meetingConfig!!.global!!.screenHome!!.pushSettingsTooltip!! >= 1
        ) {
            // Posting defers the anchor lookup until after the current resume work has finished.
            // If the menu view is still missing then, createTooltip receives null and shows
            // nothing.
            val looper = Looper.myLooper()
            if (looper != null) {
                val handler = Handler(looper)
                handler.post {
                    val tooltipAnchor: View? = findViewById(R.id.action_push_notification)
                    createTooltip(tooltipAnchor)
                }
            }
        }
        super.onResume()
    }

    /**
     * Refreshes the push icon every time the activity becomes visible, so changes made elsewhere,
     * such as in notification settings, are picked up.
     */
    override fun onStart() {
        super.onStart()
        setPushNotificationMenuItemIcon()
    }

    /**
     * Up navigation always goes through leaveMeeting and always reports the event as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        leaveMeeting()
        return true
    }

    /**
     * Whether the home screen uses a light status bar, as configured for the meeting.
     */
    override fun useLightTheme(): Boolean {
        // Returns true only when a config exists and lightStatusbar is exactly true; a null or
        // false value returns false.
        return if (meetingConfig != null) meetingConfig!!.global!!.screenHome!!.lightStatusbar == true else false
    }
}
