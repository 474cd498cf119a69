/*
 * Checks which meetings MyMeetingsLoader reports as the user's own. The test seeds a fresh Realm,
 * named by a random UUID so that runs share no data, with five merged meetings and one that is
 * only loaded. It then gives one meeting a favorite, one a login and one push settings. Loaders
 * built with different notification flags and recent-meeting limits are compared by the meeting
 * ids they return.
 */
package de.cyverix.app.meetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.cyverix.app.common.dom.Meeting;
import de.cyverix.app.meetings.dom.MeetingItem;
import de.cyverix.app.realm.SchemaModule;
import de.cyverix.app.realm.dom.Favorite;
import de.cyverix.app.realm.dom.Login;
import de.cyverix.app.realm.storage.FavoritesStorageRealmImpl;
import de.cyverix.app.realm.storage.LoginStorageRealmImpl;
import de.cyverix.app.realm.storage.MeetingStorageRealmImpl;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyMeetingsLoaderTest {

    /**
     * Maps items to ids in load order, so the assertions check order as well as membership.
     */
    private static List<String> ids(List<MeetingItem> items) {
        List<String> ids = new ArrayList<>();
        for (MeetingItem item : items) {
            ids.add(item.getMeetingId());
        }
        return ids;
    }

    @Test
    public void myMeetingsAreThoseInUsePlusALimitedNumberOfRecentOnes() throws InterruptedException {
        Realm.init(RuntimeEnvironment.getApplication());
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name(UUID.randomUUID() + ".realm").modules(new SchemaModule()).build());
        // merged oldest first, so findAllMeetings lists them newest first
        for (String id : Arrays.asList("plain-old", "fav", "login", "push", "plain-new")) {
            new MeetingStorageRealmImpl(realm, id).mergeMeetingData(new Meeting(id, "Run " + id, null, null, null, null, null, null, null));
            // The 5 ms pause keeps the merge times of the meetings distinct, which the
            // newest-first order depends on.
            Thread.sleep(5);
        }
        // This meeting is loaded but never merged, and it does not appear in any result below.
        new MeetingStorageRealmImpl(realm, "never-used").load();
        new FavoritesStorageRealmImpl(realm, "fav").store(new Favorite("p1", "Anna", "A", "10k", "fav", null));
        Login login = new Login();
        login.setMeetingId("login");
        login.setParticipantId("p2");
        login.setEventKey("10k");
        new LoginStorageRealmImpl(realm).store(login);
        MeetingStorageRealmImpl push = new MeetingStorageRealmImpl(realm, "push");
        push.setPushNotificationsEnabled(true);
        push.setPushNotificationsNewsInUse(true);

        // The loader is given storages built with a null meeting id; the data seeded above is what
        // it reads through them.
        MeetingStorageRealmImpl meetings = new MeetingStorageRealmImpl(realm, null);
        FavoritesStorageRealmImpl favorites = new FavoritesStorageRealmImpl(realm, null);
        LoginStorageRealmImpl logins = new LoginStorageRealmImpl(realm);

        // With notifications on and a limit of 1, the result is push, login and fav for their uses
        // plus only the single newest plain meeting, plain-new; plain-old is dropped.
        MyMeetingsLoader withNotifications = new MyMeetingsLoader(true, 1, meetings, favorites, logins);
        List<MeetingItem> items = withNotifications.load();
        assertEquals(Arrays.asList("plain-new", "push", "login", "fav"), ids(items));
        // Each item reports why it belongs: recently viewed, notifications on, logged in, or its
        // favorite count.
        assertTrue(items.get(0).isRecentlyViewed());
        assertTrue(items.get(1).isNotificationEnabled());
        assertTrue(items.get(2).isLoggedIn());
        assertEquals(1, items.get(3).getFavoritesCount());
        // load(id) returns the single item with its counts, or null for a meeting that is not
        // among the user's meetings.
        assertEquals(1, withNotifications.load("fav").getFavoritesCount());
        assertNull(withNotifications.load("plain-old"));

        // without app notifications a push meeting is only a recent one
        assertEquals(Arrays.asList("plain-new", "login", "fav"), ids(new MyMeetingsLoader(false, 1, meetings, favorites, logins).load()));
        // no configured number means two recent meetings
        assertEquals(Arrays.asList("plain-new", "push", "login", "fav"), ids(new MyMeetingsLoader(false, null, meetings, favorites, logins).load()));
        // Closes the instance opened for this test's randomly named file.
        realm.close();
    }
}
