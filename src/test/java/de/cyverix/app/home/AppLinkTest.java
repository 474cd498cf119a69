package de.cyverix.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.meetings.MeetingsActivity;
import de.cyverix.app.selfie.SelfieActivity;
import de.cyverix.app.testing.AppRunner;
import de.cyverix.app.tracking.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App links /<meetingId>/<module>[/<action>], opened while the app shows m1. */
@RunWith(RobolectricTestRunner.class)
public class AppLinkTest {

    private static MikaApplication app() {
        return (MikaApplication) RuntimeEnvironment.getApplication();
    }

    private static Intent link(String uri) {
        // The explicit AppLinkActivity component delivers the VIEW intent and its URI straight to
        // the link activity, with no intent-filter resolution involved.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri), app(), AppLinkActivity.class);
    }

    private static void startOnM1() throws Exception {
        AppRunner.serve(AppRunner.DATA_FILE);
        // The splash link sets the starting meeting, and the assertion guards that every later
        // switch really starts from m1.
        AppRunner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("cyverix://open/m1"), app(), SplashActivity.class));
        assertEquals("m1", app().getMeetingId());
    }

    /** Opens the link and returns the screen it starts, without following it. */
    private static Intent open(String uri) {
        // setup() runs the activity through create, start and resume, so its routing has already
        // started the next screen by the time waitForNextActivity reads that intent.
        Robolectric.buildActivity(AppLinkActivity.class, link(uri)).setup();
        return AppRunner.waitForNextActivity();
    }

    @Test
    public void anAppLinkToAnotherMeetingSwitchesToIt() throws Exception {
        startOnM1();
        // The cast fails with ClassCastException if the link lands on any screen other than the
        // home.
        HomeActivity home = (HomeActivity) AppRunner.start(link("cyverix://open/m2/news"));
        assertEquals("m2", app().getMeetingId());
        // The toolbar title proves the home was rebuilt for m2's data, not merely that the id
        // changed.
        assertEquals("Harbour Night Run 2026", home.getToolbarBinding().homeToolbarTitle.getText().toString());
    }

    @Test
    public void theLinksModuleChoosesTheScreen() throws Exception {
        startOnM1();
        Intent selfie = open("cyverix://open/m1/photosharing");
        assertEquals(SelfieActivity.class.getName(), selfie.getComponent().getClassName());
        assertEquals("selfie", selfie.getStringExtra(AppConstants.INTENT_KEY_MODULE_NAME));

        // The query parameters lastname and registrationId arrive as string extras on the login
        // intent, so the id is checked as "4711", not as a number.
        Intent login = open("cyverix://open/m1/myrace/login?lastname=Berg&registrationId=4711");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("Berg", login.getStringExtra(AppConstants.INTENT_KEY_LOGIN_LASTNAME));
        assertEquals("4711", login.getStringExtra(AppConstants.INTENT_KEY_LOGIN_ID));

        assertEquals(HomeActivity.class.getName(), open("cyverix://open/m1/myrace").getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), open("cyverix://open/m1/myrace/results").getComponent().getClassName());
        // Links aimed at the current meeting leave it selected.
        assertEquals("m1", app().getMeetingId());

        // another meeting switches first, then routes the same way
        assertEquals(SelfieActivity.class.getName(), open("cyverix://open/m2/photosharing").getComponent().getClassName());
        assertEquals("m2", app().getMeetingId());

        // without a module the meeting list opens, outside any meeting
        assertEquals(MeetingsActivity.class.getName(), open("cyverix://open/m2").getComponent().getClassName());
        // Opening the list clears the current meeting, so the id becomes null rather than staying
        // m2.
        assertNull(app().getMeetingId());
    }
}
