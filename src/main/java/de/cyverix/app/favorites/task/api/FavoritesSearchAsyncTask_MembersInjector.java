/*
 * Fills the two @Inject fields of FavoritesSearchAsyncTask, apiClient and gson, from the providers
 * given to create. injectMembers takes a value from each provider on every call and writes it into
 * the public field through the static helpers, apiClient first, then gson. A task is usable only
 * after this has run on it.
 */
package de.cyverix.app.favorites.task.api;

import com.google.gson.Gson;

import de.cyverix.app.common.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FavoritesSearchAsyncTask_MembersInjector implements MembersInjector<FavoritesSearchAsyncTask> {
    private final Provider<ApiClient> apiClientProvider;

    private final Provider<Gson> gsonProvider;

    public FavoritesSearchAsyncTask_MembersInjector(Provider<ApiClient> apiClientProvider, Provider<Gson> gsonProvider) {
        this.apiClientProvider = apiClientProvider;
        this.gsonProvider = gsonProvider;
    }

    public static MembersInjector<FavoritesSearchAsyncTask> create(Provider<ApiClient> apiClientProvider, Provider<Gson> gsonProvider) {
        return new FavoritesSearchAsyncTask_MembersInjector(apiClientProvider, gsonProvider);
    }

    public static void injectApiClient(FavoritesSearchAsyncTask instance, ApiClient apiClient) {
        instance.apiClient = apiClient;
    }

    public static void injectGson(FavoritesSearchAsyncTask instance, Gson gson) {
        instance.gson = gson;
    }

    public void injectMembers(FavoritesSearchAsyncTask instance) {
        injectApiClient(instance, this.apiClientProvider.get());
        injectGson(instance, this.gsonProvider.get());
    }
}
