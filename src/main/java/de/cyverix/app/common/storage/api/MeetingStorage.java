/*
 * Declares storage for the app's meeting state: loading, deleting and merging a fetched Meeting
 * into an AppMeeting, listing all meetings, and reading or writing map display, track
 * initialization, push notification flags and GPS coordinates. Some push notification queries take
 * no argument, and overloads of them take a meeting id.
 */
package de.cyverix.app.common.storage.api;

import de.cyverix.app.common.dom.Meeting;
import de.cyverix.app.realm.dom.AppMeeting;

import java.util.List;

public interface MeetingStorage {
    AppMeeting load();
    void delete();

    void mergeMeetingData(Meeting meeting);

    void setDisplayMap(boolean displayMap);
    boolean isDisplayMap();

    boolean isPushNotificationsEnabled();
    void setPushNotificationsEnabled(boolean enabled);

    /**
     * Returns a boxed Boolean, unlike its neighbours, so auto-unboxing the result at a call site
     * throws if an implementation returns null.
     */
    Boolean isPushNotificationsFavoritesInUse();
    boolean isPushNotificationsFavoritesEnabled();
    void setPushNotificationsFavoritesEnabled(boolean enabled);
    void setPushNotificationsFavoritesInUse(boolean inUse);

    void setPushNotificationsNewsInUse(boolean inUse);
    boolean isPushNotificationsInUse();

    void setPushNotificationEverOpened(String meetingId, boolean isEverOpened);
    boolean pushNotificationEverOpened(String meetingId);

    boolean isFirstMeetingOpen(String meetingId);
    boolean isPushNotificationsInUse(String meetingId);

    List<AppMeeting> findAllMeetings();

    boolean isTrackInitialized();
    void setIsTrackInitialized(boolean value);

    boolean isPushNotificationsConfigApplied();
    void setPushNotificationsConfigApplied(boolean value);

    void setLatitude(Double latitude);
    Double getLatitude();
    void setLongitude(Double longitude);
    Double getLongitude();
    boolean hasGPSCoordinates();
}
