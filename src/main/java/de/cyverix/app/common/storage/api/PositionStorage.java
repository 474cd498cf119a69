/*
 * Declares storage for recorded positions and their upload state. Positions can be stored,
 * counted, trimmed from the oldest, and read sorted for all meetings or for one meeting. The reads
 * by upload state return distances, geo points or GPS records, and the three mark methods take
 * those same shapes back: a distance list, a geo point list, or the GPSUploadData request.
 */
package de.cyverix.app.common.storage.api;

import de.cyverix.app.realm.dom.Position;
import de.cyverix.app.tracking.dom.GPSRecord;
import de.cyverix.app.tracking.dom.GPSUploadData;
import de.cyverix.results.movement.client.kotlin.models.Distance;
import de.cyverix.results.movement.client.kotlin.models.GeoPoint;

import java.util.List;

/**
 * Positions recorded while tracking, kept until they are uploaded. The upload marks return how
 * many stored positions were marked.
 */
public interface PositionStorage {

    void clear();

    void store(Position position);

    int getCount();

    void removeOldestRecords(int numberOfRecords);

    List<Position> findAllSorted();

    List<Position> findAllSortedByIdMeeting(String idMeeting);

    List<Distance> getDistancesNotUploadedByFileStartTime(String fileStartTime);

    List<Distance> getDistancesNotUploaded();

    List<GeoPoint> getGeoPointsNotUploaded();

    List<GPSRecord> getAsGPSRecords(GPSUploadData req, String idMeeting);

    int markUploaded(List<Distance> distances);

    int markUploadedGeoPoints(List<GeoPoint> geoPoints);

    int markUploaded(GPSUploadData req);
}
