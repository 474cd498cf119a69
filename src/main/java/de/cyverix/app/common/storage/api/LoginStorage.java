/*
 * Declares storage for Login records keyed by meeting id, with lookups of event key and
 * participant id and per-field setters addressed by meeting id.
 */
package de.cyverix.app.common.storage.api;

import de.cyverix.app.realm.dom.Login;

public interface LoginStorage {

    void store(Login login);

    Login find(String meetingId);

    void delete(String meetingId);

    String getEventKey(String meetingId);

    String getParticipantId(String meetingId);

    void setRaceStatus(String meetingId, String raceStatus);
    void setClub(String meetingId, String clubName);
    void setTutorialDisabled(String meetingId, boolean disabled);

}
