/*
 * Persists GPS positions in a Realm database and serves the positions whose uploaded flag is false
 * to an uploader as Distance, GeoPoint or GPSRecord lists. Reads go through filter queries that
 * return live Realm results, or null when the Realm is null or closed; the converters turn that
 * null or an empty result into an empty list. After an upload, the markUploaded variants take the
 * sent items back, collect their timestamps and set uploaded on every stored position with a
 * matching timestamp, so later reads skip them. store stamps a creation time, which
 * removeOldestRecords uses to delete from the oldest end. Realm instances are confined to their
 * thread, so calls must come from the thread that owns the Realm passed in.
 */
package de.cyverix.app.realm.storage;

import android.util.Log;

import de.cyverix.app.common.storage.api.PositionStorage;
import de.cyverix.app.realm.dom.Position;
import de.cyverix.app.tracking.dom.GPSRecord;
import de.cyverix.app.tracking.dom.GPSUploadData;
import de.cyverix.results.movement.client.kotlin.models.Distance;
import de.cyverix.results.movement.client.kotlin.models.GeoPoint;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.log.RealmLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class provides operations on positions storage.
 *
 */
public class PositionStorageRealmImpl implements PositionStorage {

    private static final String TAG = "RACE-PRL-713";

    /**
     * Not opened or closed by this class; every method that touches it first checks for null or
     * closed and then logs instead of using it.
     */
    private Realm realm;
    
    public PositionStorageRealmImpl(Realm aRealm) {
    		this.realm = aRealm;
    }

    /**
     * Unuploaded positions of one recording file, matched by the exact fileStartTime string. The
     * result is live and reflects later writes; null means the Realm could not be used.
     */
    private List<Position> findAllSortedByFileStartTime(String aFileTime) {
        if (this.realm != null && !this.realm.isClosed()) {
            RealmResults<Position> results = this.realm.where(Position.class)
	            .equalTo("uploaded", false)
	            .and()
	            .equalTo("fileStartTime", aFileTime)
	            .findAll();

            return results;
        } else {
            Log.e(TAG, "Cannot findAllSorted" +
                    ". Realm instance is null or closed.");
        }
        return null;
    }

    /**
     * Deletes every position, uploaded or not.
     */
    @Override
    public void clear() {
        if (this.realm != null && !this.realm.isClosed()) {
            Realm realm = this.realm;
            RealmResults<Position> results = realm.where(Position.class).findAll();
            // The query runs before the transaction opens; only deleteAllFromRealm needs the write
            // transaction.
            realm.beginTransaction();
            try{
                results.deleteAllFromRealm();
                realm.commitTransaction();
            } catch (Throwable e) {
                // Cancelling on failure keeps the Realm out of an open transaction, where the next
                // beginTransaction on this thread would throw; the original error is then rethrown
                // to the caller.
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                } else {
                    RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
                }
                throw e;
            }
        } else {
            Log.e(TAG, "Cannot clear positions" +
                    ". Realm instance is null or closed.");
        }
    }

    /**
     * Every position still flagged as not uploaded, as a live result; null when the Realm is null
     * or closed.
     */
    @Override
    public List<Position> findAllSorted() {
        if (this.realm != null && !this.realm.isClosed()) {
            RealmResults<Position> results = this.realm.where(Position.class)
	            .equalTo("uploaded", false)
	            .findAll();

            return results;
        } else {
            Log.e(TAG, "Cannot findAllSorted" +
                    ". Realm instance is null or closed.");
        }
        return null;
    }

    /**
     * Not-uploaded positions of one meeting; Realm joins consecutive equalTo conditions with AND,
     * the same as the explicit and() in the file-time query.
     */
    @Override
    public List<Position> findAllSortedByIdMeeting(String anIdMeeting) {
        if (this.realm != null && !this.realm.isClosed()) {
            RealmResults<Position> results = this.realm.where(Position.class)
	            .equalTo("uploaded", false)
	            .equalTo("idMeeting", anIdMeeting)
	            .findAll();

            return results;
        } else {
            Log.e(TAG, "Cannot findAllSorted" +
                    ". Realm instance is null or closed.");
        }
        return null;
    }

    /**
     * Converts one file's unuploaded positions to Distance items keyed by timestamp; those
     * timestamps are what markUploaded(List<Distance>) later matches.
     */
    @Override
    public List<Distance> getDistancesNotUploadedByFileStartTime(String aFileStartTime) {
        List<Position> allNUPositions = this.findAllSortedByFileStartTime(aFileStartTime);
        if (allNUPositions == null || allNUPositions.isEmpty()) {
            return Collections.emptyList();
        }
        else {
            List<Distance> grd = new ArrayList<>();
            for (Position p : allNUPositions) {
                // Going through Float.toString keeps the short decimal form: 1.1f becomes
                // BigDecimal 1.1, whereas new BigDecimal(1.1f) would give
                // 1.10000002384185791015625.
                grd.add(new Distance(p.getTimestamp(), new BigDecimal(Float.toString(p.getDistance()))));
            }
            return grd;
        }
    }

    /**
     * Same conversion as the file-based variant, but over every unuploaded position.
     */
    @Override
    public List<Distance> getDistancesNotUploaded() {
        List<Position> allNUPositions = this.findAllSorted();
        if (allNUPositions == null || allNUPositions.isEmpty()) {
            return Collections.emptyList();
        }
        else {
            List<Distance> grd = new ArrayList<>();
            for (Position p : allNUPositions) {
                grd.add(new Distance(p.getTimestamp(), new BigDecimal(Float.toString(p.getDistance()))));
            }
            return grd;
        }
    }

    /**
     * GeoPoints for every unuploaded position; markUploadedGeoPoints later matches them back by
     * their time.
     */
    @Override
    public List<GeoPoint> getGeoPointsNotUploaded() {
        List<Position> allNUPositions = this.findAllSorted();
        if (allNUPositions == null || allNUPositions.isEmpty()) {
            return Collections.emptyList();
        } else {
            List<de.cyverix.results.movement.client.kotlin.models.GeoPoint> grGeoPoints = new ArrayList<>();
            for (Position p : allNUPositions) {
            	// Null accuracies become 0 so intValue() below cannot throw. Only the GeoPoint gets
            	// the 0: the Position is managed and may not be written outside a transaction.
            	Integer hAccuracy = p.getHAccuracy();
            	if(hAccuracy == null) {
            		hAccuracy = 0;
            	}
            	Integer vAccuracy = p.getVAccuracy();
            	if(vAccuracy == null) {
            		vAccuracy = 0;
            	}
            	
                grGeoPoints.add(
                		new de.cyverix.results.movement.client.kotlin.models.
                		GeoPoint(
                				p.getTimestamp(), 
                				new BigDecimal(p.getLat()), 
                				new BigDecimal(p.getLng()),
                				new BigDecimal(p.getAltitude()), 
                				new BigDecimal(hAccuracy.intValue()), 
                				new BigDecimal(vAccuracy.intValue())
                		)
                );
            }
            return grGeoPoints;
        }
    }

    /**
     * Deletes up to numberOfRecords positions, earliest creationTimeMillis first, whatever their
     * upload state. With 5 stored and numberOfRecords 3, the three earliest go and two remain;
     * with only 2 stored, both go and the loop simply ends.
     */
    @Override
    public void removeOldestRecords(final int numberOfRecords){
        if (this.realm != null && !this.realm.isClosed()) {
            Realm busRealm = this.realm;
            busRealm.beginTransaction();

            try {
                RealmResults<Position> positionResults = busRealm.where(Position.class)
		            .sort("creationTimeMillis", Sort.ASCENDING)
		            .findAll();
                
                if (!positionResults.isEmpty()) {
                    int index = numberOfRecords;
                    for (Position position : positionResults) {
                        Log.v(TAG, String.format("Delete old Position from '%s'", position.getTimestamp()));
                        position.deleteFromRealm();
                    	// Only remove oldest 'numberOfRecords' records..
                    	if (--index <= 0) break;
                    }
                }
                // Commits even when nothing was deleted, so the transaction opened above is always
                // closed on success.
                busRealm.commitTransaction();
            } catch (Throwable e) {
                if (busRealm.isInTransaction()) {
                    busRealm.cancelTransaction();
                } else {
                    RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
                }
                throw e;
            }
        } else {
            Log.e(TAG, String.format("Cannot remove oldest %s positions" +
                    ". Realm instance is null or closed.", numberOfRecords));
        }
    }

    /**
     * The count is of positions, not list items: every stored position whose timestamp equals any
     * sent time is flagged, including ones already uploaded or sharing a timestamp. For example, 3
     * Distances whose times each match 2 positions return 6, and a time with no position adds
     * nothing.
     */
    @Override
    public int markUploaded(List<Distance> aGrdList) {
        // An empty list returns before any transaction is opened.
        if (aGrdList.size() <= 0) {
            return 0;
        }
        // Stays 0 when the Realm cannot be used, so that case returns 0 just like an empty list.
        AtomicInteger numForUploadRef = new AtomicInteger();
        if (this.realm != null && !this.realm.isClosed()) {
            this.realm.beginTransaction();
            // Mark as uploaded...
            String[] times = aGrdList.stream().map(Distance::getTime).toArray(String[]::new);
	            
            // The IN query on timestamp is the only link back to storage, so positions with the
            // same timestamp cannot be told apart here.
            RealmResults<Position> positionResultsForUpload = this.realm.where(Position.class)
            	.in("timestamp", times)
            	.findAll();
            
            positionResultsForUpload.forEach(pr -> pr.setUploaded(true));
            numForUploadRef.set(positionResultsForUpload.size());
            this.realm.commitTransaction();
        } else {
            Log.e(TAG, "Cannot markUploaded. Realm instance is null or closed.");
        }
        return numForUploadRef.get();
    }


    /**
     * Same marking and counting as markUploaded(List<Distance>), keyed by each GeoPoint's time.
     */
    @Override
    public int markUploadedGeoPoints(List<GeoPoint> aGeoList){
        if (aGeoList.size() <= 0) {
            return 0;
        }
        AtomicInteger numForUploadRef = new AtomicInteger();
        if (this.realm != null && !this.realm.isClosed()) {
            this.realm.beginTransaction();
            // Mark as uploaded...
            String[] times = aGeoList.stream().map(GeoPoint::getTime).toArray(String[]::new);
            
            RealmResults<Position> positionResultsForUpload = this.realm.where(Position.class)
            	.in("timestamp", times)
            	.findAll();
            
            positionResultsForUpload.forEach(pr -> pr.setUploaded(true));
            numForUploadRef.set(positionResultsForUpload.size());
            this.realm.commitTransaction();
        } else {
            Log.e(TAG, "Cannot markUploaded. Realm instance is null or closed.");
        }
        return numForUploadRef.get();
    }

    /**
     * Sets creationTimeMillis on the caller's object before copyToRealm, so the stored copy
     * carries it and removeOldestRecords can order by it; Realm keeps the copy as the managed row.
     */
    @Override
    public void store(Position aPosition) {
        if (this.realm != null && !this.realm.isClosed()) {
            Realm busRealm = this.realm;
            busRealm.beginTransaction();
            try {
     
            	aPosition.setCreationTimeMillis(System.currentTimeMillis());
            	busRealm.copyToRealm(aPosition);
                busRealm.commitTransaction();
            } catch (Throwable e) {
                if (busRealm.isInTransaction()) {
                    busRealm.cancelTransaction();
                } else {
                    RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
                }
                throw e;
            }
        } else {
            Log.e(TAG, String.format("Cannot store %s. Realm instance is null or closed.", aPosition));
        }
    }

    /**
     * Builds upload records for one meeting's unuploaded positions. The query uses anIdMeeting,
     * but the person, participant and meeting ids on each record are overwritten with those from
     * req.
     */
    @Override
    public List<GPSRecord> getAsGPSRecords(GPSUploadData req, String anIdMeeting){
        List<Position> positionResults = this.findAllSortedByIdMeeting(anIdMeeting);

        if (positionResults !=  null && !positionResults.isEmpty()) {
            ArrayList<GPSRecord> gpsRecords = new ArrayList<>();
            for(Position position : positionResults) {
                GPSRecord gpsRecord = position.asGPSRecord();
                gpsRecord.setIdPerson(req.getIdPerson());
                gpsRecord.setIdParticipant(req.getIdParticipant());
                gpsRecord.setIdMeeting(req.getIdMeeting());

                gpsRecords.add(gpsRecord);
            }
            return gpsRecords;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Marks by the timestamps of the request's records, with the same counting as the other
     * variants; a null or empty geo data list returns 0 without touching the Realm.
     */
    @Override
    public int markUploaded(GPSUploadData aReq) {
        if (aReq.getGeoData() == null || aReq.getGeoData().size() <= 0) {
            return 0;
        }
        AtomicInteger numForUploadRef = new AtomicInteger();
        if (this.realm != null && !this.realm.isClosed()) {
            this.realm.beginTransaction();
            // Mark as uploaded...
            String[] times = aReq.getGeoData().stream().map(GPSRecord::getTimestamp).toArray(String[]::new);
            
            RealmResults<Position> positionResultsForUpload = this.realm.where(Position.class)
            	.in("timestamp", times)
            	.findAll();
            
            positionResultsForUpload.forEach(x -> x.setUploaded(true));
            numForUploadRef.set(positionResultsForUpload.size());
            this.realm.commitTransaction();
        } else {
            Log.e(TAG, "Cannot markUploaded. Realm instance is null or closed.");
        }
        return numForUploadRef.get();
    }

    /**
     * Counts all positions, uploaded or not, casting Realm's long count to int; returns 0 as well
     * when the Realm cannot be used.
     */
    @Override
    public int getCount() {
        if (this.realm != null && !this.realm.isClosed()) {
            Realm busRealm = this.realm;
            return (int) busRealm.where(Position.class).count();
        } else {
            Log.e(TAG, "Cannot count positions" +
                    ". Realm instance is null or closed.");
        }
        return 0;
    }
}
