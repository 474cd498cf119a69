/*
 * Drives a map screen that shows a tracked race field: the favorites bar, the participant markers,
 * the route tracks and the point-of-interest (POI) buttons. Async loaders feed split results,
 * tracks and overlay categories into shared maps keyed by participant or track id. From those
 * maps, getCurrentPosition estimates where each participant is along their track polyline. Three
 * timers post work to the UI thread: moving markers, reloading splits and fetching device-location
 * GeoJSON. Subclasses supply the map-specific parts, such as markers, zooming and drawing tracks.
 * A view switch chooses between the event (estimated) position mode and the user (device) location
 * mode, and favorite-button clicks apply that choice.
 */
package de.cyverix.app.map;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;

import de.cyverix.app.R;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.SimpleTarget;
import de.cyverix.app.common.dom.Config;
import de.cyverix.app.common.dom.Event;
import de.cyverix.app.common.dom.FavoritesModule;
import de.cyverix.app.common.dom.I18N;
import de.cyverix.app.common.dom.MeetingConfig;
import de.cyverix.app.common.dom.ScreenAthleteDetail;
import de.cyverix.app.common.dom.SplitResult;
import de.cyverix.app.common.task.api.GeoJsonAsyncTask;
import de.cyverix.app.common.task.api.SplitsAsyncTask;
import de.cyverix.app.common.task.api.TracksAsyncTask;
import de.cyverix.app.common.widget.InitialsButton;
import de.cyverix.app.databinding.MapOverviewBinding;
import de.cyverix.app.favorites.FavoritesListActivity;
import de.cyverix.app.favorites.FavoritesSearchBarActivity;
import de.cyverix.app.map.dom.Icon;
import de.cyverix.app.map.dom.Overlay;
import de.cyverix.app.map.dom.OverlayCategory;
import de.cyverix.app.map.dom.Tracks;
import de.cyverix.app.map.task.api.OverlayAsyncTask;
import de.cyverix.app.map.task.api.OverlayCategoriesAsyncTask;
import de.cyverix.app.map.widget.MapPoiButton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.tuple.ImmutableTriple;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Abstract base view that holds the state and the callbacks shared by the map implementations.
 * Subclasses implement the abstract hooks (marker creation and recoloring, track display, zooming,
 * moving the camera, overlay rendering), which this class calls from its loaders, timers and click
 * handlers.
 */
public abstract class MapOverview
        extends LinearLayoutCompat
        implements OnMapReadyCallback,
        SplitsAsyncTask.MultiSplitResultsLoader,
        SplitsAsyncTask.SingleSplitResultLoader,
        OverlayCategoriesAsyncTask.OverlayCategoryLoader,
        OverlayAsyncTask.OverlayLoader,
        TracksAsyncTask.TrackLoader,
        GeoJsonAsyncTask.SingleParticipationGeoJsonLoader {

    private static final String TAG = "APP-PRL-713";
    /**
     * Mean Earth radius in meters. Both computeMeters and computeNewPosition use it, so distances
     * and moves along a track stay consistent with each other.
     */
    private static final double EARTH_RADIUS_METERS = 6.371009E06;

    /**
     * Padding values in pixels, converted once from 15 dp and 220 dp when the class is loaded.
     */
    public final static int MAP_ZOOM_PADDING_PX = AppUtils.convertDpToPixel(15);
    public final static int MAP_ZOOM_PADDING_TOP_BOTTOM_PX = AppUtils.convertDpToPixel(220);
    /**
     * Text sizes for marker labels: the initials are drawn at 16 dp and the distance text at 10
     * dp.
     */
    private static final int MARKER_TEXT_SIZE_INITIALS_PX = AppUtils.convertDpToPixel(16);
    private static final int MARKER_TEXT_SIZE_DISTANCE_PX = AppUtils.convertDpToPixel(10);
    /**
     * Tile overlay that tints the map in the color of the current location mode. The click
     * listener removes it and replaces it when the mode changes.
     */
    public TileOverlay overlay;
    public MapOverviewBinding binding;
    public MapActivity mapActivity;
    public FusedLocationProviderClient locationProviderClient;
    public Tracks tracks;
    public GoogleMap googleMap;
    /**
     * Markers per participant id. The position timer moves the first marker of each pair, and in
     * user-location mode the second marker is shown or hidden for the selected participant.
     */
    public final Map<String, Pair<Marker, Marker>> markerMap = new HashMap<>();
    /**
     * Polyline options per track id. Their point lists are the routes that getCurrentPosition
     * walks. A split whose track id is missing here gets no position.
     */
    public final Map<String, PolylineOptions> trackPolylineOptionMap = new HashMap<>();
    /**
     * Latest split result per participant id. Reloads clear it, but the logged-in participant's
     * entry is kept.
     */
    public final Map<String, SplitResult> splitResultMap = new HashMap<>();
    /**
     * Favorite-bar button per participant id. Marker clicks and the location switch use it to
     * replay a button click.
     */
    private final Map<String, InitialsButton> favoriteButtonMap = new HashMap<>();
    /**
     * Sorted map, so the loops over it visit participant keys in ascending order. Lookups match
     * keys by participant-id prefix.
     */
    public final Map<String, Polyline> polylineMap = new TreeMap<>();
    /**
     * Per-participant resume point for the segment search in calculateCurrentPosition. Every
     * reload of split results clears it, so the search never resumes from a stale split.
     */
    public final Map<String, TrackPositionCacheItem> trackPositionCache = new HashMap<>();
    /**
     * Icon URLs per POI category, stored as (settings_active, settings, marker).
     */
    private final Map<String, ImmutableTriple<String, String, String>> poiIconUrlMap = new HashMap<>();
    public final Map<String, Set<Marker>> poiMarkerMap = new HashMap<>();
    private Timer positionUpdateTimer;
    private Timer splitUpdateTimer;
    private Timer userLocationUpdateTimer;
    /**
     * Follow-mode deadline on the elapsedRealtime clock. Zero means that following the selected
     * favorite is off.
     */
    private long enableFollowFavoriteAtTime = (long) 0;
    /**
     * Per-category activation that overrides the category's defaultActive option when an entry
     * exists.
     */
    public HashMap<String, Boolean> poiActivationStatusMap = new HashMap<>();

    /**
     * While true, the position timer does nothing. onMapReady sets it to true again.
     */
    public boolean initialZoom = true;
    public Boolean userLocationEnabled = false;
    public Boolean eventLocationEnabled = false;
    /**
     * True shows estimated event positions. False shows device-location tracks.
     */
    public Boolean useEventLocation = true;

    /**
     * Computes the smallest bounds that contain all points, including bounds that cross the ±180°
     * meridian. Latitude is a plain min/max. Longitude grows toward whichever side, west or east,
     * is the shorter wrap-around step away from the new point.
     */
    public LatLngBounds calculateBounds(List<LatLng> latLngList) {
        double south = Double.POSITIVE_INFINITY;
        double north = Double.NEGATIVE_INFINITY;
        double west = Double.NaN;
        double east = Double.NaN;
        for (LatLng point : latLngList) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            double lng = point.longitude;
            if (Double.isNaN(west)) {
                west = lng;
                east = lng;
            } else if (!(west <= east ? west <= lng && lng <= east
                            : west <= lng || lng <= east)) {
                // extend the bounds to the side that is closer to the point
                if ((west - lng + 360.0) % 360.0
                        < (lng - east + 360.0) % 360.0) {
                    west = lng;
                } else {
                    east = lng;
                }
            }
        }
        // An empty list leaves west as NaN, so this throws IllegalStateException instead of
        // building invalid bounds.
        Validate.validState(!Double.isNaN(west), "no included points");
        return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
    }

    @Override
    public void onSplitResultLoaded(SplitResult splitResult) {
        if (splitResult != null) {
            splitResultMap.put(splitResult.getIdParticipant(), splitResult);
            InitialsButton initialsButton = favoriteButtonMap.get(splitResult.getIdParticipant());
            if (mapActivity.getLoggedInParticipantId() != null &&
                    StringUtils.equals(splitResult.getIdParticipant(), mapActivity.getLoggedInParticipantId())) {
                // The logged-in participant's estimated distance is converted to meters and posted
                // on the default EventBus as a String, so subscribers receive plain text rather
                // than a number.
                Integer meters = AppUtils.convertKmToMeters(splitResult.getEstimatedKm());
                EventBus.getDefault().post(meters.toString());
                Log.d(TAG, "Send Meters: " + meters);
            }
            // The Me button is bound to the logged-in participant here. Later lookups in
            // favoriteButtonMap then find the fixed bar button instead of a created one.
            if (splitResult.getIdParticipant().equals(mapActivity.getLoggedInParticipantId())) {
                favoriteButtonMap.put(mapActivity.getLoggedInParticipantId(), binding.mapOverviewFavoritesBarMeButton);
                initialsButton = binding.mapOverviewFavoritesBarMeButton;
                initialsButton.setInitials(splitResult.getDisplayNameShort());
            }
            if (initialsButton != null) {
                initFavoriteButton(initialsButton, splitResult);
            }
            // The switch is refreshed with the split's own event key, so its icons come from that
            // event's assets.
            initSwitchButton(splitResult.getEventKey());
        }
    }

    @Override
    public void onGeoJsonLoaded(JSONObject results) {
        // Only logs here. The device-location GeoJSON requested by the location timer is not
        // otherwise processed in this class.
        Log.d(TAG, "onGeoJsonLoaded in MapOverview");
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d(TAG, "Using Google Maps implementation");

        // camera moves with reason 1 stop following the selected favorite
        googleMap.setOnCameraMoveStartedListener(reason -> {
            if (reason == 1) {
                disableFollowFavoritePosition();
            }
        });

        googleMap.setOnMarkerClickListener(this::onMarkerClicked);

        googleMap.setIndoorEnabled(false);

        // The map is stored before the activity is told that initialization is complete, so any
        // follow-up calls from the activity can already use googleMap.
        this.googleMap = googleMap;
        mapActivity.onMapInitializationCompleted();
        // With user location on, a background tile overlay is added in the user-location color
        // when that mode is the default, and in the event-location color otherwise. Both fall back
        // to yellow.
        if (userLocationEnabled) {
            if (BooleanUtils.toBooleanDefaultIfNull(mapActivity.getScreenAthleteDetail().getUserLocation().getDefault(), false)) {
                int color = mapActivity.getScreenAthleteDetail().getUserLocation().getColor(0, Color.YELLOW);
                BackgroundOverlayProvider overlayProvider = new BackgroundOverlayProvider(color);
                TileOverlayOptions options = new TileOverlayOptions();
                options.tileProvider(overlayProvider);
                overlay = googleMap.addTileOverlay(options);
            } else {
                int color = mapActivity.getScreenAthleteDetail().getEventLocation().getColor(0, Color.YELLOW);
                BackgroundOverlayProvider overlayProvider = new BackgroundOverlayProvider(color);
                TileOverlayOptions options = new TileOverlayOptions();
                options.tileProvider(overlayProvider);
                overlay = googleMap.addTileOverlay(options);
            }
        }

        // read the map style from the raw resource
        InputStream styleStream = mapActivity.getResources().openRawResource(R.raw.style_json);
        // Reads the raw style JSON in 1 KB chunks into memory and decodes it as UTF-8. Both
        // streams are closed in finally, and errors from closing are ignored.
        MapStyleOptions style;
        try {
            ByteArrayOutputStream styleBuffer = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = styleStream.read(buffer, 0, 1024)) != -1) {
                    styleBuffer.write(buffer, 0, read);
                }
            } finally {
                try {
                    styleStream.close();
                } catch (IOException ignored) {
                }
                try {
                    styleBuffer.close();
                } catch (IOException ignored) {
                }
            }
            style = new MapStyleOptions(new String(styleBuffer.toByteArray(), "UTF-8"));
        } catch (IOException e) {
            // A read failure is rethrown as an unchecked Resources.NotFoundException, so
            // onMapReady never declares IOException.
            throw new Resources.NotFoundException("Failed to read resource " + R.raw.style_json + ": " + e);
        }
        googleMap.setMapStyle(style);

        // Blocks the position timer again after every map (re)initialization.
        initialZoom = true;
    }

    /**
     * Sets up the view from its context. The context must be a MapActivity, because the cast
     * throws otherwise. The method is called by every constructor, so bindings, listeners and
     * config-driven visibility exist before the view is attached.
     */
    public void initializeViews(Context context) {
        Log.d(TAG, "Init: MapOverview!");
        mapActivity = (MapActivity) context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        binding = MapOverviewBinding.inflate(inflater, this);

        mapActivity.getMikaApplication().getComponent().inject(this);

        locationProviderClient = LocationServices.getFusedLocationProviderClient(mapActivity);
        MeetingConfig meetingConfig = mapActivity.getMeetingConfig();

        // When adding favorites is disabled, the Add button is removed from layout entirely
        // instead of being given a listener.
        if (meetingConfig.getGlobal().getScreenAthleteDetail().getEnableAddFavorites()) {
            binding.mapOverviewFavoritesBarAddButton.setOnClickListener(view -> onFavoritesBarClicked(this, meetingConfig, view));
        } else {
            binding.mapOverviewFavoritesBarAddButton.setVisibility(View.GONE);
        }

        String imgZoomUrl = AppUtils.getImageUrl(meetingConfig.getGlobal().getScreenAthleteDetail().getAssets().getImgMapButtonCenterAll());
        String imgLocateUrl = AppUtils.getImageUrl(meetingConfig.getGlobal().getScreenAthleteDetail().getAssets().getImgMapButtonCenterMe());
        String imgPoiInactiveUrl = AppUtils.getImageUrl(meetingConfig.getGlobal().getScreenAthleteDetail().getAssets().getImgMapButtonOverlays());
        String imgPoiActiveUrl = AppUtils.getImageUrl(meetingConfig.getGlobal().getScreenAthleteDetail().getAssets().getImgMapButtonOverlaysActive());

        // The three map buttons load their icons without placeholders. The active POI icon is only
        // fetched into Picasso's cache so that the first toggle can show it quickly.
        RequestCreator zoomRequest = Picasso.with(mapActivity).load(imgZoomUrl);
        zoomRequest.noPlaceholder();
        zoomRequest.into(binding.mapOverviewButtonZoom, null);
        RequestCreator locateRequest = Picasso.with(mapActivity).load(imgLocateUrl);
        locateRequest.noPlaceholder();
        locateRequest.into(binding.mapOverviewButtonLocate, null);
        RequestCreator poiRequest = Picasso.with(mapActivity).load(imgPoiInactiveUrl);
        poiRequest.noPlaceholder();
        poiRequest.into(binding.mapOverviewButtonPOI, null);
        Picasso.with(mapActivity).load(imgPoiActiveUrl)
                .fetch();

        binding.mapOverviewFavoritesBarMeButton.setOnClickListener(new FavoriteButtonClickListener());
        binding.mapOverviewButtonZoom.setOnClickListener(view -> onZoomToFavoritesClicked(this, view));

        // The POI button's tag carries its active state as a Boolean. It must be set before the
        // listener, because onPoiButtonClicked unboxes it with a cast.
        binding.mapOverviewButtonPOI.setTag(false);
        binding.mapOverviewButtonPOI.setOnClickListener(view -> onPoiButtonClicked(this, imgPoiInactiveUrl, imgPoiActiveUrl, view));

        // initDefaultLocation runs last, so a user-location default can still turn
        // useEventLocation off after initUserLocation has run.
        initUserLocation(meetingConfig);
        initTheme();
        initDefaultLocation(meetingConfig);
    }

    /**
     * Switches to device-location mode only when a userLocation config exists and its default flag
     * is true. A null flag counts as false.
     */
    private void initDefaultLocation(MeetingConfig meetingConfig) {
        if (meetingConfig.getGlobal().getScreenAthleteDetail().getUserLocation() != null &&
                BooleanUtils.toBooleanDefaultIfNull(meetingConfig.getGlobal().getScreenAthleteDetail().getUserLocation().getDefault(), false)) {
            useEventLocation = false;
        }
    }

    /**
     * Decides the initial visibility of the location switch. It needs userLocation enabled (null
     * counts as false), and when loggedInOnly applies (null counts as true) the entered and
     * logged-in participant ids must match. Disabling event location hides the switch and forces
     * user mode. An event without user location also hides the switch when a participant is
     * selected.
     */
    private void initUserLocation(MeetingConfig meetingConfig) {
        int switchButtonVisibility = View.GONE;
        if (meetingConfig.getGlobal().getScreenAthleteDetail().getUserLocation() != null) {
            if (BooleanUtils.toBooleanDefaultIfNull(meetingConfig.getGlobal().getScreenAthleteDetail().getUserLocation().getEnabled(), false)) {
                userLocationEnabled = true;
                initSwitchButton(mapActivity.getSelectedEventKey());
                if (BooleanUtils.toBooleanDefaultIfNull(meetingConfig.getGlobal().getScreenAthleteDetail().getUserLocation().getLoggedInOnly(), true)) {
                    if (StringUtils.equals(mapActivity.getEnteredParticipantId(), mapActivity.getLoginParticipantId())) {
                        switchButtonVisibility = View.VISIBLE;
                    } else {
                        switchButtonVisibility = View.GONE;
                    }
                } else {
                    switchButtonVisibility = View.VISIBLE;
                }
            }
            binding.switchVirtualEventLocation.setPadding(0, 0, 0, 0);
        }

        if (meetingConfig.getGlobal().getScreenAthleteDetail().getEventLocation() != null) {
            if (BooleanUtils.toBooleanDefaultIfNull(meetingConfig.getGlobal().getScreenAthleteDetail().getEventLocation().getEnabled(), true)) {
                eventLocationEnabled = true;
            } else {
                switchButtonVisibility = View.GONE;
                useEventLocation = false;
            }
        }
        // Only applies when a participant is already selected. A missing event also hides the
        // switch.
        if (StringUtils.isNotBlank(mapActivity.getSelectedParticipantId())) {
            Event event = mapActivity.getMeetingConfig().getGlobal().getEvents().get(mapActivity.getSelectedEventKey());
            if (event == null || !BooleanUtils.toBooleanDefaultIfNull(event.getUserLocationEnabled(), true)) {
                switchButtonVisibility = View.GONE;
            }
        }

        binding.switchVirtualEventLocation.setVisibility(switchButtonVisibility);
    }


    /**
     * Applies the screen's colors to the favorites bar and Add button, then loads an optional
     * background image for the Add button. The button is visible only if a favorites module
     * exists, and it is removed entirely when adding favorites is disabled.
     */
    private void initTheme() {
        final MeetingConfig meetingConfig = mapActivity.getMeetingConfig();
        final ScreenAthleteDetail screenAthleteDetail = meetingConfig.getGlobal().getScreenAthleteDetail();

        // set background color
        binding.mapOverviewFavoritesBar.setBackgroundColor(screenAthleteDetail.getColor(6, Color.WHITE));

        // set Add button color
        binding.mapOverviewFavoritesBarAddButton.setTextColor(
                screenAthleteDetail.getColor(5, Color.BLACK));

        // set Add Button Image
        final String imgMapButtonAddFavorite = AppUtils.getImageUrl(screenAthleteDetail.getAssets().getImgMapButtonAddFavorite());
        final boolean imgMapButtonAddFavoriteExists = StringUtils.isNotBlank(imgMapButtonAddFavorite);

        if (imgMapButtonAddFavoriteExists) {
            SimpleTarget imgMapButtonAddFavoriteTarget = new SimpleTarget(imgMapButtonAddFavorite, binding.mapOverviewFavoritesBarAddButton) {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    binding.mapOverviewFavoritesBarAddButton.setBackground(new BitmapDrawable(getResources(), bitmap));
                }
            };
            // Picasso holds its targets weakly, so the target is kept as the button's tag to stay
            // alive until the bitmap arrives.
            binding.mapOverviewFavoritesBarAddButton.setTag(imgMapButtonAddFavoriteTarget);
            RequestCreator request = Picasso.with(mapActivity).load(imgMapButtonAddFavorite);
            request.noPlaceholder();
            request.into(imgMapButtonAddFavoriteTarget);
        }

        final String firstFavoritesModuleName = meetingConfig.getFirstModuleNameByType("favorites");
        final boolean firstFavoritesModuleExists = StringUtils.isNotBlank(firstFavoritesModuleName);
        // INVISIBLE keeps the button's space in the bar when no favorites module exists. The check
        // that follows can still make it GONE.
        binding.mapOverviewFavoritesBarAddButton.setVisibility(firstFavoritesModuleExists ? View.VISIBLE : View.INVISIBLE);

        if (!meetingConfig.getGlobal().getScreenAthleteDetail().getEnableAddFavorites()) {
            binding.mapOverviewFavoritesBarAddButton.setVisibility(View.GONE);
        }
    }

    /**
     * Subclasses build the click behavior of each POI category button, given both icon URLs for
     * toggling.
     */
    public abstract View.OnClickListener getPoiButtonOnClickListener(OverlayCategory category, MapPoiButton poiButton, String btnActiveUrl, String btnInactiveUrl);

    @Override
    public void onSplitResultsLoaded(List<SplitResult> splitResults) {
        // result can be empty when no locations were found
        // in this case show standard zoom to fit
        if (splitResults.isEmpty()) {
            zoomToTracks();
            return;
        }
        final String loggedInParticipantId = mapActivity.getLoggedInParticipantId(); // This is the ParticipantId of the Me button

        // The returned Me-button index becomes the insertion point. Each new button goes to
        // ++offset, so buttons follow the Me button in list order.
        int offset = cleanUpFavoritesBar();

        cleanUpMarkers(loggedInParticipantId);
        cleanUpSplitResultMap(loggedInParticipantId);
        cleanUpFavoriteButtonMap(loggedInParticipantId);
        trackPositionCache.clear();

        // A participant who was entered but is not a stored favorite is moved to the end of the
        // list, so their button is placed last. The loop breaks right after the move, which keeps
        // the index arithmetic valid.
        if (StringUtils.isNotBlank(mapActivity.getEnteredParticipantId()) &&
                !mapActivity.getFavoritesStorage().isStored(mapActivity.getEnteredParticipantId())) {
            int length = splitResults.size();
            for (int i = 0; i < length; i++) {
                SplitResult split = splitResults.get(i);
                if (mapActivity.getEnteredParticipantId().equals(split.getIdParticipant())) {
                    splitResults.remove(i);
                    splitResults.add(split);
                    break;
                }
            }
        }


        for (SplitResult splitResult : splitResults) {
            final String id = splitResult.getIdParticipant();
            final String displayNameShort = splitResult.getDisplayNameShort();
            final String eventKey = splitResult.getEventKey();
            // The logged-in participant already has the Me button, so no second button is created
            // for them.
            if (id.equals(loggedInParticipantId)) {
                continue;
            }
            InitialsButton initialsButton = new InitialsButton(mapActivity, id, displayNameShort, eventKey);
            splitResultMap.put(id, splitResult);
            favoriteButtonMap.put(id, initialsButton);
            // With nothing selected yet, the first participant processed becomes the selection and
            // fills the details view.
            if (StringUtils.isBlank(mapActivity.getSelectedParticipantId())) {
                mapActivity.setSelectedParticipantId(id);
                mapActivity.mapContentBinding.mapDetailsView.setSplitResultData(splitResultMap.get(id));
            }
            if (id.equals(mapActivity.getSelectedParticipantId())) {
                initialsButton.setToSelectedMode();
            }

            initialsButton.setOnClickListener(new FavoriteButtonClickListener());
            initFavoriteButton(initialsButton, splitResult);
            binding.mapOverviewFavoritesBar.addView(initialsButton, ++offset);
        }

        // Zooming to favorites is skipped in user-location mode, where the camera follows device
        // tracks instead.
        if (useEventLocation) {
            zoomToFavorites();
        }
    }

    /**
     * Subclasses attach the drawn bitmap to the participant's marker.
     */
    public abstract void setMarkerIcon(SplitResult result, Bitmap markerBitmap);

    /**
     * Returns a mutable ARGB copy of the bitmap with the uppercase text drawn bold and centered.
     * Example: a 100 px wide bitmap and a 30 px wide text give x=35. The text block is 4 dp taller
     * than the font metrics, and the baseline sits 2 dp below its top plus the font ascent.
     */
    public final Bitmap drawMapMarkerText(Bitmap bitmap, String string, int color) {
        Bitmap markerBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(markerBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);

        Paint paint = new Paint();
        paint.setColor(color);
        paint.setTextSize(MARKER_TEXT_SIZE_INITIALS_PX);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setAntiAlias(true);

        // Calculate size
        float textWidth = paint.measureText(string.toUpperCase());
        float textHeight = (paint.descent() - paint.ascent());
        final float additionalHeightPadding = 4 * AppUtils.DENSITY;
        float canvasHeight = textHeight + additionalHeightPadding;

        // Determine position on Canvas
        float x = (bitmap.getWidth() - textWidth) / 2;
        float y = (bitmap.getHeight() - canvasHeight) / 2;

        // ascent() is negative, so subtracting it moves the baseline down from the block's top to
        // where the glyphs fit inside it.
        canvas.drawText(string.toUpperCase(), x, y - paint.ascent() + AppUtils.convertDpToPixel(2), paint);

        return markerBitmap;
    }

    /**
     * Draws a two-part label: the bold initials are centered and then shifted 23 dp left, and the
     * smaller, non-bold distance text is centered and then shifted 25 dp right. Both use the same
     * color and 4 dp height padding.
     */
    public final Bitmap drawMapMarkerText2(Bitmap bitmap, String initials, String distance, int color) {
        Bitmap markerBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(markerBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);

        Paint paint = new Paint();
        paint.setColor(color);
        paint.setTextSize(MARKER_TEXT_SIZE_INITIALS_PX);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setAntiAlias(true);

        // Calculate size
        float textWidth = paint.measureText(initials.toUpperCase());
        float textHeight = (paint.descent() - paint.ascent());
        final float additionalHeightPadding = 4 * AppUtils.DENSITY;
        float canvasHeight = textHeight + additionalHeightPadding;

        // Determine position on Canvas
        float x = (bitmap.getWidth() - textWidth) / 2;
        float y = (bitmap.getHeight() - canvasHeight) / 2;

        // Move initials to the left
        canvas.drawText(initials.toUpperCase(), x - AppUtils.convertDpToPixel(23), y - paint.ascent() + AppUtils.convertDpToPixel(2), paint);

        Paint textConfig2 = new Paint();
        textConfig2.setColor(color);
        textConfig2.setTextSize(MARKER_TEXT_SIZE_DISTANCE_PX);
        textConfig2.setAntiAlias(true);

        // Calculate size
        float textWidth2 = textConfig2.measureText(distance, 0, distance.length());
        float textHeight2 = (textConfig2.descent() - textConfig2.ascent());
        float canvasHeight2 = textHeight2 + additionalHeightPadding;

        // Determine position on Canvas
        float x2 = (bitmap.getWidth() - textWidth2) / 2;
        float y2 = (bitmap.getHeight() - canvasHeight2) / 2;
        canvas.drawText(distance, x2 + AppUtils.convertDpToPixel(25), y2 - textConfig2.ascent() + AppUtils.convertDpToPixel(2), textConfig2);

        return markerBitmap;
    }

    /**
     * Resets the button map to hold only the Me button under the logged-in id, when that id is not
     * blank.
     */
    private void cleanUpFavoriteButtonMap(String loggedInParticipantId) {
        favoriteButtonMap.clear();
        if (StringUtils.isNotBlank(loggedInParticipantId)) {
            favoriteButtonMap.put(loggedInParticipantId, binding.mapOverviewFavoritesBarMeButton);
        }
    }

    /**
     * Removes every created favorite button between the Me and Add buttons. Removing from index 1
     * assumes the Me button is the bar's first child. Example: Me at 0 and Add at 4 removes the 3
     * views at indices 1 to 3.
     */
    private int cleanUpFavoritesBar() {
        int indexMeButton = binding.mapOverviewFavoritesBar.indexOfChild(binding.mapOverviewFavoritesBarMeButton);
        int indexAddButton = binding.mapOverviewFavoritesBar.indexOfChild(binding.mapOverviewFavoritesBarAddButton);
        int distance = indexAddButton - indexMeButton;

        if (distance > 1) {
            binding.mapOverviewFavoritesBar.removeViews(1, indexAddButton - 1);
        }

        return indexMeButton;
    }

    /**
     * Empties the split map but keeps the logged-in participant's last split, so the Me button
     * keeps its data between reloads.
     */
    private void cleanUpSplitResultMap(String loggedInParticipantId) {
        SplitResult lastLoggedInParticipant = null;
        if (loggedInParticipantId != null) {
            lastLoggedInParticipant = splitResultMap.get(loggedInParticipantId);
        }

        splitResultMap.clear();

        if (lastLoggedInParticipant != null) {
            splitResultMap.put(loggedInParticipantId, lastLoggedInParticipant);
        }
    }

    /**
     * Subclasses remove the participant markers, sparing those of the given logged-in participant.
     */
    public abstract void cleanUpMarkers(String loggedInParticipantId);

    private Double calculateTrackLengthKM(SplitResult splitResult) {
        return AppUtils.calculateTrackLengthKM(splitResult);
    }

    /**
     * Computes the switch visibility with the same rules as initUserLocation, but for the given
     * participant ids. It also sets userLocationEnabled and eventLocationEnabled as side effects,
     * and it can force useEventLocation off.
     */
    private int getSwitchButtonVisibilityState(ScreenAthleteDetail screenAthleteDetail, String enteredParticipantId, String loginParticipantId) {
        int switchButtonVisibility = View.GONE;

        if (screenAthleteDetail.getUserLocation() != null) {
            if (BooleanUtils.toBooleanDefaultIfNull(screenAthleteDetail.getUserLocation().getEnabled(), false)) {
                userLocationEnabled = true;
                if (BooleanUtils.toBooleanDefaultIfNull(screenAthleteDetail.getUserLocation().getLoggedInOnly(), true)) {
                    if (StringUtils.equals(enteredParticipantId, loginParticipantId)) {
                        switchButtonVisibility = View.VISIBLE;
                    } else {
                        switchButtonVisibility = View.GONE;
                    }
                } else {
                    switchButtonVisibility = View.VISIBLE;
                }
            }
            // Padding is cleared whenever a userLocation config exists, whether or not it is
            // enabled.
            binding.switchVirtualEventLocation.setPadding(0, 0, 0, 0);
        }

        if (screenAthleteDetail.getEventLocation() != null) {
            if (BooleanUtils.toBooleanDefaultIfNull(screenAthleteDetail.getEventLocation().getEnabled(), true)) {
                eventLocationEnabled = true;
            } else {
                switchButtonVisibility = View.GONE;
                useEventLocation = false;
            }
        }

        if (StringUtils.isNotBlank(enteredParticipantId)) {
            Event event = mapActivity.getMeetingConfig().getGlobal().getEvents().get(mapActivity.getSelectedEventKey());
            if (event == null || !BooleanUtils.toBooleanDefaultIfNull(event.getUserLocationEnabled(), true)) {
                switchButtonVisibility = View.GONE;
            }
        }

        return switchButtonVisibility;
    }

    @Override
    public void onTracksLoaded(Tracks tracks) {

        if (tracks == null || tracks.getTracks() == null) {
            Log.w(TAG, "No tracks loaded");
            return;
        }

        Log.v(TAG, String.format(Locale.US, "onTracksLoaded: %d", tracks.getTracks().size()));

        // store tracks for future use
        this.tracks = tracks;

        displayTracks();

        // send event to indicate tracks are loaded
        mapActivity.onTracksInitializationCompleted();
    }

    @Override
    public void onOverlayCategoryLoaded(final List<OverlayCategory> result) {

        // remove all previous buttons, e.g. after returning from POI Activity
        mapActivity.mapContentBinding.mapPoiButtonBar.removeAllViews();

        cleanupPoiCache();

        // A separate counter keeps the buttons packed, because fixed or skipped categories add no
        // button.
        int buttonIndex = 0; // Iterate over indexes for button bar and don't rely on loop index of result
        for (OverlayCategory category : result) {
            boolean fixed = category.getOptions().getFixed();
            // An entry in poiActivationStatusMap overrides the category's defaultActive option.
            boolean activate = poiActivationStatusMap.containsKey(category.getId()) ? poiActivationStatusMap.get(category.getId()) : category.getOptions().getDefaultActive();
            if (!fixed) {
                initPoiIconUrlMap(category.getId(), category.getIcons());
                String imgSettingsActiveUrl = getPoiIconUrl(category.getId(), "settings_active");
                String imgSettingsUrl = getPoiIconUrl(category.getId(), "settings");

                // continue also skips the overlay load below, so a category with incomplete icons
                // gets no overlays either.
                if (StringUtils.isBlank(imgSettingsActiveUrl) || StringUtils.isBlank(imgSettingsUrl)) {
                    Log.w(TAG, "POI icon urls are not complete");
                    continue;
                }

                // create new PoI button in button bar of MapContentLayout
                MapPoiButton poiButton = new MapPoiButton(mapActivity);

                // set title
                poiButton.getPoiButtonText().setText(category.getTitle());

                // set text color
                poiButton.getPoiButtonText().setTextColor(mapActivity.getMeetingConfig()
                        .getGlobal().getScreenAthleteDetail().getColor(8, Color.LTGRAY));

                // set image
                ImageLoader imageController = Coil.imageLoader(mapActivity);
                // The icon for the current state is loaded with Coil and a crossfade into the
                // button image. The icon for the opposite state is only prefetched with Picasso.
                ImageRequest.Builder builderActive = new ImageRequest.Builder(mapActivity);
                builderActive.data(activate ? imgSettingsActiveUrl : imgSettingsUrl);
                builderActive.crossfade(true);
                builderActive.target(poiButton.getPoiButton());
                ImageRequest iconActive = builderActive.build();
                imageController.enqueue(iconActive);

                // preload the icon of the other state
                Picasso.with(mapActivity).load(!activate ? imgSettingsActiveUrl : imgSettingsUrl).fetch();

                poiButton.setOnClickListener(getPoiButtonOnClickListener(category, poiButton, imgSettingsActiveUrl, imgSettingsUrl));

                mapActivity.mapContentBinding.mapPoiButtonBar.addView(poiButton, buttonIndex++);
            }

            // show or hide POI icon based on fixed or non-fixed configuration
            binding.mapOverviewButtonPOI.setVisibility(mapActivity.mapContentBinding.mapPoiButtonBar.getChildCount() == 0 ? View.GONE : View.VISIBLE);
            // load icons
            new OverlayAsyncTask(mapActivity, this).execute(new String[]{mapActivity.getMeetingId(), category.getId(), Boolean.toString(activate), Boolean.toString(fixed)});
        }
    }

    @Override
    public abstract void onOverlayLoaded(String overlayCategoryId, boolean activate, boolean fixed, List<Overlay> overlays);

    /**
     * Subclasses move the camera to the position, with or without animation.
     */
    public abstract void moveToLocation(LatLng latLng, boolean animate);

    /**
     * Styles a favorite button with its event's color and circle images, and draws the
     * participant's marker from the unselected image. It then places a marker and sets progress
     * from the participant's current estimated position. With no matching event, only the position
     * and progress part runs.
     */
    private void initFavoriteButton(InitialsButton favoriteButton, final SplitResult splitResult) {
        Event event = mapActivity.getMeetingConfig().getGlobal().getEvents().get(splitResult.getEventKey());
        if (event != null) {
            final int color = event.getColor(2, Color.WHITE);
            favoriteButton.setTextColor(color);
            favoriteButton.setProgressColor(color);
            // Both Picasso targets go into one set that becomes the button's tag, because Picasso
            // references its targets weakly.
            HashSet<SimpleTarget> t = new HashSet<>();

            String imgCircleMap = AppUtils.getImageUrl(event.getAssetURL("imgCircleMap"));
            if (StringUtils.isNotBlank(imgCircleMap)) {
                SimpleTarget target = new SimpleTarget(imgCircleMap, favoriteButton) {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        Bitmap markerBitmap = drawMapMarkerText(bitmap, splitResult.getDisplayNameShort(), color);
                        setMarkerIcon(splitResult, markerBitmap);
                        favoriteButton.setTag(R.id.map_overview_favorite_marker, markerBitmap); // used to later recolor the marker (see unSelectPreviousSelectedMarker)
                        favoriteButton.setBackgroundUnselected(new BitmapDrawable(getResources(), bitmap));
                    }
                };
                t.add(target);
                RequestCreator request = Picasso.with(mapActivity).load(imgCircleMap);
                request.noPlaceholder();
                request.into(target);
            }
            String imgCircleMapActive = AppUtils.getImageUrl(event.getAssetURL("imgCircleMapActive"));
            if (StringUtils.isNotBlank(imgCircleMapActive)) {
                SimpleTarget targetSelected = new SimpleTarget(imgCircleMapActive, favoriteButton) {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        favoriteButton.setBackgroundSelected(new BitmapDrawable(getResources(), bitmap));
                    }
                };
                t.add(targetSelected);
                RequestCreator request = Picasso.with(mapActivity).load(imgCircleMapActive);
                request.noPlaceholder();
                request.into(targetSelected);
            }

            favoriteButton.setTag(t);


        } else {
            Log.w(TAG, "No Event found for EventKey: " + splitResult.getEventKey());
        }

        // Uses the current wall-clock time, so the marker starts at the extrapolated position
        // rather than at the last reported one.
        Pair<LatLng, Double> currentPosition = getCurrentPosition(splitResult, new Date().getTime());
        if (currentPosition != null) {
            addMarkerIfNeeded(currentPosition.first, splitResult.getIdParticipant());
            Double trackLengthKM = calculateTrackLengthKM(splitResult);
            favoriteButton.setProgress(currentPosition.second, trackLengthKM);
        }

    }

    /**
     * Subclasses create the participant's estimated-position marker if it doesn't exist yet.
     */
    public abstract void addMarkerIfNeeded(LatLng position, String participantId);

    public abstract void addRealMarkerIfNeeded(LatLng position, String participantId);

    /**
     * Refreshes the location switch for an event. A blank key falls back to the activity's
     * selected event. The switch gets visibility from getSwitchButtonVisibilityState and the event
     * or user icon for the current mode, and each click flips useEventLocation and swaps the icon.
     * Events without user location hide it.
     */
    private void initSwitchButton(String selectedEventKey) {
        Event event = mapActivity.getMeetingConfig().getGlobal().getEvents().get(mapActivity.getSelectedEventKey());
        if (StringUtils.isNotBlank(selectedEventKey)) {
            event = mapActivity.getMeetingConfig().getGlobal().getEvents().get(selectedEventKey);
        }

        int switchButtonVisibilityState = getSwitchButtonVisibilityState(mapActivity.getMeetingConfig().getGlobal().getScreenAthleteDetail(),
                mapActivity.getSelectedParticipantId(), mapActivity.getLoggedInParticipantId());
        binding.switchVirtualEventLocation.setVisibility(switchButtonVisibilityState);

        if (event != null && BooleanUtils.toBooleanDefaultIfNull(event.getUserLocationEnabled(), true)) {
            String imgSwitchMapEvent = AppUtils.getImageUrl(event.getAssetURL("imgSwitchMapEvent"));
            String imgSwitchMapUser = AppUtils.getImageUrl(event.getAssetURL("imgSwitchMapUser"));

            // A separate Coil loader with crossfade is built on each call. The click listener
            // below keeps using it.
            ImageLoader.Builder iconLoaderBuilder = new ImageLoader.Builder(mapActivity);
            iconLoaderBuilder.crossfade(true);
            ImageLoader imagePoolController = iconLoaderBuilder.build();

            if (useEventLocation) {
                ImageRequest.Builder builderActive = new ImageRequest.Builder(mapActivity);
                builderActive.data(imgSwitchMapEvent);
                builderActive.crossfade(true);
                builderActive.target(binding.switchVirtualEventLocation);
                ImageRequest iconActive = builderActive.build();
                imagePoolController.enqueue(iconActive);
            } else {
                ImageRequest.Builder builderActive = new ImageRequest.Builder(mapActivity);
                builderActive.data(imgSwitchMapUser);
                builderActive.crossfade(true);
                builderActive.target(binding.switchVirtualEventLocation);
                ImageRequest iconActive = builderActive.build();
                imagePoolController.enqueue(iconActive);
            }

            binding.switchVirtualEventLocation.setOnClickListener(view -> {

                useEventLocation = !useEventLocation;
                if (useEventLocation) {
                    ImageRequest.Builder builderActive = new ImageRequest.Builder(mapActivity);
                    builderActive.data(imgSwitchMapEvent);
                    builderActive.crossfade(true);
                    builderActive.target(binding.switchVirtualEventLocation);
                    ImageRequest iconActive = builderActive.build();
                    imagePoolController.enqueue(iconActive);
                } else {
                    ImageRequest.Builder builderActive = new ImageRequest.Builder(mapActivity);
                    builderActive.data(imgSwitchMapUser);
                    builderActive.crossfade(true);
                    builderActive.target(binding.switchVirtualEventLocation);
                    ImageRequest iconActive = builderActive.build();
                    imagePoolController.enqueue(iconActive);
                }
                // The toggle replays a click on the selected participant's button to apply the new
                // mode. Without an entry in favoriteButtonMap only the icon changes.
                InitialsButton selectedButton = favoriteButtonMap.get(mapActivity.getSelectedParticipantId());
                if (selectedButton != null) {
                    selectedButton.callOnClick();
                }
            });
        } else {
            binding.switchVirtualEventLocation.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels and drops all three timers. It is safe to call repeatedly, because each one is
     * checked for null first.
     */
    public void stopTimer() {
        if (positionUpdateTimer != null) {
            positionUpdateTimer.cancel();
            positionUpdateTimer = null;
        }
        if (splitUpdateTimer != null) {
            splitUpdateTimer.cancel();
            splitUpdateTimer = null;
        }
        if (userLocationUpdateTimer != null) {
            userLocationUpdateTimer.cancel();
            userLocationUpdateTimer = null;
        }
    }

    /**
     * Restarts the timers. Positions update at once and then every positionMillis. Split reloads
     * start after 10 s and repeat every storageMillis. Device-location fetches start after 1 s,
     * but only when user location is enabled. Each TimerTask only posts its runnable to the UI
     * thread, so map and view changes never happen on timer threads.
     */
    public void startTimer(int positionMillis, int storageMillis, int userPositionMillis) {
        stopTimer();
        positionUpdateTimer = new Timer("MapPositionUpdateTimer");
        splitUpdateTimer = new Timer("MapSplitUpdateTimer");
        userLocationUpdateTimer = new Timer("MapRealLocationUpdateTimer");
        positionUpdateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mapActivity.runOnUiThread(positionUpdateTimerRunnable);
            }
        }, 0, positionMillis);

        splitUpdateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mapActivity.runOnUiThread(splitUpdateTimerRunnable);
            }
        }, 10000L, storageMillis);

        if (userLocationEnabled) {
            userLocationUpdateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mapActivity.runOnUiThread(realLocationUpdateTimerRunnable);
                }
            }, 1000, userPositionMillis);
        }
    }

    /**
     * Moves each participant's marker to its extrapolated position. For the selected participant
     * it also follows with the camera when follow mode has matured, updates button progress, and
     * redraws the marker label with the distance. It does nothing during the initial zoom, in
     * user-location mode, or without a config.
     */
    private final Runnable positionUpdateTimerRunnable = new Runnable() {
        @Override
        public void run() {
            if (initialZoom) {
                return;
            }
            if (!useEventLocation) {
                return;
            }

            final String selectedParticipantId = mapActivity.getSelectedParticipantId();

            Config config = mapActivity.getMeetingConfig();

            // config is empty, we cannot calculate anything
            if (config == null) {
                return;
            }

            long now = new Date().getTime();

            boolean isGoogleMapsEnabled = mapActivity.useGoogleMaps();
            // One timestamp is shared by all participants, so positions in a single tick are
            // computed for the same instant.
            for (final SplitResult splitResult : splitResultMap.values()) {
                // it's possible that we don't have any position when split is from the future
                Pair<LatLng, Double> pair = getCurrentPosition(splitResult, now);
                if (pair == null) {
                    continue;
                }

                // Only participants with an existing marker are updated. Markers are created
                // elsewhere through addMarkerIfNeeded.
                if (isGoogleMapsEnabled && markerMap.containsKey(splitResult.getIdParticipant())) {
                    if (isGoogleMapsEnabled) {
                        // update position of marker
                        markerMap.get(splitResult.getIdParticipant()).first.setPosition(pair.first);
                    }

                    if (splitResult.getIdParticipant().equals(selectedParticipantId)) {
                        // update marker with text and additional data according to selected participant

                        final boolean enableFollowFavoritePosition = followFavoritePosition();
                        if (enableFollowFavoritePosition) {
                            moveToLocation(pair.first, false);
                        }

                        Event event = config.getGlobal().getEvents().get(splitResult.getEventKey());
                        // When the event is missing, a fixed default label asset is used instead
                        // of the event's imgLabelMap.
                        String imgLabelMap = AppUtils.getImageUrl(event != null ? event.getAssetURL("imgLabelMap") : "https://assets.race-tracker.example/static/img/mt/app/events/prl/markers/map_label_event_A");
                        if (StringUtils.isNotBlank(imgLabelMap)) {

                            final InitialsButton initialsButton = favoriteButtonMap.get(splitResult.getIdParticipant());
                            final Pair<LatLng, Double> currentPosition = pair;

                            if (initialsButton != null) {
                                Double trackLengthKM = calculateTrackLengthKM(splitResult);
                                initialsButton.setProgress(currentPosition.second, trackLengthKM);
                            }

                            final SimpleTarget simpleTarget = new SimpleTarget(imgLabelMap, initialsButton) {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                                    String distance;

                                    if (mapActivity.isHasMetricUnitsEnabled()) {
                                        // Distances show two decimals. Miles divide kilometers by
                                        // 1.609344. Example: 10 km shows as "6.21 mi".
                                        distance = String.format(Locale.US, "%.2f km", currentPosition.second.doubleValue());
                                    } else {
                                        distance = String.format(Locale.US, "%.2f mi", currentPosition.second.doubleValue() / 1.609344);
                                    }
                                    Bitmap markerBitmap = drawMapMarkerText2(bitmap, splitResult.getDisplayNameShort(), distance, Color.WHITE);

                                    // if google maps is available we use the marker and set the image
                                    if (isGoogleMapsEnabled) {
                                        Marker marker = markerMap.get(splitResult.getIdParticipant()).first;
                                        if (marker != null) {
                                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
                                            // A z-index of 1 draws the selected marker above
                                            // others. The anchor at 25% of the width puts the
                                            // marker's initials part on the position.
                                            marker.setZIndex(1.0f);
                                            marker.setAnchor(0.25f, 0.5f);
                                        }
                                    }
                                }
                            };
                            // The target is stored as the button's tag to keep it referenced until
                            // Picasso delivers the bitmap.
                            if (initialsButton != null) {
                                initialsButton.setTag(simpleTarget);
                            }

                            RequestCreator request = Picasso.with(mapActivity).load(imgLabelMap);
                            request.noPlaceholder();
                            request.into(simpleTarget);
                        }
                    }
                }

            }
        }
    };

    /**
     * Requests device-location GeoJSON for the selected participant when their event allows user
     * location. With loggedInOnly (null counts as true), the request is made only when the
     * selected participant is the logged-in one. Results go to the Google map overview's
     * onGeoJsonLoaded.
     */
    private final Runnable realLocationUpdateTimerRunnable = new Runnable() {

        @Override
        public void run() {
            // update device position of logged in athlete every X seconds
            // only when a user is selected from favorites
            // only when config option is enabled for selected participant

            final String selectedParticipant = mapActivity.getSelectedParticipantId();
            if (StringUtils.isNotBlank(selectedParticipant)) {
                Event event = mapActivity.getMeetingConfig().getGlobal().getEvents().get(mapActivity.getSelectedEventKey());

                if (event == null || !BooleanUtils.toBooleanDefaultIfNull(event.getUserLocationEnabled(), true)) {
                    return;
                }
                // This reads getUserLocation() without a null check, so the timer relies on
                // userLocationEnabled, which startTimer requires, implying a userLocation config.
                if (BooleanUtils.toBooleanDefaultIfNull(mapActivity.getMeetingConfig().getGlobal().getScreenAthleteDetail()
                        .getUserLocation().getLoggedInOnly(), true)) {
                    if (StringUtils.isNotBlank(mapActivity.getLoggedInParticipantId()) &&
                            StringUtils.equals(mapActivity.getSelectedParticipantId(), mapActivity.getLoggedInParticipantId())) {
                        new GeoJsonAsyncTask(mapActivity, mapActivity.getGoogleBinding().mapOverviewView).execute(mapActivity.getLoggedInParticipantId());
                    }
                } else {
                    // is not logged in only
                    new GeoJsonAsyncTask(mapActivity, mapActivity.getGoogleBinding().mapOverviewView).execute(mapActivity.getSelectedParticipantId());
                }
            }
        }
    };


    /**
     * Refreshes split data. The logged-in participant gets a single-split request whose distance
     * in meters is posted on EventBus, and all stored favorites plus the selected participant are
     * reloaded through one multi-split request. Both update splitResultMap and, for the selected
     * participant, the details view.
     */
    private final Runnable splitUpdateTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // Update LoggedInParticipant every x seconds with separate endpoint

            if (mapActivity.getMeetingConfig() != null) {
                String loggedInParticipantId = mapActivity.getLoggedInParticipantId();
                final String selectedParticipantId = mapActivity.getSelectedParticipantId();
                if (StringUtils.isNotBlank(loggedInParticipantId)) {
                    // The selected id is captured before the request starts, so the details view
                    // is updated for the participant selected at send time.
                    SplitsAsyncTask.createForSingleLoader(mapActivity,
                            splitResult -> {
                                splitResultMap.put(splitResult.getIdParticipant(), splitResult);
                                if (splitResult.getIdParticipant().equals(selectedParticipantId)) {
                                    mapActivity.mapContentBinding.mapDetailsView.setSplitResultData(splitResult);
                                }
                                Integer meters = AppUtils.convertKmToMeters(splitResult.getEstimatedKm());
                                EventBus.getDefault().post(meters.toString());
                                Log.d(TAG, "Send Meters: " + meters);
                            }).execute(new String[]{loggedInParticipantId});
                }
                // check if there are any favorites stored that requires to load positions
                Set<String> favorites = mapActivity.getFavoritesStorage().findAllIds();
                if (StringUtils.isNotBlank(mapActivity.getSelectedParticipantId())) {
                    favorites.add(mapActivity.getSelectedParticipantId());
                }
                String favoritesUrl = AppUtils.toCommaSeparated(favorites);
                SplitsAsyncTask.createForMultiLoader(mapActivity,
                        listFavorites -> {
                            // The cache is cleared before applying fresh splits, because cached
                            // segment indices belong to the old estimates.
                            trackPositionCache.clear();
                            for (SplitResult splitResult : listFavorites) {
                                splitResultMap.put(splitResult.getIdParticipant(), splitResult);
                                if (splitResult.getIdParticipant().equals(selectedParticipantId)) {
                                    mapActivity.mapContentBinding.mapDetailsView.setSplitResultData(splitResult);
                                }
                            }
                        }).execute(new String[]{favoritesUrl});
            }
        }
    };

    /**
     * Maps a split to a track point and a distance in km, chosen by the status string. "S", or a
     * null status, gives the first point. "F" gives the last point, and "a" the first, when
     * setFinishMarkerToTrackLength is true (null counts as true); otherwise both are extrapolated,
     * as "A" always is. Unknown statuses, missing tracks and tracks without points give null.
     */
    public final Pair<LatLng, Double> getCurrentPosition(SplitResult splitResult, long now) {
        // if no such track or it's not displayed, it makes no sense to show a position
        if (tracks == null || splitResult == null || !trackPolylineOptionMap.containsKey(splitResult.getIdTrack())) {
            Log.w(TAG, String.format("Could not get CurrentPosition for '%s' because no track association exists",
                    splitResult != null ? splitResult.getDisplayName() : "---"));
            return null;
        }

        List<LatLng> points;

        if (trackPolylineOptionMap.containsKey(splitResult.getIdTrack())) {
            points = trackPolylineOptionMap.get(splitResult.getIdTrack()).getPoints();
        } else {
            points = new ArrayList<>();
        }

        // points are not there
        int pointSize = points.size();
        if (pointSize == 0) {
            Log.w(TAG, "Found track without points");
            return null;
        }

        Double estimatedPosDistance = splitResult.getEstimatedKm();
        String splitStatus = splitResult.getStatus();

        // A missing status is handled like "S", so the participant sits at the track's start.
        if (splitStatus == null) {
            splitStatus = "S";
            Log.w(TAG, String.format("SplitStatus is null, use '%s' as default", splitStatus));
        }

        switch (splitStatus) {
            case "S":
                return new Pair<>(points.get(0), estimatedPosDistance);
            case "F":
                if (BooleanUtils.toBooleanDefaultIfNull(mapActivity.getScreenAthleteDetail().getSetFinishMarkerToTrackLength(), true)) {
                    return new Pair<>(points.get(pointSize - 1), estimatedPosDistance);
                }
                return calculateCurrentPosition(splitResult, points, now);
            case "A":
                return calculateCurrentPosition(splitResult, points, now);
            case "a":
                if (BooleanUtils.toBooleanDefaultIfNull(mapActivity.getScreenAthleteDetail().getSetFinishMarkerToTrackLength(), true)) {
                    return new Pair<>(points.get(0), estimatedPosDistance);
                }
                return calculateCurrentPosition(splitResult, points, now);
            default:
                Log.w(TAG, "Unsupported SplitStatus: " + splitStatus);
                return null;
        }
    }

    /**
     * Extrapolates the distance covered since the last estimate change, then walks the track
     * segments to the point at that distance. Example: 10800 m/h is 3 m/s, and 60 s adds 180 m, so
     * 5.0 km becomes 5.18 km, capped to 5.1 km if valid-until is 5.1.
     */
    public final Pair<LatLng, Double> calculateCurrentPosition(SplitResult splitResult, List<LatLng> points, long now) {
        final int size = points.size();

        // A one-point track always yields that point with distance 0.
        if (size == 1) {
            return new Pair<>(points.get(size - 1), 0.0);
        }

        // Without a parseable last-change time nothing can be extrapolated, so the track start is
        // returned with distance 0.
        Date estimatedPosDateTimeLastChange = AppUtils.parseDate(splitResult.getEstimatedPosDateTimeLastChange());
        if (estimatedPosDateTimeLastChange == null) {
            return new Pair<>(points.get(0), 0.0);
        }

        final long lastTimeChanged = estimatedPosDateTimeLastChange.getTime();
        // speed in meters per seconds
        final double speed = (splitResult.getEstimatedMetersH() != null ? splitResult.getEstimatedMetersH() : 0.0d) / 60.0d / 60.0d;
        final double startDistance = splitResult.getEstimatedKm();
        // Without a valid-until value, Double.MAX_VALUE leaves the extrapolation uncapped.
        final double endDistance = splitResult.getEstimatedValidUntilKm() != null ? splitResult.getEstimatedValidUntilKm().doubleValue() : Double.MAX_VALUE;
        final double timeSinceLastChange = (now - lastTimeChanged) / 1000; // divide by 1000 to convert from milliseconds into seconds
        final double distanceSinceLastChange = timeSinceLastChange * speed / 1000d; // divide by 1000 to get value in km
        final double currentDistanceKm = Math.min(startDistance + distanceSinceLastChange, endDistance);

        double distance = currentDistanceKm * 1000d;
        TrackPositionCacheItem cacheItem = trackPositionCache.get(splitResult.getIdParticipant());

        int index = 0;
        double currentTrackDistance = 0.0;

        // is there a cache item and its id is the same as current track?
        if (cacheItem != null && cacheItem.trackId.equals(splitResult.getIdTrack())) {
            index = cacheItem.trackIndex;
            currentTrackDistance = cacheItem.distanceOnTrackIndex;
        }

        // Segment lengths add up from the start, or from the cached segment, until the target
        // distance falls inside a segment. The point is then interpolated along that segment.
        for (int i = index; i < size - 1; i++) {
            LatLng currentPoint = points.get(i);
            LatLng nextPoint = points.get(i + 1);
            // always check distance between current track and next track point
            double newTrackDistance = currentTrackDistance + computeMeters(currentPoint, nextPoint);
            if (distance < newTrackDistance) {
                LatLng newPoint = computeNewPosition(currentPoint, nextPoint, distance - currentTrackDistance);
                // Records the segment index and the distance at its start, so the next tick
                // resumes there instead of walking from the first point.
                trackPositionCache.put(splitResult.getIdParticipant(), new TrackPositionCacheItem(splitResult.getIdTrack(), i, currentTrackDistance, currentDistanceKm));
                return new Pair<>(newPoint, currentDistanceKm);
            }
            // continue with the next segment
            currentTrackDistance = newTrackDistance;
        }
        // A distance beyond the track's end clamps to the last point, but the reported distance
        // stays uncapped by track length.
        return new Pair<>(points.get(size - 1), currentDistanceKm);
    }

    // great-circle distance in meters between two points (haversine formula)
    private static double computeMeters(LatLng from, LatLng to) {
        // Haversine distance on the sphere. Example: two points 0.001° of latitude apart give
        // 0.001·π/180·6371009 ≈ 111.2 m.
        double fromLat = Math.toRadians(from.latitude);
        double fromLng = Math.toRadians(from.longitude);
        double toLat = Math.toRadians(to.latitude);
        double deltaLng = fromLng - Math.toRadians(to.longitude);
        double sinHalfDeltaLat = Math.sin((fromLat - toLat) * 0.5);
        double sinHalfDeltaLng = Math.sin(deltaLng * 0.5);
        double lngTerm = Math.cos(fromLat) * (sinHalfDeltaLng * sinHalfDeltaLng);
        return Math.asin(Math.sqrt(Math.cos(toLat) * lngTerm + sinHalfDeltaLat * sinHalfDeltaLat)) * 2.0 * EARTH_RADIUS_METERS;
    }

    // point reached when moving the given meters from 'from' in the direction of 'to'
    private static LatLng computeNewPosition(LatLng from, LatLng to, double meters) {
        // Takes the initial bearing from 'from' toward 'to', then applies the spherical
        // destination-point formula over meters/radius radians. Example: from (0,0) toward (0,1),
        // the heading is 90°, and 111195 m (1° of arc) lands at about (0,1).
        double fromLat = Math.toRadians(from.latitude);
        double fromLng = Math.toRadians(from.longitude);
        double toLat = Math.toRadians(to.latitude);
        double deltaLng = Math.toRadians(to.longitude) - fromLng;
        double headingY = Math.sin(deltaLng) * Math.cos(toLat);
        double cosFromLat = Math.cos(fromLat);
        double headingX1 = Math.sin(toLat) * cosFromLat;
        double sinFromLat = Math.sin(fromLat);
        double headingX2 = Math.cos(toLat) * sinFromLat;
        double headingDegrees = Math.toDegrees(Math.atan2(headingY, headingX1 - Math.cos(deltaLng) * headingX2));

        // Converts meters to an angle in radians on a sphere of EARTH_RADIUS_METERS.
        double angularDistance = meters / EARTH_RADIUS_METERS;
        // wrap the heading into [-180, 180)
        double heading = Math.toRadians(!(headingDegrees >= -180.0) || !(headingDegrees < 180.0)
                ? ((headingDegrees + 180.0) % 360.0 + 360.0) % 360.0 - 180.0 : headingDegrees);
        double startLat = Math.toRadians(from.latitude);
        double startLng = Math.toRadians(from.longitude);
        double cosDistance = Math.cos(angularDistance);
        double sinDistance = Math.sin(angularDistance);
        double sinStartLat = Math.sin(startLat);
        double sinDistanceCosLat = sinDistance * Math.cos(startLat);
        double sinNewLat = Math.cos(heading) * sinDistanceCosLat + cosDistance * sinStartLat;
        double deltaNewLng = Math.atan2(Math.sin(heading) * sinDistanceCosLat, cosDistance - sinStartLat * sinNewLat);
        return new LatLng(Math.toDegrees(Math.asin(sinNewLat)), Math.toDegrees(startLng + deltaNewLng));
    }

    public abstract void displayTracks();

    public abstract void zoomToFavorites();

    public abstract void zoomToTracks();

    public abstract void forceZoomToTracks();

    public abstract void moveToMyPosition();

    /**
     * Shows the device-location polylines whose keys start with the selected participant id and
     * hides all others. Null polylines are skipped.
     */
    public void cleanUpRealPolyLines() {
        polylineMap.forEach((participantId, polyline) -> {
            if (participantId.startsWith(mapActivity.getSelectedParticipantId())) {
                if (polyline != null) {
                    polyline.setVisible(true);
                }
            } else if (polyline != null) {
                polyline.setVisible(false);
            }
        });
    }

    public void cleanupPoiCache() {
        poiIconUrlMap.clear();
    }

    /**
     * Returns true if fine location is granted. Otherwise it asks for it with request code 1 and
     * returns false, and the answer arrives later in the activity's permission callback.
     */
    public boolean checkLocationPermissions() {
        int permissionCheck = ContextCompat.checkSelfPermission(mapActivity, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mapActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return false;
        }
        return true;
    }

    /**
     * Zero switches following off. followFavoritePosition then stays false until it is re-enabled.
     */
    public void disableFollowFavoritePosition() {
        enableFollowFavoriteAtTime = 0L;

    }

    /**
     * Following starts 1.5 s from now on the monotonic clock, leaving time for the animated move
     * to the selected marker to finish.
     */
    public void enableFollowFavoritePosition() {
        enableFollowFavoriteAtTime = SystemClock.elapsedRealtime() + 1500L;
    }

    /**
     * Uses elapsedRealtime, so changes to the wall clock cannot start or stop following.
     */
    public boolean followFavoritePosition() {
        return enableFollowFavoriteAtTime != 0 && SystemClock.elapsedRealtime() > enableFollowFavoriteAtTime;
    }

    public boolean isFollowFavoritePositionDisabled() {
        return enableFollowFavoriteAtTime == 0;
    }

    /**
     * Adds a single map overview view as constructor
     *
     * @param context the map activity
     */
    public MapOverview(Context context) {
        super(context);
        // initializeViews casts the context to MapActivity, so this view can only be created
        // inside that activity.
        initializeViews(context);
    }

    /**
     * Adds a single map overview view as constructor
     *
     * @param context the map activity
     * @param attrs   the attributes
     */
    public MapOverview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    /**
     * Adds a single map overview view as constructor
     *
     * @param context  the map activity
     * @param attrs    the attributes
     * @param defStyle the style
     */
    public MapOverview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    /**
     * Resume point of the track walk for one participant: the track id, the segment index where
     * the last position fell, the meters from the track start to that segment, and the distance in
     * km last computed. The click listener shows that distance on the label.
     */
    public static final class TrackPositionCacheItem {
        public final String trackId;
        public final int trackIndex;
        public final double distanceOnTrackIndex;
        public final double currentEstimatedDistance;

        public TrackPositionCacheItem(final String trackId, final int trackIndex, final double distanceOnTrackIndex, double currentEstimatedDistance) {
            this.trackId = trackId;
            this.trackIndex = trackIndex;
            this.distanceOnTrackIndex = distanceOnTrackIndex;
            this.currentEstimatedDistance = currentEstimatedDistance;
        }
    }

    /**
     * Returns the full image URL of the overlay's first icon keyed "marker", with the file
     * extension stripped before the URL is resolved. A null overlay, null icons or no marker icon
     * give an empty string.
     */
    public String extractPoiMarkerIconUrl(Overlay overlay) {
        if (overlay == null || overlay.getIcons() == null) {
            Log.w(TAG, String.format("Could not getPoiMarkerIconUrl for %s", overlay));
            return "";
        }

        for (Icon icon : overlay.getIcons()) {
            String imageUrl = icon.getUrl().substring(0, icon.getUrl().lastIndexOf('.'));
            switch (icon.getKey()) {
                case "marker":
                    return AppUtils.getImageUrl(imageUrl);
            }
        }
        Log.w(TAG, "POI icon not initialized for Overlay: " + overlay);
        return "";
    }

    /**
     * Looks up one of the three URLs stored by initPoiIconUrlMap: "settings_active" gives left,
     * "settings" gives middle, "marker" gives right. Unknown keys and uninitialized categories
     * return an empty string, which onOverlayCategoryLoaded treats as incomplete.
     */
    public String getPoiIconUrl(String categoryId, String iconId) {

        ImmutableTriple<String, String, String> icons = poiIconUrlMap.get(categoryId);
        if (icons != null) {
            switch (iconId) {
                case "settings":
                    return icons.middle;
                case "marker":
                    return icons.right;
                case "settings_active": // activated POI owns own settings icon
                    return icons.left;
                default:
                    Log.w(TAG, "POI icon key '" + iconId + "' not defined");
                    return "";
            }
        } else {
            Log.w(TAG, "POI icon categoryId '" + categoryId + "' not initialized");
            return "";
        }
    }

    /**
     * Collects the category's icon URLs by key, without extensions. Keys that are missing stay
     * empty strings. A later icon with the same key overwrites an earlier one. Null icons leave
     * the category unregistered.
     */
    private void initPoiIconUrlMap(String categoryId, List<Icon> icons) {
        if (icons == null) {
            Log.w(TAG, String.format("Could not initPoiIconUrlMap for %s", categoryId));
            return;
        }

        String imgSettingsActiveUrl = "", imgSettingsUrl = "", imgMarkerUrl = "";
        for (Icon icon : icons) {
            String imageUrl = icon.getUrl().substring(0, icon.getUrl().lastIndexOf('.'));

            switch (icon.getKey()) {
                case "settings_active":
                    imgSettingsActiveUrl = AppUtils.getImageUrl(imageUrl);
                    break;
                case "settings":
                    imgSettingsUrl = AppUtils.getImageUrl(imageUrl);
                    break;
                case "marker":
                    imgMarkerUrl = AppUtils.getImageUrl(imageUrl);
                    break;
            }
        }

        poiIconUrlMap.put(categoryId, new ImmutableTriple<>(imgSettingsActiveUrl, imgSettingsUrl, imgMarkerUrl));
    }

    /**
     * Subclasses restore the previously selected participant's marker to the given unselected
     * bitmap.
     */
    public abstract void unSelectPreviousSelectedMarker(InitialsButton button, Bitmap marker);

    /**
     * Selects a participant. It resets the previous selection, fills the details view, updates the
     * location switch, and then applies the current mode. Event mode draws the labeled marker,
     * moves there and starts following; user mode shows the participant's device tracks and moves
     * to them. Both modes re-tint the background overlay.
     */
    public final class FavoriteButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            InitialsButton favoriteButton = (InitialsButton) view;

            unSelectPreviousSelected();

            favoriteButton.setToSelectedMode();

            SplitResult splitResult = splitResultMap.get(favoriteButton.getParticipantId());
            // Without split data the button stays selected, but nothing else changes.
            if (splitResult == null) {
                Log.w(TAG, "SplitResultMap has no split data for ParticipantId: " + favoriteButton.getParticipantId());
                return;
            }

            mapActivity.setSelectedParticipantId(favoriteButton.getParticipantId());
            mapActivity.mapContentBinding.mapDetailsView.setSplitResultData(splitResult);

            // check if there is a track available
            if (StringUtils.isBlank(splitResult.getIdTrack())) {
                AppUtils.showTooltip(view, mapActivity.getI18Nstring(I18N.Key.SCREENATHLETEDETAIL_MESSAGE_NOT_TRACKABLE), null, 1000);
                return;
            }

            Event event = mapActivity.getMeetingConfig().getGlobal().getEvents().get(favoriteButton.getEventKey());
            initSwitchButton(favoriteButton.getEventKey());
            // set switch button visibility
            int switchButtonVisibilityState = View.GONE;

            // When user location is limited to the logged-in participant and another participant
            // is picked, event mode is forced, so other participants never show device tracks.
            if (userLocationEnabled) {
                if (BooleanUtils.toBooleanDefaultIfNull(mapActivity.getMeetingConfig().getGlobal().getScreenAthleteDetail().getUserLocation().getLoggedInOnly(), true)) {
                    if (StringUtils.equals(favoriteButton.getParticipantId(), mapActivity.getLoggedInParticipantId())) {
                        switchButtonVisibilityState = View.VISIBLE;
                    } else {
                        useEventLocation = true;
                        switchButtonVisibilityState = View.GONE;
                    }
                } else {
                    switchButtonVisibilityState = View.VISIBLE;
                }
            }

            if (!eventLocationEnabled) {
                switchButtonVisibilityState = View.GONE;
            }

            if (event == null || !BooleanUtils.toBooleanDefaultIfNull(event.getUserLocationEnabled(), true)) {
                switchButtonVisibilityState = View.GONE;
            }

            binding.switchVirtualEventLocation.setVisibility(switchButtonVisibilityState);

            if (useEventLocation) {
                int color = event != null ? event.getColor(2, Color.WHITE) : Color.WHITE;

                final String imgLabelMap = event != null ? AppUtils.getImageUrl(event.getAssetURL("imgLabelMap")) : null;
                if (StringUtils.isNotBlank(imgLabelMap)) {

                    final SimpleTarget simpleTarget = new SimpleTarget(imgLabelMap, favoriteButton) {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // The label shows the distance last computed by the track walk when
                            // one is cached, and otherwise the split's estimate, with one decimal.
                            Double distanceKm = splitResult.getEstimatedKm();

                            TrackPositionCacheItem cacheItem = trackPositionCache.get(favoriteButton.getParticipantId());
                            if (cacheItem != null) {
                                distanceKm = cacheItem.currentEstimatedDistance;
                            }

                            String distance;
                            if (mapActivity.isHasMetricUnitsEnabled()) {
                                distance = String.format(Locale.US, "%.1f km", distanceKm);
                            } else {
                                distance = String.format(Locale.US, "%.1f mi", distanceKm / 1.609344);
                            }

                            Bitmap markerBitmap = drawMapMarkerText2(bitmap, splitResult.getDisplayNameShort(), distance, color);

                            if (mapActivity.useGoogleMaps()) {
                                // The camera animates to the marker's current position before the
                                // icon changes. Follow mode then takes over after its 1.5 s delay.
                                if (markerMap.get(splitResult.getIdParticipant()) != null) {
                                    Marker marker = markerMap.get(splitResult.getIdParticipant()).first;
                                    if (marker != null) {

                                        LatLng markerPosition;
                                        markerPosition = marker.getPosition();
                                        moveToLocation(markerPosition, true);
                                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
                                        marker.setZIndex(1.0f);
                                        marker.setAnchor(0.25f, 0.5f);
                                    }
                                } else {
                                    Log.d(TAG, "No Marker found for " + splitResult.getIdParticipant());
                                }
                            }

                            enableFollowFavoritePosition();
                        }
                    };

                    favoriteButton.setTag(simpleTarget);
                    RequestCreator request = Picasso.with(mapActivity).load(imgLabelMap);
                    request.noPlaceholder();
                    request.into(simpleTarget);
                }

                // Event mode hides every device-location polyline and the second marker of every
                // other participant.
                polylineMap.forEach((participantId, polyline) -> {
                    if (polyline != null) {
                        polyline.setVisible(false);
                    }
                });
                markerMap.forEach((participantId, markers) -> hideUnselectedMarker(favoriteButton, participantId, markers));

                // The overlay is replaced, not recolored: the old one is removed and a new
                // provider in the event-location color is added at 50% transparency.
                if (userLocationEnabled && overlay != null) {
                    overlay.remove();
                    final BackgroundOverlayProvider overlayProvider = new BackgroundOverlayProvider(mapActivity.getScreenAthleteDetail().getEventLocation().getColor(0, Color.YELLOW));
                    TileOverlayOptions options = new TileOverlayOptions();
                    options.tileProvider(overlayProvider);
                    overlay = googleMap.addTileOverlay(options);
                    overlay.setTransparency(0.5f);
                }
            } else {
                // User mode applies only with user location enabled. Otherwise nothing more
                // happens after the switch update.
                if (userLocationEnabled) {
                    polylineMap.forEach((participantId, polyline) -> setPolylineVisibility(favoriteButton, participantId, polyline));
                    markerMap.forEach((participantId, markers) -> showSelectedMarker(favoriteButton, participantId, markers));

                    boolean checkLocation = true;
                    if (BooleanUtils.toBooleanDefaultIfNull(mapActivity.getScreenAthleteDetail().getUserLocation().getLoggedInOnly(), true)) {
                        if (StringUtils.equals(mapActivity.getLoggedInParticipantId(), favoriteButton.getParticipantId())) {
                            checkLocation = true;
                        } else {
                            checkLocation = true;
                        }
                    }
                    boolean foundLocation = false;
                    if (checkLocation) {
                        // Polylines are visited in sorted key order, and each prefix match moves
                        // the camera to its first point, so the last matching key decides where
                        // the camera ends.
                        for (Map.Entry<String, Polyline> participant : polylineMap.entrySet()) {
                            if (participant.getKey().toString().startsWith(favoriteButton.getParticipantId())) {
                                LatLng myLocation = participant.getValue().getPoints().get(0);
                                moveToLocation(myLocation, true);
                                foundLocation = true;
                            }

                        }
                    }
                    // Without any device track for the participant, the view zooms to the full
                    // tracks.
                    if (!foundLocation) {
                        forceZoomToTracks();
                    }

                    overlay.remove();
                    final BackgroundOverlayProvider overlayProvider = new BackgroundOverlayProvider(mapActivity.getScreenAthleteDetail().getUserLocation().getColor(0, Color.YELLOW));
                    TileOverlayOptions options = new TileOverlayOptions();
                    options.tileProvider(overlayProvider);
                    overlay = googleMap.addTileOverlay(options);
                    overlay.setTransparency(0.5f);
                }
            }
        }

        /**
         * Shows a polyline when its key starts with the clicked participant's id and hides it
         * otherwise. Null entries are ignored.
         */
        private void setPolylineVisibility(InitialsButton favoriteButton, String participantId, Polyline polyline) {
            if (participantId.startsWith(favoriteButton.getParticipantId())) {
                if (polyline != null) {
                    polyline.setVisible(true);
                }
            } else {
                if (polyline != null) {
                    polyline.setVisible(false);
                }
            }
        }

        /**
         * Shows only the clicked participant's second marker, and hides the second markers of all
         * others.
         */
        private void showSelectedMarker(InitialsButton favoriteButton, String participantId, Pair<Marker, Marker> markers) {
            if (StringUtils.equals(participantId, favoriteButton.getParticipantId())) {
                if (markers.second != null) {
                    markers.second.setVisible(true);
                }
            } else {
                if (markers.second != null) {
                    markers.second.setVisible(false);
                }
            }
        }

        /**
         * Hides the second markers of other participants and leaves the clicked participant's
         * visibility unchanged.
         */
        private void hideUnselectedMarker(InitialsButton favoriteButton, String participantId, Pair<Marker, Marker> markers) {
            if (!StringUtils.equals(participantId, favoriteButton.getParticipantId())) {
                if (markers.second != null) {
                    markers.second.setVisible(false);
                }
            }
        }
    }

    /**
     * A marker tagged with a participant id replays a click on that participant's favorite button.
     * Returning true consumes the click, so the map skips its default centering and info window.
     * Markers with other tags return false and keep the default behavior.
     */
    private boolean onMarkerClicked(Marker marker) {
        Object tag;
        tag = marker.getTag();

        if (tag instanceof String) {
            String participantId = (String) tag;
            Button favoriteButton = favoriteButtonMap.get(participantId);
            if (favoriteButton != null) {
                favoriteButton.callOnClick();
            }
            return true;
        }
        return false;
    }

    /**
     * Unselects every selected button in the bar. When a button carries a drawn marker bitmap, the
     * subclass restores that marker as well.
     */
    private void unSelectPreviousSelected() {
        int count = binding.mapOverviewFavoritesBar.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = binding.mapOverviewFavoritesBar.getChildAt(i);
            if (view instanceof InitialsButton) {
                InitialsButton button = (InitialsButton) view;
                if (button.isSelected()) {
                    button.setToUnSelectedMode();

                    Object marker = button.getTag(R.id.map_overview_favorite_marker);
                    if (marker != null && marker instanceof Bitmap) {
                        unSelectPreviousSelectedMarker(button, (Bitmap) marker);
                    }
                }
            }
        }
    }

    /**
     * Toggles the POI view. The Boolean in the button's tag records the state: true leaves the POI
     * view and shows the inactive icon, false enters it and shows the active icon. Following is
     * stopped first in both cases.
     */
    private static void onPoiButtonClicked(MapOverview mapOverview, String imgPoiInactiveUrl, String imgPoiActiveUrl, View view) {
        // disable following of current favorite
        mapOverview.disableFollowFavoritePosition();

        if ((boolean) mapOverview.binding.mapOverviewButtonPOI.getTag()) {
            mapOverview.binding.mapOverviewButtonPOI.setTag(false);

            mapOverview.mapActivity.leavePoiView();

            RequestCreator request = Picasso.with(mapOverview.mapActivity)
                    .load(imgPoiInactiveUrl);
            request.noPlaceholder();
            request.into(mapOverview.binding.mapOverviewButtonPOI, null);
        } else {
            mapOverview.binding.mapOverviewButtonPOI.setTag(true);

            mapOverview.mapActivity.enterPoiView();

            RequestCreator request = Picasso.with(mapOverview.mapActivity)
                    .load(imgPoiActiveUrl);
            request.noPlaceholder();
            request.into(mapOverview.binding.mapOverviewButtonPOI, null);
        }
    }

    /**
     * Opens the first favorites module, either the search bar screen when its style is "searchbar"
     * or the list screen otherwise, passing the module name. Without a favorites module nothing
     * happens.
     */
    private static void onFavoritesBarClicked(MapOverview mapOverview, MeetingConfig meetingConfig, View view) {
        if (StringUtils.isNotBlank(mapOverview.mapActivity.getMeetingConfig().getFirstModuleNameByType("favorites"))) {
            String favoritesModuleNameByType = ((FavoritesModule) mapOverview.mapActivity.getMeetingConfig()
                    .getModuleByName(mapOverview.mapActivity.getMeetingConfig().getFirstModuleNameByType("favorites")))
                    .getStyle();

            if (StringUtils.equals(favoritesModuleNameByType, "searchbar")) {
                Intent intent = new Intent(mapOverview.mapActivity, FavoritesSearchBarActivity.class);
                intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, meetingConfig.getFirstModuleNameByType("favorites"));
                mapOverview.mapActivity.startActivity(intent);
            } else {
                Intent intent = new Intent(mapOverview.mapActivity, FavoritesListActivity.class);
                intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, meetingConfig.getFirstModuleNameByType("favorites"));
                mapOverview.mapActivity.startActivity(intent);
            }
        }
    }

    /**
     * Stops following before zooming, so the next position tick does not move the camera back to
     * the selected participant.
     */
    private static void onZoomToFavoritesClicked(MapOverview mapOverview, View view) {
        // disable following of current favorite
        mapOverview.disableFollowFavoritePosition();
        mapOverview.zoomToFavorites();
    }
}
