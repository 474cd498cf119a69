package de.cyverix.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import de.cyverix.app.BuildConfig;
import de.cyverix.app.MikaApplication;
import de.cyverix.app.R;
import de.cyverix.app.common.dom.I18N;
import de.cyverix.app.home.SplashActivity;
import de.cyverix.app.testing.AppRunner;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static MikaApplication app() {
        return (MikaApplication) RuntimeEnvironment.getApplication();
    }

    /** Opens meeting m2 by its link and goes from its drawer to the settings. */
    public static SettingsActivity openSettings() {
        return openSettings(() -> true);
    }

    /** The same, going to the settings once ready holds: they show what is stored when they open. */
    public static SettingsActivity openSettings(BooleanSupplier ready) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cyverix://open/m2"), app(), SplashActivity.class);
        Activity home = AppRunner.start(link);
        AppRunner.runUntil(ready);
        AppRunner.findText(home.getWindow().getDecorView(), app().getDefaultI18Nstring(I18N.Key.SCREENSETTINGS_TITLE)).performClick();
        Intent next = AppRunner.waitForNextActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
    }

    /** Served before the app of each test starts, as a server is up before the app's process. */
    @BeforeClass
    public static void serve() throws Exception {
        AppRunner.serve(AppRunner.DATA_FILE);
    }

    @Test
    public void theUnitsToggleStoresKilometresOrMiles() {
        SettingsActivity settings = openSettings();
        assertTrue(AppRunner.visibleTexts(settings).contains(BuildConfig.VERSION_NAME + " "));
        assertTrue(settings.settingsStorage.getMetricUnits());

        settings.findViewById(R.id.settings_units_miles).performClick();
        assertFalse(settings.settingsStorage.getMetricUnits());
        settings.findViewById(R.id.settings_units_kilometer).performClick();
        assertTrue(settings.settingsStorage.getMetricUnits());
    }

    @Test
    public void theVersionLabelOpensTheDebugScreenOnlyBehindThePasswordOrTheDebugFlag() {
        SettingsActivity settings = openSettings();
        View version = settings.findViewById(R.id.app_version);

        // six taps do nothing, the seventh asks for the password
        for (int i = 0; i < 6; i++) {
            version.performClick();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        version.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(settings.getString(R.string.debug_dialog_title), shadowOf(dialog).getTitle().toString());

        // a wrong password opens nothing and enables nothing
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText("1234");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the button's listener runs before the dialog closes: what it would start or store is there by then
        AppRunner.runUntil(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(settings.settingsStorage.getDebugEnabled());

        // with the debug flag stored, one tap opens the debug screen
        settings.settingsStorage.setDebugEnabled(true);
        version.performClick();
        assertEquals(DebugActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
