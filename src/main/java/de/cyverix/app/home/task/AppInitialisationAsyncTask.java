/*
 * Runs the splash screen's startup on a background thread, then routes the app from the UI thread.
 * doInBackground caches config assets, sends analytics events, sets the default meeting, loads the
 * meeting list and picks a meeting. It stores multi-meeting mode in settings through its own Realm
 * instance. Its Boolean result carries the outcome: null when startup failed, true when the user
 * must choose a meeting, and false when one meeting was initialised. onPostExecute then checks the
 * config's minimum build before opening the meetings list or the single-meeting screen, or asking
 * the splash screen to exit.
 */
package de.cyverix.app.home.task;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.VersionInfo;
import de.cyverix.app.common.dom.Compatibility;
import de.cyverix.app.common.dom.GlobalConfig;
import de.cyverix.app.common.dom.Meeting;
import de.cyverix.app.common.dom.Meetings;
import de.cyverix.app.common.storage.api.SettingsStorage;
import de.cyverix.app.common.task.api.MeetingsAsyncTask;
import de.cyverix.app.home.SplashActivity;
import de.cyverix.app.meetings.MeetingInitialiser;
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class AppInitialisationAsyncTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Set by the application component inside the constructor, so these are ready before execute()
     * is called.
     */
    @Inject
    public ApiClient apiClient;
    @Inject
    public VersionInfo versionInfo;
    @Inject
    public Gson gson;
    /**
     * The splash activity that started the task. It serves as the context for asset fetching and
     * meeting setup, and receives every final navigation or exit call.
     */
    private SplashActivity caller;
    private MikaApplication application;

    /**
     * Optional id passed in at creation. A null or blank value is ignored by getSelectedMeetingId.
     */
    private String deepLinkMeetingId;

    public AppInitialisationAsyncTask(SplashActivity caller, String deepLinkMeetingId) {
        Log.d("APP-PRL-713", String.format("AppInitialisationAsyncTask for deepLinkMeetingId: '%s'", deepLinkMeetingId));
        this.caller = caller;
        this.deepLinkMeetingId = deepLinkMeetingId;
        // The activity's application must be a MikaApplication, or this cast throws before
        // injection happens.
        application = (MikaApplication) caller.getApplication();
        application.getComponent().inject(this);
    }

    /**
     * The deep-link id is used only if it matches a listed meeting, compared case-insensitively.
     * It is returned in the list's casing. Otherwise the application's meeting id
     * is returned, which may be blank.
     */
    private String getSelectedMeetingId(Meetings meetings) {
        // if we have a deepLinkMeetingId, see if it is in the list of available meetings
        if (StringUtils.isNotBlank(deepLinkMeetingId) && meetings != null && meetings.getMeetings() != null) {
            for (Meeting meetingElement : meetings.getMeetings()) {
                if (deepLinkMeetingId.equalsIgnoreCase(meetingElement.getIdMeeting())) {
                    return meetingElement.getIdMeeting();
                }
            }
            // Reached only when an id was given but no listed meeting matched it; selection falls
            // back to the application's meeting id.
            Log.w("APP-PRL-713", String.format("Ignoring Deep Link MeetingId: %s", deepLinkMeetingId));
        }
        return application.getMeetingId();
    }

    /**
     * The global assets are fetched unconditionally, while the menu and settings screens are
     * optional and skipped when absent. A null config skips everything.
     */
    private void initAssetCache(Context context, GlobalConfig appConfig) {
        if (appConfig == null) {
            return;
        }
        AppUtils.fetchAssets(context, appConfig.getGlobal().getAssets());
        if (appConfig.getGlobal().getScreenMenu() != null) {
            AppUtils.fetchAssets(context, appConfig.getGlobal().getScreenMenu().getAssets());
        }
        if (appConfig.getGlobal().getScreenSettings() != null) {
            AppUtils.fetchAssets(context, appConfig.getGlobal().getScreenSettings().getAssets());
        }
    }

    /**
     * The version is always logged, but the two events are sent only when the application's useGA
     * flag is true. That flag is set just before this call in doInBackground, so the call order
     * matters. The first event is labelled with the stored GA UUID and the second with the version
     * name.
     */
    private void initGoogleAnalytics(SettingsStorage settingsStorage) {
        String versionName = versionInfo.getVersionInfo();
        Log.d("APP-PRL-713", String.format("Starting up %s", versionName));
        if (application.getUseGA()) {
            Tracker defaultTracker = application.getDefaultTracker();
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
            eventBuilder.set("&ec", "Action");
            eventBuilder.set("&ea", "Start Up");
            eventBuilder.set("&el", settingsStorage.getGaUUID());
            defaultTracker.send(eventBuilder.build());

            eventBuilder = new HitBuilders.EventBuilder();
            eventBuilder.set("&ec", "Action");
            eventBuilder.set("&ea", "Version");
            eventBuilder.set("&el", versionName);
            defaultTracker.send(eventBuilder.build());
        }
    }

    @Override
    public Boolean doInBackground(Void... params) {
        // Realm instances belong to the thread that opens them, so the task opens its own here and
        // closes it in the finally block.
        MeetingInitialiser initialiser = new MeetingInitialiser(application, caller);
        // a new realm instance for this background thread
        io.realm.Realm newBackgroundRealmInstance = io.realm.Realm.getDefaultInstance();
        // SettingsStorage backed by the background realm
        SettingsStorage backgroundSettingsStorage = new SettingsStorageRealmImpl(newBackgroundRealmInstance);

        // Stays null if an exception occurs before any branch assigns it, or if the meeting list
        // is missing in the no-id branch. onPostExecute treats null as a failed startup.
        Boolean selectMeeting = null;

        try {
            GlobalConfig appConfig = application.getGlobalConfig();
            initAssetCache(caller, appConfig);

            Boolean useGA = appConfig.getGlobal().getUseGA();
            // A missing useGA flag counts as false.
            application.setUseGA(useGA == null ? false : useGA);
            initGoogleAnalytics(backgroundSettingsStorage);

            String referenceMeetingId = appConfig.getGlobal().getReferenceMeeting();
            // Must run before getSelectedMeetingId, which falls back to the application's meeting
            // id.
            application.initDefaultMeetingId(referenceMeetingId);

            Meetings meetings = MeetingsAsyncTask.loadAllMeetings(apiClient, gson);
            String selectedMeetingId = getSelectedMeetingId(meetings);
            if (StringUtils.isNotBlank(selectedMeetingId)) {
                Log.d("APP-PRL-713", String.format("AppInitialisationAsyncTask selectedMeetingId: '%s'", selectedMeetingId));

                // The comparison is case-sensitive. An id taken from the deep link always matches,
                // because it is returned in the list's casing, so only the application's fallback
                // id can miss. Example: fallback "m7" with list [a, b] becomes "a"; with an empty
                // list it stays "m7".
                boolean meetingIdInList = false;
                // If the list or its meetings are null here, this throws, and the catch leaves the
                // result null.
                for (Meeting element : meetings.getMeetings()) {
                    Log.d("APP-PRL-713", "Meeting in meetingList: " + element.getIdMeeting());
                    if (StringUtils.equals(selectedMeetingId, element.getIdMeeting())) {
                        meetingIdInList = true;
                    }
                }
                if (!meetingIdInList) {
                    Log.d("APP-PRL-713", "Number of meetings in meetingList: " + meetings.getMeetings().size());
                    if (meetings.getMeetings().size() > 0) {
                        Log.d("APP-PRL-713", "Overwriting meeting id with element 0 of meetingList");
                        selectedMeetingId = meetings.getMeetings().get(0).getIdMeeting();
                    }
                }
                Log.d("APP-PRL-713", String.format("AppInitialisationAsyncTask selectedMeetingId (after overwrite): '%s'", selectedMeetingId));
                initialiser.initMeeting(selectedMeetingId);

                selectMeeting = false;
            } else {
                // With no selected id, exactly one listed meeting is initialised directly; zero or
                // several meetings ask the user to choose. A missing list leaves the result null.
                if (meetings != null && meetings.getMeetings() != null) {
                    if (meetings.getMeetings().size() == 1) {
                        String idMeeting = meetings.getMeetings().get(0).getIdMeeting();
                        Log.d("APP-PRL-713", String.format("AppInitialisationAsyncTask idMeeting: '%s'", idMeeting));
                        initialiser.initMeeting(idMeeting);
                        selectMeeting = false;
                    } else {
                        selectMeeting = true;
                    }
                }
            }
            // Multi-meeting mode is on only for more than one meeting. It is written on every path
            // that gets this far.
            backgroundSettingsStorage.setMultiMeetingsMode(meetings != null && meetings.getMeetings() != null && meetings.getMeetings().size() > 1);
        } catch (Exception e) { // also catches Realm-Exceptions
            Log.e("APP-PRL-713", "Seems we have no internet connection: " + e, e);
        } finally {
            // Always close the Realm connection
            newBackgroundRealmInstance.close();
        }
        return selectMeeting;
    }

    @Override
    public void onPostExecute(Boolean selectMeeting) {
        if (selectMeeting == null) {
            Log.e("APP-PRL-713", "No Meeting Config is available");
            caller.notifyAndExit();
        } else {
            // Without compatibility data the app exits before any version check or navigation.
            Compatibility compatibility = application.getGlobalConfig().getCompatibility();
            if (compatibility == null) {
                Log.e("APP-PRL-713", "No compatibility information found, need to load updated configuration.");
                caller.notifyAndExit();
                return;
            } else {
                String minSupportedBuildString = compatibility.getMinSupportedBuild();
                try {
                    // Example: minSupportedBuild "120" with versionCode 118 exits with the version
                    // notice. A null or non-numeric value throws NumberFormatException and is
                    // treated as compatible.
                    int minSupportedBuild = Integer.parseInt(minSupportedBuildString);
                    int currentBuild = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode;
                    if (currentBuild < minSupportedBuild) {
                        caller.notifyVersionAndExit();
                        return; // do NOT do anything else
                    }
                } catch (NumberFormatException e) {
                    Log.d("APP-PRL-713", String.format("Could not parse minSupportedBuild '%s', assuming config is compatible with all builds.", minSupportedBuildString));
                } catch (PackageManager.NameNotFoundException e) {
                    // An unreadable versionCode is only logged, and navigation proceeds as if
                    // compatible.
                    Log.e("APP-PRL-713", "Could not read app versionCode.");
                }
            }
            // Reached when the build is compatible or could not be checked.
            if (selectMeeting) {
                caller.showMeetingsActivity();
            } else {
                caller.showSingleMeetingActivity();
            }
        }
    }
}
