package de.cyverix.app;

public final class BuildConfig {
  public static final String APPLICATION_ID = "de.cyverix.midnattsloppet";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "midnattsloppet";
  public static final int VERSION_CODE = 713;
  public static final String VERSION_NAME = "midnattsloppet-A-1-87e1469f-713";
}
