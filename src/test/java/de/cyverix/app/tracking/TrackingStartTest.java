/*
 * Robolectric tests of the checks that run when a logged-in participant starts tracking, built on
 * TrackingScreenTest's login helper, with TrackingFlow setting up and tearing down the host around
 * each test. A tracking window that excludes the run is refused with text on the screen. Otherwise
 * a start first requests the location permission, then needs the GPS provider, and only then asks
 * for confirmation. A finished runner is refused in a dialog. A restart depends on how long ago
 * the last uploaded position was, compared with allowRestartTrackingAfterLastPosChange;
 * uploadedDistance posts such a position to the stub server.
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

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.google.gson.JsonObject;

import de.cyverix.app.common.AppConstants;
import de.cyverix.app.testing.AppRunner;
import de.cyverix.stub.StubServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackingStartTest {

    @Before
    public void setUpHost() {
        TrackingFlow.setUpHost();
    }

    @After
    public void tearDownHost() {
        TrackingFlow.tearDownHost();
    }

    private static List<String> dialog() {
        return AppRunner.dialogTexts();
    }

    /** An earlier tracking run of p103 whose last distance the server holds, minutesAgo before now. */
    private static String uploadedDistance(StubServer server, int minutesAgo) throws Exception {
        // The timestamp lies minutesAgo before now, in a pattern with milliseconds and a numeric
        // zone offset. The L suffix keeps the product in long arithmetic, so 120 minutes becomes
        // 7,200,000 ms and large values cannot overflow an int.
        String time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date(System.currentTimeMillis() - minutesAgo * 60_000L));
        // One movement record for p103 in meeting m1, whose fileId and single distance entry of
        // 25000 share the timestamp.
        String body = "[{\"idMeeting\":\"m1\",\"idParticipant\":\"p103\",\"fileId\":\"" + time + "\",\"distances\":[{\"time\":\"" + time + "\",\"distance\":25000}]}]";
        HttpURLConnection post = (HttpURLConnection) new URL(server.getBaseUrl() + "movement/movement").openConnection();
        post.setRequestMethod("POST");
        post.setRequestProperty("x-api-key", AppConstants.DEFAULT_API_KEY_MOVEMENT_PROD);
        post.setDoOutput(true);
        // Closing the stream ends the request body before getResponseCode reads the answer.
        try (OutputStream out = post.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // A rejected upload fails here rather than as a timeout in a later wait.
        assertEquals(200, post.getResponseCode());
        // The timestamp is returned so the caller can wait until the screen reports this very
        // position.
        return time;
    }

    @Test
    public void startIsRefusedOutsideTheTrackingWindow() throws Exception {
        // trackingEnd is set so that the test runs outside the tracking window.
        serve(data -> m1Tracking(data).getAsJsonObject("startConditions").addProperty("trackingEnd", "2026-01-02T00:00:00.000+0100"));
        TrackingActivity tracking = loginAndFinishTutorial("Vogt", "RL103");
        TrackingFlow.start(tracking);
        String refused = "Tracking can only start on race day. Start it here when you are in the start area.";
        AppRunner.runUntil(() -> AppRunner.visibleTexts(tracking).contains(refused));
        assertTrue(AppRunner.visibleTexts(tracking).contains(refused));
        // This refusal is screen text only: no dialog opens and the service does not start.
        assertTrue(dialog().isEmpty());
        assertFalse(TrackingGpsService.Companion.isTrackingActive());
    }

    @Test
    public void startNeedsTheLocationPermissionAndTheGpsProvider() throws Exception {
        serve(data -> { });
        TrackingActivity tracking = loginAndFinishTutorial("Vogt", "RL103");
        // The GPS provider is switched off before the first start, so the second step has
        // something to stop at once the permission is granted.
        shadowOf(TrackingFlow.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        TrackingFlow.tapText(tracking, "Start tracking");
        // Without the permission, the start stops at a permission request with code 4.
        assertEquals(4, shadowOf(tracking).getLastRequestedPermission().requestCode);
        assertTrue(dialog().isEmpty());

        // granted: the start goes on, and stops at the GPS provider that is off
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The test delivers the result itself, with the same request code 4, so the activity
        // carries on with the start.
        tracking.onRequestPermissionsResult(4, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        AppRunner.runUntil(() -> AppRunner.visibleTexts(tracking).contains("Turn on GPS to use tracking."));
        assertTrue(AppRunner.visibleTexts(tracking).contains("Turn on GPS to use tracking."));
        assertTrue(dialog().isEmpty());

        shadowOf(TrackingFlow.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        TrackingFlow.tapText(tracking, "Start tracking");
        // With both the permission and GPS in place, the start reaches the one-attempt
        // confirmation.
        AppRunner.runUntil(() -> dialog().contains("Ready to start your race? You only have one attempt."));
        assertTrue(dialog().contains("Ready to start your race? You only have one attempt."));
    }

    @Test
    public void aFinishedRunnerGetsNoNewStart() throws Exception {
        serve(data -> { });
        // Berg with RL101 is a participant whose race is already finished in the served data, as
        // the expected dialog shows.
        TrackingActivity tracking = loginAndFinishTutorial("Berg", "RL101");
        TrackingFlow.start(tracking);
        AppRunner.runUntil(() -> dialog().contains("You have already finished your race, so tracking cannot start."));
        assertTrue(dialog().contains("You have already finished your race, so tracking cannot start."));
        TrackingFlow.confirm();
        assertFalse(TrackingGpsService.Companion.isTrackingActive());
    }

    @Test
    public void aRestartAfterAnUploadedPositionWaitsForTheConfiguredMinutes() throws Exception {
        StubServer server = serve(data -> {
            JsonObject tracking = m1Tracking(data);
            // The restart gate is 60, which the two cases measure against: a position 120 minutes
            // old passes and one 10 minutes old does not.
            tracking.addProperty("allowRestartTrackingAfterLastPosChange", 60);
            tracking.getAsJsonObject("intervals").addProperty("updateRaceinfo", 1);
        });
        // The position is uploaded before login, so the first split data already carries a
        // position 120 minutes old.
        uploadedDistance(server, 120);
        TrackingActivity tracking = loginAndFinishTutorial("Vogt", "RL103");

        // the last position is older than the hour: tracking restarts at once, without asking
        TrackingFlow.start(tracking);
        // Each poll delivers pending service starts, then checks whether tracking has become
        // active.
        AppRunner.runUntil(() -> {
            TrackingFlow.deliverServiceStarts();
            return TrackingGpsService.Companion.isTrackingActive();
        });
        assertTrue(dialog().isEmpty());
        assertTrue(TrackingGpsService.Companion.isTrackingActive());
        TrackingFlow.tapText(tracking, "Stop tracking");
        TrackingFlow.confirm();
        assertFalse(TrackingGpsService.Companion.isTrackingActive());

        // a position of ten minutes ago: the restart is denied (once the screen's next update has it)
        String tenMinutesAgo = uploadedDistance(server, 10);
        // Waits until the shown split's last position change equals the new upload, so the start
        // is judged against the 10-minute-old position rather than the 120-minute one.
        AppRunner.runUntil(() -> tenMinutesAgo.equals(TrackingFlow.shownSplit(tracking).getEstimatedPosDateTimeLastChange()));
        TrackingFlow.tapText(tracking, "Start tracking");
        AppRunner.runUntil(() -> dialog().contains("Your last position is too recent, so tracking cannot restart yet."));
        assertTrue(dialog().contains("Your last position is too recent, so tracking cannot restart yet."));
        TrackingFlow.confirm();
        assertFalse(TrackingGpsService.Companion.isTrackingActive());
    }
}
