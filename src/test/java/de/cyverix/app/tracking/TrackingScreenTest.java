/*
 * Robolectric tests that walk meeting m1's tracking flow from its home screen. Each test passes
 * serve a callback that edits the meeting data JSON before the app receives it.
 * loginAndFinishTutorial logs a participant in, passes the tutorial, clears stored split results
 * and waits until the tracking screen has bound its service and shows split data. The tests then
 * check four things: a second entry skips the tutorial; the pager pages list splits, legs and
 * predictions and refresh when a served time changes; logout drops the stored login; and the map
 * button opens the participant's map. TrackingStartTest reuses m1Tracking and
 * loginAndFinishTutorial.
 */
package de.cyverix.app.tracking;

import static de.cyverix.app.tracking.TrackingFlow.home;
import static de.cyverix.app.tracking.TrackingFlow.next;
import static de.cyverix.app.tracking.TrackingFlow.serve;
import static de.cyverix.app.tracking.TrackingFlow.storedLogin;
import static de.cyverix.app.tracking.TrackingFlow.submitLogin;
import static de.cyverix.app.tracking.TrackingFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.google.gson.JsonObject;

import de.cyverix.app.R;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.data.AppDatabase;
import de.cyverix.app.map.MapActivity;
import de.cyverix.app.testing.AppRunner;
import de.cyverix.app.tracking.tutorial.TutorialActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TrackingScreenTest {

    /**
     * Walks resources, m1, mtappConfigMeeting and modules down to the tracking module and returns
     * that node itself, so properties a test adds to it change the data handed to the app.
     */
    static JsonObject m1Tracking(JsonObject data) {
        return data.getAsJsonObject("resources").getAsJsonObject("m1").getAsJsonObject("mtappConfigMeeting")
                .getAsJsonObject("modules").getAsJsonObject("tracking");
    }

    /** Logs in on m1 and leaves the tutorial for the tracking screen. */
    static TrackingActivity loginAndFinishTutorial(String lastName, String registrationId) {
        // On the first entry My Race opens the login screen; once the tutorial is finished the
        // same tap opens the tracking screen directly, as the first test checks.
        LoginActivity login = (LoginActivity) tap(home("m1"), "My Race");
        submitLogin(login, lastName, registrationId);
        Activity tutorial = next();
        assertEquals(TutorialActivity.class, tutorial.getClass());
        TrackingFlow.shown(tutorial.getWindow().getDecorView(), R.id.nextTutorialButton).performClick();
        // The finish button is only shown after the next button has been handled, so the test
        // polls for it instead of clicking at once.
        AppRunner.runUntil(() -> TrackingFlow.shown(tutorial.getWindow().getDecorView(), R.id.finishTutorialButton) != null);
        TrackingFlow.shown(tutorial.getWindow().getDecorView(), R.id.finishTutorialButton).performClick();
        // the app's database outlives a test here: earlier tests' split data goes, so that the screen shows this server's
        AppDatabase.Companion.getInstance(TrackingFlow.app()).getOpenHelper().getWritableDatabase().execSQL("DELETE FROM splitresults");
        Activity tracking = next();
        assertEquals(TrackingActivity.class, tracking.getClass());
        // the screen has bound the tracking service and holds the participant's split data, which a start needs
        AppRunner.runUntil(() -> ((TrackingActivity) tracking).mService != null && TrackingFlow.shownSplit((TrackingActivity) tracking) != null);
        return (TrackingActivity) tracking;
    }

    /**
     * Checks that the expected texts occur in this order, though not necessarily next to each
     * other. Each search starts just past the previous match, so a repeated expected text needs
     * its own later occurrence. Example: for texts A, X, B, A and expected A, B, A is found at 0,
     * then B at 1 within the rest starting at 1, so from ends at 3.
     */
    private static void assertInOrder(List<String> texts, String... expected) {
        int from = 0;
        for (String text : expected) {
            // indexOf counts from the start of the sublist, so adding at + 1 to from turns it into
            // the absolute position just after the match.
            int at = texts.subList(from, texts.size()).indexOf(text);
            assertTrue(text + " after position " + from + " in " + texts, at >= 0);
            from += at + 1;
        }
    }

    @Test
    public void finishingTheTutorialOpensTheTrackingScreenAndTheNextEntrySkipsIt() throws Exception {
        serve(data -> { });
        loginAndFinishTutorial("Berg", "RL101");
        assertTrue(storedLogin("m1").isTutorialDisabled());

        assertEquals(TrackingActivity.class, tap(home("m1"), "My Race").getClass());
    }

    @Test
    public void thePagesShowTheParticipantsSplitsDiffsAndPredictedSplitsAndRefresh() throws Exception {
        // updateRaceinfo is set to 1 here and again in the second serve call, which the refresh in
        // the second half of the test relies on.
        serve(data -> m1Tracking(data).getAsJsonObject("intervals").addProperty("updateRaceinfo", 1));
        TrackingActivity tracking = loginAndFinishTutorial("Vogt", "RL103");
        // Split data arrives asynchronously, so the test polls until the values are visible. The
        // leg 0:51:40 is the half split 1:36:40 minus the 0:45:00 at 10 km.
        AppRunner.runUntil(() -> AppRunner.visibleTexts(tracking).containsAll(List.of("21.0 km", "1:36:40", "0:51:40", "3:13:20")));
        List<String> texts = AppRunner.visibleTexts(tracking);
        assertInOrder(texts, "Last spotted", "Half", "Distance", "21.0 km", "Speed", "13.10 km/h", "Pace", "4:36 min/km");
        // The split lists put the newest split first, so Half comes before 10 km.
        assertInOrder(texts, "Last split time", "Half", "1:36:40", "10 km", "0:45:00");
        assertInOrder(texts, "Last leg", "Half", "0:51:40", "10 km", "0:45:00");
        assertInOrder(texts, "Predicted finish", "30 km", "2:17:27", "Finish", "3:13:20");
        // the served colours keep every tab caption off its tab's fill, and the selected tab apart from the others
        for (int i = 0; i < tracking.binding.trackingPagerButtons.getChildCount(); i++) {
            TextView tab = (TextView) tracking.binding.trackingPagerButtons.getChildAt(i);
            // Compares each tab's text colour with the fill colour of its GradientDrawable
            // background; the failure message names the tab.
            assertNotEquals(tab.getText().toString(), ((GradientDrawable) tab.getBackground()).getColor().getDefaultColor(), tab.getCurrentTextColor());
        }
        assertNotEquals(((TextView) tracking.binding.trackingPagerButtons.getChildAt(0)).getCurrentTextColor(),
                ((TextView) tracking.binding.trackingPagerButtons.getChildAt(1)).getCurrentTextColor());

        // the next update brings the 30 km split into every page
        serve(data -> {
            m1Tracking(data).getAsJsonObject("intervals").addProperty("updateRaceinfo", 1);
            // The third participant of the first meeting gets a k30 time of 8400 seconds, shown as
            // 2:20:00; its leg from the half is 2:20:00 minus 1:36:40, giving 0:43:20.
            data.getAsJsonArray("meetings").get(0).getAsJsonObject().getAsJsonArray("participants").get(2).getAsJsonObject()
                    .getAsJsonObject("times").addProperty("k30", 8400);
        });
        AppRunner.runUntil(() -> AppRunner.visibleTexts(tracking).containsAll(List.of("30.0 km", "2:20:00", "0:43:20")));
        texts = AppRunner.visibleTexts(tracking);
        assertInOrder(texts, "Last spotted", "30 km", "Distance", "30.0 km");
        assertInOrder(texts, "Last split time", "30 km", "2:20:00", "Half", "1:36:40");
        assertInOrder(texts, "Last leg", "30 km", "0:43:20", "Half", "0:51:40");
        assertInOrder(texts, "Predicted finish", "Finish");
    }

    @Test
    public void logoutRemovesTheLogin() throws Exception {
        serve(data -> { });
        TrackingActivity tracking = loginAndFinishTutorial("Berg", "RL101");
        // The fifth page holds the participant's profile with the logout entry.
        tracking.binding.trackingPager.setCurrentItem(4);
        AppRunner.runUntil(() -> AppRunner.visibleTexts(tracking).containsAll(List.of("Anna Berg", "LC Seeufer", "Log out")));
        List<String> texts = AppRunner.visibleTexts(tracking);
        assertInOrder(texts, "Name", "Anna Berg", "Club", "LC Seeufer", "Log out");
        // the profile shows no race time or countdown row
        assertFalse(texts.toString(), texts.contains("00:00:00"));

        AppRunner.findText(tracking.getWindow().getDecorView(), "Log out").performClick();
        // Logging out asks for confirmation, and the positive button of the latest dialog confirms
        // it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The stored login is removed asynchronously, so the test waits for that before checking
        // that the screen finishes.
        AppRunner.runUntil(() -> storedLogin("m1") == null);
        assertNull(storedLogin("m1"));
        assertTrue(tracking.isFinishing());
    }

    @Test
    public void theMapButtonOpensTheMapOfTheLoggedInParticipant() throws Exception {
        serve(data -> { });
        TrackingActivity tracking = loginAndFinishTutorial("Berg", "RL101");
        AppRunner.findText(tracking.getWindow().getDecorView(), "Map").performClick();
        // waitForNextActivity returns the intent the tap launched. Its target and extras carry
        // p101 and event key KM, the participant logged in as Berg with RL101.
        Intent map = AppRunner.waitForNextActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("p101", map.getStringExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID));
        assertEquals("KM", map.getStringExtra(AppConstants.INTENT_KEY_PARTICIPANT_EVENT_KEY));
    }
}
