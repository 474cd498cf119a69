/*
 * Realm model of a login keyed by meetingId, so Login objects must have distinct meeting ids; each
 * one holds the participant, person and event key, together with the tutorial flag, race status
 * and club, all as plain get/set properties. Fields marked @Required cannot be stored as null,
 * while personId, raceStatus and club may be.
 */
package de.cyverix.app.realm.dom;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class Login extends RealmObject {

	@Required
	@PrimaryKey
	private String  meetingId;

	@Required
	private String  participantId;

	private String  personId;
	@Required
	private String  eventKey;

	/**
	 * Created together with the class in migration step 1; raceStatus and club came later, in step
	 * 5.
	 */
	private boolean tutorialDisabled;

	private String raceStatus;

	private String  club;

	public String getMeetingId() { return meetingId; }

	public String getParticipantId() { return participantId; }

	public String getEventKey() { return eventKey; }

	public String getPersonId() { return personId; }

	public String getClub() { return club; }

	public void setMeetingId( String meetingId ) { this.meetingId = meetingId; }

	public void setParticipantId( String participantId ) { this.participantId = participantId; }

	public void setEventKey( String eventKey ) { this.eventKey = eventKey; }

	public void setPersonId( String personId ) { this.personId = personId; }

	public void setClub( String club ) { this.club = club; }

	public boolean isTutorialDisabled() {
		return tutorialDisabled;
	}

	public void setTutorialDisabled( boolean disabled ) { this.tutorialDisabled = disabled; }

	public String getRaceStatus(){return raceStatus;}

	public void setRaceStatus(String raceStatus){
		this.raceStatus = raceStatus;
	}

	@Override
	public String toString() {
		// club is not included in this text, unlike the other fields.
		return "Login{" +
				"meetingId='" + meetingId + '\'' +
				", participantId='" + participantId + '\'' +
				", personId='" + personId + '\'' +
				", eventKey='" + eventKey + '\'' +
				", tutorialDisabled=" + tutorialDisabled +
				", raceStatus=" + raceStatus +
				'}';
	}
}
