package de.cyverix.app.news.task.api;

import de.cyverix.app.common.ApiClient;

import q9.a_2;

/**
 * Sets apiClient on a NewsRssFeedAsyncTask. Each injectMembers call asks the provider once.
 */
public final class NewsRssFeedAsyncTask_MembersInjector implements a_2<NewsRssFeedAsyncTask> {
  private final ja.a_2<ApiClient> apiClientProvider;

  public NewsRssFeedAsyncTask_MembersInjector(ja.a_2<ApiClient> apiClientProvider) {
    this.apiClientProvider = apiClientProvider;
  }

  public static a_2<NewsRssFeedAsyncTask> create(ja.a_2<ApiClient> apiClientProvider) {
    return new NewsRssFeedAsyncTask_MembersInjector(apiClientProvider);
  }

  @Override
  public void injectMembers(NewsRssFeedAsyncTask instance) {
    injectApiClient(instance, apiClientProvider.get());
  }

  public static void injectApiClient(NewsRssFeedAsyncTask instance, ApiClient apiClient) {
    instance.apiClient = apiClient;
  }
}
