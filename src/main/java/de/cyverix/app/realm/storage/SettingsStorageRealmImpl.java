/*
 * Every getter and setter goes through load, which finds the settings row and on first use creates
 * it together with the environment rows, so even a read can write. Setters run through write,
 * which joins a transaction already open on this Realm or starts its own. That lets setters be
 * called alone or grouped inside a caller's transaction, and lets load create rows from inside
 * either. All work uses the one Realm passed to the constructor, so the storage is bound to that
 * Realm's thread and lifetime.
 */
package de.cyverix.app.realm.storage;

import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.AppConstants.AppEnvironmentEnum;
import de.cyverix.app.common.storage.api.SettingsStorage;
import de.cyverix.app.realm.dom.AppEnvironment;
import de.cyverix.app.realm.dom.AppSettings;

import io.realm.Realm;

import java.util.UUID;

/**
 * The installation's settings: the single AppSettings row with id AppSettings.ID and one
 * AppEnvironment row per environment. The first access creates them: metric units, a new GA
 * UUID, the PROD environment, and each environment's default keys and URLs from AppConstants.
 */
public class SettingsStorageRealmImpl implements SettingsStorage {

    /**
     * Every query and transaction runs on this instance. It is not closed here; whoever supplied
     * the Realm closes it.
     */
    private final Realm realm;

    public SettingsStorageRealmImpl(Realm realm) {
        this.realm = realm;
    }

    /**
     * Body of the transaction that creates the settings row.
     */
    public static void storeSettings(AppSettings settings, Realm realm) {
        // The managed copy that copyToRealm returns is not kept, which is why load queries the row
        // again afterwards.
        realm.copyToRealm(settings);
    }

    /**
     * Builds an unmanaged row from AppConstants. PROD, STAGE and TEST each take their own API key,
     * base URL, movement key and movement URL, and any other enum constant throws.
     */
    private static AppEnvironment createDefaultEnvironment(AppEnvironmentEnum environment) {
        switch (environment) {
            case PROD:
                return new AppEnvironment(environment.name(), AppConstants.DEFAULT_API_KEY_PROD, AppConstants.DEFAULT_BASE_URL_PROD,
                        AppConstants.DEFAULT_API_KEY_MOVEMENT_PROD, AppConstants.DEFAULT_BASE_URL_MOVEMENT_PROD);
            case STAGE:
                return new AppEnvironment(environment.name(), AppConstants.DEFAULT_API_KEY_STAGE, AppConstants.DEFAULT_BASE_URL_STAGE,
                        AppConstants.DEFAULT_API_KEY_MOVEMENT_STAGE, AppConstants.DEFAULT_BASE_URL_MOVEMENT_STAGE);
            case TEST:
                return new AppEnvironment(environment.name(), AppConstants.DEFAULT_API_KEY_TEST, AppConstants.DEFAULT_BASE_URL_TEST,
                        AppConstants.DEFAULT_API_KEY_MOVEMENT_TEST, AppConstants.DEFAULT_BASE_URL_MOVEMENT_TEST);
            default:
                throw new UnsupportedOperationException("Could not identify environment:" + environment);
        }
    }

    /**
     * Runs the change in the open write, or in a write of its own.
     */
    private void write(Realm.Transaction change) {
        // Realm cannot nest transactions, so a change made while one is open on this Realm runs
        // directly inside it. Otherwise executeTransaction commits the change, or cancels it if
        // the change throws.
        if (this.realm.isInTransaction()) {
            change.execute(this.realm);
        } else {
            this.realm.executeTransaction(change);
        }
    }

    private AppSettings load() {
        AppSettings settings = this.realm.where(AppSettings.class).equalTo("id", AppSettings.ID).findFirst();
        if (settings == null) {
            // The environments are copied first so that findEnvironment(PROD), which queries this
            // same Realm inside the open transaction, already sees the new PROD row.
            write(txRealm -> {
                for (AppEnvironmentEnum environment : AppEnvironmentEnum.values()) {
                    txRealm.copyToRealm(createDefaultEnvironment(environment));
                }
                AppSettings newSettings = new AppSettings();
                newSettings.setId(AppSettings.ID);
                newSettings.setMetricUnits(true);
                newSettings.setGaUUID(UUID.randomUUID().toString());
                newSettings.setEnvironment(findEnvironment(AppEnvironmentEnum.PROD));
                storeSettings(newSettings, txRealm);
            });
            // The row is queried again because newSettings is unmanaged. The returned row is the
            // managed one, whose setters persist when called inside a transaction.
            settings = this.realm.where(AppSettings.class).equalTo("id", AppSettings.ID).findFirst();
        }
        return settings;
    }

    private AppEnvironment findEnvironment(AppEnvironmentEnum environment) {
        return this.realm.where(AppEnvironment.class).equalTo("environmentName", environment.name()).findFirst();
    }

    @Override
    public String getGaUUID() {
        return load().getGaUUID();
    }

    @Override
    public String getEndpointArn() {
        return load().getEndpointArn();
    }

    @Override
    public void setEndpointArn(String endpointArn) {
        // As in every setter below, load runs inside the write, so on a fresh install the rows are
        // created in the same transaction as this change.
        write(txRealm -> load().setEndpointArn(endpointArn));
    }

    @Override
    public boolean getMetricUnits() {
        return load().getMetricUnits();
    }

    @Override
    public void setMetricUnits(boolean metricUnits) {
        write(txRealm -> load().setMetricUnits(metricUnits));
    }

    @Override
    public boolean getUseGA() {
        return load().getUseGA();
    }

    @Override
    public void setUseGA(boolean enabled) {
        write(txRealm -> load().setUseGA(enabled));
    }

    @Override
    public String getDefaultMeetingId() {
        return load().getDefaultMeetingId();
    }

    @Override
    public void setDefaultMeetingId(String meetingId) {
        write(txRealm -> load().setDefaultMeetingId(meetingId));
    }

    @Override
    public String getSelectedMeetingId() {
        return load().getSelectedMeetingId();
    }

    @Override
    public void setSelectedMeetingId(String meetingId) {
        write(txRealm -> load().setSelectedMeetingId(meetingId));
    }

    @Override
    public boolean getUseAudioExperience() {
        return load().getUseAudioExperience();
    }

    @Override
    public void setUseAudioExperience(boolean enabled) {
        write(txRealm -> load().setUseAudioExperience(enabled));
    }

    @Override
    public boolean getUseAudioFeedback() {
        return load().getUseAudioFeedback();
    }

    @Override
    public void setUseAudioFeedback(boolean useAudioFeedback) {
        write(txRealm -> load().setUseAudioFeedback(useAudioFeedback));
    }

    @Override
    public AppEnvironmentEnum getCurrentEnvironment() {
        // valueOf throws IllegalArgumentException when the stored name matches no enum constant.
        // Rows made by createDefaultEnvironment always carry a constant's name.
        return AppEnvironmentEnum.valueOf(load().getEnvironment().getEnvironmentName());
    }

    @Override
    public void setCurrentEnvironment(AppEnvironmentEnum environment) {
        // Links the settings row to the stored environment row rather than to a copy, so later
        // edits to that row, such as its API key, show through the current environment.
        write(txRealm -> load().setEnvironment(findEnvironment(environment)));
    }

    @Override
    public AppEnvironment getAppEnvironmentByEnum(AppEnvironmentEnum environment) {
        // load is called only for its side effect: it makes sure the environment rows exist before
        // the lookup.
        load();
        return findEnvironment(environment);
    }

    @Override
    public void setAppEnvironmentApiKey(AppEnvironmentEnum environment, String apiKey) {
        // getAppEnvironmentByEnum runs inside the write, so the row it returns is managed and
        // setApiKey persists.
        write(txRealm -> getAppEnvironmentByEnum(environment).setApiKey(apiKey));
    }

    @Override
    public boolean getDebugEnabled() {
        return load().getDebugEnabled();
    }

    @Override
    public void setDebugEnabled(boolean debugEnabled) {
        write(txRealm -> load().setDebugEnabled(debugEnabled));
    }

    @Override
    public boolean getPublicVisibility() {
        return load().getPublicVisibility();
    }

    @Override
    public void setPublicVisibility(boolean publicVisibility) {
        write(txRealm -> load().setPublicVisibility(publicVisibility));
    }

    @Override
    public boolean getMultiMeetingsMode() {
        return load().getMultiMeetingsMode();
    }

    @Override
    public void setMultiMeetingsMode(boolean multiMeetingsMode) {
        write(txRealm -> load().setMultiMeetingsMode(multiMeetingsMode));
    }

    /**
     * Puts the app's constants for the environment (base URL, movement base URL and movement key)
     * into its stored row. The API key stays, since the debug screen edits it.
     */
    @Override
    public void overwriteAppConstants(AppEnvironmentEnum environment) {
        // The defaults are built before the transaction as an unmanaged object that serves only as
        // a source of values. Nothing from it is copied into the Realm.
        AppEnvironment defaults = createDefaultEnvironment(environment);
        write(txRealm -> {
            AppEnvironment stored = getAppEnvironmentByEnum(environment);
            stored.setBaseURL(defaults.getBaseURL());
            stored.setApiKeyMovement(defaults.getApiKeyMovement());
            stored.setBaseUrlMovement(defaults.getBaseUrlMovement());
        });
    }
}
