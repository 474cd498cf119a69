/*
 * Assigns apiClient and gson on an EventSplitsAsyncTask from two providers. It takes one value
 * from each provider per injectMembers call and routes it through the static setters, which write
 * the task's public fields directly.
 */
package de.cyverix.app.leaderboard.task.api;

import com.google.gson.Gson;

import de.cyverix.app.common.ApiClient;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class EventSplitsAsyncTask_MembersInjector implements MembersInjector<EventSplitsAsyncTask> {
  private final Provider<ApiClient> apiClientProvider;

  private final Provider<Gson> gsonProvider;

  public EventSplitsAsyncTask_MembersInjector(Provider<ApiClient> apiClientProvider,
      Provider<Gson> gsonProvider) {
    this.apiClientProvider = apiClientProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<EventSplitsAsyncTask> create(Provider<ApiClient> apiClientProvider,
      Provider<Gson> gsonProvider) {
    return new EventSplitsAsyncTask_MembersInjector(apiClientProvider, gsonProvider);
  }

  /**
   * Called through the application component from the task's constructor, so both fields are set
   * before the task can run.
   */
  @Override
  public void injectMembers(EventSplitsAsyncTask instance) {
    injectApiClient(instance, apiClientProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  public static void injectApiClient(EventSplitsAsyncTask instance, ApiClient apiClient) {
    instance.apiClient = apiClient;
  }

  public static void injectGson(EventSplitsAsyncTask instance, Gson gson) {
    instance.gson = gson;
  }
}
