/*
 * Prepares one meeting for use. initMeeting looks up the meeting's configuration from the
 * application, rejects it when the configuration or its global section is missing, and registers
 * the meeting ID with the application. It then warms the asset cache with the assets of every
 * available module, every global event, and the athlete-detail and home screens. The meeting list
 * calls initMeeting from a background task, and its boolean result decides whether the home screen
 * opens.
 */
package de.cyverix.app.meetings;

import android.content.Context;
import android.util.Log;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.dom.Event;
import de.cyverix.app.common.dom.MeetingConfig;
import de.cyverix.app.common.dom.MeetingModule;

import java.util.List;

/**
 * Initialize resources for available modules.
 */
public class MeetingInitialiser {

    /**
     * Supplies the meeting configuration and receives the registered meeting ID.
     */
    private final MikaApplication applicationContext;

    /**
     * Passed to every AppUtils.fetchAssets call.
     */
    private final Context activityContext;

    public MeetingInitialiser(MikaApplication application, Context activityContext) {
        this.applicationContext = application;
        this.activityContext = activityContext;
    }

    /**
     * The null guards cover only the two arguments. getGlobal() is dereferenced without a check
     * because initMeeting has already rejected a config whose global section is null.
     */
    private void initAssetCache(List<String> availableModules, MeetingConfig meetingConfig) {
        if ( availableModules == null || meetingConfig == null ) {
            return;
        }

        // Each module gets its own try block, so a missing or failing module only logs a warning
        // and the remaining modules are still cached.
        for ( String name : availableModules ) {
            try {
                MeetingModule module = meetingConfig.getModuleByName(name);
                if ( module != null ) {
                    AppUtils.fetchAssets(this.activityContext, module.getAssets());
                }
            } catch (Exception e) {
                Log.w("MIKA-PRL-713", String.format("Could not cache assets for module '%s'", name));
            }
        }

        if (meetingConfig.getGlobal().getEvents() != null) {
            for ( Event event : meetingConfig.getGlobal().getEvents().values() ) {
                AppUtils.fetchAssets(this.activityContext, event.getAssets());
            }
        }

        if ( meetingConfig.getGlobal().getScreenAthleteDetail() != null ) {
            AppUtils.fetchAssets(this.activityContext, meetingConfig.getGlobal().getScreenAthleteDetail().getAssets());
        }

        if ( meetingConfig.getGlobal().getScreenHome() != null ) {
            AppUtils.fetchAssets(this.activityContext, meetingConfig.getGlobal().getScreenHome().getAssets());
        }

    }

    public boolean initMeeting(String meetingId) {
        Log.v("MIKA-PRL-713", String.format("MeetingInitialiser#initMeeting: '%s'", meetingId));

        MeetingConfig meetingConfig = this.applicationContext.getMeetingConfig(meetingId);
        // Both checks are needed because initAssetCache calls getGlobal() directly. Returning
        // false here skips registration and asset fetching entirely.
        if (meetingConfig == null || meetingConfig.getGlobal() == null ) {
            Log.e("MIKA-PRL-713", "Could not initialize MeetingConfig: " + meetingId);
            return false;
        }
        // The meeting is registered before any asset download starts, so a failed or partial fetch
        // still leaves it set as the current meeting.
        applicationContext.initMeetingId(meetingId, meetingConfig);
        initAssetCache(meetingConfig.getGlobal().getModulesAvailable(), meetingConfig);
        return true;
    }

}
