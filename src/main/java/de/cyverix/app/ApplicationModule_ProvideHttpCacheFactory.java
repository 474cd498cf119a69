/*
 * Makes the OkHttp Cache from ApplicationModule available through Provider; get() forwards to the
 * static provideHttpCache, which enforces a non-null result.
 */
package de.cyverix.app;

import javax.inject.Provider;

import java.util.Objects;

import okhttp3.Cache;

public final class ApplicationModule_ProvideHttpCacheFactory implements Provider<Cache> {
    private final ApplicationModule module;

    public ApplicationModule_ProvideHttpCacheFactory(ApplicationModule module) {
        this.module = module;
    }

    public static ApplicationModule_ProvideHttpCacheFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideHttpCacheFactory(module);
    }

    /**
     * Works without a factory instance; a null Cache from the module throws NullPointerException
     * here with the given message.
     */
    public static Cache provideHttpCache(ApplicationModule module) {
        return Objects.requireNonNull(module.provideHttpCache(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override // Provider
    public Cache get() {
        return provideHttpCache(this.module);
    }
}
