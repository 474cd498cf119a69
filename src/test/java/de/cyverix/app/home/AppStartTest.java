/*
 * Tests which screen the app shows after its splash, chosen from the served meeting list, a deep
 * link, the meeting stored from an earlier start, and the compatibility block of the global
 * config. Most tests change the served JSON before starting, using serveEdited together with the
 * two helpers that find the config object or trim the meeting list.
 */
package de.cyverix.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.meetings.MeetingsActivity;
import de.cyverix.app.testing.AppRunner;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static JsonObject globalConfig(JsonObject data) {
        // The key "null" is a literal member name in the served data. Gson's getAsJsonObject
        // returns null for a missing member, so a missing level fails with a NullPointerException
        // on the next call.
        return data.getAsJsonObject("resources").getAsJsonObject("null").getAsJsonObject("mtappConfigGlobal");
    }

    /**
     * The outer loop runs over the ids, so kept meetings follow the order the caller gives, not
     * the data's order. For example, ("m3", "m1") puts m3 first. Ids that are not found are
     * dropped without any error.
     */
    private static void keepMeetings(JsonObject data, String... ids) {
        JsonArray kept = new JsonArray();
        for (String id : ids) {
            for (JsonElement meeting : data.getAsJsonArray("meetings")) {
                if (id.equals(meeting.getAsJsonObject().get("idMeeting").getAsString())) {
                    kept.add(meeting);
                }
            }
        }
        // add replaces the existing "meetings" array with the filtered one.
        data.add("meetings", kept);
    }

    private static MikaApplication app() {
        return (MikaApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void startLandsOnTheMeetingListWithTheServedMeetings() throws Exception {
        AppRunner.serve(AppRunner.DATA_FILE);
        Activity shown = AppRunner.start();
        assertEquals(MeetingsActivity.class, shown.getClass());
        // the upcoming meetings come in the background
        AppRunner.runUntil(() -> AppRunner.visibleTexts(shown).containsAll(Arrays.asList("Lakeside Marathon 2026", "Harbour Night Run 2026")));
        List<String> texts = AppRunner.visibleTexts(shown);
        // The list of visible texts is the failure message, so a miss shows what was actually on
        // screen.
        assertTrue(texts.toString(), texts.contains("Lakeside Marathon 2026"));
        assertTrue(texts.toString(), texts.contains("Harbour Night Run 2026"));
    }

    @Test
    public void aSingleMeetingOpensItsHome() throws Exception {
        // With only m2 listed, the start skips the meeting list and opens m2's home directly.
        AppRunner.serveEdited(data -> keepMeetings(data, "m2"));
        Activity shown = AppRunner.start();
        assertEquals(HomeActivity.class, shown.getClass());
        assertEquals("m2", app().getMeetingId());
    }

    @Test
    public void theMeetingIsTheDeepLinksElseTheStoredElseTheFirstListed() throws Exception {
        AppRunner.serve(AppRunner.DATA_FILE);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cyverix://open/m2"), app(), SplashActivity.class);
        assertEquals(HomeActivity.class, AppRunner.start(link).getClass());
        assertEquals("m2", app().getMeetingId());

        // without a link the stored selection opens again
        assertEquals(HomeActivity.class, AppRunner.start().getClass());
        assertEquals("m2", app().getMeetingId());

        // a stored meeting that is no longer listed gives way to the first listed one
        AppRunner.serveEdited(data -> keepMeetings(data, "m3", "m1"));
        AppRunner.start();
        assertEquals("m3", app().getMeetingId());
    }

    @Test
    public void aConfigWithoutCompatibilityShowsTheNetworkError() throws Exception {
        // With compatibility removed, the start stays on the splash and shows the connection-error
        // dialog.
        AppRunner.serveEdited(data -> globalConfig(data).remove("compatibility"));
        Activity shown = AppRunner.start();
        assertEquals(SplashActivity.class, shown.getClass());
        assertTrue(AppRunner.dialogTexts().contains("No connection"));
    }

    @Test
    public void aNewerMinimumBuildShowsNotSupported() throws Exception {
        AppRunner.serveEdited(data -> globalConfig(data).getAsJsonObject("compatibility").addProperty("minSupportedBuild_android", "714"));
        Activity shown = AppRunner.start();
        assertEquals(SplashActivity.class, shown.getClass());
        List<String> texts = AppRunner.dialogTexts();
        assertTrue(texts.toString(), texts.contains("Update required"));
    }
}
