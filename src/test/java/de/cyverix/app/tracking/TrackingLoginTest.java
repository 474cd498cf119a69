/*
 * Robolectric tests of the tracking login. Each serves the meeting data, opens m1's home by deep
 * link and taps "My Race" to reach the login screen, then submits a last name and a registration
 * id. A match opens the tutorial, or the relay screen for a team, and stores a Login in Realm with
 * participant, person and event key. A miss shows "Login failed." and stores nothing. The help
 * link opens the served FAQ page, or shows the FAQ text in a dialog when the data has no link.
 * None of these tests starts tracking, so they run without TrackingFlow's host setup.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

import de.cyverix.app.realm.dom.Login;
import de.cyverix.app.testing.AppRunner;
import de.cyverix.app.tracking.tutorial.TutorialActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackingLoginTest {

    /**
     * The tracking module's config for meeting m1 within the served data; serve's edit changes it
     * before the server answers.
     */
    private static JsonObject m1Tracking(JsonObject data) {
        return data.getAsJsonObject("resources").getAsJsonObject("m1").getAsJsonObject("mtappConfigMeeting")
                .getAsJsonObject("modules").getAsJsonObject("tracking");
    }

    /**
     * The home is opened by deep link and the drawer entry tapped; any screen other than
     * LoginActivity fails here.
     */
    private static LoginActivity loginScreen() {
        Activity login = tap(home("m1"), "My Race");
        assertEquals(LoginActivity.class, login.getClass());
        return (LoginActivity) login;
    }

    /**
     * The first wait lets the last attempt's message vanish, so the next wait sees this attempt's
     * own message; on a first attempt no message shows and it returns at once.
     */
    private static void assertLoginFails(LoginActivity login, String lastName, String registrationId) {
        // the user waits until the message of the last attempt has gone
        AppRunner.runUntil(Duration.ofMillis(500), () -> !AppRunner.visibleTexts(login).contains("Login failed."));
        submitLogin(login, lastName, registrationId);
        AppRunner.runUntil(() -> AppRunner.visibleTexts(login).contains("Login failed."));
        assertTrue(AppRunner.visibleTexts(login).contains("Login failed."));
        // A failed attempt opens no screen within a wait of 2_000 and leaves no login stored for
        // m1.
        assertNull(AppRunner.waitForNextActivity(2_000));
        assertNull(storedLogin("m1"));
    }

    @Test
    public void theRightLastNameAndIdLogInAndOpenTheTutorial() throws Exception {
        serve(data -> { });
        LoginActivity login = loginScreen();
        assertNull(storedLogin("m1"));

        // The spaces around " Berg " do not stop the match, so the login holds for input with
        // surrounding blanks.
        submitLogin(login, " Berg ", "RL101");
        Activity tutorial = next();
        assertEquals(TutorialActivity.class, tutorial.getClass());
        // The tutorial greets the runner by the first name of the matched record.
        AppRunner.runUntil(() -> AppRunner.visibleTexts(tutorial).contains("Hi, Anna"));
        assertTrue(AppRunner.visibleTexts(tutorial).contains("Hi, Anna"));
        Login stored = storedLogin("m1");
        assertEquals("p101", stored.getParticipantId());
        assertEquals("u101", stored.getPersonId());
        assertEquals("KM", stored.getEventKey());
        // A new login keeps the tutorial enabled.
        assertFalse(stored.isTutorialDisabled());
    }

    @Test
    public void aWrongLastNameIdOrMeetingShowsTheErrorAndStoresNothing() throws Exception {
        // The second record locator's lastname gets the typographic apostrophe U+2019, so only the
        // typed-apostrophe rule can match it below.
        serve(data -> data.getAsJsonArray("recordLocators").get(1).getAsJsonObject().addProperty("lastname", "D\u2019Vogt"));
        LoginActivity login = loginScreen();
        // The three misses in turn: a wrong last name, an unknown id, and an id that belongs to
        // another meeting.
        assertLoginFails(login, "Bergmann", "RL101");
        assertLoginFails(login, "Berg", "RL999");
        // a record locator of another meeting
        assertLoginFails(login, "Petersen", "RL401");

        // the typed apostrophe stands for the typographic one
        submitLogin(login, "D'Vogt", "RL103");
        // The ASCII apostrophe typed by the user matches the stored U+2019 one, and the login goes
        // on to the tutorial.
        assertEquals(TutorialActivity.class, next().getClass());
        assertEquals("p103", storedLogin("m1").getParticipantId());
    }

    @Test
    public void aRelayLoginListsTheTeamAndStoresTheChosenMember() throws Exception {
        serve(data -> { });
        LoginActivity login = loginScreen();
        // RL301 is a team record, so the login opens the relay screen and stores nothing until a
        // member is chosen.
        submitLogin(login, "Roth", "RL301");
        Activity relay = next();
        assertEquals(LoginRelayActivity.class, relay.getClass());
        AppRunner.runUntil(() -> AppRunner.visibleTexts(relay).containsAll(List.of("Eva Roth", "Ben Roth", "Mia Kurz", "Noah Kurz")));
        List<String> texts = AppRunner.visibleTexts(relay);
        assertTrue(texts.toString(), texts.containsAll(List.of("Eva Roth", "Ben Roth", "Mia Kurz", "Noah Kurz")));
        assertNull(storedLogin("m1"));

        // apply needs a choice first
        AppRunner.findText(relay.getWindow().getDecorView(), "Apply").performClick();
        // Apply without a chosen member only shows the hint and stores no login.
        AppRunner.runUntil(() -> AppRunner.visibleTexts(relay).contains("Select one person first"));
        assertTrue(AppRunner.visibleTexts(relay).contains("Select one person first"));
        assertNull(storedLogin("m1"));

        AppRunner.findText(relay.getWindow().getDecorView(), "Mia Kurz").performClick();
        // Choosing Mia Kurz stores the team's participant p301 with her own person id u301c and
        // the event key STA.
        assertEquals(TutorialActivity.class, tap(relay, "Apply").getClass());
        Login stored = storedLogin("m1");
        assertEquals("p301", stored.getParticipantId());
        assertEquals("u301c", stored.getPersonId());
        assertEquals("STA", stored.getEventKey());
    }

    @Test
    public void theHelpLinkOpensTheFaqPage() throws Exception {
        serve(data -> { });
        LoginActivity login = loginScreen();
        AppRunner.findText(login.getWindow().getDecorView(), "Where do I find my registration ID?").performClick();
        // With a link in loginfaq, the help text starts an ACTION_VIEW intent whose data ends in
        // the FAQ page.
        Intent view = AppRunner.waitForNextActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString(), view.getDataString().endsWith("/pages/faq.html"));
    }

    @Test
    public void withoutAFaqLinkTheHelpLinkShowsTheFaqDialog() throws Exception {
        // Removing loginfaq's link makes the help text show the FAQ title and text in a dialog
        // instead of opening a page.
        serve(data -> m1Tracking(data).getAsJsonObject("content").getAsJsonObject("loginfaq").remove("link"));
        LoginActivity login = loginScreen();
        AppRunner.findText(login.getWindow().getDecorView(), "Where do I find my registration ID?").performClick();
        AppRunner.runUntil(() -> AppRunner.dialogTexts().containsAll(List.of("Where is my registration ID?", "You find it in your confirmation e-mail.")));
        List<String> texts = AppRunner.dialogTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Where is my registration ID?", "You find it in your confirmation e-mail.")));
    }
}
