/*
 * Checks that stored positions stay pending until they are marked uploaded. Three positions share
 * the file start time "t0": two belong to berlin and one to paris. Berlin's positions are turned
 * into GPS records carrying the upload data's participant. The pending distances for the file are
 * read, the first two are marked uploaded, and the counts before and after deleting the oldest
 * records are checked.
 */
package de.cyverix.app.realm.storage;

import static org.junit.Assert.assertEquals;

import de.cyverix.app.realm.SchemaModule;
import de.cyverix.app.realm.dom.Position;
import de.cyverix.app.tracking.dom.GPSRecord;
import de.cyverix.app.tracking.dom.GPSUploadData;
import de.cyverix.results.movement.client.kotlin.models.Distance;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import java.util.List;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PositionStorageRealmImplTest {

    /**
     * Every position has the same coordinates and the file start time "t0", so all three belong to
     * one file. Only the timestamp, the meeting and the distance vary.
     */
    private static Position position(String timestamp, String meetingId, float distance) {
        Position position = new Position();
        position.setTimestamp(timestamp);
        position.setLat("52.5");
        position.setLng("13.4");
        position.setIdMeeting(meetingId);
        position.setFileStartTime("t0");
        position.setDistance(distance);
        return position;
    }

    @Test
    public void positionsStayPendingUntilMarkedUploaded() {
        Realm.init(RuntimeEnvironment.getApplication());
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name(UUID.randomUUID() + ".realm").modules(new SchemaModule()).build());
        PositionStorageRealmImpl storage = new PositionStorageRealmImpl(realm);
        storage.store(position("10:00:01", "berlin", 0.1f));
        storage.store(position("10:00:02", "berlin", 0.2f));
        storage.store(position("10:00:03", "paris", 0.3f));

        // Only the meeting "berlin" and the participant "p1" are given in the upload data. The
        // records take their participant id from it, and paris's position is left out.
        List<GPSRecord> records = storage.getAsGPSRecords(new GPSUploadData(null, null, null, null, null, null, null, null, null, null, null, "berlin", "p1", null, null, null), "berlin");
        assertEquals(2, records.size());
        assertEquals("p1", records.get(0).getIdParticipant());
        List<Distance> pending = storage.getDistancesNotUploadedByFileStartTime("t0");
        // All three distances are pending, the paris one too, because this lookup goes by file
        // start time and not by meeting.
        assertEquals(3, pending.size());
        // The first pending distance is the first one stored, 0.1f, read back as a decimal whose
        // plain string is "0.1".
        assertEquals("0.1", pending.get(0).getDistance().toPlainString());

        // markUploaded returns how many it marked: here the first two pending distances, which
        // leaves one pending.
        assertEquals(2, storage.markUploaded(pending.subList(0, 2)));
        assertEquals(1, storage.getDistancesNotUploaded().size());
        // Once marked, berlin's positions no longer show in this lookup, but getCount still counts
        // all three. removeOldestRecords(2) then brings the count down to one.
        assertEquals(0, storage.findAllSortedByIdMeeting("berlin").size());
        assertEquals(3, storage.getCount());
        storage.removeOldestRecords(2);
        assertEquals(1, storage.getCount());
        realm.close();
    }
}
