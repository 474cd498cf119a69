/*
 * Exposes the Android Application from ApplicationModule as a Provider, letting dependents fetch
 * it only when needed.
 */
package de.cyverix.app;

import android.app.Application;

import javax.inject.Provider;

import java.util.Objects;

public final class ApplicationModule_ProvideApplicationFactory implements Provider<Application> {
    private final ApplicationModule module;

    /**
     * The module is stored as given without a null check; a null module surfaces only later, as a
     * NullPointerException inside get().
     */
    public ApplicationModule_ProvideApplicationFactory(ApplicationModule module) {
        this.module = module;
    }

    public static ApplicationModule_ProvideApplicationFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideApplicationFactory(module);
    }

    public static Application provideApplication(ApplicationModule module) {
        return Objects.requireNonNull(module.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override // Provider
    public Application get() {
        return provideApplication(this.module);
    }
}
