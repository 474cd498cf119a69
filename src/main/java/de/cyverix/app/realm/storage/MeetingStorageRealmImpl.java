/*
 * Keeps per-meeting app settings (map display, coordinates, track and push-notification flags,
 * meeting details) in one AppMeeting record per meeting id in Realm. Nearly every method goes
 * through load, which returns the record for the constructor's meeting id and creates and stores
 * it on first access, so getters and setters always find one. Setters run inside a write
 * transaction, either through executeTransaction or an explicit begin, commit and cancel block.
 * The private update methods call load again inside that transaction, which is why load writes
 * directly when a transaction is already open.
 */
package de.cyverix.app.realm.storage;

import android.util.Log;

import de.cyverix.app.common.dom.Meeting;
import de.cyverix.app.common.storage.api.MeetingStorage;
import de.cyverix.app.realm.dom.AppMeeting;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.Sort;
import io.realm.log.RealmLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MeetingStorageRealmImpl implements MeetingStorage {

    /**
     * Default id for load() and for every method without its own meetingId parameter.
     */
    private final String meetingId;
    /**
     * Shared Realm from the caller, never opened or closed here.
     */
    private final Realm realm;

    public MeetingStorageRealmImpl(Realm realm, String meetingId) {
        this.realm = realm;
        this.meetingId = meetingId;
    }

    @Override
    public void delete() {
        AppMeeting meeting = this.load();

        // Because load creates a missing meeting, deleting a meeting that was never stored first
        // writes it and then removes it; only a loaded meeting with a non-blank id is deleted.
        if (StringUtils.isNotBlank(meeting.getMeetingId())) {
            Realm realm = this.realm;
            // transactional write, cancelled when the change fails
            realm.beginTransaction();
            try {
                removeMeeting(meeting, realm);
                realm.commitTransaction();
            } catch (Throwable e) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                } else {
                    RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
                }
                throw e;
            }
        }
    }

    @Override
    public List<AppMeeting> findAllMeetings() {
        if ((this.realm == null) || this.realm.isClosed()) {
            Log.e("APP-PRL-713", "Cannot load AppMeeting list, realm instance is not ready or is null");
            return Collections.emptyList();
        }
        RealmQuery query = this.realm.where(AppMeeting.class);
        // Newest first by lastUsage, which mergeMeetingData stamps with the current time.
        query.sort("lastUsage", Sort.DESCENDING);
        List<AppMeeting> meetingList = query.findAll();
        // Copied into an ArrayList so callers get a list they can modify; the elements are still
        // the Realm objects.
        return new ArrayList<>(meetingList);
    }

    @Override
    public Double getLatitude() {
        return this.load().getLatitude();
    }

    @Override
    public Double getLongitude() {
        return this.load().getLongitude();
    }

    @Override
    public boolean hasGPSCoordinates() {
        // Like the other getters, this reads through load, so the first call for an unknown
        // meeting id stores a new record as a side effect.
        return this.load().hasGPSCoordinates();
    }

    @Override
    public boolean isDisplayMap() {
        return this.load().getDisplayMap();
    }

    @Override
    public boolean isFirstMeetingOpen (String meetingId) {
        // Uses its own meeting id argument, not the constructor's.
        AppMeeting meeting = this.load(meetingId);
        Log.d("APP-PRL-713", "FIRST MEETING OPENING: " + meeting.isFirstMeetingOpening());
        // The flag is cleared as it is read, so for a stored meeting this returns true once and
        // false afterwards; if the write fails the exception propagates instead.
        if (meeting.isFirstMeetingOpening()) {
            Realm realm = this.realm;
            // transactional write, cancelled when the change fails
            realm.beginTransaction();
            try {
                resetFirstMeetingOpening(meeting, realm);
                realm.commitTransaction();
                return true;
            } catch (Throwable e) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                } else {
                    RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
                }
                throw e;
            }
        }
        return false;
    }

    /**
     * Changes the meeting in place; a managed meeting needs an open write transaction, which
     * isFirstMeetingOpen provides.
     */
    private static void clearFirstMeetingOpening (AppMeeting meeting, Realm realm) {
        meeting.setFirstMeetingOpening(false);
    }

    @Override
    public boolean isPushNotificationsConfigApplied() {
        AppMeeting appMeeting = this.load();
        return appMeeting.getPushNotificationsConfigApplied();
    }

    @Override
    public boolean isPushNotificationsEnabled() {
        AppMeeting appMeeting = this.load();
        return appMeeting.getPushNotificationsEnabled();
    }

    @Override
    public boolean isPushNotificationsFavoritesEnabled() {
        AppMeeting appMeeting = this.load();
        return appMeeting.getPushNotificationsFavoritesEnabled();
    }

    @Override
    public Boolean isPushNotificationsFavoritesInUse() {
        AppMeeting appMeeting = this.load();
        return appMeeting.getPushNotificationsFavoritesInUse();
    }

    @Override
    public boolean isPushNotificationsInUse() {
        return this.load().isPushNotificationsInUse();
    }

    private AppMeeting load(String meetingId) {
        // A null or closed Realm or a blank id returns a fresh AppMeeting outside the Realm: reads
        // see its defaults and changes made to it are never persisted.
        if ((this.realm == null) || this.realm.isClosed() || StringUtils.isBlank(meetingId)) {
            Log.e("APP-PRL-713", String.format("Cannot load AppMeeting, realm instance is not ready or meetingId is null, returning non-persisted default. meetingId='%s'; realm='%s'", meetingId, this.realm));
            return new AppMeeting();
        }

        RealmQuery query = this.realm.where(AppMeeting.class);
        query.equalTo("meetingId", meetingId);
        AppMeeting meeting = (AppMeeting) query.findFirst();

        // First access for this id: a new AppMeeting is stored so that later reads and writes hit
        // a managed record.
        if (meeting == null) {
            AppMeeting newMeeting = new AppMeeting(meetingId);

            // inside a running transaction the meeting is written directly
            if (this.realm.isInTransaction()) {
                // Realm does not nest transactions, so beginTransaction would throw here when load
                // is called from an update method inside a setter's transaction.
                this.realm.copyToRealm(newMeeting);
            } else {
                Realm realm = this.realm;
                realm.beginTransaction();
                try {
                    storeMeeting(newMeeting, realm);
                    realm.commitTransaction();
                } catch (Throwable e) {
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    } else {
                        RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
                    }
                    throw e;
                }
            }

            // Queries again so the caller gets the managed record rather than newMeeting, which
            // stays unmanaged after copyToRealm.
            RealmQuery reloadQuery = this.realm.where(AppMeeting.class);
            reloadQuery.equalTo("meetingId", meetingId);
            meeting = (AppMeeting) reloadQuery.findFirst();
        }

        return meeting;
    }

    @Override
    public AppMeeting load() {
        // Every parameterless getter and setter goes through this overload.
        return this.load(this.meetingId);
    }

    @Override
    public boolean isTrackInitialized() {
        return this.load().isTrackInitialized();
    }

    @Override
    public void mergeMeetingData(Meeting meeting) {

        // applyMeetingData reloads the meeting inside the transaction, overwrites its title,
        // dates, address and description, and stamps lastUsage.
        this.realm.executeTransaction(txRealm -> applyMeetingData(this, meeting, txRealm));
    }

    @Override
    public boolean pushNotificationEverOpened(String meetingId) {
        return this.load(meetingId).getPushNotificationEverOpened();
    }

    @Override
    public void setDisplayMap(boolean displayMap) {
        this.realm.executeTransaction(txRealm -> applyDisplayMap(this, displayMap, txRealm));
    }

    @Override
    public void setIsTrackInitialized(boolean isInitialized) {
        this.realm.executeTransaction(txRealm -> applyTrackInitialized(this, isInitialized, txRealm));
    }

    @Override
    public void setLatitude(Double latitude) {
        // updateLatitude calls load inside this transaction; for a new meeting load then takes its
        // direct copyToRealm path, so creation and the change commit or cancel together.
        Realm realm = this.realm;
        // transactional write, cancelled when the change fails
        realm.beginTransaction();
        try {
            this.updateLatitude(latitude, realm);
            realm.commitTransaction();
        } catch (Throwable e) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            } else {
                RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
            }
            throw e;
        }
    }

    @Override
    public void setLongitude(Double longitude) {
        Realm realm = this.realm;
        // transactional write, cancelled when the change fails
        realm.beginTransaction();
        try {
            this.updateLongitude(longitude, realm);
            realm.commitTransaction();
        } catch (Throwable e) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            } else {
                RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
            }
            throw e;
        }
    }

    @Override
    public void setPushNotificationEverOpened(String meetingId, boolean pushNotificationEverOpened) {
        // The transaction is on the shared Realm, while the record changed is chosen by the
        // meetingId argument.
        Realm realm = this.realm;
        // transactional write, cancelled when the change fails
        realm.beginTransaction();
        try {
            applyPushNotificationEverOpened(
                this, meetingId, pushNotificationEverOpened, realm
            );
            realm.commitTransaction();
        } catch (Throwable e) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            } else {
                RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
            }
            throw e;
        }
    }

    @Override
    public void setPushNotificationsConfigApplied(boolean pushNotificationsConfigApplied) {
        this.realm.executeTransaction(txRealm -> applyPushNotificationsConfigApplied(this, pushNotificationsConfigApplied, txRealm));
    }

    @Override
    public void setPushNotificationsEnabled(boolean pushNotificationsEnabled) {
        this.realm.executeTransaction(txRealm -> applyPushNotificationsEnabled(this, pushNotificationsEnabled, txRealm));
    }

    @Override
    public void setPushNotificationsFavoritesEnabled(boolean pushNotificationsFavoritesEnabled) {
        this.realm.executeTransaction(txRealm -> applyPushNotificationsFavoritesEnabled(this, pushNotificationsFavoritesEnabled, txRealm));
    }

    @Override
    public void setPushNotificationsFavoritesInUse(boolean pushNotificationsFavoritesInUse) {
        this.realm.executeTransaction(txRealm -> applyPushNotificationsFavoritesInUse(this, pushNotificationsFavoritesInUse, txRealm));
    }

    @Override
    public void setPushNotificationsNewsInUse(boolean pushNotificationsNewsInUse) {
        this.realm.executeTransaction(txRealm -> applyPushNotificationsNewsInUse(this, pushNotificationsNewsInUse, txRealm));
    }

    @Override
    public boolean isPushNotificationsInUse(String meetingId) {
        return this.load(meetingId).isPushNotificationsInUse();
    }

    private static void deleteMeeting(AppMeeting meeting, Realm realm) {
        meeting.deleteFromRealm();
    }

    private static void storeMeeting(AppMeeting meeting, Realm realm) {
        realm.copyToRealm(meeting);
    }

    private void copyMeetingData(Meeting meeting, Realm realm) {
        // Inside the transaction load returns the managed record, or creates it in this same
        // transaction, so creation and the copied fields commit or cancel together.
        AppMeeting appMeeting = this.load();
        appMeeting.setTitleText(meeting.getTitleText());
        appMeeting.setDateStart(meeting.getDateStart());
        appMeeting.setDateEnd(meeting.getDateEnd());
        appMeeting.setAddressCity(meeting.getAddressCity());
        appMeeting.setAddressState(meeting.getAddressState());
        appMeeting.setAddressCountry(meeting.getAddressCountry());
        appMeeting.setDescriptionText(meeting.getDescriptionText());
        // Wall-clock milliseconds at merge time, which orders the list from findAllMeetings.
        appMeeting.setLastUsage(System.currentTimeMillis());
    }

    private void updateDisplayMap(boolean displayMap, Realm realm) {
        // Runs inside a setter's transaction; load yields the managed record, so the value is
        // persisted on commit.
        this.load().setDisplayMap(displayMap);
    }

    private void updateTrackInitialized(boolean isInitialized, Realm realm) {
        this.load().setTrackInitialized(isInitialized);
    }

    private void updateLatitude(Double latitude, Realm realm) {
        this.load().setLatitude(latitude);
    }

    private void updateLongitude(Double longitude, Realm realm) {
        this.load().setLongitude(longitude);
    }

    private void updatePushNotificationEverOpened(String meetingId, boolean pushNotificationEverOpened, Realm realm) {
        // Targets the given meeting id, not the constructor's.
        this.load(meetingId).setPushNotificationEverOpened(pushNotificationEverOpened);
    }

    private void updatePushNotificationsConfigApplied(boolean pushNotificationsConfigApplied, Realm realm) {
        this.load().setPushNotificationsConfigApplied(pushNotificationsConfigApplied);
    }

    private void updatePushNotificationsEnabled(boolean pushNotificationsEnabled, Realm realm) {
        this.load().setPushNotificationsEnabled(pushNotificationsEnabled);
    }

    private void updatePushNotificationsFavoritesEnabled(boolean pushNotificationsFavoritesEnabled, Realm realm) {
        this.load().setPushNotificationsFavoritesEnabled(pushNotificationsFavoritesEnabled);
    }

    private void updatePushNotificationsFavoritesInUse(boolean pushNotificationsFavoritesInUse, Realm realm) {
        this.load().setPushNotificationsFavoritesInUse(pushNotificationsFavoritesInUse);
    }

    private void updatePushNotificationsNewsInUse(boolean pushNotificationsNewsInUse, Realm realm) {
        this.load().setPushNotificationsNewsInUse(pushNotificationsNewsInUse);
    }

    /**
     * Public static entries like this let the setter lambdas reach the private update methods;
     * each must run inside an open write transaction.
     */
    public static void applyPushNotificationsFavoritesInUse(MeetingStorageRealmImpl storage, boolean pushNotificationsFavoritesInUse, Realm realm) {
        storage.updatePushNotificationsFavoritesInUse(pushNotificationsFavoritesInUse, realm);
    }

    public static void applyMeetingData(MeetingStorageRealmImpl storage, Meeting meeting, Realm realm) {
        storage.copyMeetingData(meeting, realm);
    }

    /**
     * Called by isFirstMeetingOpen inside its transaction.
     */
    public static void resetFirstMeetingOpening(AppMeeting meeting, Realm realm) {
        clearFirstMeetingOpening(meeting, realm);
    }

    public static void applyPushNotificationsEnabled(MeetingStorageRealmImpl storage, boolean pushNotificationsEnabled, Realm realm) {
        storage.updatePushNotificationsEnabled(pushNotificationsEnabled, realm);
    }

    public static void applyPushNotificationEverOpened(MeetingStorageRealmImpl storage, String meetingId, boolean pushNotificationEverOpened, Realm realm) {
        storage.updatePushNotificationEverOpened(meetingId, pushNotificationEverOpened, realm);
    }

    /**
     * Called by delete inside its transaction, which deleteFromRealm requires.
     */
    public static void removeMeeting(AppMeeting meeting, Realm realm) {
        deleteMeeting(meeting, realm);
    }

    public static void applyTrackInitialized(MeetingStorageRealmImpl storage, boolean isInitialized, Realm realm) {
        storage.updateTrackInitialized(isInitialized, realm);
    }

    public static void applyPushNotificationsFavoritesEnabled(MeetingStorageRealmImpl storage, boolean pushNotificationsFavoritesEnabled, Realm realm) {
        storage.updatePushNotificationsFavoritesEnabled(pushNotificationsFavoritesEnabled, realm);
    }

    public static void applyPushNotificationsNewsInUse(MeetingStorageRealmImpl storage, boolean pushNotificationsNewsInUse, Realm realm) {
        storage.updatePushNotificationsNewsInUse(pushNotificationsNewsInUse, realm);
    }

    public static void applyDisplayMap(MeetingStorageRealmImpl storage, boolean displayMap, Realm realm) {
        storage.updateDisplayMap(displayMap, realm);
    }

    public static void applyPushNotificationsConfigApplied(MeetingStorageRealmImpl storage, boolean pushNotificationsConfigApplied, Realm realm) {
        storage.updatePushNotificationsConfigApplied(pushNotificationsConfigApplied, realm);
    }
}
