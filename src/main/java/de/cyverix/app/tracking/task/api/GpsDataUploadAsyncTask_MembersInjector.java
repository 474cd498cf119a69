/*
 * Dagger members injector for GpsDataUploadAsyncTask: injectMembers takes one Gson and one
 * ApiClient from its providers, gson first, and the static helpers write them straight into the
 * task's public fields.
 */
package de.cyverix.app.tracking.task.api;

import com.google.gson.Gson;

import de.cyverix.app.common.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GpsDataUploadAsyncTask_MembersInjector
    implements MembersInjector<GpsDataUploadAsyncTask> {
  private final Provider<Gson> gsonProvider;

  private final Provider<ApiClient> apiClientProvider;

  public GpsDataUploadAsyncTask_MembersInjector(
      Provider<Gson> gsonProvider, Provider<ApiClient> apiClientProvider) {
    this.gsonProvider = gsonProvider;
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<GpsDataUploadAsyncTask> create(
      Provider<Gson> gsonProvider, Provider<ApiClient> apiClientProvider) {
    return new GpsDataUploadAsyncTask_MembersInjector(gsonProvider, apiClientProvider);
  }

  @Override
  public void injectMembers(GpsDataUploadAsyncTask instance) {
    injectGson(instance, gsonProvider.get());
    injectApiClient(instance, apiClientProvider.get());
  }

  public static void injectGson(GpsDataUploadAsyncTask instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectApiClient(GpsDataUploadAsyncTask instance, ApiClient apiClient) {
    instance.apiClient = apiClient;
  }
}
