package de.cyverix.app.common;

/**
 * Gives the version name of the running app.
 */
public interface VersionInfo {

    String getVersionInfo();
}
