/*
 * Declares access to app-wide settings: the GaUUID, endpoint ARN, units, analytics, audio, debug,
 * visibility and multi-meeting flags, default and selected meeting ids, and the current
 * environment. Getters pair with setters except getGaUUID, which has no setter here.
 */
package de.cyverix.app.common.storage.api;

import de.cyverix.app.common.AppConstants;
import de.cyverix.app.realm.dom.AppEnvironment;

public interface SettingsStorage {

    String getGaUUID();

    String getEndpointArn();
    void setEndpointArn(String endpointArn);

    boolean getMetricUnits();
    void setMetricUnits(boolean metricUnits);

    boolean getUseGA();
    void setUseGA(boolean enabled);

    String getDefaultMeetingId();
    void setDefaultMeetingId(String meetingId);

    String getSelectedMeetingId();
    void setSelectedMeetingId(String meetingId);

    boolean getUseAudioExperience();
    void setUseAudioExperience (boolean enabled);

    boolean getUseAudioFeedback();
    void setUseAudioFeedback(boolean useAudioFeedback);

    AppConstants.AppEnvironmentEnum getCurrentEnvironment();
    void setCurrentEnvironment(AppConstants.AppEnvironmentEnum environment);
    /**
     * Environment-specific data is addressed by AppConstants.AppEnvironmentEnum: an AppEnvironment
     * record is looked up per enum value, and its API key is set per enum value.
     */
    AppEnvironment getAppEnvironmentByEnum(AppConstants.AppEnvironmentEnum environment);
    void setAppEnvironmentApiKey(AppConstants.AppEnvironmentEnum environment, String apiKey);

    boolean getDebugEnabled();
    void setDebugEnabled(boolean debugEnabled);

    boolean getPublicVisibility();
    void setPublicVisibility(boolean publicVisibility);

    public boolean getMultiMeetingsMode();
    public void setMultiMeetingsMode(boolean multiMeetingsMode);

    public void overwriteAppConstants(AppConstants.AppEnvironmentEnum environment);

}
