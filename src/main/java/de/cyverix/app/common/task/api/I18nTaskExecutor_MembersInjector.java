/*
 * Fills the public apiClient and gson fields that I18nTaskExecutor reads in startExecution, taking
 * the values from two Dagger providers. create only wraps the providers; injectMembers asks each
 * one for a value on every call and assigns them through static setters that also work on their
 * own.
 */
package de.cyverix.app.common.task.api;

import com.google.gson.Gson;

import de.cyverix.app.common.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class I18nTaskExecutor_MembersInjector implements MembersInjector<I18nTaskExecutor> {
  private final Provider<ApiClient> apiClientProvider;

  private final Provider<Gson> gsonProvider;

  public I18nTaskExecutor_MembersInjector(Provider<ApiClient> apiClientProvider,
      Provider<Gson> gsonProvider) {
    this.apiClientProvider = apiClientProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<I18nTaskExecutor> create(
      Provider<ApiClient> apiClientProvider, Provider<Gson> gsonProvider) {
    return new I18nTaskExecutor_MembersInjector(apiClientProvider, gsonProvider);
  }

  @Override
  public void injectMembers(I18nTaskExecutor instance) {
    // Each instance gets a fresh get() from each provider; this class holds only the providers,
    // never the values.
    injectApiClient(instance, apiClientProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  public static void injectApiClient(I18nTaskExecutor instance, ApiClient apiClient) {
    instance.apiClient = apiClient;
  }

  public static void injectGson(I18nTaskExecutor instance, Gson gson) {
    instance.gson = gson;
  }
}
