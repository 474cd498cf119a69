package de.cyverix.app.favorites.task.api;

import com.google.gson.Gson;

import de.cyverix.app.common.ApiClient;

import q9.a_2;

/**
 * Fills the two injected fields of FavoritesSearchAsyncTask from their providers.
 */
public final class FavoritesSearchAsyncTask_MembersInjector implements a_2<FavoritesSearchAsyncTask> {
    private final ja.a_2<ApiClient> apiClientProvider;

    private final ja.a_2<Gson> gsonProvider;

    public FavoritesSearchAsyncTask_MembersInjector(ja.a_2<ApiClient> apiClientProvider, ja.a_2<Gson> gsonProvider) {
        this.apiClientProvider = apiClientProvider;
        this.gsonProvider = gsonProvider;
    }

    public static a_2<FavoritesSearchAsyncTask> create(ja.a_2<ApiClient> apiClientProvider, ja.a_2<Gson> gsonProvider) {
        return new FavoritesSearchAsyncTask_MembersInjector(apiClientProvider, gsonProvider);
    }

    public static void injectApiClient(FavoritesSearchAsyncTask instance, ApiClient apiClient) {
        instance.apiClient = apiClient;
    }

    public static void injectGson(FavoritesSearchAsyncTask instance, Gson gson) {
        instance.gson = gson;
    }

    /**
     * Every call asks both providers again. Whether tasks share one ApiClient and Gson depends on
     * what the providers return.
     */
    public void injectMembers(FavoritesSearchAsyncTask instance) {
        injectApiClient(instance, this.apiClientProvider.get());
        injectGson(instance, this.gsonProvider.get());
    }
}
