/*
 * Dagger members injector for LoginAsyncTask: injectMembers takes one ApiClient and one Gson from
 * its providers, apiClient first, and the static helpers assign them to the task's public fields.
 */
package de.cyverix.app.tracking.task.api;

import com.google.gson.Gson;

import de.cyverix.app.common.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginAsyncTask_MembersInjector implements MembersInjector<LoginAsyncTask> {
  private final Provider<ApiClient> apiClientProvider;

  private final Provider<Gson> gsonProvider;

  public LoginAsyncTask_MembersInjector(
      Provider<ApiClient> apiClientProvider, Provider<Gson> gsonProvider) {
    this.apiClientProvider = apiClientProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<LoginAsyncTask> create(
      Provider<ApiClient> apiClientProvider, Provider<Gson> gsonProvider) {
    return new LoginAsyncTask_MembersInjector(apiClientProvider, gsonProvider);
  }

  @Override
  public void injectMembers(LoginAsyncTask instance) {
    injectApiClient(instance, apiClientProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  public static void injectApiClient(LoginAsyncTask instance, ApiClient apiClient) {
    instance.apiClient = apiClient;
  }

  public static void injectGson(LoginAsyncTask instance, Gson gson) {
    instance.gson = gson;
  }
}
