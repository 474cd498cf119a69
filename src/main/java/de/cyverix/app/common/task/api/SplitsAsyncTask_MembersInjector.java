/*
 * Sets the apiClient and gson fields of a SplitsAsyncTask from two Dagger providers. create only
 * stores the providers in a new injector; injectMembers requests one value from each provider per
 * call and assigns them through the static inject methods, which also accept values supplied by
 * the caller.
 */
package de.cyverix.app.common.task.api;

import com.google.gson.Gson;

import de.cyverix.app.common.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplitsAsyncTask_MembersInjector implements MembersInjector<SplitsAsyncTask> {
  private final Provider<ApiClient> apiClientProvider;

  private final Provider<Gson> gsonProvider;

  public SplitsAsyncTask_MembersInjector(Provider<ApiClient> apiClientProvider,
      Provider<Gson> gsonProvider) {
    this.apiClientProvider = apiClientProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<SplitsAsyncTask> create(
      Provider<ApiClient> apiClientProvider, Provider<Gson> gsonProvider) {
    return new SplitsAsyncTask_MembersInjector(apiClientProvider, gsonProvider);
  }

  @Override
  public void injectMembers(SplitsAsyncTask instance) {
    // The providers are queried on each injectMembers call, so this class never keeps an ApiClient
    // or Gson itself.
    injectApiClient(instance, apiClientProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  public static void injectApiClient(SplitsAsyncTask instance,
      ApiClient apiClient) {
    instance.apiClient = apiClient;
  }

  public static void injectGson(SplitsAsyncTask instance, Gson gson) {
    instance.gson = gson;
  }
}
