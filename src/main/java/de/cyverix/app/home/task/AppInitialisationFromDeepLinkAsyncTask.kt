/*
 * Runs the start-up work for a deep-linked meeting on a background thread, then reports back to
 * AppLinkActivity on the main thread. doInBackground caches config assets, sends analytics events,
 * loads all meetings, picks one and initialises it. It encodes the outcome as a tri-state Boolean.
 * onPostExecute turns that value, plus the config's compatibility block and the installed
 * versionCode, into one of the caller's dialogs or screens. The injected fields are filled in the
 * init block, before execution can start.
 */
package de.cyverix.app.home.task

import android.content.Context
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.util.Log
import com.google.android.gms.analytics.HitBuilders
import com.google.gson.Gson
import de.cyverix.app.MikaApplication
import de.cyverix.app.common.ApiClient
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.VersionInfo
import de.cyverix.app.common.dom.GlobalConfig
import de.cyverix.app.common.dom.Meetings
import de.cyverix.app.common.storage.api.SettingsStorage
import de.cyverix.app.common.task.api.MeetingsAsyncTask
import de.cyverix.app.home.AppLinkActivity
import de.cyverix.app.meetings.MeetingInitialiser
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl
import io.realm.Realm
import javax.inject.Inject
import org.apache.commons.lang3.StringUtils

/**
 * The caller is held strongly for the task's whole run and is used both as a Context and for the
 * result callbacks.
 */
class AppInitialisationFromDeepLinkAsyncTask(
    private val caller: AppLinkActivity,
    private val deepLinkMeetingId: String?
) :
    AsyncTask<Void, Void, Boolean>() {

    private val application: MikaApplication

    @Inject
    lateinit var apiClient: ApiClient

    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var versionInfo: VersionInfo

    init {
        Log.d(
            "APP-PRL-713",
            String.format(
                "AppInitialisationAsyncTask for deepLinkMeetingId: '%s'",
                deepLinkMeetingId
            )
        )
        application = caller.application as MikaApplication
        // Fills apiClient, gson and versionInfo; these must be set before doInBackground uses
        // them.
        application.component.inject(this)
    }

    /**
     * The deep-link id wins only if it matches, ignoring case, the idMeeting of a loaded meeting.
     * For example, "M1" against "m1" returns "M1" exactly as given. In every other case it falls
     * back to application.meetingId, which initDefaultMeetingId has just set.
     */
    private fun getSelectedMeetingId(meetings: Meetings?): String? {
        if (StringUtils.isNotEmpty(deepLinkMeetingId)) {
            if (meetings != null) {
                if (meetings.meetings != null) {
                    for (meeting in meetings.meetings!!) {
                        if (deepLinkMeetingId.equals(meeting.idMeeting, true)) {
                            return deepLinkMeetingId
                        }
                    }
                    Log.w(
                        "APP-PRL-713",
                        String.format("Ignoring Deep Link MeetingId: %s", deepLinkMeetingId)
                    )
                }
            }
        }
        return application.meetingId
    }

    /**
     * A null config skips caching entirely. The global section is asserted non-null, while the
     * menu and settings screens are optional.
     */
    private fun initAssetCache(context: Context, globalConfig: GlobalConfig?) {
        if (globalConfig == null) {
            return
        }

        AppUtils.fetchAssets(context, globalConfig.global!!.assets)
        if (globalConfig.global!!.screenMenu != null) {
            AppUtils.fetchAssets(context, globalConfig.global!!.screenMenu!!.assets)
        }
        if (globalConfig.global!!.screenSettings != null) {
            AppUtils.fetchAssets(context, globalConfig.global!!.screenSettings!!.assets)
        }
    }

    /**
     * Sends two "Action" events, "Start Up" labelled with the stored analytics UUID and "Version"
     * labelled with the version string. Both are sent only when useGA is enabled.
     */
    private fun initGoogleAnalytics(settingsStorage: SettingsStorage) {
        val appVersionName = versionInfo.versionInfo
        Log.d("APP-PRL-713", String.format("Starting up %s", appVersionName))
        if (application.useGA) {
            val defaultTracker = application.getDefaultTracker()
            defaultTracker.send(
                HitBuilders.EventBuilder()
                    .set("&ec", "Action")
                    .set("&ea", "Start Up")
                    .set("&el", settingsStorage.gaUUID)
                    .build()
            )

            defaultTracker.send(
                HitBuilders.EventBuilder()
                    .set("&ec", "Action")
                    .set("&ea", "Version")
                    .set("&el", appVersionName)
                    .build()
            )
        }
    }

    override fun doInBackground(vararg params: Void?): Boolean? {
        // Stays null if loading fails or no meeting list came back, which onPostExecute treats as
        // a network error.
        var needMeetingSelection: Boolean? = null

        val meetingInitialiser = MeetingInitialiser(application, caller)

        // The Realm instance belongs to this background thread, so it is opened here and closed in
        // the finally block.
        val realm = Realm.getDefaultInstance()
        val settingsStorage = SettingsStorageRealmImpl(realm)

        try {
            try {
                val globalConfig = application.globalConfig
                initAssetCache(caller, globalConfig)

                // A missing useGA flag counts as false.
                application.useGA = globalConfig.global!!.useGA != null && globalConfig.global!!.useGA!!
                initGoogleAnalytics(settingsStorage)

                application.initDefaultMeetingId(globalConfig.global!!.referenceMeeting)
                val meetings = MeetingsAsyncTask.loadAllMeetings(apiClient, gson)
                val meetingId = getSelectedMeetingId(meetings)
                // A usable id skips the meeting list. Otherwise, exactly one meeting is
                // initialised directly, while zero or several meetings (e.g. size 0 or 3) make the
                // result true.
                if (StringUtils.isNotEmpty(meetingId)) {
                    Log.d(
                        "APP-PRL-713",
                        String.format("AppInitialisationAsyncTask selectedMeetingId: '%s'", meetingId)
                    )
                    meetingInitialiser.initMeeting(meetingId!!)
                    needMeetingSelection = false
                } else if (meetings != null && meetings.meetings != null) {
                    if (meetings.meetings!!.size == 1) {
                        val idMeeting = meetings.meetings!![0].idMeeting
                        Log.d(
                            "APP-PRL-713",
                            String.format("AppInitialisationAsyncTask idMeeting: '%s'", idMeeting)
                        )
                        if (idMeeting != null) {
                            meetingInitialiser.initMeeting(idMeeting)
                        }
                        needMeetingSelection = false
                    } else {
                        needMeetingSelection = true
                    }
                }

                // This is true only for more than one meeting, and it is skipped if an earlier
                // step threw.
                settingsStorage.multiMeetingsMode =
                    (meetings != null && meetings.meetings != null && meetings.meetings!!.size > 1)
            } catch (e: Exception) {
                // No internet connection
                Log.e("APP-PRL-713", "Seems we have no internet connection: $e", e)
            }
        } finally {
            realm.close()
        }

        return needMeetingSelection
    }

    override fun onPostExecute(needMeetingSelection: Boolean?) {

        if (needMeetingSelection == null) {
            Log.e("APP-PRL-713", "No Meeting Config is available")
            caller.notifyAndExit()
            return
        }

        val compatibility = application.globalConfig.compatibility
        if (compatibility == null) {
            Log.e("APP-PRL-713", "No compatibility information found, need to load updated configuration.")
            caller.notifyAndExit()
            return
        }

        try {
            // A null or empty minSupportedBuild becomes "" and fails to parse, so the config is
            // treated as compatible. With minSupportedBuild "42" and versionCode 40, the version
            // dialog is shown instead.
            val minSupportedBuild = compatibility.minSupportedBuild.orEmpty().toInt()
            val info = application.packageManager.getPackageInfo(application.packageName, 0)
            if (info.versionCode < minSupportedBuild) {
                caller.notifyVersionAndExit()
                return
            }
        } catch (e: NumberFormatException) {
            Log.d("APP-PRL-713", String.format("Could not parse minSupportedBuild '%s', assuming config is compatible with all builds.", compatibility.minSupportedBuild))
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("APP-PRL-713", "Could not read app versionCode.")
        }

        // true leads to the meeting list, false to the linked module of the initialised meeting.
        if (needMeetingSelection) {
            caller.showMeetingsActivity()
        } else {
            caller.showSingleMeetingActivity()
        }
    }
}
