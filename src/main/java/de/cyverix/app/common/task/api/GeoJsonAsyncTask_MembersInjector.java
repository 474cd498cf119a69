/*
 * Populates the apiClient and gson fields of a GeoJsonAsyncTask from two Dagger providers. create
 * only wraps the providers; injectMembers asks each provider for a value and assigns it through
 * the static inject methods, which can also be called directly with ready-made values.
 */
package de.cyverix.app.common.task.api;

import com.google.gson.Gson;

import de.cyverix.app.common.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GeoJsonAsyncTask_MembersInjector implements MembersInjector<GeoJsonAsyncTask> {
  private final Provider<ApiClient> apiClientProvider;

  private final Provider<Gson> gsonProvider;

  public GeoJsonAsyncTask_MembersInjector(Provider<ApiClient> apiClientProvider,
      Provider<Gson> gsonProvider) {
    this.apiClientProvider = apiClientProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<GeoJsonAsyncTask> create(
      Provider<ApiClient> apiClientProvider, Provider<Gson> gsonProvider) {
    return new GeoJsonAsyncTask_MembersInjector(apiClientProvider, gsonProvider);
  }

  @Override
  public void injectMembers(GeoJsonAsyncTask instance) {
    // Values are requested from the providers on every injectMembers call and are not cached in
    // this class.
    injectApiClient(instance, apiClientProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  public static void injectApiClient(GeoJsonAsyncTask instance, ApiClient apiClient) {
    instance.apiClient = apiClient;
  }

  public static void injectGson(GeoJsonAsyncTask instance, Gson gson) {
    instance.gson = gson;
  }
}
