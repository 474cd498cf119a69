/*
 * A Robolectric test of RaceTimeTextView's counter, counting up and down across a minute boundary.
 * It records each text the views show and checks both the values and that ticks never come faster
 * than once a second.
 */
package de.cyverix.app.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import de.cyverix.app.testing.AppRunner;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RaceTimeTextViewTest {

    @Test
    public void theCounterShowsTheTimeThenStepsItUpOrDownEverySecond() throws Exception {
        // A created and resumed activity gives the views a real context and main looper.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RaceTimeTextView up = new RaceTimeTextView(activity);
        RaceTimeTextView down = new RaceTimeTextView(activity);
        List<String> upTexts = shownTexts(up);
        List<String> downTexts = shownTexts(down);
        // Starting at 59 up and 60 down makes the first tick cross the minute boundary in each
        // direction.
        up.setTime(59);
        down.setTime(60);
        down.setIsCountUp(false);
        // The start time is taken before the counters start, so the measured window covers every
        // tick.
        long start = System.currentTimeMillis();
        up.startCounter();
        down.startCounter();
        try {
            // The finally block stops both timers even when the wait fails, so no timer thread
            // keeps ticking into later tests.
            AppRunner.runUntil(() -> upTexts.size() >= 2 && downTexts.size() >= 2);
        } finally {
            up.stopCounter();
            down.stopCounter();
        }
        long window = System.currentTimeMillis() - start;
        // min keeps subList from throwing when fewer than two texts arrived, so a shortfall shows
        // up as a mismatch.
        assertEquals(Arrays.asList("00:00:59", "00:01:00"), upTexts.subList(0, Math.min(2, upTexts.size())));
        assertEquals(Arrays.asList("00:01:00", "00:00:59"), downTexts.subList(0, Math.min(2, downTexts.size())));
        // a timer never ticks early: at once, then at most once a second
        assertTrue(window + " ms: " + upTexts + downTexts, upTexts.size() <= window / 1000 + 1 && downTexts.size() <= window / 1000 + 1);
    }

    // the ticks come from the counter's timer thread through the main looper (a busy one may run two in one go)
    private static List<String> shownTexts(RaceTimeTextView view) {
        // onTextChanged fires once for each text set, so the list keeps every shown text in order.
        List<String> texts = new ArrayList<>();
        view.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { texts.add(s.toString()); }
            @Override public void afterTextChanged(Editable s) { }
        });
        return texts;
    }
}
