package de.cyverix.app.common.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RaceTimeTextViewTest {

    @Test
    public void theCounterShowsTheTimeThenStepsItUpOrDownEverySecond() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RaceTimeTextView up = new RaceTimeTextView(activity);
        RaceTimeTextView down = new RaceTimeTextView(activity);
        up.setTime(59);
        down.setTime(60);
        down.setIsCountUp(false);
        up.startCounter();
        down.startCounter();
        try {
            awaitText(up, "00:00:59");
            awaitText(down, "00:01:00");
            awaitText(up, "00:01:00");
            awaitText(down, "00:00:59");
        } finally {
            up.stopCounter();
            down.stopCounter();
        }
    }

    // the ticks come from the counter's timer thread through the main looper
    private static void awaitText(RaceTimeTextView view, String expected) throws InterruptedException {
        for (int i = 0; i < 150 && !expected.contentEquals(view.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, view.getText().toString());
    }
}
