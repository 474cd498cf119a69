package de.cyverix.app;

import ja.Provider;

import java.util.Objects;

import md.HttpCache;

public final class ApplicationModule_ProvideHttpCacheFactory implements Provider<HttpCache> {
    private final ApplicationModule module;

    public ApplicationModule_ProvideHttpCacheFactory(ApplicationModule module) {
        this.module = module;
    }

    public static ApplicationModule_ProvideHttpCacheFactory create(ApplicationModule module) {
        // Same as calling the constructor; neither checks module for null.
        return new ApplicationModule_ProvideHttpCacheFactory(module);
    }

    public static HttpCache provideHttpCache(ApplicationModule module) {
        // A null from the module is rejected with a NullPointerException carrying this message.
        return Objects.requireNonNull(module.provideHttpCache(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override // Provider
    public HttpCache get() {
        return provideHttpCache(this.module);
    }
}
