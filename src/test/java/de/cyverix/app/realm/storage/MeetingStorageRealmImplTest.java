/*
 * Checks that meeting flags are kept per meeting id. Two storages share a fresh Realm, which has a
 * random file name and only SchemaModule's classes. Only berlin's setters run, and paris must keep
 * false for the map, push-in-use and coordinate checks. The test also covers the one-time
 * first-open answer, the count of all meetings and the deletion of a single meeting.
 */
package de.cyverix.app.realm.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.cyverix.app.realm.SchemaModule;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeetingStorageRealmImplTest {

    @Test
    public void meetingFlagsAreKeptPerMeeting() {
        Realm.init(RuntimeEnvironment.getApplication());
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name(UUID.randomUUID() + ".realm").modules(new SchemaModule()).build());
        MeetingStorageRealmImpl berlin = new MeetingStorageRealmImpl(realm, "berlin");
        MeetingStorageRealmImpl paris = new MeetingStorageRealmImpl(realm, "paris");
        berlin.setDisplayMap(true);
        berlin.setPushNotificationsEnabled(true);
        berlin.setPushNotificationsNewsInUse(true);
        berlin.setLatitude(52.5);
        berlin.setLongitude(13.4);

        assertTrue(berlin.isDisplayMap());
        // Push counts as in use here after both push enabled and news in use were set to true.
        assertTrue(berlin.isPushNotificationsInUse());
        // True once both latitude and longitude are set. paris, with neither set, reports false.
        assertTrue(berlin.hasGPSCoordinates());
        assertFalse(paris.isDisplayMap());
        assertFalse(paris.isPushNotificationsInUse());
        assertFalse(paris.hasGPSCoordinates());
        // isFirstMeetingOpen answers true only on its first call for a meeting, so the second call
        // for berlin gives false.
        assertTrue(berlin.isFirstMeetingOpen("berlin"));
        assertFalse(berlin.isFirstMeetingOpen("berlin"));
        // Two meetings are expected at this point, although only berlin's setters ran.
        assertEquals(2, berlin.findAllMeetings().size());

        // Deleting through berlin's storage leaves exactly one meeting.
        berlin.delete();
        assertEquals(1, paris.findAllMeetings().size());
        realm.close();
    }
}
