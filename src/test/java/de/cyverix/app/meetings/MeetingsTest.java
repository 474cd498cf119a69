/*
 * Robolectric tests of the meeting list screen: one test types queries into the search box and
 * checks which row titles remain, and the other taps rows and checks the home screen each one
 * opens. The helpers read the ListView's attached child views, so they see only rows that have
 * actually been laid out. Before asserting a list, the tests wait with AppRunner.runUntil until
 * the expected list appears, then assert it, so a mismatch is reported with both lists. The second
 * test keeps one list activity in a controller and pauses and resumes it between taps.
 */
package de.cyverix.app.meetings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.R;
import de.cyverix.app.home.HomeActivity;
import de.cyverix.app.leaderboard.LeaderboardActivity;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.dom.I18N;
import de.cyverix.app.testing.AppRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The meeting list (a tall screen, so every row is laid out): search, and opening a meeting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MeetingsTest {

    /** The texts of the rows' titles: headlines and meetings. */
    private static List<String> titles(Activity list) {
        // Reads attached children rather than the adapter, so a row outside the laid-out area
        // would be missing from the result.
        List<String> titles = new ArrayList<>();
        ListView view = list.findViewById(R.id.meeting_list);
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView title = view.getChildAt(i).findViewById(R.id.meetingsItemTitle);
            // Skips rows that have no title view and rows whose title view is hidden; headline
            // rows use the same title id, which is why the upcoming headline is the first expected
            // entry in the search test.
            if (title != null && title.isShown()) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** Types into the search box and waits the listener's second; the search comes back in the background. */
    private static void type(Activity list, String query) {
        ((SearchView) list.findViewById(R.id.meeting_searchbox)).setQuery(query, false);
        // Advancing the main looper's clock by one second lets delayed main-thread work triggered
        // by the query change run; callers still wait with runUntil for the results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the row of the meeting and returns the screen it opens. */
    private static Intent tap(Activity list, String title) {
        // Waits until the row is shown, because the list may still be loading when a test taps it.
        AppRunner.runUntil(() -> titles(list).contains(title));
        ListView view = list.findViewById(R.id.meeting_list);
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView text = view.getChildAt(i).findViewById(R.id.meetingsItemTitle);
            // contentEquals compares against the CharSequence text directly, and the first
            // matching row is the one clicked.
            if (text != null && title.contentEquals(text.getText())) {
                view.getChildAt(i).performClick();
                // Returns the intent the click started; the caller builds the next activity from
                // it.
                return AppRunner.waitForNextActivity();
            }
        }
        // Reached when no attached row carries the title.
        throw new AssertionError("no row " + title);
    }

    /**
     * Counts the home screen's module tiles as the ImageView children of its container; children
     * of any other type are not counted.
     */
    private static int tiles(HomeActivity home) {
        ViewGroup container = home.getBinding().homeContainer;
        int tiles = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            tiles += container.getChildAt(i) instanceof ImageView ? 1 : 0;
        }
        return tiles;
    }

    @Test
    public void searchNarrowsTheListAndAnEmptyQueryRestoresIt() throws Exception {
        // the search needs no filter icon
        AppRunner.serveEdited(data -> data.getAsJsonObject("resources").getAsJsonObject("null").getAsJsonObject("mtappConfigGlobal")
                .getAsJsonObject("global").getAsJsonObject("assets").remove("imgIconFilter"));
        Activity list = AppRunner.start();
        // The headline text comes from the app's default strings rather than a literal, so the
        // expected list follows the app's resources.
        String upcoming = ((MikaApplication) RuntimeEnvironment.getApplication()).getDefaultI18Nstring(I18N.Key.GLOBAL_HEADLINE_UPCOMING);
        // Expected order: the upcoming headline first, then the three meetings in the order the
        // list shows them.
        List<String> all = Arrays.asList(upcoming, "Lakeside Marathon 2026", "Harbour Night Run 2026", "Black Forest Trail 2026");
        AppRunner.runUntil(() -> all.equals(titles(list)));
        assertEquals(all, titles(list));

        type(list, "HARBOUR");      // title
        AppRunner.runUntil(() -> Arrays.asList("Harbour Night Run 2026").equals(titles(list)));
        assertEquals(Arrays.asList("Harbour Night Run 2026"), titles(list));
        type(list, "freib");        // city
        AppRunner.runUntil(() -> Arrays.asList("Black Forest Trail 2026").equals(titles(list)));
        assertEquals(Arrays.asList("Black Forest Trail 2026"), titles(list));
        type(list, "lake shore");   // description
        AppRunner.runUntil(() -> Arrays.asList("Lakeside Marathon 2026").equals(titles(list)));
        assertEquals(Arrays.asList("Lakeside Marathon 2026"), titles(list));
        type(list, "la");           // fewer than 3 characters: no search (a search would have come back in this time)
        // Runs the looper for 1.5 s, longer than the second a search takes to come back, so the
        // unchanged list shows that no search ran.
        AppRunner.runLooper(1_500);
        assertEquals(Arrays.asList("Lakeside Marathon 2026"), titles(list));

        // Clearing the query brings back the full list, including the headline.
        type(list, "");
        AppRunner.runUntil(() -> all.equals(titles(list)));
        assertEquals(all, titles(list));
    }

    @Test
    public void eachTapOpensTheMeetingsHomeWithItsTiles() throws Exception {
        // Starts the app once with the shipped data, then builds a separate meeting list for
        // tapping.
        AppRunner.serve(AppRunner.DATA_FILE);
        AppRunner.start();
        MikaApplication app = (MikaApplication) RuntimeEnvironment.getApplication();
        // Kept as a controller so the same list can be paused and resumed later.
        ActivityController<MeetingsActivity> list = Robolectric.buildActivity(MeetingsActivity.class).setup();

        Intent next = tap(list.get(), "Lakeside Marathon 2026");
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // Opening a meeting sets the application's current meeting id.
        assertEquals("m1", app.getMeetingId());
        assertEquals("Lakeside Marathon 2026", home.getToolbarBinding().homeToolbarTitle.getText().toString());
        // tracking, favorites, leaderboard, news, livestream, sponsors: the modules on the home screen
        assertEquals(6, tiles(home));
        // the third tile is the leaderboard
        home.getBinding().homeContainer.getChildAt(2).performClick();
        next = AppRunner.waitForNextActivity();
        assertEquals(LeaderboardActivity.class.getName(), next.getComponent().getClassName());
        // The leaderboard screen receives the module name as an intent extra.
        assertEquals("leaderboard", next.getStringExtra(AppConstants.INTENT_KEY_MODULE_NAME));

        // back on the same list, another tap opens the other meeting
        list.pause().resume();
        // The second tap works on the resumed list instead of a new activity.
        next = tap(list.get(), "Harbour Night Run 2026");
        home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals("m2", app.getMeetingId());
        assertEquals("Harbour Night Run 2026", home.getToolbarBinding().homeToolbarTitle.getText().toString());
        // The second meeting shows only four module tiles.
        assertEquals(4, tiles(home));
    }
}
