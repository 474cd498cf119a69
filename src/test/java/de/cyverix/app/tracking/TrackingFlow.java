package de.cyverix.app.tracking;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.home.SplashActivity;
import de.cyverix.app.realm.dom.Login;
import de.cyverix.app.realm.storage.LoginStorageRealmImpl;
import de.cyverix.app.testing.AppRunner;

import io.realm.Realm;

import java.io.IOException;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps of the tracking screens as a user takes them, for the tests in this package. */
final class TrackingFlow {

    private TrackingFlow() {
    }

    static MikaApplication app() {
        return (MikaApplication) RuntimeEnvironment.getApplication();
    }

    /** Serves the data file changed by edit; m1's home tiles get an image each, which its home screen loads. */
    static void serve(Consumer<JsonObject> edit) throws IOException {
        AppRunner.serveEdited(data -> {
            JsonObject modules = data.getAsJsonObject("resources").getAsJsonObject("m1").getAsJsonObject("mtappConfigMeeting").getAsJsonObject("modules");
            for (String name : modules.keySet()) {
                JsonObject assets = modules.getAsJsonObject(name).getAsJsonObject("assets");
                if (!assets.has("imgBgEventdetailTile")) {
                    assets.addProperty("imgBgEventdetailTile", "@base@images/tiles/" + name);
                }
            }
            edit.accept(data);
        });
    }

    /** The meeting's home, opened by its deep link. */
    static Activity home(String meetingId) {
        return AppRunner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("cyverix://open/" + meetingId), app(), SplashActivity.class));
    }

    /** Taps the view showing text (e.g. a drawer entry) and returns the screen it opens. */
    static Activity tap(Activity activity, String text) {
        TextView view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " on " + activity.getClass().getSimpleName() + " " + AppRunner.visibleTexts(activity) + AppRunner.dialogTexts(), view);
        view.performClick();
        return next();
    }

    /** Builds the next started screen; for the tracking screen the host creates the service it binds. */
    static Activity next() {
        Intent next = AppRunner.waitForNextActivity(30_000);
        assertNotNull("no next screen", next);
        Class<? extends Activity> type = activityClass(next);
        if (type == TrackingActivity.class) {
            bindTrackingService();
        }
        Activity shown = Robolectric.buildActivity(type, next).setup().get();
        AppRunner.runLooper(1_000);
        return shown;
    }

    /** Does the host's part of bindService: creates the service and hands its binder to the binding screen. */
    static TrackingGpsService bindTrackingService() {
        Intent intent = new Intent(app(), TrackingGpsService.class);
        TrackingGpsService service = Robolectric.buildService(TrackingGpsService.class, intent).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app(), TrackingGpsService.class), service.onBind(intent));
        return service;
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

    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view with this id (pagers keep pages with the same ids side by side). */
    static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
