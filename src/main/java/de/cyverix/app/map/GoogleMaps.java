/*
 * Places participant markers, event tracks, recorded user polylines and point-of-interest markers
 * on a Google map held by the map overview view, and moves its camera to them. The view creates a
 * map fragment in initializeViews and requests the map asynchronously, so every drawing method
 * checks googleMap for null and quietly does nothing until the map has arrived. markerMap pairs
 * each participant id with two markers: first is the virtual marker, tagged with the plain id, and
 * second is the real-position marker, tagged with the id plus "_REAL"; either slot may be null.
 * Recorded paths arrive as a JSON "data" array, built locally from observed polyline data or
 * passed in, and onGeoJsonLoaded turns each entry into a polyline keyed by participant and file
 * start time. It then places the real marker, and drawRealMarker gives that marker a label image
 * with the participant's short name and distance.
 */
package de.cyverix.app.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.SimpleTarget;
import de.cyverix.app.common.data.PolylineData;
import de.cyverix.app.common.dom.Event;
import de.cyverix.app.common.dom.SplitResult;
import de.cyverix.app.common.task.api.SplitsAsyncTask;
import de.cyverix.app.common.util.InjectorUtils;
import de.cyverix.app.common.widget.InitialsButton;
import de.cyverix.app.map.dom.Overlay;
import de.cyverix.app.map.dom.OverlayCategory;
import de.cyverix.app.map.dom.OverlayLocation;
import de.cyverix.app.map.dom.Track;
import de.cyverix.app.map.widget.MapPoiButton;

import coil.ImageLoader;
import coil.request.ImageRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.json.JSONObject;

/**
 * The type Google maps.
 */
public class GoogleMaps extends MapOverview {

    /**
     * Instantiates a new Google maps.
     *
     * @param context the context
     */
    public GoogleMaps(Context context) {
        super(context);
    }

    /**
     * Instantiates a new Google maps.
     *
     * @param context the context
     * @param attributeSet the attribute set
     */
    public GoogleMaps(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Instantiates a new Google maps.
     *
     * @param context the context
     * @param attributeSet the attribute set
     * @param defStyle the def style
     */
    public GoogleMaps(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * Gets provider name.
     *
     * @return the provider name
     */
    public static String getProviderName() { return "google"; }

    // Label load targets stay referenced here until their image has arrived or failed.
    private final Set<Target> labelTargets = new HashSet<>();

    /**
     * Builds the same {"data": [...]} shape that onGeoJsonLoaded reads, one object per polyline,
     * each tagged with the logged-in participant's id. If any put fails, it returns an empty
     * object, which has no "data" array, so onGeoJsonLoaded's getJSONArray throws and its catch
     * only prints the error.
     */
    private JSONObject createJSONObject(List<PolylineData> polylineDataList) {
        JSONObject fullPlaceJsonObject;
        try {
            JSONArray dataArray = new JSONArray();
            for (PolylineData polylineData : polylineDataList) {
                JSONObject object = new JSONObject();
                object.put("idParticipant", mapActivity.getLoggedInParticipantId());
                object.put("fileStartTime", polylineData.getFileStartTime());
                object.put("encodedPolyline", polylineData.getPolyline());
                object.put("localPolyline", true);
                dataArray.put(object);
            }
            fullPlaceJsonObject = new JSONObject();
            fullPlaceJsonObject.put("data", dataArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
        return fullPlaceJsonObject;
    }

    @Override
    public void addMarkerIfNeeded(LatLng latLng, String idParticipant) {
        // Without a map there is nothing to attach a marker to, and a null position would give the
        // marker no place.
        if (googleMap == null || latLng == null) {
            return;
        }

        Pair<Marker, Marker> markerPair = markerMap.get(idParticipant);
        Log.d("MIKA-PRL-713", "markerPair for " + idParticipant + ": " + markerPair);
        // No entry yet: the virtual marker is created with the default icon, and the pair is
        // stored with an empty real slot.
        if (markerPair == null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            Marker marker = googleMap.addMarker(markerOptions);
            marker.setAnchor(0.5f, 0.5f);
            markerMap.put(idParticipant, Pair.create(marker, null));

            marker.setTag(idParticipant);
            // While the first zoom is pending, the camera goes to the selected participant; unless
            // the event location is used, it then also fits the tracks. The callbacks of those
            // zooms clear initialZoom, so this happens only until one camera animation ends.
            if (initialZoom) {
                zoomToFavorites();
                if (!useEventLocation) {
                    forceZoomToTracks();
                }
            }
        } else {
            // The entry exists but may hold only a real marker; a new virtual marker is then added
            // and the real one is kept in the pair. An existing virtual marker is not moved, only
            // given hue 60 (the library's yellow) again.
            Marker marker = markerMap.get(idParticipant).first;
            if (marker == null) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                marker = googleMap.addMarker(markerOptions);
                marker.setAnchor(0.5f, 0.5f);
                markerMap.put(idParticipant, Pair.create(marker, markerPair.second));
                marker.setTag(idParticipant);
                marker.setIcon(BitmapDescriptorFactory.defaultMarker(60.0f));
            } else {
                marker.setIcon(BitmapDescriptorFactory.defaultMarker(60.0f));
            }
        }
    }

    @Override
    public void addRealMarkerIfNeeded(LatLng latLng, String idParticipant) {
        // Mirror of addMarkerIfNeeded for the second slot of the pair. Every newly created real
        // marker is labelled right away through drawRealMarker.
        if (googleMap == null || latLng == null) {
            return;
        }

        Pair<Marker, Marker> markerPair = markerMap.get(idParticipant);
        if (markerPair == null) {
            Log.d("MIKA-PRL-713", "REAL MARKER: " + idParticipant);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            Marker marker = googleMap.addMarker(markerOptions);
            marker.setAnchor(0.5f, 0.5f);
            marker.setTag(idParticipant + "_REAL");
            markerMap.put(idParticipant, new Pair<>(null, marker));
            marker.setIcon(BitmapDescriptorFactory.defaultMarker(60.0f));
            drawRealMarker(idParticipant);
        } else {
            Marker realMarker = markerMap.get(idParticipant).second;
            if (realMarker == null) {
                Log.d("MIKA-PRL-713", "REAL MARKER (existing virtual Marker): " + idParticipant);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                // Placed at z-index 0.5 because this participant already has a virtual marker; the
                // marker created in the branch above, which has no virtual marker beside it, keeps
                // the default z-index.
                markerOptions.zIndex(0.5f);
                realMarker = googleMap.addMarker(markerOptions);
                realMarker.setAnchor(0.5f, 0.5f);
                realMarker.setTag(idParticipant + "_REAL");
                markerMap.put(idParticipant, new Pair<>(markerPair.first, realMarker));
                realMarker.setIcon(BitmapDescriptorFactory.defaultMarker(60.0f));
                drawRealMarker(idParticipant);
            }
            // Runs for both a newly created and an existing real marker, so a hidden real marker
            // becomes visible again.
            realMarker.setVisible(true);
        }
    }

    /**
     * With a split result, the label uses colour 2 of the participant's event (white if unset) and
     * the event's map label image. Without one, the splits for this participant are requested
     * through SplitsAsyncTask.
     */
    private void drawRealMarker(String idParticipant) {
        SplitResult userTime = splitResultMap.get(idParticipant);
        if (userTime != null) {
            Event event = mapActivity.getMeetingConfig().getGlobal().getEvents().get(userTime.getEventKey());
            int userTextColor = event.getColor(2, Color.WHITE);
            String imageUrl = AppUtils.getImageUrl(event.getAssetURL("imgLabelMap"));
            long timestamp = new Date().getTime();
            // getCurrentPosition is given the current time; a null result ends the method before
            // any image is requested, so the marker keeps its current icon.
            final Pair<LatLng, Double> currentPositionAndEstimatedKm = getCurrentPosition(userTime, timestamp);
            if (currentPositionAndEstimatedKm == null) {
                Log.d("MIKA-PRL-713", "No track, therefore we do not draw a marker");
                return;
            }
            double estimatedKm = userTime.getEstimatedKm();
            // The distance comes from the pair's second value and is shown in km or, divided by
            // 1.609344, in miles. Example: 3.22 km gives "2.00 mi". Locale.US keeps the dot as
            // decimal separator on any device.
            String estimatedKmText =
                (mapActivity.isHasMetricUnitsEnabled() ?
                    String.format(Locale.US, "%.2f km", currentPositionAndEstimatedKm.second) :
                    String.format(Locale.US, "%.2f mi", currentPositionAndEstimatedKm.second / 1.609344));
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The target takes itself out of labelTargets on success and on failure, so
                    // the set only holds loads still in progress.
                    labelTargets.remove(this);
                    Bitmap bitmap2 = drawMapMarkerText2(bitmap, userTime.getDisplayNameShort(), estimatedKmText, userTextColor);
                    // The marker may have been removed from markerMap while the image was loading,
                    // so the entry and its real slot are checked again here.
                    if (markerMap.get(idParticipant) != null && markerMap.get(idParticipant).second != null) {
                        markerMap.get(idParticipant).second.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap2));
                    }
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    labelTargets.remove(this);
                    Log.d("MIKA-PRL-713", "ERROR!" + errorDrawable);
                }
            };

            // Picasso holds a target only weakly, so without this strong reference the anonymous
            // target could be collected before a callback arrives.
            labelTargets.add(target);
            Picasso
                .with(mapActivity)
                .load(imageUrl)
                .into(target);
        } else {
            SplitsAsyncTask.createForSingleLoader(mapActivity, this)
                .execute(idParticipant);
        }
    }

    /**
     * Decodes the track's encoded path into points and colours it from the track's CSS colour with
     * the leading '#' removed, falling back to gray. Example: "#FF0000" is passed on as "FF0000".
     */
    private PolylineOptions generatePolylineOptions(Track track) {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.addAll(PolyUtil.decode(track.getEncodedPath()));
        String trackColor = track.getColorCss().replace("#", "");
        int trackColorRessource = AppUtils.convertToAndroidColor(trackColor, Color.GRAY);
        polylineOptions.color(trackColorRessource);
        // z-index 0.5 is the same value the real marker gets when it is added next to a virtual
        // marker.
        polylineOptions.zIndex(0.5f);
        return polylineOptions;
    }

    @Override
    public void setMarkerIcon(SplitResult splitResult, Bitmap bitmap) {
        if (markerMap.get(splitResult.getIdParticipant()) != null) {
            Marker marker = markerMap.get(splitResult.getIdParticipant()).first;
            if (marker != null) {
                Object markerTag;
                markerTag = marker.getTag();
                if (markerTag != null) {
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                } else {
                    markerMap.put(splitResult.getIdParticipant(), new Pair<>(null, markerMap.get(splitResult.getIdParticipant()).second));
                }
            }
        }
    }

    @Override
    public void moveToMyPosition() {
        // Nothing is requested without location permission; a SecurityException that is thrown
        // anyway is caught below and only logged.
        if (!checkLocationPermissions()) {
            return;
        }
        try {
            LocationManager locationManager = (LocationManager) mapActivity.getSystemService(Context.LOCATION_SERVICE);
            // The GPS provider's last fix is read right away, before the request below, so it can
            // serve as a fallback when the location client delivers null.
            Location lastKnownLocation = locationManager.getLastKnownLocation( LocationManager.GPS_PROVIDER );
            locationProviderClient.getLastLocation().addOnSuccessListener(mapActivity, (Location currentLocation) -> {
                Location locationToMoveTo = currentLocation;
                if (currentLocation == null) {
                    Log.d("MIKA-PRL-713",
                        String.format("Could not get current location, tries to use lastKnownLocation: %s", lastKnownLocation));
                    locationToMoveTo = lastKnownLocation;
                }
                if (googleMap != null && locationToMoveTo != null) {
                    googleMap.setMyLocationEnabled(true);
                    LatLng latLng = new LatLng(locationToMoveTo.getLatitude(), locationToMoveTo.getLongitude());
                    // Following the selected participant is switched off so that the camera stays
                    // on the device position after the jump to zoom 15.
                    disableFollowFavoritePosition();
                    Log.d("MIKA-PRL-713", "CAMERA ZOOM TO: " + latLng);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                } else {
                    Log.w("MIKA-PRL-713", "Could not get current location");
                }
            });
        } catch (SecurityException sex) {
            Log.w("MIKA-PRL-713", "Access location is not allowed");
        }
    }

    @Override
    public void onOverlayLoaded(String idPoiCategory, boolean activeByDefault, boolean useOverlayIcon, List<Overlay> overlays) {
        Set<Marker> markers = new HashSet<>();
        for (Overlay overlay : overlays) {
            OverlayLocation location = overlay.getLocation();
            if (googleMap != null && location != null) {
                LatLng latLng = new LatLng(location.getLat(), location.getLng());

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                Marker marker = googleMap.addMarker(markerOptions);
                marker.setVisible(activeByDefault);
                String title = overlay.getTitle();
                marker.setTitle(title);
                marker.setZIndex(0.0f);

                // The icon comes from the overlay itself or from the category's "marker" icon,
                // depending on useOverlayIcon.
                String iconUrl = useOverlayIcon ? extractPoiMarkerIconUrl(overlay) : getPoiIconUrl(idPoiCategory, "marker");

                SimpleTarget target = new SimpleTarget(iconUrl, marker) {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    }
                };

                // With an empty URL no load starts and the marker keeps the default map icon.
                if (StringUtils.isNotEmpty(iconUrl)) {
                    RequestCreator requestCreator = Picasso.with(mapActivity).load(iconUrl);
                    requestCreator.noPlaceholder();
                    requestCreator.into(target);
                }

                // Keeping the target as the marker's tag gives Picasso's weakly held target a
                // strong reference for as long as the marker lives.
                marker.setTag(target);

                markers.add(marker);
            }
        }
        poiMarkerMap.put(idPoiCategory, markers);
    }

    @Override
    public void cleanUpMarkers(String idParticipant) {
        Iterator<Map.Entry<String, Pair<Marker, Marker>>> it = markerMap.entrySet().iterator();
        // The explicit iterator lets entries be replaced and removed during the walk without a
        // ConcurrentModificationException.
        while (it.hasNext()) {
            Map.Entry<String, Pair<Marker, Marker>> entry = it.next();
            if (entry.getKey().equals(idParticipant)) {
                continue;
            }
            if (entry.getValue().first != null) {
                entry.getValue().first.remove();
                entry.setValue(new Pair<>(null, entry.getValue().second));
            }
            if (entry.getValue().first == null && entry.getValue().second == null) {
                it.remove();
            }
        }
    }

    /**
     * Counterpart of cleanUpMarkers for the second slot: real markers of other participants are
     * removed only while user location is enabled, yet entries that are already empty on both
     * sides are dropped in either case.
     */
    public void cleanUpRealMarkers(String idParticipant) {
        Iterator<Map.Entry<String, Pair<Marker, Marker>>> it = markerMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Pair<Marker, Marker>> entry = it.next();
            if (entry.getKey().equals(idParticipant)) {
                continue;
            }
            if (userLocationEnabled) {
                if (entry.getValue().second != null) {
                    entry.getValue().second.remove();
                    entry.setValue(new Pair<>(entry.getValue().first, null));
                }
            }
            if (entry.getValue().first == null && entry.getValue().second == null) {
                it.remove();
            }
        }
    }

    @Override
    public void cleanupPoiCache() {
        // Super runs first, and then every POI marker is taken off the map before the category map
        // is emptied, so none stays drawn without an entry.
        super.cleanupPoiCache();
        for (Set<Marker> markers : poiMarkerMap.values()) {
            for (Marker marker : markers) {
                marker.remove();
            }
        }
        poiMarkerMap.clear();
    }

    /**
     * Move to location.
     *
     * @param latLng the lat lng
     * @param animated the animated
     */
    @Override
    public void moveToLocation(LatLng latLng, boolean animated) {
        if (googleMap != null && latLng != null) {
            try {
                // Animated moves zoom to level 15 over 500 ms; a move without animation keeps the
                // current zoom and only recentres the camera.
                if (animated) {
                    CameraUpdate updateAction = CameraUpdateFactory.newLatLngZoom(latLng, 15);
                    Objects.requireNonNull(googleMap);
                    int duration = 500;
                    googleMap.animateCamera(updateAction, duration, null);
                } else {
                    CameraUpdate updateAction;
                    updateAction = CameraUpdateFactory.newLatLng(latLng);
                    Objects.requireNonNull(updateAction, "null reference");
                    googleMap.moveCamera(updateAction);
                }
            } catch (RuntimeException ex) {
                Log.w("MIKA-PRL-713", "Google Map animateCamera() call failed: " + ex.getMessage(), ex);
            }
        }
    }

    @Override
    public void unSelectPreviousSelectedMarker(InitialsButton initialsButton, Bitmap bitmap) {
        if (markerMap.get(initialsButton.getParticipantId()) != null) {
            Marker marker = markerMap.get(initialsButton.getParticipantId()).first;
            if (marker != null) {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                marker.setZIndex(0.1f);
                marker.setAnchor(0.5f, 0.5f);
            }
        }
    }

    @Override
    public void displayTracks() {
        if (googleMap != null) {
            trackPolylineOptionMap.clear();
            for (Track track : tracks.getTracks()) {
                PolylineOptions polylineOptions = generatePolylineOptions(track);
                trackPolylineOptionMap.put(track.getIdTrack(), polylineOptions);
                googleMap.addPolyline(polylineOptions);
            }
        } else {
            Log.w("MIKA-PRL-713", "Could not displayTracks because googleMap is null");
        }
    }

    @Override
    public void zoomToTracks() {
        Log.d("MIKA-PRL-713", "zoomToTracks");
        if (googleMap != null) {
            ArrayList<LatLng> trackPoints = new ArrayList<>();
            for (PolylineOptions polylineOptions : trackPolylineOptionMap.values()) {
                trackPoints.addAll(polylineOptions.getPoints());
            }
            if (trackPoints.isEmpty()) {
                return;
            }
            // Outside fullscreen the map takes half the screen height. Example: with 2000 px
            // height that gives 1000 px, from which the top and bottom padding is subtracted for
            // the bounds' box.
            int zoomHeight =
                mapActivity.isFullscreen() ?
                    getResources().getDisplayMetrics().heightPixels :
                    getResources().getDisplayMetrics().heightPixels / 2;

            // The camera fits the tracks only when the event location is used; otherwise the
            // method ends without moving it.
            if (useEventLocation) {
                CameraUpdate updateAction = CameraUpdateFactory.newLatLngBounds(
                    calculateBounds(trackPoints),
                    getResources().getDisplayMetrics().widthPixels,
                    zoomHeight - MAP_ZOOM_PADDING_TOP_BOTTOM_PX,
                    MAP_ZOOM_PADDING_PX
                );
                try {
                    // Whether the animation finishes or is cancelled, the first zoom counts as
                    // done, so addMarkerIfNeeded stops starting zooms.
                    googleMap.animateCamera(updateAction, new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            Log.d("MIKA-PRL-713", "zoomToTracks.onFinish");
                            initialZoom = false;
                        }

                        @Override
                        public void onCancel() {
                            Log.d("MIKA-PRL-713", "zoomToTracks.onCancel");
                            initialZoom = false;
                        }
                    });
                } catch (RuntimeException ex) {
                    Log.w("MIKA-PRL-713", "Google Map animateCamera() call failed: " + ex.getMessage(), ex);
                }
            }
        } else {
            Log.w("MIKA-PRL-713", "zoomToTracks not possible googleMap is not initialized");
        }
    }

    @Override
    public void forceZoomToTracks() {
        Log.d("MIKA-PRL-713", "forceZoomToTracks");
        if (googleMap != null) {
            ArrayList<LatLng> trackPoints = new ArrayList<>();
            for (PolylineOptions polylineOptions : trackPolylineOptionMap.values()) {
                trackPoints.addAll(polylineOptions.getPoints());
            }
            if (trackPoints.isEmpty()) {
                return;
            }
            int zoomHeight =
                mapActivity.isFullscreen() ?
                    getResources().getDisplayMetrics().heightPixels :
                    getResources().getDisplayMetrics().heightPixels / 2;

            CameraUpdate updateAction = CameraUpdateFactory.newLatLngBounds(
                calculateBounds(trackPoints),
                getResources().getDisplayMetrics().widthPixels,
                zoomHeight - MAP_ZOOM_PADDING_TOP_BOTTOM_PX,
                MAP_ZOOM_PADDING_PX
            );
            try {
                googleMap.animateCamera(updateAction, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        Log.d("MIKA-PRL-713", "zoomToTracks.onFinish");
                        initialZoom = false;
                    }

                    @Override
                    public void onCancel() {
                        Log.d("MIKA-PRL-713", "zoomToTracks.onCancel");
                        initialZoom = false;
                    }
                });
            } catch (RuntimeException ex) {
                Log.w("MIKA-PRL-713", "Google Map animateCamera() call failed: " + ex.getMessage(), ex);
            }
        } else {
            Log.w("MIKA-PRL-713", "zoomToTracks not possible googleMap is not initialized");
        }
    }

    @Override
    public void zoomToFavorites() {
        Log.d("MIKA-PRL-713", String.format("zoomToFavorites with %s points", markerMap.size()));
        if (googleMap != null) {
            ArrayList<LatLng> trackPoints = new ArrayList<>();

            // The camera target is the virtual marker of the selected participant; with no such
            // marker it returns before any camera change and initialZoom stays set.
            Pair<Marker, Marker> favoriteMarker = markerMap.get(mapActivity.getSelectedParticipantId());
            if (favoriteMarker == null || favoriteMarker.first == null) {
                return;
            }

            // Only with the event location in use does the camera zoom to level 15 on that marker;
            // otherwise nothing moves.
            if (useEventLocation) {
                LatLng favoritePosition;
                favoritePosition = favoriteMarker.first.getPosition();
                CameraUpdate updateAction =
                    CameraUpdateFactory.newLatLngZoom(
                        favoritePosition,
                        15
                    );
                try {
                    googleMap.animateCamera(updateAction, new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            Log.d("MIKA-PRL-713", "zoomToFavorites.onFinish");
                            initialZoom = false;
                        }

                        @Override
                        public void onCancel() {
                            Log.d("MIKA-PRL-713", "zoomToFavorites.onCancel");
                            initialZoom = false;
                        }
                    });
                } catch (RuntimeException ex) {
                    Log.w("MIKA-PRL-713", "Google Map animateCamera() call failed: " + ex.getMessage(), ex);
                }
            }
        } else {
            Log.w("MIKA-PRL-713", "zoomToFavorites not possible googleMap is not initialized");
        }
    }

    @Override
    public View.OnClickListener getPoiButtonOnClickListener(OverlayCategory overlayCategory, MapPoiButton mapPoiButton, String activeUrl, String inactiveUrl) {
        // Each click flips the visibility of every marker in the category. The button image and
        // the stored status follow each marker in turn, so after the loop they hold the state of
        // the last marker in the set. A category with no stored set leaves everything as it is.
        return view -> {
            Set<Marker> markers = poiMarkerMap.get(overlayCategory.getId());
            if (markers != null) {
                for (Marker marker : markers) {
                    marker.setVisible(!marker.isVisible());

                    String finalUrlString = marker.isVisible() ? activeUrl : inactiveUrl;

                    // A fresh Coil loader is built for every marker, and each request targets the
                    // same button view.
                    ImageLoader.Builder imageLoaderBuilder = new ImageLoader.Builder(mapActivity);
                    imageLoaderBuilder.crossfade(true);
                    ImageLoader imageLoader = imageLoaderBuilder.build();

                    ImageRequest.Builder requestBuilder = new ImageRequest.Builder(mapActivity);
                    requestBuilder.data(finalUrlString);
                    requestBuilder.crossfade(true);
                    requestBuilder.target(mapPoiButton.getPoiButton());
                    ImageRequest request = requestBuilder.build();

                    imageLoader.enqueue(request);
                    poiActivationStatusMap.put(overlayCategory.getId(), marker.isVisible());
                }
            }
        };
    }

    @Override
    public void initializeViews(Context context) {
        // Super runs first because the binding used below belongs to the parent view.
        super.initializeViews(context);

        binding.mapOverviewButtonLocate.setOnClickListener(v -> this.onLocateClicked(v));
        initMapImpl();

        // The polyline observer is subscribed only when the global config says user tracks come
        // from local data; otherwise onGeoJsonLoaded gets its input from elsewhere.
        if (mapActivity.getMeetingConfig().getGlobal().getUseLocalDataForUserTrack()) {
            subscribeUi();
        }
    }

    private void initMapImpl() {
        SupportMapFragment _supportMapFragment = SupportMapFragment.newInstance();
        FragmentManager fragmentManager = mapActivity.getSupportFragmentManager();
        // The map fragment is placed in the map wrapper container.
        fragmentManager.beginTransaction()
            .add(binding.mapOverviewMapWrapper.getId(), _supportMapFragment)
            .commit();

        // Request the map asynchronously; the callback is queued until the fragment's map exists.
        _supportMapFragment.getMapAsync(this);
    }

    private void subscribeUi() {
        // The view model is scoped to the activity, so views in the same activity get the same
        // instance and the same polyline data.
        final MapViewModel viewModel =
            new ViewModelProvider(mapActivity, InjectorUtils.INSTANCE.provideMapViewModelFactory(mapActivity))
                .get(MapViewModel.class);

        // The observer is tied to the activity's lifecycle, so updates arrive only while the
        // activity is started.
        viewModel.getPolylineData().observe(mapActivity, value -> onPolylineDataChanged(value));
    }

    private void onPolylineDataChanged(List value) {
        Log.d("MIKA-PRL-713", "UPDATE POLYLINE");
        onGeoJsonLoaded(createJSONObject(value));
    }

    private void onLocateClicked(View v) {
        moveToMyPosition();
    }

    @Override
    public void onGeoJsonLoaded(JSONObject data) {
        Log.d("MIKA-PRL-713", "onGeoJsonLoaded");
        try {
            if (data.getJSONArray("data") != null) {
                if (googleMap != null) {
                    // Runs before the array is checked, so even an empty array clears what this
                    // call removes before the method returns.
                    cleanUpRealPolyLines();
                    JSONArray array = data.getJSONArray("data");
                    if (array.length() <= 0) {
                        return;
                    }
                    DateTime latestTime = null;
                    int indexLastNode = 0;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject field = array.getJSONObject(i);
                        String idParticipant = field.getString("idParticipant");
                        String fileStartTime = field.getString("fileStartTime");
                        DateTime tmpTime = DateTime.parse(fileStartTime);
                        // The key is the participant id and the file start time joined by "-", so
                        // each recorded file of a participant maps to its own polyline in
                        // polylineMap.
                        String key = idParticipant + "-" + fileStartTime;
                        if (latestTime == null) {
                            latestTime = DateTime.parse(fileStartTime);
                        }
                        // indexLastNode ends as the last index where tmpTime.isAfter(latestTime) held.
                        // It stays 0 if that never held, so entry 0 is then used for the camera
                        // and the marker.
                        if (tmpTime.isAfter(latestTime)) {
                            // Only a strictly later time moves the index; equal times keep the
                            // earlier entry. Example: times t0 < t2 < t1 for entries 0, 1, 2 give
                            // index 1.
                            indexLastNode = i;
                            latestTime = tmpTime;
                        }
                        if (!StringUtils.isEmpty(field.getString("encodedPolyline"))) {
                            PolylineOptions polyLineOps = new PolylineOptions();
                            List<LatLng> latLngList = PolyUtil.decode(field.getString("encodedPolyline"));
                            if (latLngList.size() > 0) {
                                // A key seen for the first time gets a new polyline in the
                                // user-location colour 1, with yellow as fallback.
                                if (polylineMap.get(key) == null) {
                                    polyLineOps.addAll(latLngList);

                                    polyLineOps.color(mapActivity.getScreenAthleteDetail().getUserLocation()
                                        .getColor(1, Color.YELLOW));
                                    polylineMap.put(key, googleMap.addPolyline(polyLineOps));
                                } else {
                                    Polyline existingPolyLine = polylineMap.get(key);
                                    // In local-data mode the new options hold only the newly
                                    // decoded points. The key is removed here and stored again a
                                    // few lines below with the new polyline.
                                    if (mapActivity.getMeetingConfig().getGlobal().getUseLocalDataForUserTrack()) {
                                        polyLineOps.addAll(latLngList);
                                        polylineMap.remove(key);
                                    } else {
                                        // In the other mode, the new points are added only when
                                        // the count differs or some point's latitude or longitude
                                        // differs; the existing points are then appended in both
                                        // cases.
                                        if (existingPolyLine.getPoints().size() == latLngList.size()) {
                                            boolean needToUpdate = false;
                                            for (int j = 0; j < existingPolyLine.getPoints().size(); j++) {
                                                if (!(existingPolyLine.getPoints().get(j).latitude == latLngList.get(j).latitude &&
                                                    existingPolyLine.getPoints().get(j).longitude == latLngList.get(j).longitude)) {
                                                    needToUpdate = true;
                                                    break;
                                                }
                                            }
                                            if (needToUpdate) {
                                                polyLineOps.addAll(latLngList);
                                            }
                                        } else {
                                            polyLineOps.addAll(latLngList);
                                        }
                                        polyLineOps.addAll(existingPolyLine.getPoints());
                                    }
                                    polyLineOps.color(mapActivity.getScreenAthleteDetail().getUserLocation()
                                        .getColor(1, Color.YELLOW));
                                    // The new polyline is drawn and stored before the old one is
                                    // removed, so the key always points to a polyline on the map.
                                    polylineMap.put(key, googleMap.addPolyline(polyLineOps));

                                    Objects.requireNonNull(existingPolyLine);
                                    existingPolyLine.remove();
                                }
                            }
                        }
                    }
                    // The camera and the marker use the entry with the latest start time found
                    // above.
                    JSONObject fullObject = array.getJSONObject(indexLastNode);
                    String idParticipant = fullObject.getString("idParticipant");
                    String fileStartTime = fullObject.getString("fileStartTime");
                    String key = idParticipant + "-" + fileStartTime;

                    Polyline line = polylineMap.get(key);
                    if (line != null && line.getPoints() != null && line.getPoints().size() > 0) {
                        // The first point of that polyline is used as the position.
                        LatLng lastLatLng = line.getPoints().get(0);
                        if (!useEventLocation) {
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng, 15));
                        }
                        // addRealMarkerIfNeeded fills the real slot, because the map and position
                        // are known not to be null here; setPosition then moves a real marker that
                        // already existed.
                        addRealMarkerIfNeeded(lastLatLng, idParticipant);
                        markerMap.get(idParticipant).second.setPosition(lastLatLng);
                    }
                    // Runs even when no line was found, and then either labels the real marker or
                    // requests the splits.
                    drawRealMarker(idParticipant);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
