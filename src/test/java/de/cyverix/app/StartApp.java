package de.cyverix.app;

import android.app.Activity;

import de.cyverix.app.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: serves stubs/server-data.json (or -Ddata=FILE) on the app's server
 * setting, starts the app from its launcher activity and prints the screen it lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        AppRunner.serve(java.nio.file.Paths.get(System.getProperty("data", AppRunner.DATA_FILE.toString())));
        Activity shown = AppRunner.start();
        System.out.println("Showing: " + shown.getClass().getSimpleName());
        for (String text : AppRunner.visibleTexts(shown)) {
            System.out.println("  " + text);
        }
        for (String text : AppRunner.dialogTexts()) {
            System.out.println("  [dialog] " + text);
        }
    }
}
