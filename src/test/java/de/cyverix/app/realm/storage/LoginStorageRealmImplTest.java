/*
 * Checks that login storage keeps one login per meeting id. Two logins are stored in a fresh
 * Realm, which has a random file name and only SchemaModule's classes, and read back by meeting.
 * The tutorial flag and the club are then set on berlin's login only, and deleting berlin must
 * leave paris's login readable.
 */
package de.cyverix.app.realm.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.cyverix.app.realm.SchemaModule;
import de.cyverix.app.realm.dom.Login;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginStorageRealmImplTest {

    /**
     * Builds an unmanaged login for one meeting and participant, with the fixed event key "10k"
     * that is read back for paris at the end.
     */
    private static Login login(String meetingId, String participantId) {
        Login login = new Login();
        login.setMeetingId(meetingId);
        login.setParticipantId(participantId);
        login.setEventKey("10k");
        return login;
    }

    @Test
    public void eachMeetingKeepsItsOwnLogin() {
        Realm.init(RuntimeEnvironment.getApplication());
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name(UUID.randomUUID() + ".realm").modules(new SchemaModule()).build());
        LoginStorageRealmImpl storage = new LoginStorageRealmImpl(realm);
        storage.store(login("berlin", "p1"));
        storage.store(login("paris", "p9"));

        assertEquals("p1", storage.getParticipantId("berlin"));
        assertEquals("p9", storage.getParticipantId("paris"));
        storage.setTutorialDisabled("berlin", true);
        storage.setClub("berlin", "Running Club");
        assertTrue(storage.find("berlin").isTutorialDisabled());
        assertEquals("Running Club", storage.find("berlin").getClub());
        // paris keeps its default false flag, so the setters change only the login of the meeting
        // they are given.
        assertFalse(storage.find("paris").isTutorialDisabled());

        storage.delete("berlin");
        assertNull(storage.find("berlin"));
        // paris's login still answers after berlin's deletion, with the event key it was stored
        // with.
        assertEquals("10k", storage.getEventKey("paris"));
        realm.close();
    }
}
