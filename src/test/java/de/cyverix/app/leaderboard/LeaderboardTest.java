package de.cyverix.app.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.R;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.home.SplashActivity;
import de.cyverix.app.map.MapActivity;
import de.cyverix.app.testing.AppRunner;
import de.cyverix.stub.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The leaderboard as a user reaches it: a meeting's home, the drawer entry, the filters (m1: event
 * bar, sex/split/age group in the menu panel; m2: split bar), the leaders the stand-in computes.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

    private static ActivityController<LeaderboardActivity> screen;

    /**
     * The app asks the server for its global config as it is created, before a test serves its
     * data: no server of an earlier test may be left to answer.
     */
    @BeforeClass
    public static void stopServer() {
        AppRunner.stopServer();
    }

    @After
    public void stopScreenAndServer() {
        if (screen != null) {
            screen.pause().stop();
            screen = null;
        }
        stopServer();
    }

    private static JsonObject meetingConfig(JsonObject data, String meeting) {
        return data.getAsJsonObject("resources").getAsJsonObject(meeting).getAsJsonObject("mtappConfigMeeting");
    }

    private static JsonObject leaderboardModule(JsonObject data, String meeting) {
        return meetingConfig(data, meeting).getAsJsonObject("modules").getAsJsonObject("leaderboard");
    }

    private static JsonObject participant(JsonObject data, String id) {
        for (JsonElement m : data.getAsJsonArray("meetings")) {
            for (JsonElement p : m.getAsJsonObject().getAsJsonArray("participants")) {
                if (id.equals(p.getAsJsonObject().get("idParticipant").getAsString())) {
                    return p.getAsJsonObject();
                }
            }
        }
        throw new IllegalArgumentException(id);
    }

    /** Serves the (edited) data, opens the meeting's home by deep link and the leaderboard from the drawer. */
    private static LeaderboardActivity open(String meeting, Consumer<JsonObject> edit) throws Exception {
        AppRunner.serveEdited(edit);
        MikaApplication app = (MikaApplication) RuntimeEnvironment.getApplication();
        android.app.Activity home = AppRunner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("cyverix://open/" + meeting), app, SplashActivity.class));
        AppRunner.findText(home.getWindow().getDecorView(), "Leaderboard").performClick();
        Intent next = AppRunner.waitForNextActivity();
        assertEquals(LeaderboardActivity.class.getName(), next.getComponent().getClassName());
        screen = Robolectric.buildActivity(LeaderboardActivity.class, next).setup();
        // the first leaders listed, and the age groups (where filtered by) loaded: their buttons come once all have
        View panel = screen.get().findViewById(R.id.filter_container);
        AppRunner.runUntil(() -> !rows(screen.get()).isEmpty() && (AppRunner.findText(panel, "Age group") == null || AppRunner.findText(panel, "All") != null));
        return screen.get();
    }

    /** Clicks the button of the text once the loads the app has started so far have come. */
    private static void click(LeaderboardActivity activity, int within, String text) {
        loaded();
        View view = AppRunner.findText(activity.findViewById(within), text);
        assertNotNull(text, view);
        view.performClick();
    }

    /**
     * Runs the looper until the loads the app has started so far have come and show: the screen's
     * AsyncTasks run one after another, so a mark queued behind them runs when they are done. A
     * filter's click reloads the splits, which would replace the split buttons (and the chosen
     * split) after a later click.
     */
    private static void loaded() {
        FutureTask<Void> mark = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(mark);
        AppRunner.runUntil(mark::isDone);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How often the screen asked the server for m2's event splits: once a tick (not the participants' results/splits). */
    private static long splitsLoads(StubServer server) {
        return server.getRequests().stream().filter(request -> request.contains("/meetinginfo/meeting/m2/event/key/") && request.contains("/splits")).count();
    }

    /** Opens the menu panel, clicks the buttons of the given texts in turn, and applies (the leaders then load). */
    private static void choose(LeaderboardActivity activity, String... texts) {
        activity.findViewById(R.id.leaderboard_selected_filter_overview).performClick();
        for (String text : texts) {
            click(activity, R.id.filter_container, text);
        }
        activity.findViewById(R.id.leaderboard_filter_show_result_button).performClick();
    }

    /** Each row as "rank name time gap". */
    private static List<String> rows(LeaderboardActivity activity) {
        ViewGroup list = activity.findViewById(R.id.leaderboard_list_results);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" ", texts(list.getChildAt(i))));
        }
        return rows;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static boolean noResultsShown(LeaderboardActivity activity) {
        return activity.findViewById(R.id.leaderboard_no_results).getVisibility() == View.VISIBLE;
    }

    @Test
    public void choosingSexAndAgeGroupListsTheMatchingLeadersFastestFirstWithTheirGaps() throws Exception {
        LeaderboardActivity shown = open("m1", data -> { });
        // first event, first sex, all age groups, the last split with data
        assertEquals(Arrays.asList("1 Jonas Keller 2:44:00 +0:00"), rows(shown));
        assertEquals(Arrays.asList("KM", "M", "_all", "finish"), Arrays.asList(shown.selectedFilterMap.get("eventkey"),
                shown.selectedFilterMap.get("sex"), shown.selectedFilterMap.get("ageGroup"), shown.selectedFilterMap.get("split")));

        choose(shown, "Women", "W30");
        List<String> w30 = Arrays.asList("1 Anna Berg 3:06:00 +0:00", "2 Sara Ott 3:15:00 +9:00");
        AppRunner.runUntil(() -> rows(shown).equals(w30));
        assertEquals(w30, rows(shown));
        assertTrue(AppRunner.visibleTexts(shown).containsAll(Arrays.asList("Women", "Finish", "W30")));

        // a row opens the athlete's map
        shown.findViewById(R.id.leaderboard_list_results).findViewById(R.id.list_item_leaderboard_center).performClick();
        Intent map = AppRunner.waitForNextActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("p101", map.getStringExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID));
        assertEquals("KM", map.getStringExtra(AppConstants.INTENT_KEY_PARTICIPANT_EVENT_KEY));
    }

    @Test
    public void aSplitWithoutDataIsNotChosenByDefault() throws Exception {
        LeaderboardActivity shown = open("m1", data -> { });
        choose(shown, "Women", "W40");
        // W40 has no time at 30 km or the finish: the half is the last split with data
        List<String> w40 = Arrays.asList("1 Lena Vogt 1:36:40 +0:00");
        AppRunner.runUntil(() -> "hm".equals(shown.selectedFilterMap.get("split")) && rows(shown).equals(w40));
        assertEquals("hm", shown.selectedFilterMap.get("split"));
        assertEquals(w40, rows(shown));
    }

    @Test
    public void anEmptySelectionShowsTheNoResultsText() throws Exception {
        LeaderboardActivity shown = open("m1", data -> { });
        assertFalse(noResultsShown(shown));
        choose(shown, "M50");
        // no split has data: the first is chosen and nobody is listed
        AppRunner.runUntil(() -> "start".equals(shown.selectedFilterMap.get("split")) && rows(shown).isEmpty() && noResultsShown(shown));
        assertEquals("start", shown.selectedFilterMap.get("split"));
        assertEquals(List.of(), rows(shown));
        assertTrue(noResultsShown(shown));
        assertTrue(AppRunner.visibleTexts(shown).contains("There are no results yet"));
    }

    @Test
    public void theFilterRules() throws Exception {
        // event keys of an empty item list: the meeting's events in the server's order; a page of
        // defaultPageMaxCount from 0
        LeaderboardActivity shown = open("m1", data -> {
            data.getAsJsonObject("resources").getAsJsonObject("null").getAsJsonObject("mtappConfigGlobal").getAsJsonObject("global").addProperty("defaultPageMaxCount", 2);
            leaderboardModule(data, "m1").getAsJsonArray("filters").get(0).getAsJsonObject().add("items", new JsonArray());
        });
        List<String> texts = AppRunner.visibleTexts(shown);
        int marathon = texts.indexOf("Marathon");
        assertEquals(Arrays.asList("Marathon", "Half Marathon", "Relay Marathon"), texts.subList(marathon, marathon + 3));

        // "All" age groups are asked as none: three runners of two age groups, cut to the page
        choose(shown, "Women", "Half");
        List<String> half = Arrays.asList("1 Anna Berg 1:32:00 +0:00", "2 Sara Ott 1:35:00 +3:00");
        AppRunner.runUntil(() -> rows(shown).equals(half));
        assertEquals("_all", shown.selectedFilterMap.get("ageGroup"));
        assertEquals(half, rows(shown));

        // age groups follow the event: the half marathon's women
        click(shown, R.id.leaderboiard_selected_filter_list_bar, "Half Marathon");
        shown.findViewById(R.id.leaderboard_selected_filter_overview).performClick();
        List<String> panel = texts(shown.findViewById(R.id.filter_container));
        assertEquals(Arrays.asList("All", "W20", "W30"), panel.subList(panel.indexOf("Age group") + 1, panel.size()));
    }

    @Test
    public void theTimerReloadsWhileTheScreenShowsButNotWhileThePanelIsOpen() throws Exception {
        LeaderboardActivity shown = open("m2", data -> leaderboardModule(data, "m2").getAsJsonObject("intervals").addProperty("updateLeaderboard", 1));
        assertEquals(Arrays.asList("1 Ole Jensen 0:45:00 +0:00"), rows(shown));

        // Finn finishes: the next tick lists him
        StubServer server = AppRunner.serveEdited(data -> participant(data, "p403").getAsJsonObject("times").addProperty("finish", 2750));
        List<String> finnSecond = Arrays.asList("1 Ole Jensen 0:45:00 +0:00", "2 Finn Carstens 0:45:50 +0:50");
        AppRunner.runUntil(() -> rows(shown).equals(finnSecond));
        assertEquals(finnSecond, rows(shown));
        // the ticks go on, never sooner than the configured second after the last (Timer.schedule, restarted
        // by each split chosen): in a window no more than one a second, one more at its start and one in flight
        long start = System.currentTimeMillis(), before = splitsLoads(server);
        AppRunner.runUntil(() -> splitsLoads(server) >= before + 4);
        long ticks = splitsLoads(server) - before, window = System.currentTimeMillis() - start;
        assertTrue(ticks + " ticks in " + window + " ms", ticks >= 4 && ticks <= window / 1_000 + 2);

        // with the panel open the ticks load nothing; applying loads
        shown.findViewById(R.id.leaderboard_selected_filter_overview).performClick();
        AppRunner.serveEdited(data -> participant(data, "p403").getAsJsonObject("times").addProperty("finish", 2600));
        AppRunner.runLooper(4_000);
        assertEquals(2, rows(shown).size());
        assertEquals("2 Finn Carstens 0:45:50 +0:50", rows(shown).get(1));
        shown.findViewById(R.id.leaderboard_filter_show_result_button).performClick();
        List<String> finnFirst = Arrays.asList("1 Finn Carstens 0:43:20 +0:00", "2 Ole Jensen 0:45:00 +1:40");
        AppRunner.runUntil(() -> rows(shown).equals(finnFirst));
        assertEquals(finnFirst, rows(shown));
    }
}
