/*
 * Tests the navigation drawer of a meeting's home, opened on m1. It checks the order of the
 * entries, that a module entry starts that module's screen, and that "Remove from My Events"
 * deletes the meeting and only its own favourites from Realm, then returns to the meeting list in
 * a fresh task. The helpers read and click the TextView children of home.navLayout directly, so
 * they see only what the drawer lays out there.
 */
package de.cyverix.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.R;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.meetings.MeetingsActivity;
import de.cyverix.app.news.NewsActivity;
import de.cyverix.app.realm.dom.AppMeeting;
import de.cyverix.app.realm.dom.Favorite;
import de.cyverix.app.realm.storage.FavoritesStorageRealmImpl;
import de.cyverix.app.realm.storage.MeetingStorageRealmImpl;
import de.cyverix.app.testing.AppRunner;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The drawer of a meeting's home, opened on m1 of several served meetings. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private static HomeActivity openHome() throws Exception {
        AppRunner.serve(AppRunner.DATA_FILE);
        MikaApplication app = (MikaApplication) RuntimeEnvironment.getApplication();
        // The meeting is opened by splash deep link, and the drawer is then opened on the START
        // edge so its entries are laid out before they are read.
        HomeActivity home = (HomeActivity) AppRunner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("cyverix://open/m1"), app, SplashActivity.class));
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        return home;
    }

    private static List<String> entries(HomeActivity home) {
        List<String> texts = new ArrayList<>();
        // Children that are not TextViews are skipped, so the positions in the returned list count
        // text entries only.
        for (int i = 0; i < home.navLayout.getChildCount(); i++) {
            if (home.navLayout.getChildAt(i) instanceof TextView) {
                texts.add(((TextView) home.navLayout.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    private static List<String> storedMeetings(Realm realm) {
        List<String> ids = new ArrayList<>();
        // Reads the stored meetings straight from the given Realm to check what the removal
        // deleted.
        for (AppMeeting meeting : new MeetingStorageRealmImpl(realm, null).findAllMeetings()) {
            ids.add(meeting.getMeetingId());
        }
        return ids;
    }

    private static void click(HomeActivity home, String entry) {
        for (int i = 0; i < home.navLayout.getChildCount(); i++) {
            // contentEquals compares the entry's CharSequence text exactly, and the first match is
            // clicked. If nothing matches, the AssertionError makes a renamed entry fail loudly
            // instead of clicking nothing.
            if (home.navLayout.getChildAt(i) instanceof TextView && entry.contentEquals(((TextView) home.navLayout.getChildAt(i)).getText())) {
                home.navLayout.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    @Test
    public void aDrawerEntryOpensItsModule() throws Exception {
        HomeActivity home = openHome();
        List<String> entries = entries(home);
        // title, Home, then the in-menu modules in the order the meeting lists them
        assertEquals(Arrays.asList("Lakeside Marathon 2026", "Lakeside Marathon", "My Race", "Favourites", "Leaderboard", "News", "Live Stream"),
                entries.subList(0, 7));
        assertTrue(entries.toString(), entries.contains("Remove from My Events"));

        click(home, "News");
        Intent next = AppRunner.waitForNextActivity();
        assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("news", next.getStringExtra(AppConstants.INTENT_KEY_MODULE_NAME));
    }

    @Test
    public void removeFromMyEventsDropsTheMeetingAndItsFavourites() throws Exception {
        HomeActivity home = openHome();
        // The test opens its own Realm instance and closes it at the end, but only if every
        // assertion before that passes.
        Realm realm = Realm.getDefaultInstance();
        assertTrue(storedMeetings(realm).contains("m1"));
        // Storing one favourite in m1 and one in m2 lets the test check that the removal deletes
        // m1's favourite and keeps m2's.
        new FavoritesStorageRealmImpl(realm, "m1").store(new Favorite("p1", "Anna Berg", "A. Berg", "KM", "m1", null));
        new FavoritesStorageRealmImpl(realm, "m2").store(new Favorite("p2", "Ben Cole", "B. Cole", "10K", "m2", null));

        click(home, "Remove from My Events");
        // a favourite would be lost: the user confirms
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent next = AppRunner.waitForNextActivity();
        assertEquals(MeetingsActivity.class.getName(), next.getComponent().getClassName());
        // assertEquals on the whole flag set requires exactly NEW_TASK and CLEAR_TASK, so the old
        // task with the removed meeting's home does not remain.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(home.isFinishing());
        assertEquals(0, new FavoritesStorageRealmImpl(realm, "m1").count());
        // m2's favourite survives, which shows the deletion is scoped to the removed meeting.
        assertEquals(1, new FavoritesStorageRealmImpl(realm, "m2").count());
        assertFalse(storedMeetings(realm).contains("m1"));
        realm.close();
    }
}
