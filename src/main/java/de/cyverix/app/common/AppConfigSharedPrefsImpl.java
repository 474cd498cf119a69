/*
 * Loads the global app configuration and the per-meeting configurations, caching each as Gson JSON
 * in SharedPreferences together with a next-reload timestamp. getGlobalConfig and getMeetingConfig
 * return the cached copy until that timestamp has passed. After that they download a fresh copy
 * through ApiClient and fall back to the stale copy, or to null, when the download fails. Before
 * storing, the @lang@ placeholder is replaced with a language picked from the config's available
 * languages. Meeting events are completed from the _default event and merged with the server's
 * event definitions, and typed modules are built on every getMeetingConfig call. Network calls use
 * execute(), which blocks the calling thread.
 */
package de.cyverix.app.common;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.dom.Config;
import de.cyverix.app.common.dom.Event;
import de.cyverix.app.common.dom.EventDefinition;
import de.cyverix.app.common.dom.EventDefinitions;
import de.cyverix.app.common.dom.FavoritesModule;
import de.cyverix.app.common.dom.GlobalConfig;
import de.cyverix.app.common.dom.ImageModule;
import de.cyverix.app.common.dom.LeaderboardModule;
import de.cyverix.app.common.dom.MapModule;
import de.cyverix.app.common.dom.MeetingConfig;
import de.cyverix.app.common.dom.MeetingModule;
import de.cyverix.app.common.dom.NewsModule;
import de.cyverix.app.common.dom.SelfieModule;
import de.cyverix.app.common.dom.SocialModule;
import de.cyverix.app.common.dom.TextModule;
import de.cyverix.app.common.dom.TrackingModule;
import de.cyverix.app.common.dom.WebviewModule;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.mutable.MutableLong;

import retrofit2.Call;
import retrofit2.Response;

public class AppConfigSharedPrefsImpl implements AppConfig {

    /**
     * Holds epoch milliseconds after which the cached global config is downloaded again.
     */
    private static final String KEY_GLOBAL_CONFIG_NEXT_RELOAD_TIME = "globalConfig.nextReloadTime";
    /**
     * Joined with the meeting id, so each meeting keeps its own cached JSON entry and its own
     * reload time.
     */
    private static final String KEY_MEETING_CONFIG_PREFIX = "meetingConfig_";
    private static final String KEY_MEETING_CONFIG_NEXT_RELOAD_TIME_PREFIX = "meetingConfig.nextReloadTime_";
    public static final String KEY_GLOBAL_CONFIG = "globalConfig";
    @Inject public ApiClient apiClient;
    @Inject public SharedPreferences sharedPrefs;
    @Inject public Gson gson;


    /**
     * The injected fields are filled through the application's component during construction, so
     * the application must be a MikaApplication or the cast throws ClassCastException.
     */
    public AppConfigSharedPrefsImpl(Application application) {
        ((MikaApplication) application).getComponent().inject(this);
    }

    /**
     * Downloads the meeting's event definitions and merges them into meetingConfig in place. The
     * merge only happens on HTTP 200 with a body, and only when both the parsed definitions and
     * the config's event map exist. Every failure, exceptions included, is only logged, so the
     * caller goes on to store the config without definitions.
     */
    private void initEventDefinition(String idMeeting, MeetingConfig meetingConfig) {
        Log.v("MIKA-PRL-713", String.format("Start initEventDefinition for %s", idMeeting));
        try {
            Response<ResponseBody> response = apiClient.getEventDefinition(idMeeting).execute();
            if (response != null && response.body() != null && response.raw().code() == 200) {
                String body = response.body().string();

                EventDefinitions eventDefinitions = gson.fromJson(body, EventDefinitions.class);
                if(eventDefinitions != null && eventDefinitions.getEvents()!=null && meetingConfig.getGlobal()!=null && meetingConfig.getGlobal().getEvents()!=null) {
                    mergeEventDefinitions(meetingConfig.getGlobal().getEvents(), eventDefinitions);
                }
            } else {
                Log.e("MIKA-PRL-713", String.format("Could not init EventDefinition for meetingId: %s ; Response code: %s", idMeeting, response!=null?response.raw().code():"null"));
            }
        } catch (Exception e) {
            Log.e("MIKA-PRL-713", String.format("Could not init EventDefinition for meetingId: %s; ExceptionMsg: %s", idMeeting, e), e);
        }
    }

    /**
     * Builds a typed module for each entry of the raw modules map. It writes the entry back to
     * JSON, reads that JSON into the class chosen by its type field and registers the result under
     * the entry's key. An unknown type is logged and skipped, and a RuntimeException from one
     * entry is logged without stopping the others.
     */
    private void initModules(MeetingConfig meetingConfig) {
        for (Map.Entry<String, Object> entry : meetingConfig.getModules().entrySet()) {
            final String key = entry.getKey();
            Map<String, Object> value = (Map<String, Object>) entry.getValue();
            final String type = (String) value.get("type");
            try {
                String json = gson.toJson(value);
                MeetingModule module;
                // A missing type makes this a switch on a null String, which throws
                // NullPointerException; the catch below logs that like a parse failure. The
                // continue in default moves to the next map entry and skips registerModule.
                switch (type) {
                    case "news":
                        module = gson.fromJson(json, NewsModule.class);
                        break;
                    case "tracking":
                        module = gson.fromJson(json, TrackingModule.class);
                        break;
                    case "image":
                        module = gson.fromJson(json, ImageModule.class);
                        break;
                    case "text":
                        module = gson.fromJson(json, TextModule.class);
                        break;
                    case "leaderboard":
                        module = gson.fromJson(json, LeaderboardModule.class);
                        break;
                    case "favorites":
                        module = gson.fromJson(json, FavoritesModule.class);
                        break;
                    case "map":
                        module = gson.fromJson(json, MapModule.class);
                        break;
                    case "social":
                        module = gson.fromJson(json, SocialModule.class);
                        break;
                    // The photosharing type is read into SelfieModule, so the type string and the
                    // class name differ for this case alone.
                    case "photosharing":
                        module = gson.fromJson(json, SelfieModule.class);
                        break;
                    case "webview":
                        module = gson.fromJson(json, WebviewModule.class);
                        break;
                    default:
                        Log.w("MIKA-PRL-713", "Could not deserialize module with type: " + type);
                        continue;
                }
                meetingConfig.registerModule(key, module);

            } catch (RuntimeException e) {
                Log.e("MIKA-PRL-713", String.format("Could not init JSON module: %s; ExceptionMsg: %s", key, e), e);
            }
        }
    }

    // Fills the values an event leaves unset from the default event
    private static void overwriteEventDefaults(Event defaultEvent, String key, Event currentEvent) {

        // _default is the source of the values, so it is skipped as a target.
        if(StringUtils.equals("_default", key)) {
            return;
        }

        // A name counts as unset when it is blank, not only when it is null, so whitespace-only
        // names are replaced. Colors likewise count as unset when null or empty.
        if(StringUtils.isBlank(currentEvent.getName())) {
            currentEvent.setName(defaultEvent.getName());
        }

        if (currentEvent.getAssets() == null) {
                currentEvent.setAssets(defaultEvent.getAssets());
        }

        if (currentEvent.getColors()==null || currentEvent.getColors().size()==0) {
            currentEvent.setColors(defaultEvent.getColors());
        }

        // Border width, corner radius and the user-location flag are replaced only when null, so
        // explicit values are kept even when they are zero or false.
        if(currentEvent.getEventlabelBorderWidth() == null) {
            currentEvent.setEventlabelBorderWidth(defaultEvent.getEventlabelBorderWidth());
        }

        if(currentEvent.getEventlabelCornerRadius() == null) {
            currentEvent.setEventlabelCornerRadius(defaultEvent.getEventlabelCornerRadius());
        }

        if(currentEvent.getUserLocationEnabled() == null) {
            currentEvent.setUserLocationEnabled(defaultEvent.getUserLocationEnabled());
        }
    }


    /**
     * Attaches each server event definition to the config event with the same key and numbers
     * sortOrder in the order of the definitions list. When the key is missing, it first creates
     * the event from _default's assets and colors plus the definition's name. For example, config
     * events {_default, run10k} with definitions [run10k, half] give run10k order 0 and a new half
     * event with order 1. Without _default nothing is merged.
     */
    private void mergeEventDefinitions(Map<String, Event> configEvents, EventDefinitions eventDefinitions) {
        Log.v("MIKA-PRL-713", "Start mergeEventData");

        Event defaultEvent = configEvents.get("_default");

        if (defaultEvent != null) {
            int sortOrder = 0;
            for (EventDefinition eventDefinition : eventDefinitions.getEvents()) {
                Event currentEvent = configEvents.get(eventDefinition.getKey());
                boolean eventCreated = false;
                if (currentEvent == null) {
                    // New events get only assets, colors and name. The other defaults are not
                    // copied here, because overwriteEventConfig ran before this merge.
                    currentEvent = new Event(defaultEvent.getAssets(), defaultEvent.getColors(), eventDefinition.getNameText());
                    configEvents.put(eventDefinition.getKey(), currentEvent);
                    eventCreated = true;
                }

                Log.d("MIKA-PRL-713", String.format("EventDefinition(%s): key='%s' name='%s'", eventCreated, eventDefinition.getKey(), currentEvent.getName()));

                currentEvent.setEventKey(eventDefinition.getKey());
                currentEvent.setEventDefinition(eventDefinition);
                currentEvent.setSortOrder(sortOrder);
                sortOrder++;
            }
            // _default is removed only after the loop so that every new event can be built from
            // it, and the stored config then holds only real events.
            configEvents.remove("_default");

        } else {
            Log.w("MIKA-PRL-713", "Default event is not defined");
        }
    }

    /**
     * Applies overwriteEventDefaults to every entry in place and returns the same map, so the
     * caller's setEvents receives the already modified object.
     */
    private Map<String, Event> overwriteEventConfig(Event defaultEvent, Map<String, Event> configEvents) {
        if (defaultEvent != null) {
            configEvents.forEach((key, event) -> overwriteEventDefaults(defaultEvent, key, event));
        } else {
            Log.d("MIKA-PRL-713", "No default event found, nothing to overwrite");
        }
        return configEvents;
    }

    private String replaceLangTemplate(List<String> languagesAvailable, String data) {

        if(languagesAvailable.size() > 0) {
            for(String l : languagesAvailable) {
                if(Locale.getDefault().getLanguage().equals(new Locale(l).getLanguage())) {
                    data = data.replace("@lang@", l);
                }
            }
            // Fallback for when nothing matched; after a match it has nothing left to replace.
            data = data.replace("@lang@", languagesAvailable.get(0));
        } else {
           Log.w("MIKA-PRL-713", "languagesAvailable does not contain any language");
        }
        return data;
    }

    private void storeGlobalConfig(GlobalConfig globalConfig, MutableLong nextReloadTime) {
        String json = gson.toJson(globalConfig);
        json = replaceLangTemplate(globalConfig.getGlobal().getLanguagesAvailable(), json);

        if(json.contains("@lang@")) {
            Log.w("MIKA-PRL-713", "@lang@ in config detected... Some URL's (Assets / Feeds) might not work!");
        }

        SharedPreferences.Editor spe = this.sharedPrefs.edit().putString(KEY_GLOBAL_CONFIG, json);

        final long reloadTime = System.currentTimeMillis() + globalConfig.getGlobal().getUpdateInterval() * 1000;
        final Date nextReload = new Date(reloadTime);

        nextReloadTime.setValue(nextReload.getTime());
        spe.putLong(KEY_GLOBAL_CONFIG_NEXT_RELOAD_TIME, nextReload.getTime());
        // commit writes synchronously, so the config and the reload time are persisted together
        // before this method returns.
        spe.commit();

        Log.d("MIKA-PRL-713", String.format("Stored global config, next reload on '%s'", nextReload));
        Log.v("MIKA-PRL-713", String.format("Stored global config: '%s'", json));
    }

    /**
     * Same steps as storeGlobalConfig, with both keys suffixed by idMeeting so meetings do not
     * overwrite each other.
     */
    private void storeMeetingConfig(MeetingConfig meetingConfig, String idMeeting, MutableLong nextReloadTime) {

        String json = gson.toJson(meetingConfig);
        json = replaceLangTemplate(meetingConfig.getGlobal().getLanguagesAvailable(), json);

        if(json.contains("@lang@")) {
            Log.w("MIKA-PRL-713", "@lang@ in config detected... Some URL's (Assets / Feeds) might not work!");
        }

        SharedPreferences.Editor spe = this.sharedPrefs.edit().putString(KEY_MEETING_CONFIG_PREFIX + idMeeting, json);

        final long reloadTime = System.currentTimeMillis() + meetingConfig.getGlobal().getUpdateInterval() * 1000;
        final Date nextReload = new Date(reloadTime);

        nextReloadTime.setValue(nextReload.getTime());
        spe.putLong(KEY_MEETING_CONFIG_NEXT_RELOAD_TIME_PREFIX + idMeeting, nextReload.getTime());

        spe.commit();

        Log.d("MIKA-PRL-713", String.format("Stored meeting config, next reload on '%s'", nextReload));
        Log.v("MIKA-PRL-713", String.format("Stored meeting config: '%s'", json));
    }

    private GlobalConfig updateGlobalConfig(String storedConfig, MutableLong nextReloadTime) {
        final Call<ResponseBody> globalConfigCall = apiClient.getGlobalConfig("mtappConfigGlobal", AppConstants.PARAM_USER_LANG);

        try {
            Response<ResponseBody> response = globalConfigCall.execute();
            String body = null;
            if (response != null && response.body() != null && response.raw().code() == 200){
                body = response.body().string();
            }

            if (StringUtils.isNotBlank(body)) {
                Config c = gson.fromJson(body, GlobalConfig.class);
                if(c!=null) {
                    body = replaceLangTemplate(c.getGlobal().getLanguagesAvailable(), body);

                    if(body.contains("@lang@")) {
                        Log.w("MIKA-PRL-713", "@lang@ in config detected... Some URL's (Assets / Feeds) might not work!");
                    }
                    GlobalConfig globalConfig = gson.fromJson(body, GlobalConfig.class);
                    storeGlobalConfig(globalConfig, nextReloadTime);
                    return globalConfig;
                }
            }
        } catch (Exception e) {
            Log.e("MIKA-PRL-713", "Could not process response JSON; ExceptionMsg: "+ e, e);
        }

        if(StringUtils.isNotBlank(storedConfig)) {
            Log.w("MIKA-PRL-713", "Could not load new GlobalConfig, reuse the old one");
            return gson.fromJson(storedConfig, GlobalConfig.class);
        }

        Log.e("MIKA-PRL-713", "No GlobalConfig available");
        return null;
    }

    /**
     * Follows the same download, replace and reparse flow as updateGlobalConfig for one meeting,
     * with more steps on success. A 404 triggers one request for the default meeting config.
     * Events are then filled from _default, server event definitions are merged, and only then is
     * the result stored. The order matters because mergeEventDefinitions removes _default, which
     * overwriteEventConfig needs.
     */
    private MeetingConfig updateMeetingConfig(String idMeeting, String storedConfig, MutableLong nextReloadTime) {
        final Call<ResponseBody> globalConfigCall = apiClient.getMeetingConfig(idMeeting, "mtappConfigMeeting", AppConstants.PARAM_USER_LANG);

        try {
            Response<ResponseBody> response = globalConfigCall.execute();
            // Only a 404 switches to the default config; any other non-200 status falls through to
            // the stored-config fallback.
            if(response != null && response.raw().code() == 404) {
                Log.i("MIKA-PRL-713", String.format("No MeetingConfig found for meetingId '%s' try to use default meetingConfig", idMeeting));
                Call<ResponseBody> defaultMCall = apiClient.getDefaultMeetingConfig("mtappConfigMeeting", AppConstants.PARAM_USER_LANG);
                 response = defaultMCall.execute();
            }

            String body = null;
            if (response != null && response.body() != null && response.raw().code() == 200) {
                body = response.body().string();
            }

            if (StringUtils.isNotBlank(body)) {
                Config meetingConfigTmp = gson.fromJson(body, MeetingConfig.class);
                if(meetingConfigTmp != null) {
                    body = replaceLangTemplate(meetingConfigTmp.getGlobal().getLanguagesAvailable(), body);
                    if(body.contains("@lang@")) {
                        Log.w("MIKA-PRL-713", "@lang@ in config detected... Some URL's (Assets / Feeds) might not work!");
                    }
                    MeetingConfig meetingConfig = gson.fromJson(body, MeetingConfig.class);
                    Event defaultConfigEvent = meetingConfig.getGlobal().getEvents().get("_default");
                    meetingConfig.getGlobal().setEvents(overwriteEventConfig(defaultConfigEvent, meetingConfig.getGlobal().getEvents()));

                    initEventDefinition(idMeeting, meetingConfig);

                    storeMeetingConfig(meetingConfig, idMeeting, nextReloadTime);
                    return meetingConfig;
                }
            }
        } catch (Exception e) {
            Log.e("MIKA-PRL-713", "Could not process response JSON; ExceptionMsg: "+ e, e);
        }

        if(StringUtils.isNotBlank(storedConfig)) {
            Log.w("MIKA-PRL-713", "Could not load new MeetingConfig, reuse the old one");
            return gson.fromJson(storedConfig, MeetingConfig.class);
        }

        Log.e("MIKA-PRL-713", "No MeetingConfig '"+idMeeting+"' available");
        return null;
    }

    /**
     * Returns the cached global config while now is not after the stored reload time, and
     * refreshes it otherwise. A missing reload time defaults to 1, one millisecond after the
     * epoch, which is in the past, so a first call or cleared preferences downloads. The reload
     * time set on the result comes from the MutableLong, which storeGlobalConfig advances after a
     * successful download.
     */
    @Override
    public GlobalConfig getGlobalConfig() {

        String configStr = this.sharedPrefs.getString(KEY_GLOBAL_CONFIG, null);
        MutableLong nextReloadTime = new MutableLong(this.sharedPrefs.getLong(KEY_GLOBAL_CONFIG_NEXT_RELOAD_TIME, 1L));

        GlobalConfig globalConfig;
        Date nextReloadTimeDate = new Date(nextReloadTime.longValue());
        Date now = new Date();
        if (configStr != null && !now.after(nextReloadTimeDate)) {
            globalConfig = gson.fromJson(configStr, GlobalConfig.class);
            Log.v("MIKA-PRL-713", String.format("Reuse global config, next reload on '%s'", nextReloadTimeDate));
        } else {
            globalConfig = updateGlobalConfig(configStr, nextReloadTime);
        }
        // Null here means neither the download nor the cache produced a config, and the caller
        // receives null.
        if(globalConfig != null) {
            globalConfig.setNextReloadTime(nextReloadTime.longValue());
        } else {
            Log.e("MIKA-PRL-713", "GlobalConfig is null");
        }
        return globalConfig;
    }

    /**
     * Performs the same cache check as getGlobalConfig, but under meeting-specific keys.
     * initModules runs on both the cached and the fresh path, so typed modules are rebuilt from
     * the raw modules map on every call.
     */
    @Override
    public MeetingConfig getMeetingConfig(String idMeeting) {
        String configStr = this.sharedPrefs.getString(KEY_MEETING_CONFIG_PREFIX + idMeeting, null);
        MutableLong nextReloadTime = new MutableLong(this.sharedPrefs.getLong(KEY_MEETING_CONFIG_NEXT_RELOAD_TIME_PREFIX + idMeeting, 1L));

        MeetingConfig meetingConfig;
        Date nextReloadTimeDate = new Date(nextReloadTime.longValue());
        Date now = new Date();
        if (configStr != null && !now.after(nextReloadTimeDate)) {
            meetingConfig = gson.fromJson(configStr, MeetingConfig.class);
            Log.v("MIKA-PRL-713", String.format("Reuse meeting config (%s), next reload on '%s'", idMeeting, nextReloadTimeDate));
        } else {
            meetingConfig = updateMeetingConfig(idMeeting, configStr, nextReloadTime);
        }

        if(meetingConfig != null) {
            initModules(meetingConfig);
            meetingConfig.setNextReloadTime(nextReloadTime.longValue());
        }

        return meetingConfig;
    }
}
