package de.cyverix.app.realm.storage;

import android.util.Log;

import callbacks.ValueTransaction;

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

import realmutil.RealmQueries;

import text.StringChecks;

/**
 * Favorites in the given Realm, scoped to the meeting id fixed at construction. Methods that check
 * the realm log a line and fall back to 0, an empty list, false or a no-op when it is null or k()
 * returns true, instead of throwing.
 */
public class FavoritesStorageRealmImpl implements FavoritesStorage {
    private final Realm realm;

    private final String meetingId;

    public FavoritesStorageRealmImpl(Realm realm, String meetingId) {
        this.realm = realm;
        this.meetingId = meetingId;
    }

    @Override
    public int count() {
        // Counts only this storage's own meeting; countForMeetingId accepts any meeting id.
        return this.countForMeetingId(this.meetingId);
    }

    @Override
    public int countForMeetingId(String meetingId) {
        if ((this.realm == null) || this.realm.k()) {
            Log.e("APP-PRL-713", "Cannot count favorites. Realm instance is null or closed.");
            return 0;
        }

        RealmQuery query = RealmQueries.where(this.realm, this.realm, Favorite.class);
        query.a.c();
        query.d("meetingId", meetingId, 1);
        return (int) query.a();
    }

    @Override
    public void delete(String participantId) {
        if ((this.realm == null) || this.realm.k()) {
            Log.e("APP-PRL-713", String.format("Cannot delete %s. Realm instance is null or closed.", participantId));
            return;
        }

        Favorite favorite = this.load(participantId);
        if (favorite != null) {
            Realm realm = this.realm;
            // transactional write, cancelled when the change fails
            realm.a();
            try {
                deleteFavorite(favorite, realm);
                realm.f();
            } catch (Throwable e) {
                // Throwable is caught, so errors as well as exceptions end the open write before
                // being rethrown unchanged below.
                if (realm.l()) {
                    realm.c();
                    realm.i.cancelTransaction();
                } else {
                    RealmLog.c("Could not cancel transaction, not currently in a transaction.");
                }
                throw e;
            }
        }
    }

    @Override
    public void deleteAll() {
        // A blank meeting id is refused here, unlike in findAll, so deleteAll never runs the
        // meeting filter with a blank id.
        if ((this.realm == null) || this.realm.k() || StringChecks.isBlank(this.meetingId)) {
            Log.e("APP-PRL-713", String.format("Cannot delete all favorites from meeting %s. Realm instance is null, closed or meetingId is blank.", this.meetingId));
            return;
        }

        // The list is read before the write begins, so exactly the favorites present at that
        // moment are removed together in one transaction.
        List<Favorite> favorites = this.findAll();
        Realm realm = this.realm;
        // transactional write, cancelled when the change fails
        realm.a();
        try {
            removeFavoriteList(favorites, realm);
            realm.f();
        } catch (Throwable e) {
            if (realm.l()) {
                realm.c();
                realm.i.cancelTransaction();
            } else {
                RealmLog.c("Could not cancel transaction, not currently in a transaction.");
            }
            throw e;
        }
    }

    @Override
    public List<Favorite> findAll() {
        if ((this.realm == null) || this.realm.k()) {
            Log.e("APP-PRL-713", "Cannot findAll. Realm instance is null or closed.");
            return Collections.emptyList();
        }

        RealmQuery query = RealmQueries.where(this.realm, this.realm, Favorite.class);
        query.a.c();
        query.d("meetingId", this.meetingId, 1);
        return query.e();
    }

    @Override
    public Set<String> findAllIds() {
        // Duplicate participant ids collapse into one entry; an unavailable realm yields an empty
        // set.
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
        return (favorite != null) ? favorite.getPushNotificationTopicName() : null;
    }

    @Override
    public boolean isStored(String participantId) {
        if ((this.realm == null) || this.realm.k()) {
            Log.e("APP-PRL-713", String.format("Cannot find %s. Realm instance is null or closed.", participantId));
            return false;
        }

        // Not limited to this meeting: a favorite with this participant id in any meeting counts.
        RealmQuery query = RealmQueries.where(this.realm, this.realm, Favorite.class);
        query.a.c();
        query.d("participantId", participantId, 1);
        // True only for exactly one match; zero matches, or two and more, give false.
        return (query.a() == 1L);
    }

    @Override
    public Favorite load(String participantId) {
        if (this.realm.k()) {
            Log.e("APP-PRL-713", String.format("Cannot load Favorite %s. Realm instance is closed.", participantId));
            return null;
        }
        RealmQuery query = RealmQueries.where(this.realm, this.realm, Favorite.class);
        query.a.c();
        query.d("participantId", participantId, 1);
        Favorite favorite = (Favorite) query.f();
        // A missing favorite is only a warning; the null result makes the callers below skip their
        // work.
        if (favorite == null) {
            Log.w("APP-PRL-713", String.format("No Favorite found for participantId = %s", participantId));
        }
        return favorite;
    }

    @Override
    public void setPushNotificationTopicName(String participantId, String pushNotificationTopicName) {
        Favorite favorite = this.load(participantId);
        // Unknown participants are skipped without opening a write.
        if (favorite != null) {
            this.realm.w(new ValueTransaction(
                favorite, pushNotificationTopicName
            ));
        }
    }

    @Override
    public void store(Favorite favorite) {
        if ((this.realm == null) || this.realm.k()) {
            Log.e("APP-PRL-713", String.format("Cannot store %s. Realm instance is null or closed.", favorite.getParticipantId()));
            return;
        }
        Realm realm = this.realm;
        // transactional write, cancelled when the change fails
        realm.a();
        try {
            storeFavorite(favorite, realm);
            realm.f();
        } catch (Throwable e) {
            if (realm.l()) {
                realm.c();
                realm.i.cancelTransaction();
            } else {
                RealmLog.c("Could not cancel transaction, not currently in a transaction.");
            }
            throw e;
        }
    }

    private static void deleteFavorite(Favorite favorite, Realm realm) {
        favorite.deleteFromRealm();
    }

    private static void removeFavorites(List<Favorite> favorites, Realm realm) {
        for (Favorite favorite : favorites) {
            favorite.deleteFromRealm();
        }
    }

    private static void updateTopicName(Favorite favorite, String pushNotificationTopicName, Realm realm) {
        favorite.setPushNotificationTopicName(pushNotificationTopicName);
    }

    private static void storeFavorite(Favorite favorite, Realm realm) {
        realm.u(favorite);
    }

    /**
     * Public entry points to the private helpers; deleteAll calls removeFavoriteList between the
     * begin and commit steps of its write.
     */
    public static void applyTopicName(Favorite favorite, String pushNotificationTopicName, Realm realm) {
        updateTopicName(favorite, pushNotificationTopicName, realm);
    }

    public static void removeFavoriteList(List<Favorite> favorites, Realm realm) {
        removeFavorites(favorites, realm);
    }
}
