/*
 * Upgrades the app's stored data when its Realm schema changes, along two separate paths. migrate
 * is the RealmMigration callback: it reads the schema of an open DynamicRealm and walks a running
 * version counter upward from oldVersion, so each version block adds or changes fields and then
 * hands off to the next block. migrateDate works on the typed default Realm, the shared
 * preferences and the http cache for stored schema versions below 3; in those cases it resets
 * preferences, evicts the cache and then kills and relaunches the process.
 * migrateFavoritesAndMeetings is called only from migrateDate, inside a transaction that
 * migrateDate opens and then commits or cancels.
 */
package de.cyverix.app.realm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.push.AWSUtils;
import de.cyverix.app.push.MessageTypeEnum;
import de.cyverix.app.push.PushNotificationConfigStatusEnum;
import de.cyverix.app.realm.dom.AppEnvironment;
import de.cyverix.app.realm.dom.AppMeeting;
import de.cyverix.app.realm.dom.Favorite;
import de.cyverix.app.realm.dom.PushNotificationConfig;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmMigration;
import io.realm.RealmResults;
import io.realm.RealmSchema;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.Date;

import okhttp3.Cache;

/**
 * Realm schema migration of the app's model classes.
 */
public class SchemaMigration implements RealmMigration {

	/**
	 * Each block in migrate consumes one version number and the last block handles version 15, so
	 * a file that has passed through every block matches this value, 16.
	 */
	public static final long SCHEMA_VERSION = 16;

    /**
     * Creates a push notification config for each favorite and resets the
     * push notification flags of all meetings.
     */
    private static void migrateFavoritesAndMeetings(Realm realm) {
        // Must run inside a write transaction because it sets fields on managed Favorite and
        // AppMeeting objects and copies new objects in; migrateDate opens that transaction and
        // cancels it if anything here throws, so no partial result is kept.
        RealmResults<Favorite> favorites = realm.where(Favorite.class).findAll();
        for( Favorite favorite : favorites ) {
            // The topic name is built from the meeting and participant ids and stored both on the
            // favorite and as the key of its new config, which links the two records.
            final String topicName = AWSUtils.getTopicNameForFavorite(favorite.getMeetingId(), favorite.getParticipantId());
            favorite.setPushNotificationTopicName(topicName);
            final PushNotificationConfig pushNotificationConfig =
                    new PushNotificationConfig(
                            topicName,
                            MessageTypeEnum.favorite,
                            PushNotificationConfigStatusEnum.Disabled,
                            favorite.getMeetingId());
            // topicName is the primary key of PushNotificationConfig, so two favorites yielding
            // the same topic name would make copyToRealm throw, and the whole transaction in
            // migrateDate would be rolled back.
            realm.copyToRealm(pushNotificationConfig);
        }
        Log.d("MIKA-PRL-713",String.format("Migrated '%s' Favorites",favorites.size()));
        RealmResults<AppMeeting> meetings = realm.where(AppMeeting.class).findAll();
        // Each meeting is marked as having its configuration applied while both in-use flags are
        // turned off, in line with the new configs, which all start Disabled.
        for( AppMeeting appMeeting : meetings ) {
            appMeeting.setPushNotificationsConfigApplied(true);
            appMeeting.setPushNotificationsFavoritesInUse(false);
            appMeeting.setPushNotificationsNewsInUse(false);
        }
        Log.d("MIKA-PRL-713",String.format("Migrated '%s' Meetings",meetings.size()));
    }

    /**
     * Clears the shared preferences (migrating favorites and meetings first
     * when preMigrationSchemaVersion < 3), then clears the http cache and
     * restarts the app. Nothing is done for schema versions from 3 on.
     */
    public static void migrateDate(long preMigrationSchemaVersion,
                                               MikaApplication application,
                                               SharedPreferences sharedPreferences,
                                               Cache cache) {
        // Only the branch for version 3 and above sets this to false; the early return in the
        // first branch also skips the restart.
        boolean restart = true;
        Log.d("MIKA-PRL-713",String.format("preMigrationSchemaVersion = %s", preMigrationSchemaVersion));
        // Zero or below: if the preferences hold no globalConfig entry there is nothing to reset,
        // and the method returns without restarting. Example: version 0 with globalConfig present
        // clears the preferences, evicts the cache and relaunches the app.
        if( preMigrationSchemaVersion <= 0 ) {
            if ( !sharedPreferences.contains("globalConfig") ) {
                return;
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            // commit writes synchronously, so the cleared preferences reach disk before the
            // process is killed further down.
            editor.commit();
        } else if( preMigrationSchemaVersion < 3) {
            // Versions 1 and 2: try-with-resources closes the default Realm on every path.
            // Example: version 2 migrates favorites and meetings, clears the preferences, evicts
            // the cache and restarts the app.
            try (Realm mainThreadRealm = Realm.getDefaultInstance()) {
                mainThreadRealm.beginTransaction();
                try {
                    // Favorites and meetings are rewritten before the preferences are cleared, so
                    // if this throws, the exception leaves the method and the preferences, the
                    // cache and the running process are all left as they were.
                    migrateFavoritesAndMeetings(mainThreadRealm);
                    mainThreadRealm.commitTransaction();
                } catch (Throwable e) {
                    // The check keeps cancelTransaction from being called when no transaction is
                    // open; in that case only a warning is logged.
                    if (mainThreadRealm.isInTransaction()) {
                        // if commit is not called, rollback the transaction
                        mainThreadRealm.cancelTransaction();
                    } else {
                        RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
                    }
                    // Rethrowing hands the original error to the caller instead of going on with a
                    // half-migrated Realm.
                    throw e;
                }
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.commit();
        } else {
            // Versions from 3 on need no data reset, so control falls through without evicting the
            // cache or restarting.
            restart = false;
        }

        if( restart ) {
            try {
                // A failure to evict is only logged and does not prevent the restart below.
                cache.evictAll();
            } catch (IOException e) {
                Log.w("MIKA-PRL-713", "Could not clear http cache: " + e.getMessage(), e);
            }
            // restartApp does not return normally, since it ends the process.
            restartApp(application.getApplicationContext());
        }
    }

    /**
     * Relaunches the app from scratch: it fetches the package's launch intent, starts it in a new
     * task that replaces the existing one, and then kills the current process, so nothing held in
     * memory from before the migration carries over.
     */
    private static void restartApp(Context context) {
        Intent mStartActivity = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK;
        // combined, they discard the existing activity stack.
        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mStartActivity);
        // The new activity is requested before the process is killed, so the relaunch is already
        // queued when this process ends.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Runs when Realm opens a file with an older schema version. The blocks run in ascending
     * order, each guarded by the running version and ending with ++version, so a file at any old
     * version is carried forward one step at a time. Example: oldVersion 13 runs the blocks for
     * 13, 14 and 15, which add the movement fields, make distance nullable and add the meeting and
     * participant ids to Position.
     */
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        final FieldAttribute required      = FieldAttribute.REQUIRED;
        // Holds FieldAttribute.INDEXED, so fields added with it get a search index.
        final FieldAttribute requiredIndex = FieldAttribute.INDEXED;

        final FieldAttribute primaryKey    = FieldAttribute.PRIMARY_KEY;

        RealmSchema schema = realm.getSchema();

        // Each block advances this working copy, so the next block's check sees the updated value;
        // oldVersion itself stays unchanged.
        long version = oldVersion;

        // At version 0 there is no Favorite class yet; participantId becomes its primary key.
        if (version == 0) {
            // create: class Favorite

            schema.create("Favorite")
                    .addField("participantId", String.class, primaryKey)
                    .addField("displayName", String.class)
                    .addField("displayNameShort", String.class)
                    .addField("eventKey", String.class);

            ++version;
        }

        // Adds meetingId to the existing Favorite class and creates the remaining model classes;
        // AppSettings links to AppEnvironment, so AppEnvironment must be created first for
        // schema.get to find it.
        if (version == 1) {
            schema.get("Favorite")
                    .addField("meetingId", String.class, requiredIndex);

            schema.create("Position")
                    .addField("creationTimeMillis", Long.class, primaryKey)
                    .addField("timestamp", String.class)
                    .addField("lat", String.class)
                    .addField("lng", String.class)
                    .addField("altitude", String.class)
                    .addField("hAccuracy", Integer.class)
                    .addField("vAccuracy", Integer.class)
                    .addField("deviceBatteryLevel", Integer.class)
                    .addField("carrierName", String.class)
                    .addField("connectionType", String.class);

            schema.create("AppEnvironment")
                    .addField("environmentName", String.class, primaryKey)
                    .addField("apiKey", String.class)
                    .addField("baseURL", String.class);

            schema.create("AppSettings")
                    .addField("id", int.class, primaryKey)
                    .addField("publicVisibility", boolean.class)
                    .addField("metricUnits", boolean.class)
                    .addField("selectedMeetingId", String.class)
                    .addField("defaultMeetingId", String.class)
                    .addField("multiMeetingsMode", boolean.class)
                    .addField("gaUUID", String.class)
                    .addField("useGA", boolean.class)
                    .addField("debugEnabled", boolean.class)
                    .addRealmObjectField("environment", schema.get("AppEnvironment"));

            schema.create("Login")
                    .addField("meetingId", String.class, primaryKey)
                    .addField("participantId", String.class)
                    .addField("personId", String.class)
                    .addField("eventKey", String.class)
                    .addField("tutorialDisabled", boolean.class);

            schema.create("AppMeeting")
                    .addField("meetingId", String.class, primaryKey)
                    .addField("lastUsage", long.class)
                    .addField("isTrackInitialized", boolean.class)
                    .addField("displayMap", boolean.class)
                    .addField("latitude", Double.class)
                    .addField("longitude", Double.class)
                    .addField("titleText", String.class)
                    .addField("start", Long.class)
                    .addField("utcOffset", Double.class)
                    .addField("dateStart", Date.class)
                    .addField("dateEnd", Date.class)
                    .addField("addressCity", String.class)
                    .addField("addressState", String.class)
                    .addField("addressCountry", String.class)
                    .addField("descriptionText", String.class);

            ++version;
        }

        // PushNotificationConfig is keyed by topicName and has required messageType and status;
        // these are the objects that migrateFavoritesAndMeetings creates for stored versions below
        // 3.
        if (version == 2) {
            // Push notifications for Favorites

            //
            // Modify: class AppMeeting
            //
            schema.get("AppMeeting")
                    .addField("pushNotificationsEnabled", boolean.class)
                    .addField("pushNotificationsConfigApplied", boolean.class)
                    .addField("pushNotificationsNewsInUse", boolean.class)
                    .addField("pushNotificationsFavoritesEnabled", boolean.class)
                    .addField("pushNotificationsFavoritesInUse", Boolean.class);

            //
            // Modify: class Favorite
            //
            schema.get("Favorite")
                    .addField("pushNotificationTopicName", String.class);

            //
            // Modify: class AppSettings
            //
            schema.get("AppSettings")
                    .addField("endpointArn", String.class);

            //
            // Create: class PushNotificationConfig
            //

            schema.create("PushNotificationConfig")
                    .addField("topicName", String.class, primaryKey)
                    .addField("messageType", String.class, required)
                    .addField("meetingId", String.class, requiredIndex)
                    .addField("topicArn", String.class)
                    .addField("subscriptionArn", String.class)
                    .addField("status", String.class, required);

            ++version;
        }
        if (version == 3) {
            //
            // Modify: class Position
            //
            schema.get("Position")
                    .addField("detectedActivity", Integer.class)
                    .addField("detectedActivityConfidence", Integer.class);

            ++version;
        }
        if (version == 4) {
            //
            // Modify: class AppSettings
            //
            schema.get("AppSettings")
                    .addField("useAudioExperience", boolean.class);

            ++version;
        }
        if (version == 5) {
            //
            // Modify: class Login
            //
            schema.get("Login")
                    .addField("raceStatus", String.class)
                    .addField("club", String.class);

            ++version;
        }
        // Removing start and utcOffset discards their stored values in every AppMeeting row.
        if (version == 6) {
            //
            // Modify: class AppMeeting
            //
            schema.get("AppMeeting")
                    .removeField("start")
                    .removeField("utcOffset");

            ++version;
        }
        if (version == 7) {
            //
            // Modify: class AppSettings
            //
            schema.get("AppSettings")
                    .addField("useAudioFeedback", boolean.class);

            ++version;
        }
        if (version == 8) {
            //
            // Modify: class AppMeeting
            //
            schema.get("AppMeeting")
                    .addField("pushNotificationEverOpened", boolean.class);

            ++version;
        }
        if (version == 9) {
            //
            // Modify: class AppMeeting
            //
            schema.get("AppMeeting")
                    .addField("isFirstMeetingOpening", boolean.class);

            ++version;
        }
        if (version == 10) {
            //
            // Modify: class Position
            //
            schema.get("Position")
                    .addField("uploaded", boolean.class);

            ++version;
        }
        if (version == 11) {
            //
            // Modify: class Position
            //
            schema.get("Position")
                    .addField("fileStartTime", String.class);

            ++version;
        }
        if (version == 12) {
            //
            // Modify: class Position
            //
            schema.get("Position")
                    .addField("distance", Float.class);

            ++version;
        }
        if (version == 13) {
            //
            // Modify: class AppEnvironment
            //
            schema.get("AppEnvironment")
                    .addField("apiKeyMovement", String.class)
                    .addField("baseUrlMovement", String.class);

            ++version;
        }
        if (version == 14) {
            // Calculated distance may be null.

            //
            // Modify: class Position
            //
            if (!schema.get("Position").isNullable("distance")) {
                // Runs only while distance is still required, so for files where the field is
                // already nullable the block changes nothing except the version.
                schema.get("Position")
                        .setNullable("distance", true);
            }

            ++version;
        }
        // This last block does not advance version, since no later block reads it.
        if (version == 15) {
            //
            // Modify: class Position
            //
            schema.get("Position")
                    .addField("idMeeting", String.class)
                    .addField("idParticipant", String.class);
        }
    }
}
