/*
 * Sets OverlayCategoriesAsyncTask's API client and Gson fields from the two providers it keeps.
 * injectMembers sets both fields on an instance, and each static setter assigns one field, so a
 * caller can also supply a value of its own.
 */
package de.cyverix.app.map.task.api;

import com.google.gson.Gson;

import de.cyverix.app.common.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OverlayCategoriesAsyncTask_MembersInjector implements MembersInjector<OverlayCategoriesAsyncTask> {
  private final Provider<ApiClient> apiClientProvider;

  private final Provider<Gson> gsonProvider;

  public OverlayCategoriesAsyncTask_MembersInjector(
      Provider<ApiClient> apiClientProvider, Provider<Gson> gsonProvider) {
    this.apiClientProvider = apiClientProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<OverlayCategoriesAsyncTask> create(
      Provider<ApiClient> apiClientProvider, Provider<Gson> gsonProvider) {
    return new OverlayCategoriesAsyncTask_MembersInjector(apiClientProvider, gsonProvider);
  }

  @Override
  public void injectMembers(OverlayCategoriesAsyncTask instance) {
    // Each injection takes a new get() from its provider, so scoping is decided by the providers.
    injectApiClient(instance, apiClientProvider.get());
    // The task reads neither field until its worker runs, so both are in place whichever order
    // they are set in.
    injectGson(instance, gsonProvider.get());
  }

  public static void injectApiClient(OverlayCategoriesAsyncTask instance, ApiClient apiClient) {
    instance.apiClient = apiClient;
  }

  public static void injectGson(OverlayCategoriesAsyncTask instance, Gson gson) {
    instance.gson = gson;
  }
}
