/*
 * Robolectric tests of the debug screen, which each test reaches by opening the settings of
 * meeting m2 with the debug flag already stored, so that one tap on the version label starts it.
 * The first test picks the TEST environment and edits its key through two dialogs. It then checks
 * that the running app keeps its old key until its start runs again. The second test presses each
 * of the remaining debug buttons in turn and checks what each one clears, logs, throws or stores.
 */
package de.cyverix.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import de.cyverix.app.BuildConfig;
import de.cyverix.app.MikaApplication;
import de.cyverix.app.R;
import de.cyverix.app.common.AppConstants.AppEnvironmentEnum;
import de.cyverix.app.push.AWSUtils;
import de.cyverix.app.realm.storage.MeetingStorageRealmImpl;
import de.cyverix.app.testing.AppRunner;

import io.realm.Realm;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    /**
     * The Robolectric application of the current test, cast so the app's own getters such as
     * getApiKey can be called.
     */
    private static MikaApplication app() {
        return (MikaApplication) RuntimeEnvironment.getApplication();
    }

    /** Settings of meeting m2 with the debug flag stored; the version label opens the debug screen. */
    private static DebugActivity openDebugScreen() {
        SettingsActivity settings = SettingsTest.openSettings();
        // Storing the flag first matters: without it the label needs seven taps and a password
        // instead of opening the debug screen.
        settings.getSettingsStorage().setDebugEnabled(true);
        settings.findViewById(R.id.app_version).performClick();
        // The click only records an intent; buildActivity with setup then drives the activity
        // through creation to resume.
        Intent next = shadowOf(app()).getNextStartedActivity();
        return Robolectric.buildActivity(DebugActivity.class, next).setup().get();
    }

    /**
     * Assumes the click shows a dialog; otherwise this returns whatever dialog was shown last, or
     * null.
     */
    private static AlertDialog clickForDialog(DebugActivity debug, int buttonId) {
        debug.findViewById(buttonId).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Served before the app of each test starts, as a server is up before the app's process. */
    @BeforeClass
    public static void serve() throws Exception {
        // Runs once for the class, so both tests share one server loaded with the same data file.
        AppRunner.serve(AppRunner.DATA_FILE);
    }

    @Test
    public void theEnvironmentAndItsKeyChosenOnTheDebugScreenAreUsedFromTheNextStart() {
        DebugActivity debug = openDebugScreen();
        String apiKeyInUse = app().getApiKey();

        AlertDialog environments = clickForDialog(debug, R.id.debug_btn_toggle_env);
        // Production is the environment checked before any choice is made.
        assertTrue(((RadioButton) environments.findViewById(R.id.radio_btn_prod)).isChecked());
        ((RadioButton) environments.findViewById(R.id.radio_btn_test)).setChecked(true);
        environments.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the button's listener runs before the dialog closes
        AppRunner.runUntil(() -> !environments.isShowing());

        AlertDialog keys = clickForDialog(debug, R.id.debug_btn_edit_env);
        EditText testKey = keys.findViewById(R.id.edit_txt_test);
        assertEquals(debug.getSettingsStorage().getAppEnvironmentByEnum(AppEnvironmentEnum.TEST).getApiKey(), testKey.getText().toString());
        testKey.setText("edited-test-key");
        keys.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.runUntil(() -> !keys.isShowing());

        // The choice is stored at once, but the key in use stays the one read when the app
        // started.
        assertEquals(AppEnvironmentEnum.TEST, debug.getSettingsStorage().getCurrentEnvironment());
        assertEquals(apiKeyInUse, app().getApiKey());

        // the next start of the app reads the chosen environment
        app().onCreate();
        assertEquals("edited-test-key", app().getApiKey());
        assertEquals(debug.getSettingsStorage().getAppEnvironmentByEnum(AppEnvironmentEnum.TEST).getBaseURL(), app().getBaseURL());
        // Under TEST, the news topic for meeting m2 carries the "-testing-" part.
        assertTrue(AWSUtils.getTopicNameForNews("m2", "news").contains("-testing-"));
        SettingsActivity settings = SettingsTest.openSettings();
        assertEquals(BuildConfig.VERSION_NAME + " TEST", ((TextView) settings.findViewById(R.id.app_version)).getText().toString());
    }

    @Test
    public void theDebugButtonsClearTheCacheAndTheDataLogTheDataAndLeaveDebugMode() {
        DebugActivity debug = openDebugScreen();

        // The app's start fetched and stored the global config, so the key is present before the
        // cache is cleared.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).contains("globalConfig"));
        debug.findViewById(R.id.debug_btn_clear_cache).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).contains("globalConfig"));

        debug.findViewById(R.id.debug_btn_log_data).performClick();
        // The log line may arrive only after the looper has run, so this waits for an entry for m2
        // under that tag before asserting it.
        AppRunner.runUntil(() -> ShadowLog.getLogsForTag("MIKA-PRL-713").stream().anyMatch(log -> log.msg.startsWith("AppMeeting{meetingId='m2'")));
        assertTrue(ShadowLog.getLogsForTag("MIKA-PRL-713").stream().anyMatch(log -> log.msg.startsWith("AppMeeting{meetingId='m2'")));

        debug.findViewById(R.id.debug_btn_clr_realm).performClick();
        // try-with-resources closes the Realm instance opened only for this check.
        try (Realm realm = Realm.getDefaultInstance()) {
            assertTrue(new MeetingStorageRealmImpl(realm, null).findAllMeetings().isEmpty());
        }

        debug.findViewById(R.id.debug_btn_clr_logcat).performClick();
        assertEquals("", ((TextView) debug.findViewById(R.id.debug_logcat)).getText().toString());

        // The crash button's listener throws, and the exception reaches the test through
        // performClick.
        assertThrows(RuntimeException.class, () -> debug.findViewById(R.id.debug_btn_crash).performClick());

        // Disabling clears the stored flag and finishes the debug screen.
        debug.findViewById(R.id.debug_btn_disable).performClick();
        assertFalse(debug.getSettingsStorage().getDebugEnabled());
        assertTrue(debug.isFinishing());
    }
}
