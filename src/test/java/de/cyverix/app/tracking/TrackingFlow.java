package de.cyverix.app.tracking;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.common.util.concurrent.Futures;
import com.google.gson.JsonObject;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.dom.SplitResultData;
import de.cyverix.app.home.SplashActivity;
import de.cyverix.app.realm.dom.Login;
import de.cyverix.app.realm.storage.LoginStorageRealmImpl;
import de.cyverix.app.realm.storage.PositionStorageRealmImpl;
import de.cyverix.app.testing.AppRunner;
import de.cyverix.stub.StubServer;

import io.realm.Realm;

import java.io.IOException;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Steps of the tracking screens as a user takes them, for the tests in this package. */
final class TrackingFlow {

    private static ServiceController<TrackingGpsService> service;
    private static int startId;
    private static long firstFix;

    private TrackingFlow() {
    }

    static MikaApplication app() {
        return (MikaApplication) RuntimeEnvironment.getApplication();
    }

    /** Serves the data file changed by edit. */
    static StubServer serve(Consumer<JsonObject> edit) throws IOException {
        return AppRunner.serveEdited(edit);
    }

    /** The meeting's home, opened by its deep link. */
    static Activity home(String meetingId) {
        return AppRunner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("cyverix://open/" + meetingId), app(), SplashActivity.class));
    }

    /** Taps the view showing text (e.g. a drawer entry) and returns the screen it opens. */
    static Activity tap(Activity activity, String text) {
        TextView view = AppRunner.findText(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " on " + activity.getClass().getSimpleName() + " " + AppRunner.visibleTexts(activity) + AppRunner.dialogTexts(), view);
        view.performClick();
        return next();
    }

    /** Builds the next started screen; for the tracking screen the host creates the service it binds. */
    static Activity next() {
        Intent next = AppRunner.waitForNextActivity();
        assertNotNull("no next screen", next);
        Class<? extends Activity> type = activityClass(next);
        if (type == TrackingActivity.class) {
            bindTrackingService();
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Does the host's part of bindService: creates the service and hands its binder to the binding screen. */
    static TrackingGpsService bindTrackingService() {
        Intent intent = new Intent(app(), TrackingGpsService.class);
        service = Robolectric.buildService(TrackingGpsService.class, intent).create();
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app(), TrackingGpsService.class), service.get().onBind(intent));
        return service.get();
    }

    /** Does the host's part of startService: the running tracking service gets the start commands sent to it. */
    static void deliverServiceStarts() {
        for (Intent started = shadowOf(app()).getNextStartedService(); started != null; started = shadowOf(app()).getNextStartedService()) {
            if (TrackingGpsService.class.getName().equals(started.getComponent().getClassName())) {
                service.withIntent(started).startCommand(0, ++startId);
            }
        }
    }

    /** Does the host's part of unbindService when the tracking screen goes away. */
    static void unbindTrackingService() {
        service.unbind();
    }

    /** Ends the tracking service of a test, as the system would when the app goes away. */
    static void destroyTrackingService() {
        if (service != null) {
            service.destroy();
            service = null;
        }
    }

    /**
     * The host's parts for tracking: services bound for real. The app's work runs at once, in
     * order, on WorkManager's test executor, so that each upload can be checked as it happens.
     */
    static void setUpHost() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app(), new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        System.setProperty("robolectric.bindRealServices", "true");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1_000, 0));
        firstFix = System.currentTimeMillis();
    }

    /** Ends the test's service; the upload that its end sends goes to this test's server or fails. */
    static void tearDownHost() {
        destroyTrackingService();
        AppRunner.stopServer();
        System.clearProperty("robolectric.bindRealServices");
    }

    static LocationManager locationManager() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    static PositionStorageRealmImpl positions() {
        return new PositionStorageRealmImpl(Realm.getDefaultInstance());
    }

    /** A GPS fix, seconds after the test's first one; runs until the app's work on it (its local polyline step) is done. */
    static void feed(double lat, double lng, int seconds, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(accuracy);
        fix.setTime(firstFix + seconds * 1000L);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + seconds * 1_000_000_000L);
        shadowOf(locationManager()).simulateLocation(fix);
        AppRunner.runUntil(TrackingFlow::workDone);
    }

    /** Whether all work the app enqueued (local polyline steps, uploads) has finished. */
    static boolean workDone() {
        return Futures.getUnchecked(WorkManager.getInstance(app()).getWorkInfos(
                WorkQuery.fromStates(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING, WorkInfo.State.BLOCKED))).isEmpty();
    }

    /** The split data the tracking screen's status line holds (a start decides by it), or null before the first. */
    static SplitResultData shownSplit(TrackingActivity tracking) {
        return ReflectionHelpers.getField(tracking.binding.trackingStatusLine, "splitResultData");
    }

    static void tapText(Activity activity, String text) {
        TextView view = AppRunner.findText(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " in " + AppRunner.visibleTexts(activity), view);
        view.performClick();
        AppRunner.runLooper(300);
    }

    /** Confirms the dialog that shows; the service gets the start commands that follow. */
    static void confirm() {
        AppRunner.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        deliverServiceStarts();
        AppRunner.runLooper(300);
    }

    /** Allows the location and turns GPS on, then taps start. */
    static void start(TrackingActivity tracking) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tapText(tracking, "Start tracking");
    }

    /** Enters last name and id on the login screen and submits them. */
    static void submitLogin(LoginActivity login, String lastName, String registrationId) {
        login.binding.loginLastName.setText(lastName);
        login.binding.loginRegistrationId.setText(registrationId);
        login.binding.loginButton.performClick();
    }

    static Login storedLogin(String meetingId) {
        return new LoginStorageRealmImpl(Realm.getDefaultInstance()).find(meetingId);
    }

    /** The shown view with this id (pagers keep pages with the same ids side by side). */
    static View shown(View root, int id) {
        return AppRunner.find(root, view -> view.getId() == id && view.isShown());
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
