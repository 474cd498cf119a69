/*
 * Provides SharedPreferences obtained from ApplicationModule via Provider, routing get() through
 * the static provideSharedPreferences method and its non-null guard.
 */
package de.cyverix.app;

import android.content.SharedPreferences;

import javax.inject.Provider;

import java.util.Objects;

public final class ApplicationModule_ProvideSharedPreferencesFactory implements Provider<SharedPreferences> {
    /**
     * The only state; set once in the constructor and read on every get().
     */
    private final ApplicationModule module;

    public ApplicationModule_ProvideSharedPreferencesFactory(ApplicationModule module) {
        this.module = module;
    }

    public static ApplicationModule_ProvideSharedPreferencesFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideSharedPreferencesFactory(module);
    }

    public static SharedPreferences provideSharedPreferences(ApplicationModule module) {
        // Rejects a null result with NullPointerException so dependents can assume a preferences
        // object exists.
        return Objects.requireNonNull(module.provideSharedPreferences(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override // Provider
    public SharedPreferences get() {
        return provideSharedPreferences(this.module);
    }
}
