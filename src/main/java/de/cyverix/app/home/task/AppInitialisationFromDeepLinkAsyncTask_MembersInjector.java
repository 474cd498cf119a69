package de.cyverix.app.home.task;

import com.google.gson.Gson;

import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.VersionInfo;

import injection.Injector;

/**
 * Does the same field injection as AppInitialisationAsyncTask_MembersInjector, but for
 * AppInitialisationFromDeepLinkAsyncTask. The target's versionInfo, apiClient and gson fields must
 * be assignable from this package.
 */
public final class AppInitialisationFromDeepLinkAsyncTask_MembersInjector implements Injector<AppInitialisationFromDeepLinkAsyncTask> {
  private final providers.InstanceProvider<VersionInfo> versionInfoProvider;

  private final providers.InstanceProvider<ApiClient> apiClientProvider;

  private final providers.InstanceProvider<Gson> gsonProvider;

  public AppInitialisationFromDeepLinkAsyncTask_MembersInjector(
      providers.InstanceProvider<VersionInfo> versionInfoProvider, providers.InstanceProvider<ApiClient> apiClientProvider,
      providers.InstanceProvider<Gson> gsonProvider) {
    this.versionInfoProvider = versionInfoProvider;
    this.apiClientProvider = apiClientProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Equivalent to calling the constructor, with the same three providers in the same order.
   */
  public static Injector<AppInitialisationFromDeepLinkAsyncTask> create(
      providers.InstanceProvider<VersionInfo> versionInfoProvider, providers.InstanceProvider<ApiClient> apiClientProvider,
      providers.InstanceProvider<Gson> gsonProvider) {
    return new AppInitialisationFromDeepLinkAsyncTask_MembersInjector(versionInfoProvider, apiClientProvider, gsonProvider);
  }

  @Override
  public void injectMembers(AppInitialisationFromDeepLinkAsyncTask instance) {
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
