/*
 * Every write in this class runs inside a Realm write transaction on the shared instance,
 * committed on success or cancelled and rethrown on failure. Lookups match on meeting id and take
 * the first hit, so when several records share an id only that first one is read, changed or
 * deleted. store copies a new Login in, delete removes the match, and the setters change one field
 * on the matched record, doing nothing when none matches.
 */
package de.cyverix.app.realm.storage;

import android.util.Log;

import de.cyverix.app.common.storage.api.LoginStorage;
import de.cyverix.app.realm.dom.Login;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.log.RealmLog;

/**
 * Login records looked up by meeting id. find() carries the realm check, so the getters and
 * setters built on it get null and skip the write when the realm is null or closed.
 */
public class LoginStorageRealmImpl implements LoginStorage {
    /**
     * Supplied by the caller and never opened or closed here.
     */
    private final Realm realm;

    public LoginStorageRealmImpl(Realm realm) {
        this.realm = realm;
    }

    @Override
    public void delete(String meetingId) {
        if ((this.realm == null) || this.realm.isClosed()) {
            Log.e("APP-PRL-713", String.format("Cannot delete %s. Realm instance is null or closed.", meetingId));
            return;
        }

        RealmQuery query = this.realm.where(Login.class);
        query.equalTo("meetingId", meetingId);
        // findFirst returns null when no Login has this meeting id, and the method then does
        // nothing.
        Login login = (Login) query.findFirst();
        if (login != null) {
            Realm realm = this.realm;
            // transactional write, cancelled when the change fails
            realm.beginTransaction();
            try {
                deleteLogin(login, realm);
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
    public Login find(String meetingId) {
        if ((this.realm == null) || this.realm.isClosed()) {
            Log.e("APP-PRL-713", String.format("Cannot find %s. Realm instance is null or closed.", meetingId));
            return null;
        }

        RealmQuery query = this.realm.where(Login.class);
        query.equalTo("meetingId", meetingId);
        return (Login) query.findFirst();
    }

    @Override
    public String getEventKey(String meetingId) {
        Login login = this.find(meetingId);

        // null both for a missing record and for an unavailable Realm, so callers must treat null
        // as unknown.
        return (login != null) ? login.getEventKey() : null;
    }

    @Override
    public String getParticipantId(String meetingId) {
        Login login = this.find(meetingId);

        return (login != null) ? login.getParticipantId() : null;
    }

    @Override
    public void setClub(String meetingId, String club) {
        // find returns a managed Login, and changing its fields outside a transaction would throw;
        // this is why the update runs inside the block below.
        Login login = this.find(meetingId);
        if (login != null) {
            Realm realm = this.realm;
            // transactional write, cancelled when the change fails
            realm.beginTransaction();
            try {
                updateClub(login, club, realm);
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
    public void setRaceStatus(String meetingId, String raceStatus) {
        // Same pattern as setClub: no matching record means no transaction is opened.
        Login login = this.find(meetingId);
        if (login != null) {
            Realm realm = this.realm;
            // transactional write, cancelled when the change fails
            realm.beginTransaction();
            try {
                updateRaceStatus(login, raceStatus, realm);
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
    public void setTutorialDisabled(String meetingId, boolean disabled) {
        Login login = this.find(meetingId);
        if (login != null) {
            // Goes through realm.executeTransaction instead of the begin and commit block
            // used by setClub and setRaceStatus.
            this.realm.executeTransaction(txRealm -> applyTutorialDisabled(login, disabled, txRealm));
        }
    }

    @Override
    public void store(Login login) {
        if ((this.realm == null) || this.realm.isClosed()) {
            // login must not be null, since the log message reads its meeting id.
            Log.e("APP-PRL-713", String.format("Cannot store %s. Realm instance is null or closed.", login.getMeetingId()));
            return;
        }
        Realm realm = this.realm;
        // transactional write, cancelled when the change fails
        realm.beginTransaction();
        try {
            // copyToRealm copies the unmanaged Login in, and the managed copy it returns is
            // dropped, so later reads go through find.
            storeLogin(login, realm);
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

    private static void deleteLogin(Login login, Realm realm) {
        // Needs the open write transaction that delete provides.
        login.deleteFromRealm();
    }

    private static void updateClub(Login login, String club, Realm realm) {
        login.setClub(club);
    }

    private static void updateRaceStatus(Login login, String raceStatus, Realm realm) {
        login.setRaceStatus(raceStatus);
    }

    private static void updateTutorialDisabled(Login login, boolean disabled, Realm realm) {
        login.setTutorialDisabled(disabled);
    }

    private static void storeLogin(Login login, Realm realm) {
        realm.copyToRealm(login);
    }

    /**
     * Public static entry for the executeTransaction lambda in setTutorialDisabled; it changes a
     * managed Login, so it needs a running write transaction.
     */
    public static void applyTutorialDisabled(Login login, boolean disabled, Realm realm) {
        updateTutorialDisabled(login, disabled, realm);
    }
}
