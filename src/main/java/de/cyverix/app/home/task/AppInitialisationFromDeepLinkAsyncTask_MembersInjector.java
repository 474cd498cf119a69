/*
 * Supplies an AppInitialisationFromDeepLinkAsyncTask with a VersionInfo, an ApiClient and a Gson.
 * The injector keeps one provider per dependency, and injectMembers draws a value from each and
 * assigns it to the task's versionInfo, apiClient and gson fields. Each static inject method
 * writes a single field, so the fields can also be set without a provider.
 */
package de.cyverix.app.home.task;

import com.google.gson.Gson;

import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.VersionInfo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppInitialisationFromDeepLinkAsyncTask_MembersInjector implements MembersInjector<AppInitialisationFromDeepLinkAsyncTask> {
  private final Provider<VersionInfo> versionInfoProvider;

  private final Provider<ApiClient> apiClientProvider;

  private final Provider<Gson> gsonProvider;

  public AppInitialisationFromDeepLinkAsyncTask_MembersInjector(
      Provider<VersionInfo> versionInfoProvider, Provider<ApiClient> apiClientProvider,
      Provider<Gson> gsonProvider) {
    this.versionInfoProvider = versionInfoProvider;
    this.apiClientProvider = apiClientProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Static factory that simply forwards the three providers to the constructor.
   */
  public static MembersInjector<AppInitialisationFromDeepLinkAsyncTask> create(
      Provider<VersionInfo> versionInfoProvider, Provider<ApiClient> apiClientProvider,
      Provider<Gson> gsonProvider) {
    return new AppInitialisationFromDeepLinkAsyncTask_MembersInjector(versionInfoProvider, apiClientProvider, gsonProvider);
  }

  @Override
  public void injectMembers(AppInitialisationFromDeepLinkAsyncTask instance) {
    // Values are taken from the providers on every call, in the order versionInfo, apiClient,
    // gson.
    injectVersionInfo(instance, versionInfoProvider.get());
    injectApiClient(instance, apiClientProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  public static void injectVersionInfo(AppInitialisationFromDeepLinkAsyncTask instance,
      VersionInfo versionInfo) {
    instance.versionInfo = versionInfo;
  }

  public static void injectApiClient(AppInitialisationFromDeepLinkAsyncTask instance,
      ApiClient apiClient) {
    instance.apiClient = apiClient;
  }

  public static void injectGson(AppInitialisationFromDeepLinkAsyncTask instance, Gson gson) {
    instance.gson = gson;
  }
}
