/*
 * Tests the athlete details screen on the map: its splits and marker, tracks, favourites, POI
 * markers, the user's own track, location, sharing, video and its timers. Each test first makes
 * the stub server serve data, often edited in place, then reaches the screen the way a push would:
 * through the splash screen, which stores the meeting and hands an intent on to MapActivity. The
 * helpers wait until the screen has its data, and then read the resulting markers and polylines
 * back from the map. Every controller opened is kept in a shared list so that the teardown can
 * close it and stop its timers.
 */
package de.cyverix.app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.maps.android.PolyUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.R;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.data.AppDatabase;
import de.cyverix.app.common.dom.SplitResult;
import de.cyverix.app.home.SplashActivity;
import de.cyverix.app.realm.dom.Favorite;
import de.cyverix.app.realm.dom.Login;
import de.cyverix.app.realm.storage.LoginStorageRealmImpl;
import de.cyverix.app.realm.storage.MeetingStorageRealmImpl;
import de.cyverix.app.testing.AppRunner;
import de.cyverix.stub.StubServer;

import io.realm.Realm;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MapDetailsTest {

    /** Metres per degree of latitude on the mean earth radius the map uses. */
    private static final double KM_PER_DEGREE = 111.195;

    /**
     * Holds every activity controller a test builds, including the splash screen, in the order
     * they were opened. It decides whether openDetails is opening its first screen, and the
     * rotation test takes its last entry.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // onStop stops the map's timers, which would otherwise run on into the next test
        for (ActivityController<?> controller : opened) {
            // Runs the lifecycle in the order Android expects (pause, stop, destroy). Skipping
            // this would leave timers firing and sending requests while later tests run.
            controller.pause().stop().destroy();
        }
    }

    private static MikaApplication app() {
        return (MikaApplication) RuntimeEnvironment.getApplication();
    }

    private static JsonObject meeting(JsonObject data, String id) {
        // Linear search over the served meetings by their id, re-reading the array on each pass.
        for (int i = 0; i < data.getAsJsonArray("meetings").size(); i++) {
            JsonObject m = data.getAsJsonArray("meetings").get(i).getAsJsonObject();
            if (id.equals(m.get("idMeeting").getAsString())) {
                return m;
            }
        }
        // An unknown id fails fast with the id as its message, rather than letting an edit
        // silently change nothing.
        throw new IllegalArgumentException(id);
    }

    private static JsonObject athleteDetail(JsonObject data) {
        // Walks the served JSON down to the meeting m1's athlete-detail config. Any missing level
        // gives a null and then a NullPointerException, so the served data must contain every one
        // of these keys.
        return data.getAsJsonObject("resources").getAsJsonObject("m1").getAsJsonObject("mtappConfigMeeting")
                .getAsJsonObject("global").getAsJsonObject("screenAthleteDetail");
    }

    /** The marathon track runs 0.3° north from 47.5/9.0, then 0.3° east; the marathon started secondsAgo. */
    private static Consumer<JsonObject> marathonStarted(long secondsAgo) {
        // Returns an edit for serveEdited that replaces the first track's points with a
        // right-angled route. It also sets the first event's start to secondsAgo before now in
        // UTC.
        return data -> {
            JsonObject km = meeting(data, "m1").getAsJsonArray("tracks").get(0).getAsJsonObject();
            km.add("points", JsonParser.parseString("[[47.5, 9.0], [47.8, 9.0], [47.8, 9.3]]"));
            JsonObject event = meeting(data, "m1").getAsJsonArray("events").get(0).getAsJsonObject();
            // The pattern writes milliseconds and an offset without a colon, and the offset is
            // +0000 because the time is taken in UTC.
            event.addProperty("raceStart", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxx")
                    .format(OffsetDateTime.now(ZoneOffset.UTC).minusSeconds(secondsAgo)));
        };
    }

    /** A push for the athlete's details: the splash screen opens the meeting and hands on to the details screen. */
    private MapActivity openDetails(String participantId, String eventKey) {
        // Builds the same intent a push for an athlete would carry: the meeting, the participant
        // and its event key, addressed to the splash screen.
        Intent push = new Intent(AppConstants.INTENT_ACTION_SHOW_ATHLETE_DETAILS, null, app(), SplashActivity.class)
                .putExtra(AppConstants.INTENT_KEY_MEETING_ID, "m1")
                .putExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID, participantId)
                .putExtra(AppConstants.INTENT_KEY_PARTICIPANT_EVENT_KEY, eventKey);
        // Only done for the first screen of a test; a second openDetails in the same test reuses
        // the configs the first one fetched.
        if (opened.isEmpty()) {
            // the app's start may have fetched the configs from the last test's server
            AppRunner.forgetFetchedConfigs();
        }
        // setup() runs create, start and resume, so the splash screen begins its loading at once.
        opened.add(Robolectric.buildActivity(SplashActivity.class, push).setup());
        // The splash screen must start MapActivity next; any other screen fails the test here.
        Intent next = AppRunner.waitForNextActivity();
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        // the meeting's tracks load in the background; once they are in, the meeting shows a map
        AppRunner.runUntil(MapDetailsTest::displayMap);
        // The details activity is built from the very intent the splash screen sent, so it gets
        // the same extras.
        return open(next);
    }

    /** Opens the details and waits for the athlete's splits to show and, with a map, for its marker. */
    private MapActivity open(Intent intent) {
        // The controller is recorded before anything is waited on, so a timeout still leaves it
        // for the teardown to close.
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, intent).setup();
        opened.add(controller);
        MapActivity details = controller.get();
        String athlete = intent.getStringExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID);
        // && binds tighter than ||, so this waits for the name to show and then either for no map
        // binding at all, or for both the map and the athlete's marker.
        AppRunner.runUntil(() -> details.mapContentBinding.mapDetailsView.binding.mapDetailsName.length() > 0
                && (details.getGoogleBinding() == null || map(details) != null && marker(details, athlete) != null));
        return details;
    }

    private static boolean displayMap() {
        // try-with-resources closes this Realm instance again; each helper opens its own, so none
        // is left open across threads or tests.
        try (Realm realm = Realm.getDefaultInstance()) {
            return new MeetingStorageRealmImpl(realm, "m1").isDisplayMap();
        }
    }

    private static GoogleMap map(MapActivity activity) {
        // Fails with a NullPointerException when the screen has no map binding; it is only called
        // where the map exists.
        return activity.getGoogleBinding().mapOverviewView.googleMap;
    }

    private static Marker marker(MapActivity activity, Object tag) {
        // Markers are found by the tag the app gives them; athlete markers carry the participant
        // id, and the user-track marker carries the id plus "_REAL".
        for (Marker marker : map(activity).getMarkers()) {
            if (tag.equals(marker.getTag())) {
                return marker;
            }
        }
        // No marker with the tag gives null, which the waits use as "not drawn yet".
        return null;
    }

    private static List<Marker> poiMarkers(MapActivity activity, String title) {
        List<Marker> found = new ArrayList<>();
        for (Marker marker : map(activity).getMarkers()) {
            // POI markers are matched by the start of their title; markers without a title, such
            // as those for athletes, are skipped.
            if (marker.getTitle() != null && marker.getTitle().startsWith(title)) {
                found.add(marker);
            }
        }
        return found;
    }

    private static List<String> favouriteIds() {
        List<String> ids = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            // Reads all stored favourites, so an empty list means no athlete is stored.
            for (Favorite favorite : realm.where(Favorite.class).findAll()) {
                ids.add(favorite.getParticipantId());
            }
        }
        return ids;
    }

    @Test
    public void theDetailsShowTheAthleteTheTracksAndItsMarkerAtTheExtrapolatedPosition() throws Exception {
        // The half-marathon split (1:36:40, that is 5800 s) is served 600 s ago, so the race
        // started 5800 + 600 = 6400 s before the data is served.
        long lastSplitAgo = 600;
        // Taken before serving, to bound how long opening the screen took.
        long start = System.currentTimeMillis();
        AppRunner.serveEdited(marathonStarted(5800 + lastSplitAgo));
        MapActivity details = openDetails("p103", "KM");

        List<String> texts = AppRunner.visibleTexts(details);
        assertTrue(texts.toString(), texts.contains("Lena Vogt"));
        assertTrue(texts.toString(), texts.containsAll(List.of("103", "W40", "LC Seeufer", "21.0 km")));
        // split rows: name, diff to the split before, time; the splits still to come are estimated
        String rows = String.join("|", texts);
        // Start and 10 km are shown as served. 1:36:40 − 0:45:00 gives the 0:51:40 diff for Half,
        // and 30 km, still to come, shows a dash.
        assertTrue(rows, rows.contains("Start|–|0:00:00|10 km|0:45:00|0:45:00|Half|0:51:40|1:36:40|30 km|–|"));

        // the served tracks, decoded, in their colours, come first
        List<Polyline> tracks = map(details).getPolylines();
        assertEquals(Color.parseColor("#E30613"), tracks.get(0).getColor());
        // The edited track has its three points, so the points are drawn as served in the edit,
        // not simplified.
        assertEquals(3, tracks.get(0).getPoints().size());
        assertEquals(47.8, tracks.get(0).getPoints().get(1).latitude, 1e-5);
        assertEquals(Color.parseColor("#0066CC"), tracks.get(1).getColor());

        // 21.0975 km at the half-marathon split, then on at the pace so far for the 600 s since
        // (plus the seconds the start took, at most those until now), on the first, northward leg of the track
        long startTook = (System.currentTimeMillis() - start) / 1000 + 1;
        SplitResult served = details.getGoogleBinding().mapOverviewView.splitResultMap.get("p103");
        // Converts the served speed in metres per hour to km per second. For example, 12,000 m/h
        // gives 12,000 / 3600 / 1000 ≈ 0.00333 km/s.
        double kmPerSecond = served.getEstimatedMetersH() / 3600 / 1000;
        LatLng position = marker(details, "p103").getPosition();
        // The first leg runs due north from 47.5/9.0, so the distance along the track is just the
        // latitude gained times km per degree.
        double km = (position.latitude - 47.5) * KM_PER_DEGREE;
        assertEquals(9.0, position.longitude, 1e-6);
        // The lower bound is the split distance plus 600 s at the served pace, with 10 m of slack
        // for rounding.
        assertTrue(km + " km", km >= 21.0975 + lastSplitAgo * kmPerSecond - 0.01);
        assertTrue(km + " km", km <= 21.0975 + (lastSplitAgo + startTook) * kmPerSecond);
    }

    @Test
    public void theFavouriteToggleStoresAndRemovesTheAthleteUpToTheMaximum() throws Exception {
        // A maximum of one favourite lets the second athlete's click hit the limit.
        AppRunner.serveEdited(data -> data.getAsJsonObject("resources").getAsJsonObject("m1").getAsJsonObject("mtappConfigMeeting")
                .getAsJsonObject("global").addProperty("maxFavorites", 1));
        MapActivity details = openDetails("p103", "KM");
        View toggle = details.mapContentBinding.mapDetailsView.binding.mapDetailsFavoriteButton;

        // Each click on the toggle flips whether this athlete is stored as a favourite in Realm.
        toggle.performClick();
        assertEquals(List.of("p103"), favouriteIds());
        try (Realm realm = Realm.getDefaultInstance()) {
            Favorite stored = realm.where(Favorite.class).findFirst();
            // The stored favourite keeps the name, event key and meeting, not just the id.
            assertEquals("Lena Vogt", stored.getDisplayName());
            assertEquals("KM", stored.getEventKey());
            assertEquals("m1", stored.getMeetingId());
        }
        toggle.performClick();
        assertEquals(List.of(), favouriteIds());
        toggle.performClick();
        assertEquals(List.of("p103"), favouriteIds());

        // the maximum of one is reached: another athlete is not added
        MapActivity other = openDetails("p104", "KM");
        other.mapContentBinding.mapDetailsView.binding.mapDetailsFavoriteButton.performClick();
        // The refusal message is shown asynchronously, so the test waits for it before checking
        // that nothing was stored.
        AppRunner.runUntil(() -> AppRunner.visibleTexts(other).stream().anyMatch(t -> t.contains("more than 1 favo")));
        assertEquals(List.of("p103"), favouriteIds());
        assertTrue(AppRunner.visibleTexts(other).toString(), AppRunner.visibleTexts(other).stream().anyMatch(t -> t.contains("more than 1 favo")));
    }

    @Test
    public void theFavouritesBarAndTheMarkersSelectTheirAthleteAndMeTheLoggedInOne() throws Exception {
        AppRunner.serve(AppRunner.DATA_FILE);
        // Makes p102 a favourite through its own details screen before the screen under test
        // opens.
        openDetails("p102", "KM").mapContentBinding.mapDetailsView.binding.mapDetailsFavoriteButton.performClick();
        try (Realm realm = Realm.getDefaultInstance()) {
            // Storing a login for p104 makes that athlete the user, who gets the "Me" entry in the
            // bar.
            Login login = new Login();
            login.setMeetingId("m1");
            login.setParticipantId("p104");
            login.setEventKey("KM");
            new LoginStorageRealmImpl(realm).store(login);
        }
        MapActivity details = openDetails("p103", "KM");
        MapOverview overview = details.getGoogleBinding().mapOverviewView;
        // the logged-in athlete's splits come on their own, with its marker
        AppRunner.runUntil(() -> marker(details, "p104") != null);

        // Me, the stored favourite, the athlete asked for, then the add button
        List<String> bar = new ArrayList<>();
        // Reads the label of each child of the bar in order; every child here is a TextView.
        for (int i = 0; i < overview.binding.mapOverviewFavoritesBar.getChildCount(); i++) {
            bar.add(((TextView) overview.binding.mapOverviewFavoritesBar.getChildAt(i)).getText().toString());
        }
        // The bar lists the logged-in athlete, the stored favourite, the athlete asked for and the
        // add button, in that order.
        assertEquals(List.of("MR", "JK", "LV", "+"), bar);
        assertNotNull(marker(details, "p102"));
        assertNotNull(marker(details, "p103"));
        assertNotNull(marker(details, "p104"));

        // Index 1 is the stored favourite, p102; clicking it switches the details to that athlete.
        overview.binding.mapOverviewFavoritesBar.getChildAt(1).performClick();
        assertEquals("p102", details.getSelectedParticipantId());
        assertEquals("Jonas Keller", details.mapContentBinding.mapDetailsView.binding.mapDetailsName.getText().toString());

        // performMarkerClick returns true when the click is consumed, here by selecting p103.
        assertTrue(map(details).performMarkerClick(marker(details, "p103")));
        assertEquals("Lena Vogt", details.mapContentBinding.mapDetailsView.binding.mapDetailsName.getText().toString());
        // Selection moves in the bar as well: p103's entry at index 2 is selected, and p102's at
        // index 1 no longer is.
        assertTrue(overview.binding.mapOverviewFavoritesBar.getChildAt(2).isSelected());
        assertFalse(overview.binding.mapOverviewFavoritesBar.getChildAt(1).isSelected());

        overview.binding.mapOverviewFavoritesBarMeButton.performClick();
        assertEquals("p104", details.getSelectedParticipantId());
        assertEquals("Marco Rossi", details.mapContentBinding.mapDetailsView.binding.mapDetailsName.getText().toString());
        // one's own details have no favourite toggle
        assertEquals(View.INVISIBLE, details.mapContentBinding.mapDetailsView.binding.mapDetailsFavoriteButton.getVisibility());
    }

    @Test
    public void aPoiButtonHidesAndShowsItsMarkersAndTheChoiceOutlivesARotation() throws Exception {
        AppRunner.serve(AppRunner.DATA_FILE);
        MapActivity details = openDetails("p103", "KM");
        ViewGroup poiBar = details.mapContentBinding.mapPoiButtonBar;
        // The POI buttons and markers load after the screen opens; the wait needs both categories
        // to be present before checking their visibility.
        AppRunner.runUntil(() -> poiBar.getChildCount() == 2 && poiMarkers(details, "Water").size() == 2 && !poiMarkers(details, "First aid").isEmpty());
        assertEquals(2, poiBar.getChildCount());
        assertEquals(2, poiMarkers(details, "Water").size());
        // The two categories start in opposite states: Water shown and First aid hidden, so each
        // click below checks one direction.
        assertTrue(poiMarkers(details, "Water").stream().allMatch(Marker::isVisible));
        assertFalse(poiMarkers(details, "First aid").get(0).isVisible());

        // the map's POI button opens the bar of category buttons
        details.getGoogleBinding().mapOverviewView.binding.mapOverviewButtonPOI.performClick();
        assertEquals(View.VISIBLE, details.mapContentBinding.mapPoiView.getVisibility());

        // Button 0 toggles Water, and button 1 toggles First aid.
        poiBar.getChildAt(0).performClick();
        assertTrue(poiMarkers(details, "Water").stream().noneMatch(Marker::isVisible));
        poiBar.getChildAt(1).performClick();
        assertTrue(poiMarkers(details, "First aid").get(0).isVisible());

        // The last opened controller is the details screen; recreate() stands in for a rotation,
        // and the new activity must keep the hidden and shown categories.
        ActivityController<?> controller = opened.get(opened.size() - 1);
        controller.recreate();
        MapActivity rotated = (MapActivity) controller.get();
        // The recreated activity rebuilds its map and markers asynchronously, so everything is
        // waited for again.
        AppRunner.runUntil(() -> map(rotated) != null && poiMarkers(rotated, "Water").size() == 2 && !poiMarkers(rotated, "First aid").isEmpty());
        assertTrue(poiMarkers(rotated, "Water").stream().noneMatch(Marker::isVisible));
        assertTrue(poiMarkers(rotated, "First aid").get(0).isVisible());
        // Clicking Water again in the recreated screen shows it, so the restored state still
        // toggles correctly.
        rotated.mapContentBinding.mapPoiButtonBar.getChildAt(0).performClick();
        assertTrue(poiMarkers(rotated, "Water").stream().allMatch(Marker::isVisible));
    }

    @Test
    public void theUserTrackSwitchDrawsTheServedLineAndItsRealMarker() throws Exception {
        StubServer server = AppRunner.serve(AppRunner.DATA_FILE);
        MapActivity details = openDetails("p103", "KM");
        MapOverview overview = details.getGoogleBinding().mapOverviewView;
        // The marker tagged with the id plus "_REAL" is the athlete's served position, as opposed
        // to the marker extrapolated from splits.
        AppRunner.runUntil(() -> marker(details, "p103_REAL") != null);

        // m1 opens in the user's mode: the positions served for p103, newest first, as one line
        List<LatLng> served = List.of(new LatLng(47.67, 9.19), new LatLng(47.665, 9.1825), new LatLng(47.66, 9.175));
        // Index 2 is the first line after the two served tracks.
        Polyline line = map(details).getPolylines().get(2);
        assertEquals(Color.parseColor("#FFC107"), line.getColor());
        assertEquals(served.size(), line.getPoints().size());
        for (int i = 0; i < served.size(); i++) {
            assertEquals(served.get(i).latitude, line.getPoints().get(i).latitude, 1e-5);
            assertEquals(served.get(i).longitude, line.getPoints().get(i).longitude, 1e-5);
        }
        // The real marker sits on the newest served position.
        assertEquals(47.67, marker(details, "p103_REAL").getPosition().latitude, 1e-5);
        // later requests, every updateUserLocationMs, only ask for what came after the last position served
        AppRunner.runUntil(() -> requests(server, "/geo/positions/participant/p103?dateTimeFrom=2026-09-27T09%3A12%3A00.000%2B0200") > 0);
        List<String> asked = new ArrayList<>();
        for (String request : server.getRequests()) {
            if (request.contains("/geo/positions/participant/p103")) {
                asked.add(request);
            }
        }
        // The first request has no dateTimeFrom, so it fetches the whole history; at least one
        // follow-up must come after it.
        assertTrue(asked.toString(), asked.size() >= 2 && !asked.get(0).contains("dateTimeFrom"));
        assertTrue(asked.toString(), asked.get(asked.size() - 1).contains("dateTimeFrom=2026-09-27T09%3A12%3A00.000%2B0200"));
        // Follow-up positions extend the one user line, not add new polylines.
        assertEquals(3, map(details).getPolylines().size());

        assertEquals(View.VISIBLE, overview.binding.switchVirtualEventLocation.getVisibility());
        // The switch toggles the user line's visibility; switching it back on also moves the
        // camera to the newest position.
        overview.binding.switchVirtualEventLocation.performClick();
        assertFalse(line.isVisible());
        overview.binding.switchVirtualEventLocation.performClick();
        assertTrue(line.isVisible());
        assertEquals(47.67, map(details).getCameraPosition().target.latitude, 1e-5);
        assertEquals(15f, map(details).getCameraPosition().zoom, 0f);
    }

    @Test
    public void locateMeAsksForThePermissionAndThenMovesTheCameraToTheLastLocation() throws Exception {
        AppRunner.serve(AppRunner.DATA_FILE);
        MapActivity details = openDetails("p103", "KM");
        // m1 opens in the user's mode, whose first positions move the camera: the button comes after them
        AppRunner.runUntil(() -> marker(details, "p103_REAL") != null);
        details.getGoogleBinding().mapOverviewView.binding.mapOverviewButtonLocate.performClick();
        // Request code 1 is the code this screen uses for its location permission request, and the
        // results below are fed back with it.
        assertEquals(1, shadowOf(details).getLastRequestedPermission().requestCode);
        assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION), List.of(shadowOf(details).getLastRequestedPermission().requestedPermissions));

        // refused: the dialog explains it
        details.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(AppRunner.dialogTexts().isEmpty());

        // The permission is granted in the shadow first, so any check the activity makes after the
        // result passes; the last known GPS fix is then set for the camera to move to.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.6612);
        here.setLongitude(9.1788);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        details.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Enabling the my-location layer happens asynchronously after the grant, so the test waits
        // for it before checking the camera.
        AppRunner.runUntil(() -> map(details).isMyLocationEnabled());
        assertEquals(47.6612, map(details).getCameraPosition().target.latitude, 1e-6);
        assertEquals(9.1788, map(details).getCameraPosition().target.longitude, 1e-6);
        assertEquals(15f, map(details).getCameraPosition().zoom, 0f);
        assertTrue(map(details).isMyLocationEnabled());
    }

    @Test
    public void shareSendsTheAthletesLink() throws Exception {
        StubServer server = AppRunner.serve(AppRunner.DATA_FILE);
        MapActivity details = openDetails("p103", "KM");
        // Clicks the share item in the options menu; true means the item existed and was handled.
        assertTrue(shadowOf(details).clickMenuItem(R.id.action_share));
        Intent chooser = AppRunner.waitForNextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text begins with the server's base URL and the athlete's path in the meeting,
        // so the link follows whichever server is configured.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).startsWith(server.getBaseUrl() + "m1/participant/p103"));
    }

    @Test
    public void theVideoButtonStartsThePlayerOnTheStreamUrl() throws Exception {
        StubServer server = AppRunner.serve(AppRunner.DATA_FILE);
        MapActivity details = openDetails("p103", "KM");
        View video = null;
        // The video entry is the visible text starting with a space and ending in "Video"; with
        // several matches the last one wins, and none leaves video null.
        for (String text : AppRunner.visibleTexts(details)) {
            if (text.endsWith("Video") && text.startsWith(" ")) {
                video = AppRunner.findText(details.mapContentBinding.mapDetailsView, text);
            }
        }
        video.performClick();
        Intent play = AppRunner.waitForNextActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        String url = server.getBaseUrl() + "videos/p103.mp4";
        // The player gets the stream URL, built from the server's base URL and the athlete id, as
        // an intent extra.
        assertEquals(url, play.getStringExtra(AppConstants.INTENT_KEY_VIDEO_STREAM_URL));

        // The player activity is built by hand from the captured intent and added to the list, so
        // the teardown releases it.
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup();
        opened.add(player);
        PlayerView view = player.get().findViewById(R.id.playerView);
        assertEquals(url, view.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
        // the served stream plays to its end
        List<Integer> states = new ArrayList<>();
        // The listener is added after setup, so it records only the states from here on.
        view.getPlayer().addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                states.add(state);
            }
        });
        // Waits until playback ends or fails; waiting on an error as well stops a failed stream
        // from running until a timeout.
        AppRunner.runUntil(Duration.ofMillis(50), () -> states.contains(Player.STATE_ENDED) || view.getPlayer().getPlayerError() != null);
        assertNull(view.getPlayer().getPlayerError());
        // READY must appear before ENDED can mean the stream actually played.
        assertTrue(states.toString(), states.indexOf(Player.STATE_READY) >= 0 && states.contains(Player.STATE_ENDED));
    }

    /**
     * Builds a split result the way Gson reads it from the server, on the edited track t-km. The
     * last change is fixed, so tests compute elapsed time against a known instant.
     */
    private static SplitResult result(String id, String status, double km, double metersH, Double validUntilKm) {
        JsonObject o = new JsonObject();
        o.addProperty("idParticipant", id);
        o.addProperty("idTrack", "t-km");
        o.addProperty("status", status);
        o.addProperty("estimatedKm", km);
        o.addProperty("estimatedMetersH", metersH);
        o.addProperty("estimatedPosDateTimeLastChange", "2026-09-27T10:00:00.000+0000");
        // Leaving the key out, rather than writing null, tests the case of no cap.
        if (validUntilKm != null) {
            o.addProperty("estimatedValidUntilKm", validUntilKm);
        }
        // A new Gson with default settings maps the JSON fields onto SplitResult by name.
        return new Gson().fromJson(o, SplitResult.class);
    }

    @Test
    public void thePositionIsExtrapolatedAlongTheTrackAndCappedAtTheValidUntilKm() throws Exception {
        AppRunner.serveEdited(marathonStarted(0));
        MapOverview overview = openDetails("p103", "KM").getGoogleBinding().mapOverviewView;
        // The same instant as the estimate's last change in result(), written in UTC.
        long lastChange = OffsetDateTime.parse("2026-09-27T10:00:00Z").toInstant().toEpochMilli();
        // 1,800,900 ms is 1800.9 s. The comment below says only whole seconds count, so 1800 s at
        // 12 km/h gives exactly 6 km.
        long halfAnHourLater = lastChange + 1_800_900;

        // 20 km at 12 km/h, half an hour (whole seconds) later: 26 km up the northward leg
        Pair<LatLng, Double> on = overview.getCurrentPosition(result("a1", "A", 20, 12_000, null), halfAnHourLater);
        assertEquals(26.0, on.second, 1e-9);
        assertEquals(47.5 + 26.0 / KM_PER_DEGREE, on.first.latitude, 1e-4);
        assertEquals(9.0, on.first.longitude, 1e-9);

        // no further than the estimate is valid
        Pair<LatLng, Double> capped = overview.getCurrentPosition(result("a2", "A", 20, 12_000, 25.0), halfAnHourLater);
        assertEquals(25.0, capped.second, 1e-9);
        assertEquals(47.5 + 25.0 / KM_PER_DEGREE, capped.first.latitude, 1e-4);

        // 36 km: round the corner at 47.8/9.0 (33.36 km) and 2.64 km east
        Pair<LatLng, Double> east = overview.getCurrentPosition(result("a3", "A", 30, 12_000, null), halfAnHourLater);
        assertEquals(47.8, east.first.latitude, 1e-4);
        // A degree of longitude at 47.8° is shorter by cos(47.8°) ≈ 0.672, so 2.64 km is about
        // 0.035° east.
        assertEquals(9.0 + (36.0 - 0.3 * KM_PER_DEGREE) / (KM_PER_DEGREE * Math.cos(Math.toRadians(47.8))), east.first.longitude, 1e-4);

        // not started: the start; finished: the end of the track; a track not shown: no position
        assertEquals(47.5, overview.getCurrentPosition(result("a4", "S", 0, 0, null), halfAnHourLater).first.latitude, 1e-9);
        assertEquals(9.3, overview.getCurrentPosition(result("a5", "F", 42.195, 12_000, null), halfAnHourLater).first.longitude, 1e-9);
        SplitResult elsewhere = new Gson().fromJson("{\"idParticipant\": \"a6\", \"idTrack\": \"t-none\", \"status\": \"A\"}", SplitResult.class);
        // A split on a track the map does not show has nothing to be placed on, so no pair is
        // returned.
        assertNull(overview.getCurrentPosition(elsewhere, halfAnHourLater));
    }

    private static int requests(StubServer server, String part) {
        // Counts every recorded request whose URL contains the given part; the long count is cast
        // to int.
        return (int) server.getRequests().stream().filter(r -> r.contains(part)).count();
    }

    @Test
    public void theTimersRunAtTheIntervalsConfigured() throws Exception {
        // racemap in ms (meeting config), favourites in s (the app's global config), user location
        // in ms; the map opens in the event mode. Each timer waits its interval after a run
        // (Timer.schedule), so a window holds at most one run more than it has intervals, plus a
        // request still on its way when the window starts.
        StubServer server = AppRunner.serveEdited(marathonStarted(5800 + 600).andThen(data -> {
            data.getAsJsonObject("resources").getAsJsonObject("null").getAsJsonObject("mtappConfigGlobal")
                    .getAsJsonObject("global").addProperty("updateIntervalFavorites", 1);
            // The marker position runs every 300 ms, and user positions every 500 ms.
            athleteDetail(data).getAsJsonObject("intervals").addProperty("updateRacemapAndroid", 300);
            athleteDetail(data).getAsJsonObject("intervals").addProperty("updateUserLocationMs", 500);
            // With the user mode off by default, the map opens in the event mode.
            athleteDetail(data).getAsJsonObject("userLocation").addProperty("default", false);
        }));
        long opening = System.currentTimeMillis();
        MapActivity details = openDetails("p103", "KM");
        Marker marker = marker(details, "p103");
        // The first on-track position, taken after open() has waited for the marker.
        LatLng onTrack = marker.getPosition();

        // the position timer puts a moved marker back on the track
        for (int i = 0; i < 3; i++) {
            // Moving the marker off the track by hand; only the position timer can put it back.
            marker.setPosition(new LatLng(0, 0));
            AppRunner.runUntil(() -> Math.abs(marker.getPosition().longitude - onTrack.longitude) < 1e-6);
            assertEquals(onTrack.longitude, marker.getPosition().longitude, 1e-6);
            // Time only moves the athlete forward, so the new position is never south of the
            // earlier one on the northward leg.
            assertTrue(marker.getPosition().latitude >= onTrack.latitude);
        }

        // the user's positions every 500 ms: they keep coming, no more often than that
        long from = System.currentTimeMillis();
        int positions = requests(server, "/geo/positions/participant/p103");
        AppRunner.runUntil(() -> requests(server, "/geo/positions/participant/p103") >= positions + 6);
        int came = requests(server, "/geo/positions/participant/p103") - positions;
        long window = System.currentTimeMillis() - from;
        // For example, a window of 3000 ms allows at most 3000 / 500 + 2 = 8 requests: one run per
        // interval, one at the start and one already under way.
        assertTrue(came + " in " + window + " ms", came >= 6 && came <= window / 500 + 2);

        // the splits again 10 s after the timers started, not before (only the start's two loads),
        // then every second, no more often than that; meanwhile the positions come about twice as often
        int startLoads = requests(server, "results/splits");
        assertTrue(startLoads + " splits", startLoads == 2 || System.currentTimeMillis() >= opening + 10_000);
        AppRunner.runUntil(() -> requests(server, "results/splits") > 2);
        from = System.currentTimeMillis();
        int splits = requests(server, "results/splits");
        int positionsThen = requests(server, "/geo/positions/participant/p103");
        AppRunner.runUntil(() -> requests(server, "results/splits") >= splits + 6);
        came = requests(server, "results/splits") - splits;
        int cameAlong = requests(server, "/geo/positions/participant/p103") - positionsThen;
        window = System.currentTimeMillis() - from;
        assertTrue(came + " and " + cameAlong + " positions in " + window + " ms",
                came >= 6 && came <= window / 1_000 + 2 && cameAlong >= came + 2 && cameAlong < 3 * came);
    }

    @Test
    public void withLocalDataTheUserTrackComesFromTheStoredPolylines() throws Exception {
        // With local data on, the user track is drawn from the polylines stored on the device
        // instead of only the served positions.
        AppRunner.serveEdited(data -> data.getAsJsonObject("resources").getAsJsonObject("m1").getAsJsonObject("mtappConfigMeeting")
                .getAsJsonObject("global").addProperty("useLocalDataForUserTrack", true));
        try (Realm realm = Realm.getDefaultInstance()) {
            // The logged-in athlete is the one whose details open, so the details show the user's
            // own track.
            Login login = new Login();
            login.setMeetingId("m1");
            login.setParticipantId("p103");
            login.setEventKey("KM");
            new LoginStorageRealmImpl(realm).store(login);
        }
        MapActivity details = openDetails("p103", "KM");
        AppRunner.runUntil(() -> marker(details, "p103_REAL") != null);

        // the tracking stores its own line while the map is open, after the served positions came
        List<LatLng> recorded = List.of(new LatLng(47.6601, 9.1751), new LatLng(47.6641, 9.1711));
        // The insert runs on its own thread and is joined, so the row exists before the wait
        // starts and the database write stays off the test's main thread.
        Thread store = new Thread(() -> AppDatabase.Companion.getInstance(app()).polylineDao()
                .insertPolyline("2026-09-27T09:30:00.000+02:00", PolyUtil.encode(recorded), new DateTime()));
        store.start();
        store.join();
        // The recorded line is recognised by its two points and its last longitude, since the
        // served line has three points.
        Predicate<Polyline> isRecorded = p -> p.getPoints().size() == 2 && Math.abs(p.getPoints().get(1).longitude - 9.1711) < 1e-5;
        AppRunner.runUntil(() -> map(details).getPolylines().stream().anyMatch(isRecorded));

        Polyline line = map(details).getPolylines().stream().filter(isRecorded).findFirst().orElse(null);
        assertNotNull(line);
        assertEquals(Color.parseColor("#FFC107"), line.getColor());
        // The real marker now sits on the first point of the stored line, not on the served
        // positions.
        assertEquals(47.6601, marker(details, "p103_REAL").getPosition().latitude, 1e-5);
    }

    @Test
    public void withoutTracksTheDetailsShowWithoutAMapAndPollTheAthlete() throws Exception {
        StubServer server = AppRunner.serveEdited(data -> {
            // An empty track list means the meeting shows no map.
            meeting(data, "m1").add("tracks", new JsonArray());
            data.getAsJsonObject("resources").getAsJsonObject("null").getAsJsonObject("mtappConfigGlobal")
                    .getAsJsonObject("global").addProperty("updateIntervalFavorites", 1);
        });
        Intent push = new Intent(AppConstants.INTENT_ACTION_SHOW_ATHLETE_DETAILS, null, app(), SplashActivity.class)
                .putExtra(AppConstants.INTENT_KEY_MEETING_ID, "m1")
                .putExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID, "p103")
                .putExtra(AppConstants.INTENT_KEY_PARTICIPANT_EVENT_KEY, "KM");
        // The steps of openDetails are done by hand here, because its wait for the map would never
        // end for a meeting without tracks.
        AppRunner.forgetFetchedConfigs();
        opened.add(Robolectric.buildActivity(SplashActivity.class, push).setup());
        Intent next = AppRunner.waitForNextActivity();
        // Lets the splash screen's background loading finish before the stored flag is checked.
        AppRunner.runLooper(1_000);
        assertFalse(displayMap());
        // open() waits only for the name, since the map binding is null.
        MapActivity details = open(next);

        assertNull(details.getGoogleBinding());
        // Without a map, the button to switch to splits is GONE as well.
        assertEquals(View.GONE, details.mapContentBinding.mapSplitButton.getVisibility());
        List<String> texts = AppRunner.visibleTexts(details);
        assertTrue(texts.toString(), texts.containsAll(List.of("Lena Vogt", "10 km", "0:45:00")));
        // the athlete's splits again every second: they keep coming, no more often than that
        // (Timer.schedule waits the second after each run; one may be on its way at the start)
        long from = System.currentTimeMillis();
        int polled = requests(server, "results/splits?idParticipants=p103");
        AppRunner.runUntil(() -> requests(server, "results/splits?idParticipants=p103") >= polled + 3);
        int came = requests(server, "results/splits?idParticipants=p103") - polled;
        long window = System.currentTimeMillis() - from;
        // For example, a window of 2500 ms allows at most 2500 / 1000 + 2 = 4 polls.
        assertTrue(came + " in " + window + " ms", came >= 3 && came <= window / 1_000 + 2);
    }
}
