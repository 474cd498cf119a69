package de.cyverix.app.common;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void configColoursAreCssOrderedAndFallBackToTheDefault() {
        // CSS puts alpha last: "CC0000FF" is an opaque dark red, not a half-transparent blue
        assertEquals(0xFFCC0000, AppUtils.convertToAndroidColor("CC0000FF", Color.RED));
        assertEquals(0xFF336699, AppUtils.extractColor(Arrays.asList("#000000", "#336699"), 1, Color.RED));
        assertEquals(Color.RED, AppUtils.extractColor(Arrays.asList("#000000"), 5, Color.RED));
        assertEquals(Color.RED, AppUtils.extractColor(null, 0, Color.RED));
        assertEquals(Color.RED, AppUtils.convertToAndroidColor("not-a-colour", Color.RED));
    }
}
