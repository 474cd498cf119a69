/*
 * Shows the athlete detail screen, either with a map (a Google or a HERE layout) or without one,
 * and keeps its participant data refreshed. onCreate picks the layout from
 * meetingStorage.isDisplayMap() and useGoogleMaps(), binds the toolbar and the shared map content,
 * and settles which participant is selected from the intent extras or the login. Loading starts
 * once isTracksInitializationCompleted is set. In map mode onTracksInitializationCompleted sets it
 * and calls initViewData, which starts split loaders and refresh timers. In map-less mode onCreate
 * sets it directly. After that, onStart restarts loading through initViewData, and onStop halts
 * the timers.
 */
package de.cyverix.app.map;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;

import de.cyverix.app.R;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.MeetingBaseActivity;
import de.cyverix.app.common.dom.Config;
import de.cyverix.app.common.dom.Global;
import de.cyverix.app.common.dom.I18N;
import de.cyverix.app.common.dom.ScreenAthleteDetail;
import de.cyverix.app.common.task.SharingLinkAsyncTask;
import de.cyverix.app.common.task.api.SplitsAsyncTask;
import de.cyverix.app.common.task.api.TracksAsyncTask;
import de.cyverix.app.databinding.ActivityMapGoogleBinding;
import de.cyverix.app.databinding.ActivityMapHereBinding;
import de.cyverix.app.databinding.ActivityMapNoneBinding;
import de.cyverix.app.databinding.MapContentBinding;
import de.cyverix.app.databinding.ToolbarBinding;
import de.cyverix.app.favorites.FavoritesListActivity;
import de.cyverix.app.map.task.api.OverlayCategoriesAsyncTask;

import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

public class MapActivity extends MeetingBaseActivity {

    /**
     * Saved-state keys carry the class name as a prefix, so they cannot clash with other keys in
     * the same Bundle.
     */
    private static final String KEY_SELECTED_PARTICIPANT_ID = MapActivity.class.getName() + ".SELECTED_PARTICIPANT_ID";
    private static final String KEY_POI_ACTIVATION_STATUS_MAP = MapActivity.class.getName() + ".POI_ACTIVATION_STATUS_MAP";

    /**
     * Participant id passed in the launching intent. In map-less mode it is the participant the
     * split timer polls.
     */
    private String enteredParticipantId;
    private String enteredEventKey;
    private ScreenAthleteDetail screenAthleteDetail;
    private String loggedInParticipantId;
    /**
     * Participant whose details are shown. initViewData may replace it, and other code may change
     * it through setSelectedParticipantId.
     */
    private String selectedParticipantId;
    private String selectedEventKey;
    public MapContentBinding mapContentBinding;
    private ToolbarBinding toolbarBinding;
    private ActivityMapGoogleBinding googleBinding;
    private ActivityMapHereBinding hereBinding;
    private ActivityMapNoneBinding noneBinding;
    /**
     * Toggled by the split button. True means the details view is collapsed to height 0 so the map
     * gets the space.
     */
    private boolean isFullscreen;
    private boolean hasMetricUnitsEnabled = true;
    /**
     * Gates the initViewData call in onStart. In map mode it becomes true in
     * onTracksInitializationCompleted; in map-less mode onCreate sets it at once.
     */
    private boolean isTracksInitializationCompleted = false;
    /**
     * Polling timer used in map-less mode; null whenever it is not running.
     */
    private Timer singleSplitDataLoadingTimer;

    @Override
    public String getScreenName() {
        return "AthleteDetails";
    }

    /**
     * Recomputes from the same storage flags that onCreate used, so callers compare the result to
     * learn which of googleBinding, hereBinding or noneBinding was inflated and is non-null.
     */
    private Class getActiveBinding() {

        if (meetingStorage.isDisplayMap()) {
            if (useGoogleMaps()) {
                return ActivityMapGoogleBinding.class;
            } else {
                return ActivityMapHereBinding.class;
            }
        } else {
            return ActivityMapNoneBinding.class;
        }
    }

    /**
     * The config value is in seconds and the default is in milliseconds, e.g. 30 becomes 30000.
     * Null, zero or negative falls back to the default.
     */
    private int getUpdateIntervalFavorites(int defaultIntervalInMs) {

        int updateInterval;
        Global global = this.getGlobalConfig();

        if (global.getUpdateIntervalFavorites() != null && global.getUpdateIntervalFavorites() > 0) {
            updateInterval = global.getUpdateIntervalFavorites() * 1000;
            Log.v("MIKA-PRL-713", String.format("Use UpdateFavorites Interval: %s", updateInterval));
        } else {
            updateInterval = defaultIntervalInMs;
            Log.d("MIKA-PRL-713", String.format("Use Default UpdateFavorites Interval: %s", updateInterval));
        }

        return updateInterval;
    }

    /**
     * Unlike the favorites interval, the config value is already in milliseconds and is used as
     * is. Null or a value of zero or less falls back to the default. Requires screenAthleteDetail,
     * which onCreate sets.
     */
    private int getUpdateIntervalRealLocation(int defaultIntervalInMs) {

        int updateInterval;

        if (this.screenAthleteDetail.getIntervals().getUpdateUserLocationMs() != null
                && this.screenAthleteDetail.getIntervals().getUpdateUserLocationMs() > 0) {
            updateInterval = this.screenAthleteDetail.getIntervals().getUpdateUserLocationMs();
        } else {
            updateInterval = defaultIntervalInMs;
        }

        return updateInterval;
    }

    /**
     * Checks each link of the config chain for null, and any null link gives the default. There is
     * no positive check here, so a configured zero or negative value is returned unchanged.
     */
    private int getUpdateRacemapAndroid(int defaultIntervalInMs) {

        int updateInterval;
        Config config = this.getMeetingConfig();

        if (config != null
                && config.getGlobal().getScreenAthleteDetail() != null
                && config.getGlobal().getScreenAthleteDetail().getIntervals() != null
                && config.getGlobal().getScreenAthleteDetail().getIntervals().getUpdateRacemapAndroid() != null) {

            updateInterval = config.getGlobal().getScreenAthleteDetail().getIntervals().getUpdateRacemapAndroid();
            Log.v("MIKA-PRL-713", String.format("Use UpdateRacemap Interval: %s", updateInterval));
        } else {
            updateInterval = defaultIntervalInMs;
            Log.d("MIKA-PRL-713", String.format("Use Default UpdateRacemap Interval: %s", updateInterval));
        }

        return updateInterval;
    }

    /**
     * Loads the arrow-down image into the split button through a newly built Coil loader with
     * crossfade. It skips the load when the URL is empty, then sizes the details view to the given
     * height.
     */
    private void initSplitButton(int newDetailsContentViewHeight) {

        String arrowDownImageUrl = AppUtils.getImageUrl(screenAthleteDetail.getAssets().getImgDetailArrowDown());

        if (StringUtils.isNotEmpty(arrowDownImageUrl)) {
            ImageLoader menu = new ImageLoader.Builder(this)
                    .crossfade(true)
                    .build();

            ImageRequest.Builder splitButtonItemBuilder = new ImageRequest.Builder(this);
            splitButtonItemBuilder.data(arrowDownImageUrl);
            ImageRequest splitButtonItem = splitButtonItemBuilder
                    .crossfade(true)
                    .target(mapContentBinding.mapSplitButton)
                    .build();

            menu.enqueue(splitButtonItem);
        }

        // The height is the 45 percent screen share that onCreate computes, so this repeats the
        // size onCreate has already applied.
        mapContentBinding.mapDetailsView.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newDetailsContentViewHeight));
    }

    private void initTheme() {

        initToolbarTheme();

        // Only the root view of the inflated layout gets the background color at index 0, with
        // light gray as the fallback.
        if (getActiveBinding() == ActivityMapGoogleBinding.class) {
            googleBinding.mainScreen.setBackgroundColor(screenAthleteDetail.getColor(0, 0xFFCCCCCC));
        } else if (getActiveBinding() == ActivityMapHereBinding.class) {
            hereBinding.mainScreen.setBackgroundColor(screenAthleteDetail.getColor(0, 0xFFCCCCCC));
        } else {
            noneBinding.mainScreen.setBackgroundColor(screenAthleteDetail.getColor(0, 0xFFCCCCCC));
        }

        // Runs after initToolbarTheme, so this action bar background, title text and title color
        // replace the ones set there. Only the fallbacks differ, for example light gray instead of
        // white for the color at index 11.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(screenAthleteDetail.getColor(11, 0xFFCCCCCC)));
        toolbarBinding.toolbarTitle.setText(getI18Nstring(screenAthleteDetail.getCaptionTile(), "*** AthleteDetail ***"));
        toolbarBinding.toolbarTitle.setTextColor(screenAthleteDetail.getColor(13, 0xFF444444));
        mapContentBinding.mapPoiView.setBackgroundColor(screenAthleteDetail.getColor(7, 0xFF444444));

        // Status bar color and appearance are applied again through the base class helper, after
        // initToolbarTheme set them on the window directly.
        setStatusBarColor(screenAthleteDetail.getColor(11, 0xFFCCCCCC), screenAthleteDetail.getLightStatusbar());
    }

    private void initToolbarTheme() {
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(screenAthleteDetail.getColor(11, Color.WHITE)));
        toolbarBinding.toolbarTitle.setText(getI18Nstring(screenAthleteDetail.getCaptionTile(), "*** My Tracking ***"));
        toolbarBinding.toolbarTitle.setTextColor(screenAthleteDetail.getColor(13, Color.BLACK));

        // Back icon
        toolbarBinding.toolbar.getNavigationIcon().setColorFilter(new PorterDuffColorFilter(screenAthleteDetail.getColor(12, Color.BLACK), PorterDuff.Mode.SRC_IN));

        // Statusbar
        Window window = getWindow();
        // The window must draw the system bar backgrounds for setStatusBarColor to have any
        // visible effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(screenAthleteDetail.getColor(11, 0xFFCCCCCC));
        // When lightStatusbar is null or false, the light-status-bar flag is added, which renders
        // the status bar icons dark.
        if (!BooleanUtils.isTrue(screenAthleteDetail.getLightStatusbar())) {
            int flags = window.getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(flags);
        }
    }

    /**
     * In map mode, requests splits for every favorite plus the selected and entered participants,
     * loads the selected participant into the details view, sets up the "me" button and starts the
     * overview timers. In map-less mode, it starts the polling timer instead. onStart calls it
     * with isInitial false; onTracksInitializationCompleted calls it with true.
     */
    private void initViewData(boolean isInitial) {

        if (meetingStorage.isDisplayMap()) {
            Set<String> participantIdsToFetch = this.getFavoritesStorage().findAllIds();

            // Collecting all displayed participantIds to be fetched at the server
            if (StringUtils.isNotEmpty(this.selectedParticipantId)
                    && !StringUtils.equals(this.loggedInParticipantId, this.selectedParticipantId)
                    && !StringUtils.equals(this.enteredParticipantId, this.selectedParticipantId)
                    && !participantIdsToFetch.contains(this.selectedParticipantId)) {

                if (StringUtils.isNotEmpty(this.loggedInParticipantId)) {
                    this.selectedParticipantId = this.loggedInParticipantId;
                } else if (StringUtils.isNotEmpty(this.enteredParticipantId)) {
                    this.selectedParticipantId = this.enteredParticipantId;
                } else if (!participantIdsToFetch.isEmpty()) {
                    // Which favorite comes first depends on the iteration order of the returned
                    // Set.
                    this.selectedParticipantId = participantIdsToFetch.iterator().next();
                } else {
                    this.selectedParticipantId = null;
                }
            }

            if (StringUtils.isNotEmpty(selectedParticipantId)) {
                participantIdsToFetch.add(selectedParticipantId);
            }

            if (StringUtils.isNotEmpty(enteredParticipantId)) {
                participantIdsToFetch.add(enteredParticipantId);
            }

            String participantIds = AppUtils.toCommaSeparated(participantIdsToFetch);

            if (getActiveBinding() == ActivityMapGoogleBinding.class) {
                SplitsAsyncTask.createForMultiLoader(this, googleBinding.mapOverviewView)
                        .execute(participantIds);

                // The selected participant's splits feed both the details panel and the overview
                // map.
                SplitsAsyncTask.createForSingleLoader(this, mapContentBinding.mapDetailsView, googleBinding.mapOverviewView)
                        .execute(selectedParticipantId);

                if (screenAthleteDetail.getUserLocation() != null
                        && BooleanUtils.toBooleanDefaultIfNull(screenAthleteDetail.getUserLocation().getLoggedInOnly(), true)
                        && StringUtils.isNotEmpty(this.getLoggedInParticipantId())) {
                }

                // We're displaying the me button of the favorites bar only if the user is logged in
                this.loggedInParticipantId = this.getLoginParticipantId();
                if (StringUtils.isEmpty(this.loggedInParticipantId)) {
                    googleBinding.mapOverviewView.binding.mapOverviewFavoritesBarMeButton.setVisibility(View.GONE);
                } else {
                    googleBinding.mapOverviewView.binding.mapOverviewFavoritesBarMeButton.setVisibility(View.VISIBLE);
                    googleBinding.mapOverviewView.binding.mapOverviewFavoritesBarMeButton.setParticipantId(this.loggedInParticipantId);
                    googleBinding.mapOverviewView.binding.mapOverviewFavoritesBarMeButton.setEventKey(this.getLoginEventKey());

                    // When the logged-in participant is the selection, the single loader above
                    // already fetched them, so the button is only marked. Otherwise their splits
                    // are fetched separately for the button.
                    if (this.loggedInParticipantId.equals(this.selectedParticipantId)) {
                        googleBinding.mapOverviewView.binding.mapOverviewFavoritesBarMeButton.setToSelectedMode();
                    } else {
                        SplitsAsyncTask.createForSingleLoader(this, googleBinding.mapOverviewView)
                                .execute(this.loggedInParticipantId);
                    }
                }

                // Defaults are 1000 ms for the race map, 30000 ms for favorites and 1000 ms for
                // the user location, each replaced by its configured value when valid.
                googleBinding.mapOverviewView.startTimer(getUpdateRacemapAndroid(1000), getUpdateIntervalFavorites(30000), getUpdateIntervalRealLocation(1000));

                // On the first load, following is switched on unconditionally. On later starts, it
                // is switched on again unless following is currently disabled.
                if (isInitial || !googleBinding.mapOverviewView.isFollowFavoritePositionDisabled()) {
                    googleBinding.mapOverviewView.enableFollowFavoritePosition();
                }
            } else if (getActiveBinding() == ActivityMapHereBinding.class) {

            } else {

            }
        } else {
            // The favorites interval doubles as the polling period, so by default the splits
            // reload every 30 seconds.
            startSingleSplitDataLoadingTimer(getUpdateIntervalFavorites(30000));
        }

        // Re-read here so a units change made on another screen shows after returning.
        this.hasMetricUnitsEnabled = settingsStorage.getMetricUnits();
    }

    /**
     * Starts the timer loading the splits of the entered participant
     */
    private void startSingleSplitDataLoadingTimer(int updateRacemapAndroidInMs) {

        // Stopping first keeps repeated onStart calls from leaving two timers polling at once.
        this.stopSingleSplitDataLoadingTimer();

        this.singleSplitDataLoadingTimer = new Timer("SingleSplitDataLoadingTimer");
        // With zero delay the first load starts immediately, then repeats every period on the
        // Timer's own thread. Each tick creates a new SplitsAsyncTask.
        this.singleSplitDataLoadingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                SplitsAsyncTask.createForSingleLoader(MapActivity.this, mapContentBinding.mapDetailsView)
                        .execute(enteredParticipantId);
            }
        }, 0, updateRacemapAndroidInMs);
    }

    /**
     * Stops the timer loading the splits of the entered participant
     */
    private void stopSingleSplitDataLoadingTimer() {

        // A cancelled Timer cannot be rescheduled, so the field is cleared and start builds a new
        // one. A second stop call then does nothing.
        if (this.singleSplitDataLoadingTimer != null) {
            this.singleSplitDataLoadingTimer.cancel();
            this.singleSplitDataLoadingTimer = null;
        }
    }

    public void enterPoiView() {
        // Hides the details panel while POIs are shown, and dims the split button to alpha 85 of
        // 255 (about a third) and disables it, so the two panels cannot be toggled together.
        mapContentBinding.mapPoiView.setVisibility(View.VISIBLE);
        mapContentBinding.mapDetailsView.setVisibility(View.GONE);
        mapContentBinding.mapSplitButton.setImageAlpha(85);
        mapContentBinding.mapSplitButton.setEnabled(false);
    }

    public String getEnteredParticipantId() {
        return enteredParticipantId;
    }

    public ActivityMapGoogleBinding getGoogleBinding() {
        return googleBinding;
    }

    public String getLoggedInParticipantId() {
        return loggedInParticipantId;
    }

    public ScreenAthleteDetail getScreenAthleteDetail() {
        return screenAthleteDetail;
    }

    public String getSelectedEventKey() {
        return selectedEventKey;
    }

    public String getSelectedParticipantId() {
        return selectedParticipantId;
    }

    public boolean isFullscreen() {
        // An open POI view counts as fullscreen even when the split toggle is off.
        return (mapContentBinding.mapPoiView.getVisibility() == View.VISIBLE) || this.isFullscreen;
    }

    public boolean isHasMetricUnitsEnabled() {
        return hasMetricUnitsEnabled;
    }

    public void leavePoiView() {
        // Reverses enterPoiView and restores the split button to full opacity.
        mapContentBinding.mapPoiView.setVisibility(View.GONE);
        mapContentBinding.mapDetailsView.setVisibility(View.VISIBLE);
        mapContentBinding.mapSplitButton.setImageAlpha(255);
        mapContentBinding.mapSplitButton.setEnabled(true);
    }

    @Override
    public void onBackPressed() {

        // When this is the only activity in its task, back opens the favorites list of the first
        // favorites module instead of leaving the app. Without such a module, the default back
        // handling runs.
        if (isTaskRoot()) {
            String moduleNameFavorites = this.getMeetingConfig().getFirstModuleNameByType("favorites");

            if (StringUtils.isNotEmpty(moduleNameFavorites)) {
                Intent intent = new Intent(this, FavoritesListActivity.class);
                intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleNameFavorites);

                this.startActivity(intent);
                this.finish();
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.d("MIKA-PRL-713", "Init: MapActivity");

        super.onCreate(savedInstanceState);

        this.getMikaApplication().reInitGeoAsyncTaskDateMap();

        if (meetingStorage.isDisplayMap()) {
            // Extras are read here only in map mode. Map-less mode reads the participant id
            // further down.
            if (getIntent().getExtras() != null) {
                this.enteredParticipantId = getIntent().getExtras().getString(AppConstants.INTENT_KEY_PARTICIPANT_ID, null);
                this.enteredEventKey = getIntent().getExtras().getString(AppConstants.INTENT_KEY_PARTICIPANT_EVENT_KEY, null);

                Log.d("MIKA-PRL-713", "EVENT KEY: " + this.enteredEventKey);

                // Empty extras leave the selection unset so the login fallback below can fill it.
                if (StringUtils.isNotEmpty(this.enteredParticipantId)) {
                    this.selectedParticipantId = this.enteredParticipantId;
                }
                if (StringUtils.isNotEmpty(this.enteredEventKey)) {
                    this.selectedEventKey = this.enteredEventKey;
                }
            }

            if (useGoogleMaps()) {
                Log.d("MIKA-PRL-713", "Init: Google Maps");
                googleBinding = ActivityMapGoogleBinding.inflate(getLayoutInflater());
                setContentView(googleBinding.getRoot());
                toolbarBinding = ToolbarBinding.bind(googleBinding.mainScreen);
                // The Google layout binds the shared content from its layoutAthleteDetails child,
                // while the other two layouts bind from their root.
                mapContentBinding = MapContentBinding.bind(googleBinding.layoutAthleteDetails);
            } else {
                Log.d("MIKA-PRL-713", "Init: Here Maps");
                hereBinding = ActivityMapHereBinding.inflate(getLayoutInflater());
                setContentView(hereBinding.getRoot());
                toolbarBinding = ToolbarBinding.bind(hereBinding.mainScreen);
                mapContentBinding = MapContentBinding.bind(hereBinding.getRoot());
            }
        } else {
            Log.d("MIKA-PRL-713", "Init: None Maps");
            noneBinding = ActivityMapNoneBinding.inflate(getLayoutInflater());
            setContentView(noneBinding.getRoot());
            toolbarBinding = ToolbarBinding.bind(noneBinding.mainScreen);
            mapContentBinding = MapContentBinding.bind(noneBinding.getRoot());
        }

        // The toolbar must be the action bar before initTheme and the menu code call
        // getSupportActionBar.
        setSupportActionBar(toolbarBinding.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        this.initNavigationDrawer();

        // Must be assigned before initTheme and before the click listener below, which both read
        // it.
        screenAthleteDetail = getMeetingConfig().getGlobal().getScreenAthleteDetail();

        if (meetingStorage.isDisplayMap()) {
            // Fall back to the logged in user if no participant was selected
            this.loggedInParticipantId = this.getLoginParticipantId();
            if (StringUtils.isEmpty(selectedParticipantId)) {
                this.selectedParticipantId = this.loggedInParticipantId;
            }

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            // Example: a display 2000 px tall gives a 900 px details panel.
            final int newDetailsContentViewHeight = (int) (0.45 * (double) size.y);
            mapContentBinding.mapDetailsView.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newDetailsContentViewHeight));
            initSplitButton(newDetailsContentViewHeight);

            // When collapsed, a click restores the computed height and shows the arrow-down image.
            // Otherwise it shrinks the details view to height 0 and shows the arrow-up image. The
            // flag flips after the layout change.
            mapContentBinding.mapSplitButton.setOnClickListener(view -> {
                if (isFullscreen) {
                    String arrowDownImageUrl = AppUtils.getImageUrl(screenAthleteDetail.getAssets().getImgDetailArrowDown());
                    if (StringUtils.isNotEmpty(arrowDownImageUrl)) {
                        ImageLoader menu = Coil.imageLoader(this);

                        ImageRequest.Builder splitButtonItemBuilder = new ImageRequest.Builder(this);
                        splitButtonItemBuilder.data(arrowDownImageUrl);
                        menu.enqueue(splitButtonItemBuilder
                                .crossfade(true)
                                .target(mapContentBinding.mapSplitButton)
                                .build());
                    }

                    mapContentBinding.mapDetailsView.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newDetailsContentViewHeight));
                } else {
                    // Despite its name, this variable holds the arrow-up image URL in this branch.
                    String arrowDownImageUrl = AppUtils.getImageUrl(screenAthleteDetail.getAssets().getImgDetailArrowUp());
                    if (StringUtils.isNotEmpty(arrowDownImageUrl)) {
                        ImageLoader menu = Coil.imageLoader(this);

                        ImageRequest.Builder splitButtonItemBuilder = new ImageRequest.Builder(this);
                        splitButtonItemBuilder.data(arrowDownImageUrl);
                        menu.enqueue(splitButtonItemBuilder
                                .crossfade(true)
                                .target(mapContentBinding.mapSplitButton)
                                .build());
                    }

                    mapContentBinding.mapDetailsView.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                }

                isFullscreen = !isFullscreen;
            });
        } else {
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(AppConstants.INTENT_KEY_PARTICIPANT_ID)) {
                // The chained assignment makes the entered id also the selection, and a missing
                // value leaves both null.
                enteredParticipantId = selectedParticipantId = getIntent().getExtras().getString(AppConstants.INTENT_KEY_PARTICIPANT_ID, null);
            } else {
                Log.w("MIKA-PRL-713", "ParticipantId is not set");
            }

            // Without a map, the split toggle is hidden and the details fill the whole screen.
            mapContentBinding.mapSplitButton.setVisibility(View.GONE);
            mapContentBinding.mapDetailsView.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // There are no tracks to wait for, so the first onStart can start the polling timer
            // directly.
            isTracksInitializationCompleted = true;
        }

        initTheme();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // actually inflating options menu
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.action_menu, menu);

        MenuItem actionMenuItem = menu.findItem(R.id.action_share);
        if (actionMenuItem != null) {
            actionMenuItem.setVisible(true);
            // Tinted with the same color index as the back icon so both toolbar icons match.
            actionMenuItem.getIcon().setTint(this.screenAthleteDetail.getColor(12, Color.BLACK));

            if (googleBinding != null) {
                // The share item is stored as a tag on the Google root view so code holding that
                // view can reach it. The HERE and map-less layouts do not get the tag.
                googleBinding.mainScreen.setTag(R.id.share_icon, actionMenuItem);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    public void onMapInitializationCompleted() {
        if (getActiveBinding() == ActivityMapGoogleBinding.class) {
            // Requests the tracks of the current meeting with a null second argument.
            new TracksAsyncTask(googleBinding.mapOverviewView, getMikaApplication())
                    .execute(getMeetingId(), null);
        } else if (getActiveBinding() == ActivityMapHereBinding.class) {

        } else {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id != R.id.action_share) {
            return super.onOptionsItemSelected(item);
        }

        // Without a selected participant nothing happens. The method still returns true, so the
        // click counts as handled. The link is fetched asynchronously and then offered in a
        // plain-text share chooser.
        if (StringUtils.isNotEmpty(this.selectedParticipantId)) {

            new SharingLinkAsyncTask(this, url -> startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
                    .putExtra(Intent.EXTRA_TEXT, url)
                    .setType("text/plain"), getI18Nstring(I18N.Key.GENERAL_SHARE_TITLE))))
                    .execute(getMeetingId(), this.selectedParticipantId);
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1: {
                // An empty result, as from a cancelled request, counts as denied. For example,
                // [GRANTED, DENIED] gives false.
                boolean isAllGranted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    isAllGranted = isAllGranted && grantResult == PackageManager.PERMISSION_GRANTED;
                }

                if (isAllGranted) {
                    if (getActiveBinding() == ActivityMapGoogleBinding.class) {
                        googleBinding.mapOverviewView.moveToMyPosition();
                    } else if (getActiveBinding() == ActivityMapHereBinding.class) {

                    } else {

                    }
                } else if (!this.isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder
                            .setTitle(getI18Nstring(I18N.Key.SCREENATHLETEDETAIL_HEADLINE_MISSING_MAP_VIEW_PERMISSIONS))
                            .setMessage(getI18Nstring(I18N.Key.SCREENATHLETEDETAIL_CONTENT_MISSING_MAP_VIEW_PERMISSIONS));

                    final AlertDialog dialog = builder.show();
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                }

                break;
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restore the state of the selected participant
        this.selectedParticipantId = savedInstanceState.getString(KEY_SELECTED_PARTICIPANT_ID);

        Object object = savedInstanceState.getSerializable(KEY_POI_ACTIVATION_STATUS_MAP);
        // The POI activation map is restored only if it comes back as a HashMap, and only onto the
        // Google overview view.
        if (object instanceof HashMap) {
            HashMap poiActivationStatusMap = (HashMap) object;
            if (getActiveBinding() == ActivityMapGoogleBinding.class) {
                googleBinding.mapOverviewView.poiActivationStatusMap = poiActivationStatusMap;
            } else if (getActiveBinding() == ActivityMapHereBinding.class) {

            } else {

            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the state of the selected participant
        if (StringUtils.isNotEmpty(this.selectedParticipantId)) {
            outState.putString(KEY_SELECTED_PARTICIPANT_ID, this.selectedParticipantId);
        }

        if (getActiveBinding() == ActivityMapGoogleBinding.class) {
            outState.putSerializable(KEY_POI_ACTIVATION_STATUS_MAP, googleBinding.mapOverviewView.poiActivationStatusMap);
        } else if (getActiveBinding() == ActivityMapHereBinding.class) {

        } else {

        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // In map mode the first start is skipped because tracks are not loaded yet.
        // onTracksInitializationCompleted makes that first call with isInitial true.
        if (isTracksInitializationCompleted) {
            this.initViewData(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (getActiveBinding() == ActivityMapGoogleBinding.class) {
            googleBinding.mapOverviewView.stopTimer();
        } else if (getActiveBinding() == ActivityMapHereBinding.class) {

        } else {

        }
        // The race time counter and the polling timer stop in every layout, and initViewData
        // restarts the timers on the next start.
        mapContentBinding.mapDetailsView.binding.mapDetailsRaceTime.stopCounter();
        this.stopSingleSplitDataLoadingTimer();
    }

    public void onTracksInitializationCompleted() {
        // Setting the flag before loading lets later onStart calls refresh the data.
        isTracksInitializationCompleted = true;

        if (getActiveBinding() == ActivityMapGoogleBinding.class) {
            new OverlayCategoriesAsyncTask(this, googleBinding.mapOverviewView).execute(this.getMeetingId());
        } else if (getActiveBinding() == ActivityMapHereBinding.class) {

        } else {

        }

        this.initViewData(true);
    }

    public void setSelectedEventKey(String selectedEventKey) {
        this.selectedEventKey = selectedEventKey;
    }

    public void setSelectedParticipantId(String selectedParticipantId) {
        // Later initViewData runs, sharing and saved state all use the new value, though
        // initViewData may still replace it with a fallback.
        this.selectedParticipantId = selectedParticipantId;
    }
}
