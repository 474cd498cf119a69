/*
 * Robolectric tests of GPS tracking from the runner's side. Each test edits the served meeting
 * data, logs in as RL103 and finishes the tutorial, starts tracking through TrackingFlow, and
 * feeds GPS fixes. It then checks what Realm and the Room database hold and what the stub server
 * received as movements or uploads. TrackingFlow keeps the bound service and the base time of the
 * fixes in static fields, so setUpHost must run before each test and tearDownHost after it. The
 * app's work runs on WorkManager's synchronous test executor, so each runUntil condition waits on
 * the app's work and the server's state together.
 */
package de.cyverix.app.tracking;

import static de.cyverix.app.tracking.TrackingFlow.app;
import static de.cyverix.app.tracking.TrackingFlow.serve;
import static de.cyverix.app.tracking.TrackingScreenTest.loginAndFinishTutorial;
import static de.cyverix.app.tracking.TrackingScreenTest.m1Tracking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.database.Cursor;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.maps.android.PolyUtil;

import de.cyverix.app.common.data.AppDatabase;
import de.cyverix.app.realm.dom.Position;
import de.cyverix.app.testing.AppRunner;
import de.cyverix.stub.StubServer;

import io.realm.Realm;
import io.realm.Sort;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GpsTrackingTest {

    /**
     * Installs the synchronous WorkManager, real service binding and a 1 000 ms media duration,
     * and resets the base time of feed; without it, fixes would be timed from an earlier test's
     * start.
     */
    @Before
    public void setUpHost() {
        TrackingFlow.setUpHost();
    }

    /**
     * Destroying the service here, before the next test serves its own data, keeps the upload sent
     * by the service's end on this test's server.
     */
    @After
    public void tearDownHost() {
        TrackingFlow.tearDownHost();
    }

    /**
     * Latitudes of all stored positions, oldest first by creationTimeMillis; lat is held as a
     * string and parsed, so index 0 is the first fix that the filter let through.
     */
    private static List<Double> storedLatitudes() {
        List<Double> latitudes = new ArrayList<>();
        for (Position position : Realm.getDefaultInstance().where(Position.class).sort("creationTimeMillis", Sort.ASCENDING).findAll()) {
            latitudes.add(Double.parseDouble(position.getLat()));
        }
        return latitudes;
    }

    /**
     * Fetches a path below the server's base URL and parses the UTF-8 body; a body that is not a
     * JSON object throws and fails the test.
     */
    private static JsonObject get(StubServer server, String path) throws Exception {
        try (InputStream in = new URL(server.getBaseUrl() + path).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * One marker per upload, in upload order: when the key holds an array only its first element's
     * "marker" counts, otherwise the value is read as a string, e.g. [{"marker":"tracking_stop"}]
     * gives "tracking_stop"; a missing key throws.
     */
    private static List<String> markers(List<JsonObject> uploads, String key) {
        List<String> markers = new ArrayList<>();
        for (JsonObject upload : uploads) {
            markers.add(upload.get(key).isJsonArray() ? upload.getAsJsonArray(key).get(0).getAsJsonObject().get("marker").getAsString() : upload.get(key).getAsString());
        }
        return markers;
    }

    @Test
    public void trackedFixesAreStoredAndTheWorkerUploadsThemAsMovements() throws Exception {
        // Removing locationFilter lets each fed fix be stored as it comes, which the count of
        // three below relies on; the Kalman test keeps the filter and sees fixes dropped.
        StubServer server = serve(data -> {
            m1Tracking(data).remove("locationFilter");
            // no upload by interval within the test, however long it runs: only the start's and the stop's
            m1Tracking(data).getAsJsonObject("intervals").addProperty("uploadGPSData", 3600);
        });
        // RL103 resolves to person u103 and participant p103, the ids the uploads and the served
        // track path are checked against.
        TrackingActivity tracking = loginAndFinishTutorial("Vogt", "RL103");
        TrackingFlow.start(tracking);
        TrackingFlow.confirm();
        assertTrue(TrackingGpsService.Companion.isTrackingActive());

        // The fixes are 5 s and 0.001° of latitude apart; feed returns only when no work is
        // enqueued, running or blocked, so the count read next is final.
        TrackingFlow.feed(47.6600, 9.1750, 0, 5f);
        TrackingFlow.feed(47.6610, 9.1760, 5, 5f);
        TrackingFlow.feed(47.6620, 9.1770, 10, 5f);
        assertEquals(3, TrackingFlow.positions().getCount());
        // the first fix goes up at once, with the start marker, as geo points and as distances (and is marked uploaded before the stop)
        AppRunner.runUntil(() -> server.getMovements().size() >= 2 && TrackingFlow.positions().getGeoPointsNotUploaded().size() == 2);
        // Exactly two movements: the start sends the first fix twice, once as geo points and once
        // as distances, and nothing else goes up before the stop.
        List<JsonObject> movements = server.getMovements();
        assertEquals(2, movements.size());
        assertEquals(List.of("tracking_start", "tracking_start"), markers(movements, "fileMarker"));
        // The upload carrying geoPoints is picked by key, not by position, so the check holds
        // whichever order the two start uploads take; its first point is the first fix, 47.6600.
        JsonObject geo = movements.get(movements.get(0).has("geoPoints") ? 0 : 1);
        assertEquals(47.66, geo.getAsJsonArray("geoPoints").get(0).getAsJsonObject().get("lat").getAsDouble(), 1e-9);
        assertEquals("u103", geo.get("idPerson").getAsString());

        // stop sends the rest with the stop marker; every position is then marked uploaded
        TrackingFlow.tapText(tracking, "Stop tracking");
        TrackingFlow.confirm();
        // Four movements alone are not enough to read the flags below: the wait also needs no
        // pending geo points and no outstanding work.
        AppRunner.runUntil(() -> server.getMovements().size() >= 4 && TrackingFlow.positions().getGeoPointsNotUploaded().isEmpty() && TrackingFlow.workDone());
        assertFalse(TrackingGpsService.Companion.isTrackingActive());
        movements = server.getMovements();
        assertEquals(List.of("tracking_start", "tracking_start", "tracking_stop", "tracking_stop"), markers(movements, "fileMarker"));
        assertTrue(TrackingFlow.positions().getGeoPointsNotUploaded().isEmpty());
        assertTrue(TrackingFlow.positions().getDistancesNotUploaded().isEmpty());

        // the server serves the uploaded track back as geo positions
        String file = movements.get(0).get("fileId").getAsString();
        // track stays null when no served entry's fileStartTime equals the uploaded fileId, and
        // track.size() then fails the test; with several matches the last one wins.
        List<LatLng> track = null;
        for (JsonElement served : get(server, "meetinginfo/meeting/m1/geo/positions/participant/p103?format=googlemaps_encoded").getAsJsonArray("data")) {
            if (file.equals(served.getAsJsonObject().get("fileStartTime").getAsString())) {
                track = PolyUtil.decode(served.getAsJsonObject().get("encodedPolyline").getAsString());
            }
        }
        // The served polyline decodes to the three fed fixes and starts at the last one, 47.662,
        // within 1e-5.
        assertEquals(3, track.size());
        assertEquals(47.662, track.get(0).latitude, 1e-5);

        // the local polyline of the file holds the three fixes too
        try (Cursor local = AppDatabase.Companion.getInstance(app()).getOpenHelper().getReadableDatabase().query("SELECT polyline FROM polylines WHERE fileStartTime = ?",
                new Object[]{file})) {
            // The row is looked up by fileStartTime equal to the uploaded fileId; moveToFirst
            // fails when the run left no polyline row.
            assertTrue(local.moveToFirst());
            assertEquals(3, PolyUtil.decode(local.getString(0)).size());
        }

        // the upload queue keeps no row of the file
        try (Cursor queued = AppDatabase.Companion.getInstance(app()).getOpenHelper().getReadableDatabase().query("SELECT * FROM workdatapayload WHERE payload LIKE ?",
                new Object[]{"%" + file + "%"})) {
            // The LIKE pattern %file% matches any queued payload that mentions the file id, so
            // zero rows means each upload of the run has left the queue.
            assertEquals(0, queued.getCount());
        }

        // no updates after the stop
        TrackingFlow.feed(47.6630, 9.1780, 15, 5f);
        // The fourth fix, fed after the stop, is not stored: the count stays at the three from
        // before.
        assertEquals(3, TrackingFlow.positions().getCount());
    }

    @Test
    public void theLegacyModePostsGpsUploadData() throws Exception {
        StubServer server = serve(data -> {
            m1Tracking(data).remove("locationFilter");
            m1Tracking(data).getAsJsonObject("intervals").addProperty("uploadGPSData", 3600);
            // useApiGateway false selects the legacy upload: fixes then reach server.getUploads()
            // as geoData rather than getMovements().
            data.getAsJsonObject("resources").getAsJsonObject("m1").getAsJsonObject("mtappConfigMeeting").getAsJsonObject("global").addProperty("useApiGateway", false);
        });
        TrackingActivity tracking = loginAndFinishTutorial("Vogt", "RL103");
        TrackingFlow.start(tracking);
        TrackingFlow.confirm();
        TrackingFlow.feed(47.6600, 9.1750, 0, 5f);
        TrackingFlow.feed(47.6610, 9.1760, 5, 5f);
        // the first fix has gone up and is taken off the pending positions before the stop sends the rest
        AppRunner.runUntil(() -> server.getUploads().size() >= 1 && TrackingFlow.positions().findAllSorted().size() == 1);
        TrackingFlow.tapText(tracking, "Stop tracking");
        TrackingFlow.confirm();
        // The stop's upload takes the second fix, which leaves no pending position.
        AppRunner.runUntil(() -> server.getUploads().size() >= 2 && TrackingFlow.positions().findAllSorted().isEmpty());

        List<JsonObject> uploads = server.getUploads();
        // One upload per marker: the start sent the first fix alone and the stop the second.
        assertEquals(List.of("tracking_start", "tracking_stop"), markers(uploads, "fileMarker"));
        JsonObject first = uploads.get(0);
        assertEquals("u103", first.get("idPerson").getAsString());
        assertEquals("p103", first.get("idParticipant").getAsString());
        // In the legacy payload lat is a string, so the values are compared as text: "47.66" from
        // the first fix, "47.661" from the second.
        assertEquals("47.66", first.getAsJsonArray("geoData").get(0).getAsJsonObject().get("lat").getAsString());
        assertEquals("47.661", uploads.get(1).getAsJsonArray("geoData").get(0).getAsJsonObject().get("lat").getAsString());
        assertTrue(TrackingFlow.positions().findAllSorted().isEmpty());
    }

    @Test
    public void aTapOnTheNotificationStopsTracking() throws Exception {
        serve(data -> m1Tracking(data).remove("locationFilter"));
        TrackingActivity tracking = loginAndFinishTutorial("Vogt", "RL103");
        TrackingFlow.start(tracking);
        TrackingFlow.confirm();
        TrackingFlow.feed(47.6600, 9.1750, 0, 5f);

        // the screen goes away: the service shows its notification
        TrackingFlow.unbindTrackingService();
        // With the screen unbound, the service's last foreground notification carries the
        // meeting's name from the served data as its title.
        Notification notification = shadowOf(tracking.mService).getLastForegroundNotification();
        assertEquals("Lakeside Marathon 2026", shadowOf(notification).getContentTitle().toString());
        // Sending the first action's PendingIntent only queues a start command;
        // deliverServiceStarts hands it to the running service with the next start id.
        notification.actions[0].actionIntent.send();
        TrackingFlow.deliverServiceStarts();
        AppRunner.runUntil(() -> !TrackingGpsService.Companion.isTrackingActive());
        assertFalse(TrackingGpsService.Companion.isTrackingActive());
        // The service stopped itself in answer to the command; it was not destroyed by the host.
        assertTrue(shadowOf(tracking.mService).isStoppedBySelf());
        TrackingFlow.feed(47.6610, 9.1760, 5, 5f);
        // The second fix, fed after the stop, is not stored, so only the first one counts.
        assertEquals(1, TrackingFlow.positions().getCount());
    }

    @Test
    public void theCountdownCountsDownAndItsCancelStopsTheService() throws Exception {
        // A countdown with startSeconds 10 is added under the module content's myraceFeedback;
        // tracking already counts as active while it runs.
        serve(data -> m1Tracking(data).getAsJsonObject("content").add("myraceFeedback", JsonParser.parseString("{\"countdown\": {\"startSeconds\": 10}}")));
        TrackingActivity tracking = loginAndFinishTutorial("Vogt", "RL103");
        TrackingFlow.start(tracking);
        TrackingFlow.confirm();
        assertTrue(TrackingGpsService.Companion.isTrackingActive());
        // After 3 s of main-looper time the 10 s countdown shows about 0:07; the pattern accepts
        // 0:05 to 0:07, two seconds of margin below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        List<String> sheet = AppRunner.dialogTexts();
        assertTrue(sheet.toString(), sheet.stream().anyMatch(t -> t.matches("0:0[5-7]")));
        // fixes during the countdown are not stored
        TrackingFlow.feed(47.6600, 9.1750, 0, 5f);
        // A fix during the countdown is dropped, so no position exists yet.
        assertEquals(0, TrackingFlow.positions().getCount());

        // The countdown is the latest dialog, and its cancel text is searched in that dialog's
        // decor view, not the activity's.
        Dialog countdown = ShadowDialog.getLatestDialog();
        AppRunner.findText(countdown.getWindow().getDecorView(), "*** CANCEL COUNTDOWN ***").performClick();
        AppRunner.runUntil(() -> !countdown.isShowing());
        assertFalse(countdown.isShowing());
        // Cancelling the countdown ends tracking as well: the service stops itself, and a fix fed
        // afterwards is still not stored.
        assertFalse(TrackingGpsService.Companion.isTrackingActive());
        assertTrue(shadowOf(tracking.mService).isStoppedBySelf());
        TrackingFlow.feed(47.6610, 9.1760, 5, 5f);
        assertEquals(0, TrackingFlow.positions().getCount());
    }

    @Test
    public void theKalmanFilterDropsInaccurateAndFirstFixesAndSmoothsAJump() throws Exception {
        serve(data -> { });
        TrackingActivity tracking = loginAndFinishTutorial("Vogt", "RL103");
        TrackingFlow.start(tracking);
        TrackingFlow.confirm();
        // maxHAccuracy 50, initDelay 3: the inaccurate fix and the first three are dropped, the fourth starts the filter
        TrackingFlow.feed(47.6600, 9.1750, 0, 80f);
        // Fixes i = 1..5 are 5 s and 0.0001° apart. After the 80 m fix is dropped for accuracy, i
        // = 1..3 fall in the init delay, and i = 4 and i = 5 are stored, which gives the count of
        // 2.
        for (int i = 1; i <= 5; i++) {
            TrackingFlow.feed(47.6600 + i * 0.0001, 9.1750, i * 5, 5f);
        }
        assertEquals(2, TrackingFlow.positions().getCount());
        // Index 1 is the i = 5 fix, measured at 47.6605; the filtered value must lie within 0.0002
        // of it.
        double before = storedLatitudes().get(1);
        assertEquals(47.6605, before, 0.0002);

        // a jump of about 570 m north is followed, but short of the measured point
        TrackingFlow.feed(47.6656, 9.1750, 30, 5f);
        // The jump fix comes 25 s after the i = 5 one; it is stored, but its value must rise above
        // the previous one yet stay more than 0.0001° short of 47.6656, which shows the filter
        // smoothing it.
        assertEquals(3, TrackingFlow.positions().getCount());
        double jump = storedLatitudes().get(2);
        assertTrue(jump + " after " + before, jump > before && jump < 47.6656 - 0.0001);
    }

    @Test
    public void withLocalRaceInfoTheInfoPageShowsTheTrackedDistance() throws Exception {
        serve(data -> {
            m1Tracking(data).remove("locationFilter");
            // useLocalDataForRaceInfo true makes the info page show the distance computed from the
            // stored fixes, not the served race info.
            data.getAsJsonObject("resources").getAsJsonObject("m1").getAsJsonObject("mtappConfigMeeting").getAsJsonObject("global").addProperty("useLocalDataForRaceInfo", true);
        });
        TrackingActivity tracking = loginAndFinishTutorial("Vogt", "RL103");
        TrackingFlow.start(tracking);
        TrackingFlow.confirm();
        TrackingFlow.feed(47.6600, 9.1750, 0, 5f);
        // the first fix's distance is stored before the second's (each is stored by a task of its own)
        AppRunner.runUntil(() -> AppRunner.visibleTexts(tracking).contains("0.0 km"));
        // The second fix is fed only once "0.0 km" shows, so the distance of the first fix is in
        // place before the second one's is added.
        TrackingFlow.feed(47.6620, 9.1770, 5, 5f);
        AppRunner.runUntil(() -> AppRunner.visibleTexts(tracking).contains("0.2 km"));
        // 268 m tracked, instead of the served 21.0 km
        List<String> texts = AppRunner.visibleTexts(tracking);
        // visibleTexts lists a label before its value, so the value is read one index after
        // "Distance"; a missing label gives index -1 and the check then reads the first text.
        int distance = texts.indexOf("Distance");
        assertEquals(texts.toString(), "0.2 km", texts.get(distance + 1));
    }
}
