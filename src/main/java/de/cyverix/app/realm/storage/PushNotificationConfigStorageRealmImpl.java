/*
 * Keeps push notification configurations in Realm, at most one per topic name when written through
 * store, and answers lookups by topic, meeting, message type and status. Enum values are stored
 * and queried by their name() strings. store and deleteIfExists run inside executeTransaction and
 * delegate to static helpers that look up the existing row through findByTopicName on the same
 * Realm, so the row found can be deleted within that transaction. Queries return live results, or
 * null or an empty list when the Realm is closed.
 */
package de.cyverix.app.realm.storage;

import android.util.Log;

import de.cyverix.app.common.storage.api.PushNotificationConfigStorage;
import de.cyverix.app.push.MessageTypeEnum;
import de.cyverix.app.push.PushNotificationConfigStatusEnum;
import de.cyverix.app.realm.dom.PushNotificationConfig;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.Collections;
import java.util.List;

public class PushNotificationConfigStorageRealmImpl implements PushNotificationConfigStorage {

    private final static String TAG = "RACE-PRL-713";

    private final Realm realm;

    public PushNotificationConfigStorageRealmImpl(Realm aRealm) {
        this.realm = aRealm;
    }

    @Override
    public void store(PushNotificationConfig aPnConfig) {
        if (!this.realm.isClosed()) {
            this.realm.executeTransaction(txRealm -> storeInTransaction(this, aPnConfig, txRealm));
        } else {
            Log.e(TAG, String.format("Realm instance is closed. Failed store(%s)", aPnConfig));
        }
    }

    /**
     * Deletes any config that already has the same topic name before copying the new one in, so
     * repeated store calls for one topic leave a single row. It must run inside a write
     * transaction on the Realm that aThis holds, because deleteFromRealm and copyToRealm need one.
     */
    public static void storeInTransaction(PushNotificationConfigStorageRealmImpl aThis, PushNotificationConfig aPnConfig, Realm aRealm){
        // Check existing first
        RealmObject existingPnConfig = aThis.findByTopicName(aPnConfig.getTopicName());
        if (existingPnConfig != null) {
            Log.w(TAG, "Found unexpected existent PushNotificationConfig: " + existingPnConfig);
            existingPnConfig.deleteFromRealm();
        }
        aRealm.copyToRealm(aPnConfig);
    }

    @Override
    public void deleteIfExists(String aTopicName) {
        if (!this.realm.isClosed()) {
            this.realm.executeTransaction(txRealm -> deleteIfExistsInTransaction(this, aTopicName, txRealm));
        } else {
            Log.e(TAG, String.format("Realm instance is closed. Failed deleteIfExists(%s)", aTopicName));
        }
    }

    /**
     * Does nothing when no config has the topic name, so deleting twice is harmless.
     */
    public static void deleteIfExistsInTransaction(PushNotificationConfigStorageRealmImpl aThis, String aTopicName, Realm aRealm) {
        // Check existing first
        final PushNotificationConfig existingPnConfig = aThis.findByTopicName(aTopicName);
        if (existingPnConfig != null) {
            existingPnConfig.deleteFromRealm();
        }
    }

    /**
     * Returns only the first match; null means either no match or a closed Realm.
     */
    @Override
    public PushNotificationConfig findByTopicName(String aTopicName) {
        if (!this.realm.isClosed()) {
            return this.realm.where(PushNotificationConfig.class)
            .equalTo("topicName", aTopicName)
            .findFirst();
        } else {
            Log.e(TAG, String.format("Realm instance is closed. Failed findByTopicName(%s)", aTopicName));
            return null;
        }
    }

    /**
     * Configs in either pending status, EnabledPending or DisabledPending, joined with or().
     */
    @Override
    public List<PushNotificationConfig> findPending() {
        if (!this.realm.isClosed()) {
            return this.realm.where(PushNotificationConfig.class)
	    	.equalTo("status", PushNotificationConfigStatusEnum.EnabledPending.name())
	    	.or().equalTo("status", PushNotificationConfigStatusEnum.DisabledPending.name())
	    	.findAll();
        } else {
            Log.e(TAG, String.format("Realm instance is closed. Failed findPending()"));
            return Collections.emptyList();
        }
    }

    @Override
    public List<PushNotificationConfig> findByMeetingId(String aMeetingId){
        if (!this.realm.isClosed()) {
            return this.realm.where(PushNotificationConfig.class)
	    	.equalTo("meetingId", aMeetingId)
	    	.findAll();
        } else {
            Log.e(TAG, String.format("Realm instance is closed. Failed findByMeetingId(%s)", aMeetingId));
            return Collections.emptyList();
        }
    }

    @Override
    public List<PushNotificationConfig> findByMeetingIdAndType(String aMeetingId,
                                                          MessageTypeEnum aMessageType)
    {
        if (!this.realm.isClosed()) {
            return this.realm.where(PushNotificationConfig.class)
	    	.equalTo("meetingId", aMeetingId)
	    	.and()
	    	.equalTo("messageType", aMessageType.name())
	    	.findAll();
        } else {
            Log.e(TAG, String.format("Realm instance is closed. Failed findByMeetingIdAndType(%s, %s)", aMeetingId, aMessageType));
            return Collections.emptyList();
        }
    }

    @Override
    public List<PushNotificationConfig> findByStatus(PushNotificationConfigStatusEnum aStatusEnum){
        if (!this.realm.isClosed()) {
            return this.realm.where(PushNotificationConfig.class)
	    	.equalTo("status", aStatusEnum.name())
	    	.findAll();
        } else {
            Log.e(TAG, String.format("Realm instance is closed. Failed findByStatus(%s)", aStatusEnum));
            return Collections.emptyList();
        }
    }

    /**
     * The lookup runs outside the transaction; when the Realm is closed, findByTopicName logs and
     * returns null, so nothing is written.
     */
    @Override
    public void setStatus(String aTopicName, PushNotificationConfigStatusEnum aStatusEnum) {
        final PushNotificationConfig existingPnConfig = this.findByTopicName(aTopicName);
        if (existingPnConfig != null) {
            this.realm.executeTransaction(txRealm -> setStatusInTransaction(existingPnConfig, aStatusEnum, txRealm));
        }
    }

    /**
     * Must be called inside a write transaction, because the config comes from a query and is
     * therefore a managed object.
     */
    public static void setStatusInTransaction(PushNotificationConfig aPnConfig,
                                              PushNotificationConfigStatusEnum aStatusEnum,
                                              Realm aRealm){
        aPnConfig.setStatusEnum(aStatusEnum);
    }
}
