/*
 * A Robolectric test of how InitialsButton turns points out of a maximum into a progress arc in
 * degrees.
 */
package de.cyverix.app.common.widget;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitialsButtonTest {

    @Test
    public void pointsBecomeAnArcOfAtMostAFullCircleAndEmptyValuesKeepIt() {
        InitialsButton button = new InitialsButton(RuntimeEnvironment.getApplication());
        // 30 of 120 points is a quarter, so the arc is 90 degrees.
        button.setProgress(30d, 120d);
        assertEquals(90f, button.getProgress(), 0.001f);
        // 200 of 120 would give 600 degrees, but the arc is capped at a full circle of 360.
        button.setProgress(200d, 120d);
        assertEquals(360f, button.getProgress(), 0.001f);
        // A null value, a zero value and a null maximum each leave the earlier 360 degrees in
        // place.
        button.setProgress(null, 120d);
        button.setProgress(0d, 120d);
        button.setProgress(10d, null);
        assertEquals(360f, button.getProgress(), 0.001f);
    }
}
