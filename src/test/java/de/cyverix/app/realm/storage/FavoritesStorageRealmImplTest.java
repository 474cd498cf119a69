/*
 * Checks that favourite storage is scoped per meeting. Two storages, for berlin and paris, share
 * one Realm. The Realm is a fresh file with a random name that holds only SchemaModule's classes,
 * so data from other tests is not seen. The steps run in order: store three favourites, find ids
 * and count, set and read one participant's push topic name, delete one favourite, delete all of
 * berlin's, then confirm that paris still has its one favourite.
 */
package de.cyverix.app.realm.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.cyverix.app.realm.SchemaModule;
import de.cyverix.app.realm.dom.Favorite;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoritesStorageRealmImplTest {

    @Test
    public void favoritesAreAddedFoundAndDeletedPerMeeting() {
        Realm.init(RuntimeEnvironment.getApplication());
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name(UUID.randomUUID() + ".realm").modules(new SchemaModule()).build());
        FavoritesStorageRealmImpl berlin = new FavoritesStorageRealmImpl(realm, "berlin");
        FavoritesStorageRealmImpl paris = new FavoritesStorageRealmImpl(realm, "paris");
        berlin.store(new Favorite("p1", "Anna", "A", "10k", "berlin", null));
        berlin.store(new Favorite("p2", "Ben", "B", "10k", "berlin", null));
        paris.store(new Favorite("p3", "Cleo", "C", "42k", "paris", null));

        // The ids come back as a set, so their order does not matter, and paris's p3 is not among
        // them.
        assertEquals(new HashSet<>(Arrays.asList("p1", "p2")), berlin.findAllIds());
        assertEquals(1, paris.count());
        berlin.setPushNotificationTopicName("p2", "topic-p2");
        assertEquals("topic-p2", berlin.getPushNotificationTopicName("p2"));

        berlin.delete("p1");
        assertFalse(berlin.isStored("p1"));
        assertNull(berlin.load("p1"));
        // deleteAll on the berlin storage removes only berlin's favourites: paris still counts
        // one.
        berlin.deleteAll();
        assertEquals(0, berlin.count());
        assertEquals(1, paris.countForMeetingId("paris"));
        realm.close();
    }
}
