/*
 * Keeps the favorite participants of one meeting in a Realm database, for the meeting id given to
 * the constructor. Reads run direct queries, and every write runs inside a Realm write transaction
 * that is committed on success, or cancelled and rethrown on failure. delete and the topic-name
 * methods find the record through load by participant id, so they match records of any meeting.
 * count, findAll and deleteAll filter on the stored meeting id instead. Most entry points log an
 * error and return an empty, zero or false result when the Realm is null or closed.
 */
package de.cyverix.app.realm.storage;

import android.util.Log;

import de.cyverix.app.common.storage.api.FavoritesStorage;
import de.cyverix.app.realm.dom.Favorite;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.log.RealmLog;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class FavoritesStorageRealmImpl implements FavoritesStorage {
    /**
     * Shared Realm supplied by the caller; this class never opens or closes it, so methods check
     * its state before use.
     */
    private final Realm realm;

    /**
     * Meeting filter used by count, findAll and deleteAll; deleteAll refuses to run when it is
     * blank.
     */
    private final String meetingId;

    public FavoritesStorageRealmImpl(Realm realm, String meetingId) {
        this.realm = realm;
        this.meetingId = meetingId;
    }

    @Override
    public int count() {
        return this.countForMeetingId(this.meetingId);
    }

    @Override
    public int countForMeetingId(String meetingId) {
        // A null or closed Realm gives 0 rather than an exception, so callers cannot tell an empty
        // meeting from an unavailable store.
        if ((this.realm == null) || this.realm.isClosed()) {
            Log.e("APP-PRL-713", "Cannot count favorites. Realm instance is null or closed.");
            return 0;
        }

        RealmQuery query = this.realm.where(Favorite.class);
        query.equalTo("meetingId", meetingId);
        // count() returns a long; the int cast only loses information above Integer.MAX_VALUE
        // records.
        return (int) query.count();
    }

    @Override
    public void delete(String participantId) {
        if ((this.realm == null) || this.realm.isClosed()) {
            Log.e("APP-PRL-713", String.format("Cannot delete %s. Realm instance is null or closed.", participantId));
            return;
        }

        // load logs a warning and returns null when nothing matches, so deleting a missing
        // favorite does nothing.
        Favorite favorite = this.load(participantId);
        if (favorite != null) {
            Realm realm = this.realm;
            // transactional write, cancelled when the change fails
            realm.beginTransaction();
            try {
                deleteFavorite(favorite, realm);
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
    public void deleteAll() {
        // A blank meeting id stops the call here, before any query on an empty filter.
        if ((this.realm == null) || this.realm.isClosed() || StringUtils.isBlank(this.meetingId)) {
            Log.e("APP-PRL-713", String.format("Cannot delete all favorites from meeting %s. Realm instance is null, closed or meetingId is blank.", this.meetingId));
            return;
        }

        // The query runs before the transaction opens, and all matches are then deleted in one
        // transaction, so a failure part way rolls back every deletion.
        List<Favorite> favorites = this.findAll();
        Realm realm = this.realm;
        // transactional write, cancelled when the change fails
        realm.beginTransaction();
        try {
            removeFavoriteList(favorites, realm);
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
    public List<Favorite> findAll() {
        if ((this.realm == null) || this.realm.isClosed()) {
            Log.e("APP-PRL-713", "Cannot findAll. Realm instance is null or closed.");
            // An immutable empty list here, while the normal path returns the query's live Realm
            // results.
            return Collections.emptyList();
        }

        RealmQuery query = this.realm.where(Favorite.class);
        query.equalTo("meetingId", this.meetingId);
        return query.findAll();
    }

    @Override
    public Set<String> findAllIds() {
        // A set, so a participant id held by several records appears once; an unavailable Realm
        // yields an empty set through findAll.
        Set<String> ids = new HashSet<>();
        Collection<Favorite> favorites = this.findAll();
        if (favorites != null) {
            for (Favorite favorite : favorites) {
                ids.add(favorite.getParticipantId());
            }
        }
        return ids;
    }

    @Override
    public String getPushNotificationTopicName(String participantId) {
        Favorite favorite = this.load(participantId);
        // null both when no favorite exists and when load cannot reach the Realm.
        return (favorite != null) ? favorite.getPushNotificationTopicName() : null;
    }

    @Override
    public boolean isStored(String participantId) {
        if ((this.realm == null) || this.realm.isClosed()) {
            Log.e("APP-PRL-713", String.format("Cannot find %s. Realm instance is null or closed.", participantId));
            return false;
        }

        RealmQuery query = this.realm.where(Favorite.class);
        query.equalTo("participantId", participantId);
        // True only for exactly one match on participant id, with no meeting filter; zero or
        // several matches give false.
        return (query.count() == 1L);
    }

    @Override
    public Favorite load(String participantId) {
        if (this.realm.isClosed()) {
            Log.e("APP-PRL-713", String.format("Cannot load Favorite %s. Realm instance is closed.", participantId));
            return null;
        }
        RealmQuery query = this.realm.where(Favorite.class);
        query.equalTo("participantId", participantId);
        Favorite favorite = (Favorite) query.findFirst();
        if (favorite == null) {
            Log.w("APP-PRL-713", String.format("No Favorite found for participantId = %s", participantId));
        }
        return favorite;
    }

    @Override
    public void setPushNotificationTopicName(String participantId, String pushNotificationTopicName) {
        Favorite favorite = this.load(participantId);
        if (favorite != null) {
            // The favorite is loaded outside the transaction and changed inside it;
            // executeTransaction commits the change, or cancels it when the lambda throws.
            this.realm.executeTransaction(txRealm -> applyTopicName(favorite, pushNotificationTopicName, txRealm));
        }
    }

    @Override
    public void store(Favorite favorite) {
        if ((this.realm == null) || this.realm.isClosed()) {
            // The log message reads favorite.getParticipantId(), so favorite must not be null even
            // on this path.
            Log.e("APP-PRL-713", String.format("Cannot store %s. Realm instance is null or closed.", favorite.getParticipantId()));
            return;
        }
        Realm realm = this.realm;
        // transactional write, cancelled when the change fails
        realm.beginTransaction();
        try {
            // The caller's object is copied into the Realm and stays unmanaged; the managed copy
            // is not returned.
            storeFavorite(favorite, realm);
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

    private static void deleteFavorite(Favorite favorite, Realm realm) {
        favorite.deleteFromRealm();
    }

    private static void removeFavorites(List<Favorite> favorites, Realm realm) {
        // Deletes records one at a time; callers must hold a write transaction, as deleteAll does.
        for (Favorite favorite : favorites) {
            favorite.deleteFromRealm();
        }
    }

    private static void updateTopicName(Favorite favorite, String pushNotificationTopicName, Realm realm) {
        favorite.setPushNotificationTopicName(pushNotificationTopicName);
    }

    private static void storeFavorite(Favorite favorite, Realm realm) {
        realm.copyToRealm(favorite);
    }

    /**
     * Public static entry for the lambda in setPushNotificationTopicName; it changes a managed
     * object, so it must run inside a write transaction.
     */
    public static void applyTopicName(Favorite favorite, String pushNotificationTopicName, Realm realm) {
        updateTopicName(favorite, pushNotificationTopicName, realm);
    }

    /**
     * Public static entry to removeFavorites, called by deleteAll inside its transaction.
     */
    public static void removeFavoriteList(List<Favorite> favorites, Realm realm) {
        removeFavorites(favorites, realm);
    }
}
