/*
 * Holds process-wide app state: the chosen API environment, the selected and default meeting ids,
 * the global and meeting configs, and the i18n strings for each meeting. onCreate sets the Realm
 * file and schema first, then reads the environment from Realm, builds the dependency graph,
 * forces a config reload and starts the first string load. Most settings load lazily from Realm on
 * first read and are kept in volatile fields. Loads for i18n strings, meeting data and tracks run
 * through task executors and report back through callbacks. Those callbacks fill the in-memory
 * I18N objects and the per-meeting SharedPreferences caches, merge meeting data into Realm and set
 * up push.
 */
package de.cyverix.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.maps.android.PolyUtil;

import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.AppConstants.AppEnvironmentEnum;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.dom.GlobalConfig;
import de.cyverix.app.common.dom.I18N;
import de.cyverix.app.common.dom.I18N.Key;
import de.cyverix.app.common.dom.Meeting;
import de.cyverix.app.common.dom.MeetingConfig;
import de.cyverix.app.common.storage.api.MeetingStorage;
import de.cyverix.app.common.storage.api.SettingsStorage;
import de.cyverix.app.common.task.TaskExecutor;
import de.cyverix.app.common.task.api.I18nTaskExecutor;
import de.cyverix.app.common.task.api.MeetingTaskExecutor;
import de.cyverix.app.common.task.api.TracksAsyncTask;
import de.cyverix.app.map.dom.Track;
import de.cyverix.app.map.dom.Tracks;
import de.cyverix.app.push.AWSUtils;
import de.cyverix.app.push.PushNotificationSetupHandler;
import de.cyverix.app.realm.SchemaMigration;
import de.cyverix.app.realm.SchemaModule;
import de.cyverix.app.realm.dom.AppEnvironment;
import de.cyverix.app.realm.dom.AppMeeting;
import de.cyverix.app.realm.storage.MeetingStorageRealmImpl;
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.Cache;

import org.apache.commons.lang3.StringUtils;

import static java.lang.String.format;

public class MikaApplication extends Application {

    private static final String TAG = "APP-PRL-713";

    /**
     * Flag written into a meeting's i18n preferences file, next to the strings, only after a full
     * set of strings was stored; its absence means no complete load has finished for that meeting
     * yet.
     */
    private static final String KEY_I18N_STRINGS_CACHED = "___i18n_cached___";

    /**
     * The four endpoint fields below are filled by initAppEnvironment from the stored environment;
     * the setters further down can later replace the two movement values.
     */
    private String apiKey;
    private String apiKeyMovement;
    private String baseURL;
    private String baseURLMovement;

    /**
     * Both are built in onCreate; methods that call applicationModule assume onCreate has already
     * run.
     */
    private ApplicationComponent appComponent;
    private ApplicationModule applicationModule;

    /**
     * Meeting ids whose i18n load is in flight: initI18Nstring adds an id and storeI18nStrings
     * removes it when its callback runs, so each id has at most one load started through
     * initI18Nstring at a time.
     */
    private volatile Set<String> requestedI18Nstrings = Collections.synchronizedSet(new HashSet<String>(4));

    private volatile String meetingId;
    private volatile String defaultMeetingId;

    private volatile MeetingConfig meetingConfig;
    private volatile GlobalConfig globalConfig;
    private volatile boolean meetingConfigRequested;
    private volatile boolean globalConfigRequested;

    /**
     * NULL_OBJECT marks "not loaded yet"; the getters compare by identity and, while it is set,
     * read the SharedPreferences cache instead.
     */
    private volatile I18N i18nStringsDefault = I18N.NULL_OBJECT;
    private volatile I18N i18nStringsMeeting = I18N.NULL_OBJECT;

    /**
     * Null means not yet read from Realm; the matching getter fills it on first use and the setter
     * writes both the field and Realm.
     */
    private volatile Boolean useAudioExperience;
    private volatile Boolean useAudioFeedback;
    private volatile Boolean useGA;

    /**
     * Only the map reference is volatile; the TreeMap itself has no locking of its own.
     */
    private volatile Map<String, String> geoAsyncTaskDateTime = new TreeMap<>(); // participantId/dateTime

    private volatile boolean meetingIsInitialized = false;

    private Tracker tracker;

    /**
     * Stays true until initAppEnvironment replaces it with the stored metric-units setting.
     */
    private Boolean isHasMetricUnitsEnabled = true;

    /**
     * Each meeting has its own preferences file, named by the prefix plus the id; for id "42" that
     * is the prefix followed by "42", and a null id gives the prefix followed by "null".
     */
    private SharedPreferences getI18NSharedPreferences(String meetingId) {
        return getSharedPreferences(format("%s%s", AppConstants.SHARED_PREFERENCES_I18N_FILE_PREFIX, meetingId), Context.MODE_PRIVATE);
    }

    private void initAppEnvironment() {
        try (final Realm realm = Realm.getDefaultInstance()) {
            SettingsStorage storage = new SettingsStorageRealmImpl(realm);

            // overwriteAppConstants runs before the environment record is read, so the constants
            // already match the stored environment when AWSUtils.init and later callers use them.
            AppEnvironmentEnum appEnvironmentEnum = storage.getCurrentEnvironment();
            storage.overwriteAppConstants(appEnvironmentEnum);
            AppEnvironment appEnvironment = storage.getAppEnvironmentByEnum(appEnvironmentEnum);
            isHasMetricUnitsEnabled = storage.getMetricUnits();

            this.apiKey = appEnvironment.getApiKey();
            this.baseURL = appEnvironment.getBaseURL();
            this.apiKeyMovement = appEnvironment.getApiKeyMovement();
            this.baseURLMovement = appEnvironment.getBaseUrlMovement();

            AWSUtils.init(MikaApplication.this, appEnvironmentEnum);

            // The API key is masked in the log; only the base URL and environment name appear in
            // clear text.
            Log.i(TAG, "Using API-Key: '*****'");
            Log.i(TAG, String.format("Using Base-URL: '%s'", this.baseURL));
            Log.i(TAG, String.format("Using API on Environment: '%s'", appEnvironment.getEnvironmentName()));
        }
    }

    /**
     * Nothing loads while no default meeting id is stored in Realm.
     */
    private void initDefaultI18Nstring(boolean sync) {
        String defaultMeetingId = getDefaultMeetingId();

        if (StringUtils.isNotBlank(defaultMeetingId)) {
            initI18Nstring(defaultMeetingId, sync);
        }
    }

    private void initI18Nstring(String meetingId, boolean sync) {
        if (!requestedI18Nstrings.contains(meetingId)) {
            requestedI18Nstrings.add(meetingId);

            // The callback fills the in-memory strings and the preferences cache, and it releases
            // the id from requestedI18Nstrings.
            TaskExecutor<I18N> taskExecutor = new I18nTaskExecutor(i18N -> storeI18nStrings(meetingId, i18N), this, meetingId);

            // A synchronous load happens only when the caller asks for one and this meeting has no
            // complete cache yet. If the cache flag is present, the stale strings stay usable and
            // the refresh runs in the background.
            if (sync && !getI18NSharedPreferences(meetingId).contains(KEY_I18N_STRINGS_CACHED)) {
                Log.d(TAG, format("executeSync() for meetingId = %s", meetingId));
                taskExecutor.executeSync();
            } else {
                Log.d(TAG, format("execute() for meetingId = %s", meetingId));
                taskExecutor.execute();
            }

        } else {
            Log.d(TAG, format("i18n already requested for meetingId = %s", meetingId));

            // The wait happens only off the main thread, so the UI thread never blocks here; on
            // the main thread the caller goes on and reads whatever the cache holds, falling back
            // to key defaults.
            if (sync && Looper.myLooper() != Looper.getMainLooper() && !getI18NSharedPreferences(meetingId).contains(KEY_I18N_STRINGS_CACHED)) {
                // A concurrent caller off the main thread that needs the strings now polls every 50 ms
                // until the first loader writes the cache flag or releases the id. An interrupt is
                // logged and the wait goes on.
                while (requestedI18Nstrings.contains(meetingId) && !getI18NSharedPreferences(meetingId).contains(KEY_I18N_STRINGS_CACHED)) {
                    Log.d(TAG, format("i18n already requested for meetingId = %s. Wait until i18n cache filled ...", meetingId));
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        Log.v(TAG, "Thread.sleep() interrupted");
                    }
                }
            }
        }
    }

    /** The selected meeting's id, or the default meeting's while none is selected. */
    private String getMeetingIdOrDefault() {
        return StringUtils.isNotBlank(getMeetingId()) ? getMeetingId() : getDefaultMeetingId();
    }

    private void initMeetingI18Nstring(boolean sync) {
        final String meetingId = getMeetingIdOrDefault();

        if (StringUtils.isNotBlank(meetingId)) {
            initI18Nstring(meetingId, sync);
        }
    }

    /**
     * Subscribes to the "default" topic, then passes the current token, if it is already known, to
     * the push setup handler.
     */
    private void initPushNotificationToken() {
        // register to firebase push service
        FirebaseMessaging.getInstance().subscribeToTopic("default");

        FirebaseInstanceId fcm = FirebaseInstanceId.getInstance();
        // getToken can still be null right after install, before Firebase has produced a token;
        // that case only logs a warning.
        String fcmToken = fcm.getToken();
        Log.d(TAG, format("fcm token onCreate: '%s *****'", StringUtils.substring(fcmToken, 0, 50)));

        if (StringUtils.isNotBlank(fcmToken)) {
            Intent data = new Intent();
            data.putExtra(PushNotificationSetupHandler.P_FCM_TOKEN, fcmToken);
            applicationModule.providePushNotificationSetupHandler().setup(PushNotificationSetupHandler.Setup.TOKEN, data);
        } else {
            Log.w(TAG, "fcm token is blank");
        }
    }

    /**
     * The in-memory fields are updated only when the loaded id is still the current or default
     * meeting id. A load that returns after the selection changed reaches the preferences cache
     * only. When both ids are equal, both fields get the same I18N.
     */
    private void storeI18nStrings(final String requestedMeetingId, I18N i18N) {
        try {
            // On a null result nothing is cached and the flag stays unset, but the finally block
            // still releases the id, so a later call can try again.
            if (i18N != null) {

                if (requestedMeetingId.equals(meetingId)) {
                    i18nStringsMeeting = i18N;
                }

                if (requestedMeetingId.equals(defaultMeetingId)) {
                    i18nStringsDefault = i18N;
                }

                Log.d(TAG, String.format("Loaded '%s' i18n strings for '%s' meetingId = %s", i18N.getStrings().size(), AppConstants.PARAM_USER_LANG, requestedMeetingId));

                // apply() writes to disk asynchronously, but the values and the cache flag are
                // visible to later reads of this preferences object at once.
                Editor editor = getI18NSharedPreferences(requestedMeetingId).edit();
                Iterator<Entry<String, String>> iterator = i18N.getStrings().entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<String, String> entry = iterator.next();
                    editor.putString(entry.getKey(), entry.getValue());
                }
                editor.putBoolean(KEY_I18N_STRINGS_CACHED, true);
                editor.apply();
            }
        } finally {
            requestedI18Nstrings.remove(requestedMeetingId);
        }
    }

    /**
     * Runs as the MeetingTaskExecutor callback. A null response only logs, so neither Realm nor
     * the push setup is touched in that case.
     */
    private void handleMeetingDataLoaded(final String meetingId, final MeetingConfig meetingConfig, final Meeting response) {
        if (response != null) {

            try (final Realm realm = Realm.getDefaultInstance()) { // Open a default instance
                MeetingStorage meetingStorage = new MeetingStorageRealmImpl(realm, meetingId);
                meetingStorage.mergeMeetingData(response);

                // The tracks are fetched only until the meeting is marked track-initialized;
                // calculateMeetingCenter sets that mark once a center has been stored.
                if (!meetingStorage.isTrackInitialized()) {
                    prepareMeetingTrackData(meetingId);
                }
            }

            // Push setup for the meeting runs after the Realm merge and receives the config given
            // to initMeetingId.
            Intent data = new Intent();
            data.putExtra(PushNotificationSetupHandler.P_MEETING_ID, meetingId);
            data.putExtra(PushNotificationSetupHandler.P_MEETING_CONFIG, meetingConfig);
            applicationModule.providePushNotificationSetupHandler().setup(PushNotificationSetupHandler.Setup.MEETING, data);

        } else {
            Log.w(TAG, String.format("Could not mergeMeetingData because meeting '%s' response is null", meetingId));
        }
    }

    /**
     * Marks the meeting as having a map and initialized tracks and stores the center; it must run
     * inside a Realm write transaction.
     */
    private static void setMeetingLocation(AppMeeting meeting, LatLng latLng, Realm realm) {
        meeting.setLatitude(latLng.latitude);
        meeting.setLongitude(latLng.longitude);
        meeting.setDisplayMap(true);
        meeting.setTrackInitialized(true);
    }

    /**
     * Decodes every track's encoded polyline and adds every point to one bounding box; the center
     * of that box becomes the meeting location. For example, points at latitudes 50 and 52 and
     * longitudes 8 and 10 give a center of 51, 9. A null or empty track list leaves the meeting
     * unchanged.
     */
    private static void calculateMeetingCenter(final String requestedMeetingId, final Tracks tracks) {
        if (tracks != null && tracks.getTracks() != null && !tracks.getTracks().isEmpty()) {

            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (int t = 0; t < tracks.getTracks().size(); t++) {

                Track track = tracks.getTracks().get(t);
                List<LatLng> latLngs = PolyUtil.decode(track.getEncodedPath());

                for (int p = 0; p < latLngs.size(); p++) {
                    boundsBuilder.include(latLngs.get(p));
                }
            }

            LatLng center = boundsBuilder.build().getCenter();

            Log.d(TAG, String.format("Use Meeting '%s' Center GPS Coordinates: %s", requestedMeetingId, center));

            try (final Realm realm = Realm.getDefaultInstance()) { // Open a default instance
                AppMeeting appMeeting = new MeetingStorageRealmImpl(realm, requestedMeetingId).load();
                // The location is written only when the stored meeting has a non-blank id.
                if (StringUtils.isNotBlank(appMeeting.getMeetingId())) {
                    realm.executeTransaction(transactionRealm -> setMeetingLocation(appMeeting, center, transactionRealm));
                }
            }
        }
    }

    private void prepareMeetingData(final String newMeetingId, final MeetingConfig meetingConfig) {
        TaskExecutor executor = new MeetingTaskExecutor(response -> handleMeetingDataLoaded(newMeetingId, meetingConfig, response), this, newMeetingId);
        executor.execute();
    }

    /**
     * Runs the tracks task for the meeting and passes the result to calculateMeetingCenter; the
     * second execute argument is null.
     */
    @SuppressWarnings("unchecked")
    private void prepareMeetingTrackData(final String newMeetingId) {
        new TracksAsyncTask(tracks -> calculateMeetingCenter(newMeetingId, tracks), this).execute(newMeetingId, null);
    }

    private void setSelectedMeetingId(String meetingId) {
        try (final Realm realm = Realm.getDefaultInstance()) { // Open a default instance
            new SettingsStorageRealmImpl(realm).setSelectedMeetingId(meetingId);
        }
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getApiKeyMovement() {
        return this.apiKeyMovement;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public String getBaseURLMovement() {
        return this.baseURLMovement;
    }

    public ApplicationComponent getComponent() {
        return appComponent;
    }

    /**
     * The first call, before the default strings are in memory, may block a background thread
     * until the load finishes. Until then the answer comes from the preferences cache, falling
     * back to the key's own default.
     */
    public String getDefaultI18Nstring(Key i18nKey) {
        if (i18nStringsDefault == I18N.NULL_OBJECT) {
            initDefaultI18Nstring(true);
            return getI18NSharedPreferences(getDefaultMeetingId()).getString(i18nKey.getKey(), i18nKey.getDefaultStr());
        } else {
            return i18nStringsDefault.getString(i18nKey);
        }
    }

    /**
     * A blank field is reloaded from Realm on each call, so a default meeting stored later is
     * picked up; once non-blank, the field is kept until initDefaultMeetingId replaces it.
     */
    public String getDefaultMeetingId() {
        if (StringUtils.isBlank(defaultMeetingId)) {
            try (final Realm realm = Realm.getDefaultInstance()) { // Open a default instance
                defaultMeetingId = new SettingsStorageRealmImpl(realm).getDefaultMeetingId();
            }
        }
        return defaultMeetingId;
    }

    public Tracker getDefaultTracker() {
        return tracker;
    }

    public String getGeoAsyncTaskDateTimeForIdParticipant(String idParticipant) {
        return geoAsyncTaskDateTime.get(idParticipant);
    }

    /**
     * A missing config is loaded synchronously on the caller's thread. A loaded config that needs
     * reloading stays in use while a background task fetches a new one; globalConfigRequested
     * keeps a second reload from starting meanwhile.
     */
    @SuppressLint("StaticFieldLeak")
    public GlobalConfig getGlobalConfig() {
        if (globalConfig == null) {
            Log.d(TAG, "Init Global Config");
            globalConfig = applicationModule.provideAppConfig().getGlobalConfig();
        } else if (globalConfig.needReload() && !globalConfigRequested) {
            globalConfigRequested = true;

            new AsyncTask<Void, Void, GlobalConfig>() {

                public GlobalConfig doInBackground(Void... voids) {
                    Log.d(TAG, "Reloading Global Config");
                    return applicationModule.provideAppConfig().getGlobalConfig();
                }

                // onPostExecute runs on the main thread. If the reload yields null, the next call
                // takes the synchronous branch again.
                public void onPostExecute(GlobalConfig config) {
                    globalConfig = config;
                    globalConfigRequested = false;
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        return globalConfig;
    }

    /**
     * Reads the strings of the selected meeting, or of the default meeting while none is selected.
     * The loading and fallback work the same as in getDefaultI18Nstring.
     */
    public String getI18Nstring(Key i18nKey) {
        if (i18nStringsMeeting == I18N.NULL_OBJECT) {
            initMeetingI18Nstring(true);
            return getI18NSharedPreferences(getMeetingIdOrDefault()).getString(i18nKey.getKey(), i18nKey.getDefaultStr());
        } else {
            return i18nStringsMeeting.getString(i18nKey);
        }
    }

    public String getI18Nstring(String key, String defaultStr) {
        if (i18nStringsMeeting == I18N.NULL_OBJECT) {
            initMeetingI18Nstring(true);
            return getI18NSharedPreferences(getMeetingIdOrDefault()).getString(key, defaultStr);
        } else {
            return i18nStringsMeeting.getString(key, defaultStr);
        }
    }

    /**
     * Reads only the preferences cache of the given meeting and never starts a load; a meeting
     * that was never cached returns the default string.
     */
    public String getI18NstringForMeetingId(String i18nMeetingId, Key i18nKey) {
        return getI18NSharedPreferences(i18nMeetingId).getString(i18nKey.getKey(), i18nKey.getDefaultStr());
    }

    public String getI18NstringForMeetingId(String i18nMeetingId, String key, String defaultStr) {
        return getI18NSharedPreferences(i18nMeetingId).getString(key, defaultStr);
    }

    public String getDefaultI18Nstring(String key, String defaultStr) {
        if (i18nStringsDefault == I18N.NULL_OBJECT) {
            initDefaultI18Nstring(true);
            return getI18NSharedPreferences(getDefaultMeetingId()).getString(key, defaultStr);
        } else {
            return i18nStringsDefault.getString(key, defaultStr);
        }
    }

    public Boolean getIsHasMetricUnitsEnabled() {
        return isHasMetricUnitsEnabled;
    }

    /**
     * Returns null for a blank id. One config is held at a time, so the id matters only when a
     * load or reload runs. A completed reload also asks the push handler to sync everything.
     */
    @SuppressLint("StaticFieldLeak")
    public MeetingConfig getMeetingConfig(final String id) {
        if (StringUtils.isBlank(id)) {
            return null;
        }

        if (meetingConfig == null) {
            Log.d(TAG, format("Init Meeting Config: %s", id));
            meetingConfig = applicationModule.provideAppConfig().getMeetingConfig(id);
        } else if (meetingConfig.needReload() && !meetingConfigRequested) {
            meetingConfigRequested = true;

            new AsyncTask<Void, Void, MeetingConfig>() {

                public MeetingConfig doInBackground(Void... voids) {
                    Log.d(TAG, format("Reloading Meeting Config: %s", id));
                    return applicationModule.provideAppConfig().getMeetingConfig(id);
                }

                public void onPostExecute(MeetingConfig config) {
                    meetingConfig = config;
                    meetingConfigRequested = false;

                    applicationModule.providePushNotificationSetupHandler().setup(PushNotificationSetupHandler.Setup.SYNC_ALL, new Intent());

                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        return meetingConfig;
    }

    /**
     * Reads the selected id from Realm while the field is blank; resetMeetingId clears both the
     * field and the stored value.
     */
    public String getMeetingId() {
        if (StringUtils.isBlank(meetingId)) {
            try (final Realm realm = Realm.getDefaultInstance()) { // Open a default instance
                meetingId = new SettingsStorageRealmImpl(realm).getSelectedMeetingId();
            }
        }
        return meetingId;
    }

    /**
     * The stored Boolean is cached on first read and then unboxed into the return value.
     */
    public boolean getUseAudioExperience() {
        if (useAudioExperience == null) {
            try (final Realm realm = Realm.getDefaultInstance()) { // Open a default instance
                useAudioExperience = new SettingsStorageRealmImpl(realm).getUseAudioExperience();
            }
        }
        return useAudioExperience;
    }

    public boolean getUseAudioFeedback() {
        if (useAudioFeedback == null) {
            try (final Realm realm = Realm.getDefaultInstance()) { // Open a default instance
                useAudioFeedback = new SettingsStorageRealmImpl(realm).getUseAudioFeedback();
            }
        }
        return useAudioFeedback;
    }

    public boolean getUseGA() {
        if (useGA == null) {
            try (final Realm realm = Realm.getDefaultInstance()) { // Open a default instance
                useGA = new SettingsStorageRealmImpl(realm).getUseGA();
            }
        }
        return useGA;
    }

    /**
     * The field is set before the load starts, so storeI18nStrings recognizes the id and fills
     * i18nStringsDefault. The load is asynchronous and the id is also persisted to Realm.
     */
    public void initDefaultMeetingId(String newDefaultMeetingId) {
        defaultMeetingId = newDefaultMeetingId;
        initDefaultI18Nstring(false);
        try (final Realm realm = Realm.getDefaultInstance()) { // Open a default instance
            new SettingsStorageRealmImpl(realm).setDefaultMeetingId(newDefaultMeetingId);
        }
    }

    /**
     * The field is set first so that getMeetingIdOrDefault and the storeI18nStrings callback
     * already see the new id. The flag turns true as soon as the loads are started, not when they
     * finish.
     */
    public void initMeetingId(final String newMeetingId, final MeetingConfig meetingConfig) {
        meetingId = newMeetingId;
        initMeetingI18Nstring(false);
        setSelectedMeetingId(newMeetingId);
        prepareMeetingData(newMeetingId, meetingConfig);
        meetingIsInitialized = true;
    }

    public boolean isMeetingIsInitialized() {
        return meetingIsInitialized;
    }

    public void onCreate() {
        super.onCreate();
        // Steps below depend on their order: Realm must be configured before anything reads the
        // default instance, and applicationModule must exist before the cache, preferences and
        // push setup are used.
        Log.d(TAG, format("Starting MikaApplication '%s' on Main PID '%s'", getApplicationInfo().processName, Process.myPid()));

        Realm.init(this);

        RealmConfiguration.Builder realmBuilder = new RealmConfiguration.Builder();

        long currentRealmVersion;
        {
            // re-mapping default realm file name
            final String newRealmFilename = "version-55.realm";
            realmBuilder.name(newRealmFilename);
            RealmConfiguration realmConfiguration = realmBuilder.build();

            // determine realm schema version
            try (DynamicRealm realm = DynamicRealm.getInstance(realmConfiguration)) {
                currentRealmVersion = realm.getVersion();
            }

            // configure realm schema version and migration
            final long newRealmVersion = 16;
            realmBuilder = new RealmConfiguration.Builder();
            realmBuilder.name(newRealmFilename);
            realmBuilder.schemaVersion(newRealmVersion);
            realmBuilder.migration(new SchemaMigration());
            realmBuilder.modules(new SchemaModule());

            realmConfiguration = realmBuilder.build();

            // Make this Realm the default for all threads
            Realm.setDefaultConfiguration(realmConfiguration);
        }

        initAppEnvironment();

        // analytics: local dispatch period and tracker from R.xml.global_tracker
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        // The analytics library takes this period in seconds, so hits are dispatched in batches
        // every ten minutes.
        analytics.setLocalDispatchPeriod(600);
        this.tracker = analytics.newTracker(R.xml.global_tracker);

        applicationModule = new ApplicationModule(this);
        appComponent = DaggerApplicationComponent.builder()
                .applicationModule(applicationModule)
                .build();

        // evict disk cache
        Cache cache = applicationModule.provideHttpCache();
        try {
            // Empties the OkHttp disk cache at each process start, so the first requests go to the
            // network.
            cache.evictAll();
        } catch (IOException e) {
            Log.w(TAG, "Could not evict httpCache: " + e, e);
        }

        // force reload of global & meeting config
        SharedPreferences sharedPreferences = applicationModule.provideSharedPreferences();
        Log.i(TAG, "Force reload of global & meeting config");
        // Stores 1 as the next reload time for the global config and for the config of the current
        // or default meeting. The meeting key's suffix comes from getMeetingIdOrDefault, which
        // reads Realm and so needs the configuration set above.
        sharedPreferences.edit().putLong("globalConfig.nextReloadTime", 1L).apply();
        sharedPreferences.edit().putLong("meetingConfig.nextReloadTime_" + getMeetingIdOrDefault(), 1L).apply();

        globalConfig = null;
        meetingConfig = null;

        // With these flags cleared, getGlobalConfig and getMeetingConfig may start a background
        // reload once a loaded config is due. The configs, now null,
        // load through the synchronous branch.
        globalConfigRequested = false;
        meetingConfigRequested = false;

        // set fonts for whole app
        AppUtils.setDefaultFonts(this, "DEFAULT", "SERIF", "SANS_SERIF", "DEFAULT_BOLD");

        // initialization
        initMeetingI18Nstring(false);
        initPushNotificationToken();
        // Runs after everything above, with the schema version read before migration, the app
        // preferences and the now-empty HTTP cache.
        SchemaMigration.migrateDate(currentRealmVersion, this, sharedPreferences, cache);
    }

    /**
     * Keeps the most recent value per participant id; a repeated id overwrites the earlier value.
     */
    public void putGeoAsyncTaskDateTime(String idParticipant, String dateTime) {
        geoAsyncTaskDateTime.put(idParticipant, dateTime);
    }

    public void reInitGeoAsyncTaskDateMap() {
        this.geoAsyncTaskDateTime.clear();
    }

    /**
     * Clears the selection in memory and in Realm. i18nStringsMeeting drops back to NULL_OBJECT,
     * so string lookups fall back to the default meeting's cache until a new meeting is chosen;
     * the default meeting itself is left alone.
     */
    public void resetMeetingId() {
        meetingIsInitialized = false;
        meetingId = null;
        setSelectedMeetingId(null);
        meetingConfig = null;
        i18nStringsMeeting = I18N.NULL_OBJECT;
    }

    /**
     * Replaces the movement key taken from the environment at startup for the rest of the process;
     * it is not written to Realm.
     */
    public void setApiKeyMovement(String apiKeyMovement) {
        this.apiKeyMovement = apiKeyMovement;
    }

    public void setBaseURLMovement(String baseURLMovement) {
        this.baseURLMovement = baseURLMovement;
    }

    /**
     * The field and Realm are both updated, so the getter's cached value matches storage without a
     * second read.
     */
    public void setUseAudioExperience(boolean useAudioExperience) {
        this.useAudioExperience = useAudioExperience;
        try (final Realm realm = Realm.getDefaultInstance()) { // Open a default instance
            new SettingsStorageRealmImpl(realm).setUseAudioExperience(useAudioExperience);
        }
    }

    public void setUseAudioFeedback(boolean useAudioFeedback) {
        this.useAudioFeedback = useAudioFeedback;
        try (final Realm realm = Realm.getDefaultInstance()) { // Open a default instance
            new SettingsStorageRealmImpl(realm).setUseAudioFeedback(useAudioFeedback);
        }
    }

    public void setUseGA(boolean useGA) {
        this.useGA = useGA;
        try (final Realm realm = Realm.getDefaultInstance()) { // Open a default instance
            new SettingsStorageRealmImpl(realm).setUseGA(useGA);
        }
    }

}
