package de.cyverix.app.common;

public class AppConstants {

    public enum AppEnvironmentEnum {
        PROD, STAGE, TEST
    }
}
