package de.cyverix.app.common;

import android.content.res.Resources;

import java.util.Locale;

public class AppConstants {

    /*
    INTENT EXTRAS AND ACTIONS
     */
    public static final String INTENT_KEY_MODULE_NAME = "de.cyverix.app.MODULE_NAME";
    public static final String INTENT_KEY_PARTICIPANT_ID = "de.cyverix.app.PARTICIPANT_ID";
    public static final String INTENT_KEY_PARTICIPANT_EVENT_KEY = "de.cyverix.app.PARTICIPANT_EVENT_KEY";
    public static final String INTENT_KEY_NEWS_MODULE = "de.cyverix.app.NEWS_MODULE";
    public static final String INTENT_KEY_MEETING_ID = "de.cyverix.app.MEETING_ID";
    public static final String INTENT_KEY_LOGIN_LASTNAME = "de.cyverix.app.LOGIN_LASTNAME";
    public static final String INTENT_KEY_LOGIN_ID = "de.cyverix.app.LOGIN_ID";
    public static final String INTENT_KEY_VIDEO_STREAM_URL = "de.cyverix.app.VIDEO_STREAM_URL";

    /**
     * Actions of the push notification intents that SplashActivity routes on.
     */
    public static final String INTENT_ACTION_SHOW_NEWS = "de.cyverix.app.action.SHOW_NEWS";
    public static final String INTENT_ACTION_SHOW_ATHLETE_DETAILS = "de.cyverix.app.action.SHOW_ATHLETE_DETAILS";

    /*
    REQUESTS, PUSH TOPICS AND STORAGE
     */
    /**
     * The device language, sent as the lang query value and used to pick localised push texts.
     */
    public static final String PARAM_USER_LANG = Locale.getDefault().getLanguage();

    /**
     * First part of every SNS topic name, e.g. "p-production-favorite-12-7".
     */
    public static final String AWS_TOPIC_PREFIX = "p-";

    /**
     * The i18n strings of a meeting are kept in the SharedPreferences file of this prefix plus the
     * meeting id.
     */
    public static final String SHARED_PREFERENCES_I18N_FILE_PREFIX = "i18n_";

    /**
     * Paddings and spacings in pixels, converted once from dp with the display density.
     */
    public static class UI {
        public static final int FILTER_BUTTON_PADDING_VERTICAL = dpToPx(6);
        public static final int FILTER_BUTTON_PADDING_HORIZONTAL = dpToPx(12);
        public static final int FILTER_FLOW_LAYOUT_ITEM_SPACING = dpToPx(8);
        public static final int LABEL_PADDING = dpToPx(8);
        public static final int LABEL_PADDING_SMALL = dpToPx(2);
        public static final int EVENT_LABEL_PADDING = dpToPx(6);
        public static final int SIMPLE_TEXT_PADDING = dpToPx(16);

        private static int dpToPx(final int dp) {
            return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
        }
    }

    public enum AppEnvironmentEnum {
        PROD, STAGE, TEST
    }

    // Default rows of the environments (SettingsStorageRealmImpl): API and movement API base URLs
    // and keys. All of them point at the one server below.

    /**
     * The app's server: the REST stand-in on this machine's loopback (README, stubs/server). A test
     * run names its own free port through the system property, so that runs side by side don't meet.
     */
    public static final String SERVER_BASE_URL = System.getProperty("de.cyverix.app.server", "http://127.0.0.1:18080/");
    public static final String DEFAULT_BASE_URL_PROD = SERVER_BASE_URL;
    public static final String DEFAULT_API_KEY_PROD = "prod-api-key";
    public static final String DEFAULT_BASE_URL_MOVEMENT_PROD = SERVER_BASE_URL + "movement/";
    public static final String DEFAULT_API_KEY_MOVEMENT_PROD = "prod-movement-key";
    public static final String DEFAULT_BASE_URL_STAGE = SERVER_BASE_URL;
    public static final String DEFAULT_API_KEY_STAGE = "stage-api-key";
    public static final String DEFAULT_BASE_URL_MOVEMENT_STAGE = SERVER_BASE_URL + "movement/";
    public static final String DEFAULT_API_KEY_MOVEMENT_STAGE = "stage-movement-key";
    public static final String DEFAULT_BASE_URL_TEST = SERVER_BASE_URL;
    public static final String DEFAULT_API_KEY_TEST = "test-api-key";
    public static final String DEFAULT_BASE_URL_MOVEMENT_TEST = SERVER_BASE_URL + "movement/";
    public static final String DEFAULT_API_KEY_MOVEMENT_TEST = "test-movement-key";
}
