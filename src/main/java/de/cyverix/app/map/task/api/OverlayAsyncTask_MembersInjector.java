/*
 * Fills OverlayAsyncTask's two injected fields, the API client and Gson, from the providers it is
 * created with. injectMembers sets both fields, and each static setter can set one field on its
 * own.
 */
package de.cyverix.app.map.task.api;

import com.google.gson.Gson;

import de.cyverix.app.common.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OverlayAsyncTask_MembersInjector implements MembersInjector<OverlayAsyncTask> {
  private final Provider<ApiClient> apiClientProvider;

  private final Provider<Gson> gsonProvider;

  public OverlayAsyncTask_MembersInjector(
      Provider<ApiClient> apiClientProvider, Provider<Gson> gsonProvider) {
    this.apiClientProvider = apiClientProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<OverlayAsyncTask> create(
      Provider<ApiClient> apiClientProvider, Provider<Gson> gsonProvider) {
    return new OverlayAsyncTask_MembersInjector(apiClientProvider, gsonProvider);
  }

  @Override
  public void injectMembers(OverlayAsyncTask instance) {
    // Each injection takes a new get() from its provider, so scoping is decided by the providers.
    injectApiClient(instance, apiClientProvider.get());
    // The task reads neither field until doInBackground, so the order of these two assignments
    // does not matter to it.
    injectGson(instance, gsonProvider.get());
  }

  public static void injectApiClient(OverlayAsyncTask instance, ApiClient apiClient) {
    instance.apiClient = apiClient;
  }

  public static void injectGson(OverlayAsyncTask instance, Gson gson) {
    instance.gson = gson;
  }
}
