package de.cyverix.app.common;

public class AppConstants {

    public enum AppEnvironmentEnum {
        PROD, STAGE, TEST
    }

    // Default rows of the environments (SettingsStorageRealmImpl): API and movement API base URLs
    // and keys. All of them point at the loopback server.
    public static final String DEFAULT_BASE_URL_PROD = "http://127.0.0.1:8080/";
    public static final String DEFAULT_API_KEY_PROD = "prod-api-key";
    public static final String DEFAULT_BASE_URL_MOVEMENT_PROD = "http://127.0.0.1:8080/movement/";
    public static final String DEFAULT_API_KEY_MOVEMENT_PROD = "prod-movement-key";
    public static final String DEFAULT_BASE_URL_STAGE = "http://127.0.0.1:8080/";
    public static final String DEFAULT_API_KEY_STAGE = "stage-api-key";
    public static final String DEFAULT_BASE_URL_MOVEMENT_STAGE = "http://127.0.0.1:8080/movement/";
    public static final String DEFAULT_API_KEY_MOVEMENT_STAGE = "stage-movement-key";
    public static final String DEFAULT_BASE_URL_TEST = "http://127.0.0.1:8080/";
    public static final String DEFAULT_API_KEY_TEST = "test-api-key";
    public static final String DEFAULT_BASE_URL_MOVEMENT_TEST = "http://127.0.0.1:8080/movement/";
    public static final String DEFAULT_API_KEY_MOVEMENT_TEST = "test-movement-key";
}
