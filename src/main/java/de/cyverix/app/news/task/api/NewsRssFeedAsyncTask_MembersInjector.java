/*
 * Dagger members injector that sets the news RSS task's public apiClient field, taking one
 * instance from the provider each time injectMembers runs.
 */
package de.cyverix.app.news.task.api;

import de.cyverix.app.common.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewsRssFeedAsyncTask_MembersInjector implements MembersInjector<NewsRssFeedAsyncTask> {
  private final Provider<ApiClient> apiClientProvider;

  public NewsRssFeedAsyncTask_MembersInjector(Provider<ApiClient> apiClientProvider) {
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<NewsRssFeedAsyncTask> create(Provider<ApiClient> apiClientProvider) {
    return new NewsRssFeedAsyncTask_MembersInjector(apiClientProvider);
  }

  @Override
  public void injectMembers(NewsRssFeedAsyncTask instance) {
    injectApiClient(instance, apiClientProvider.get());
  }

  /**
   * Writes the field directly, which requires the field to be public.
   */
  public static void injectApiClient(NewsRssFeedAsyncTask instance, ApiClient apiClient) {
    instance.apiClient = apiClient;
  }
}
