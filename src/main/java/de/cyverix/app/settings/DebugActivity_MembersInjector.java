package de.cyverix.app.settings;

import android.content.SharedPreferences;

import okhttp3.Cache;

/**
 * Sets DebugActivity's injected fields by direct assignment, so they must stay public.
 */
public final class DebugActivity_MembersInjector {

  public static void injectSharedPrefs(DebugActivity instance, SharedPreferences sharedPrefs) {
    instance.sharedPrefs = sharedPrefs;
  }

  public static void injectHttpCache(DebugActivity instance, Cache httpCache) {
    instance.httpCache = httpCache;
  }
}
