/*
 * Fills the public apiClient and gson fields of a TracksAsyncTask with values taken from two
 * Providers. The static inject methods assign the fields directly, so those fields must stay
 * non-private.
 */
package de.cyverix.app.common.task.api;

import com.google.gson.Gson;

import de.cyverix.app.common.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TracksAsyncTask_MembersInjector implements MembersInjector<TracksAsyncTask> {
  private final Provider<ApiClient> apiClientProvider;

  private final Provider<Gson> gsonProvider;

  public TracksAsyncTask_MembersInjector(
      Provider<ApiClient> apiClientProvider, Provider<Gson> gsonProvider) {
    this.apiClientProvider = apiClientProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<TracksAsyncTask> create(
      Provider<ApiClient> apiClientProvider, Provider<Gson> gsonProvider) {
    return new TracksAsyncTask_MembersInjector(apiClientProvider, gsonProvider);
  }

  @Override
  public void injectMembers(TracksAsyncTask instance) {
    // The providers are asked again on every call, so whether tasks share one ApiClient or Gson
    // depends on how the providers are scoped.
    injectApiClient(instance, apiClientProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  public static void injectApiClient(TracksAsyncTask instance, ApiClient apiClient) {
    instance.apiClient = apiClient;
  }

  public static void injectGson(TracksAsyncTask instance, Gson gson) {
    instance.gson = gson;
  }
}
