/*
 * A Dagger MembersInjector that fills the three @Inject fields of AppConfigSharedPrefsImpl from
 * Providers. injectMembers takes one value from each provider per call, in the order ApiClient,
 * SharedPreferences, Gson. Whether repeated calls share instances depends on the providers'
 * bindings. The static inject methods each assign one field directly and can be used on their own.
 */
package de.cyverix.app.common;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class AppConfigSharedPrefsImpl_MembersInjector implements MembersInjector<AppConfigSharedPrefsImpl> {
  private final Provider<ApiClient> apiClientProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  private final Provider<Gson> gsonProvider;

  public AppConfigSharedPrefsImpl_MembersInjector(Provider<ApiClient> apiClientProvider,
      Provider<SharedPreferences> sharedPrefsProvider, Provider<Gson> gsonProvider) {
    this.apiClientProvider = apiClientProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<AppConfigSharedPrefsImpl> create(
      Provider<ApiClient> apiClientProvider, Provider<SharedPreferences> sharedPrefsProvider,
      Provider<Gson> gsonProvider) {
    return new AppConfigSharedPrefsImpl_MembersInjector(apiClientProvider, sharedPrefsProvider,
        gsonProvider);
  }

  /**
   * Writes straight to the target's fields, which is why those fields are public rather than
   * private.
   */
  @Override
  public void injectMembers(AppConfigSharedPrefsImpl instance) {
    injectApiClient(instance, apiClientProvider.get());
    injectSharedPrefs(instance, sharedPrefsProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  public static void injectApiClient(AppConfigSharedPrefsImpl instance, ApiClient apiClient) {
    instance.apiClient = apiClient;
  }

  public static void injectSharedPrefs(
      AppConfigSharedPrefsImpl instance, SharedPreferences sharedPrefs) {
    instance.sharedPrefs = sharedPrefs;
  }

  public static void injectGson(AppConfigSharedPrefsImpl instance, Gson gson) {
    instance.gson = gson;
  }
}
