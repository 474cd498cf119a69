/*
 * Robolectric tests of AppUtils' static helpers, each called directly with literal inputs. They
 * cover colour parsing with a fallback, clock and pace texts, unit conversions, track length from
 * splits, the tracking-window decision and the event filter list. Gson builds SplitResult and
 * TrackingModule from small JSON snippets, so only the fields given are set.
 */
package de.cyverix.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import com.google.gson.Gson;
import de.cyverix.app.common.dom.Event;
import de.cyverix.app.common.dom.SplitResult;
import de.cyverix.app.common.dom.TrackingModule;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void configColoursAreCssOrderedAndFallBackToTheDefault() {
        // CSS puts alpha last: "CC0000FF" is an opaque dark red, not a half-transparent blue
        assertEquals(0xFFCC0000, AppUtils.convertToAndroidColor("CC0000FF", Color.RED));
        // Index 1 picks the second entry. The leading # is accepted, and a six-digit colour is
        // read as fully opaque (alpha FF).
        assertEquals(0xFF336699, AppUtils.extractColor(Arrays.asList("#000000", "#336699"), 1, Color.RED));
        // An index past the end of a one-entry list gives the default, and so does a null list on
        // the next line.
        assertEquals(Color.RED, AppUtils.extractColor(Arrays.asList("#000000"), 5, Color.RED));
        assertEquals(Color.RED, AppUtils.extractColor(null, 0, Color.RED));
        // A text that cannot be parsed also gives the default rather than throwing.
        assertEquals(Color.RED, AppUtils.convertToAndroidColor("not-a-colour", Color.RED));
    }

    @Test
    public void raceClockAndDurationsAreShownAsHoursMinutesSeconds() {
        // 3725 s is 1 hour, 2 minutes (120 s) and 5 seconds, so the result is "01:02:05". Hours
        // are always shown as two digits, even when zero.
        assertEquals("01:02:05", AppUtils.formatRaceTime(3725));
        assertEquals("00:00:59", AppUtils.formatRaceTime(59));
        // pace and countdown texts drop the hours below one hour
        assertEquals("5:30", AppUtils.convertSecondsToTimeString(330));
        // Minutes are not padded here, but seconds are: 9 s gives "0:09".
        assertEquals("0:09", AppUtils.convertSecondsToTimeString(9));
        // Above an hour the hours come first, also unpadded.
        assertEquals("1:02:05", AppUtils.convertSecondsToTimeString(3725));
    }

    @Test
    public void distancesAndSpeedsConvertBetweenUnits() {
        // 12.3456 km is 12,345.6 m, which rounds up to 12,346 rather than being cut off.
        assertEquals(12346, AppUtils.convertKmToMeters(12.3456));
        // estimatedMetersH is a speed in meters per hour, spoken in km/h or mph
        assertEquals("10.6", AppUtils.calculateEstimatedMeters(10560.0));
        // 16,093.44 m/h is exactly 10 mph, because a mile is 1,609.344 m. On the line above,
        // 10,560 m/h is 10.56 km/h, rounded to one decimal as "10.6".
        assertEquals("10.0", AppUtils.calculateEstimatedMiles(16093.44));
        // A null speed gives "0.0" rather than an exception.
        assertEquals("0.0", AppUtils.calculateEstimatedMeters(null));
        // the track is as long as its farthest split
        SplitResult result = new Gson().fromJson("{\"splits\":[{\"km\":5.0},{\"km\":42.195},{\"key\":\"x\"}]}", SplitResult.class);
        // The third split has no km and is ignored, so the larger of 5.0 and 42.195 is returned.
        assertEquals(42.195, AppUtils.calculateTrackLengthKM(result), 0.0);
        // Without any splits the result is null, not zero.
        assertNull(AppUtils.calculateTrackLengthKM(new SplitResult()));
    }

    @Test
    public void trackingIsAllowedOnlyInsideTheTrackingWindow() {
        // All times are taken relative to one instant, so the window checks cannot drift between
        // lines.
        DateTime now = DateTime.now();
        String hourAgo = now.minusHours(1).toString();
        String inAnHour = now.plusHours(1).toString();
        Gson gson = new Gson();

        // the module's window wins over the race's schedule
        TrackingModule open = gson.fromJson("{\"startConditions\":{\"trackingBegin\":\"" + hourAgo
                + "\",\"trackingEnd\":\"" + inAnHour + "\"}}", TrackingModule.class);
        // The module's window (an hour ago to an hour from now) contains now. Tracking is allowed
        // although the race times passed in lie entirely in the future.
        assertTrue(AppUtils.isTrackingAllowed(open, now.plusHours(2), now.plusHours(3)));
        TrackingModule later = gson.fromJson("{\"startConditions\":{\"trackingBegin\":\"" + inAnHour + "\"}}", TrackingModule.class);
        // A window that starts in an hour refuses tracking, even though the race times given
        // bracket now.
        assertFalse(AppUtils.isTrackingAllowed(later, now.minusHours(2), now.plusHours(2)));

        // without a configured window the race's scheduled start and end decide
        TrackingModule none = new TrackingModule();
        // This overload takes the race times as ISO texts.
        assertTrue(AppUtils.isTrackingAllowed(none, hourAgo, inAnHour));
        // A race that ended an hour ago refuses tracking.
        assertFalse(AppUtils.isTrackingAllowed(none, now.minusHours(3).toString(), hourAgo));
        // A null module with null times allows tracking. The casts select the DateTime overload.
        assertTrue(AppUtils.isTrackingAllowed(null, (DateTime) null, (DateTime) null));
    }

    @Test
    public void eventFilterKeepsConfiguredItemsElseListsEventsBySortOrder() {
        Event marathon = event("M", 2);
        Event half = event("H", 1);
        // The template event has the lowest sort order, so it would come first if it were not left
        // out.
        Event template = event(Event.KEY_DEFAULT, 0);
        List<Event> events = Arrays.asList(marathon, template, half);

        // A non-empty configured list is returned as given, including "_all" and "X", which
        // matches no event.
        assertEquals(Arrays.asList("_all", "M", "X"), AppUtils.prepareEventFilter(Arrays.asList("_all", "M", "X"), events));
        // Without a configured list, the result holds the event keys ordered by sortOrder (H at 1
        // before M at 2), and the KEY_DEFAULT template is excluded.
        assertEquals(Arrays.asList("H", "M"), AppUtils.prepareEventFilter(null, events));
        assertEquals(Arrays.asList("H", "M"), AppUtils.prepareEventFilter(Collections.emptyList(), events));
    }

    private static Event event(String key, int sortOrder) {
        Event event = new Event();
        event.setEventKey(key);
        event.setSortOrder(sortOrder);
        return event;
    }
}
