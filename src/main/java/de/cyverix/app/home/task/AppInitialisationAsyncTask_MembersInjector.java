/*
 * Supplies an AppInitialisationAsyncTask with its three dependencies. The injector holds one
 * provider each for VersionInfo, ApiClient and Gson, and injectMembers asks each provider for a
 * value and writes it into the task's matching public field. The static inject methods each set
 * one field and can be called on their own.
 */
package de.cyverix.app.home.task;

import com.google.gson.Gson;

import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.VersionInfo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppInitialisationAsyncTask_MembersInjector implements MembersInjector<AppInitialisationAsyncTask> {
  private final Provider<VersionInfo> versionInfoProvider;

  private final Provider<ApiClient> apiClientProvider;

  private final Provider<Gson> gsonProvider;

  public AppInitialisationAsyncTask_MembersInjector(Provider<VersionInfo> versionInfoProvider,
      Provider<ApiClient> apiClientProvider, Provider<Gson> gsonProvider) {
    this.versionInfoProvider = versionInfoProvider;
    this.apiClientProvider = apiClientProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Static factory that passes the three providers straight to the constructor.
   */
  public static MembersInjector<AppInitialisationAsyncTask> create(
      Provider<VersionInfo> versionInfoProvider, Provider<ApiClient> apiClientProvider,
      Provider<Gson> gsonProvider) {
    return new AppInitialisationAsyncTask_MembersInjector(versionInfoProvider, apiClientProvider, gsonProvider);
  }

  @Override
  public void injectMembers(AppInitialisationAsyncTask instance) {
    // Fields are filled in this order: versionInfo, apiClient, gson. Each call takes a value from
    // its provider at injection time.
    injectVersionInfo(instance, versionInfoProvider.get());
    injectApiClient(instance, apiClientProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  public static void injectVersionInfo(AppInitialisationAsyncTask instance,
      VersionInfo versionInfo) {
    instance.versionInfo = versionInfo;
  }

  public static void injectApiClient(AppInitialisationAsyncTask instance, ApiClient apiClient) {
    instance.apiClient = apiClient;
  }

  public static void injectGson(AppInitialisationAsyncTask instance, Gson gson) {
    instance.gson = gson;
  }
}
