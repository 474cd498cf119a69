/*
 * Supplies a Gson instance through Provider by calling ApplicationModule.provideGson on each
 * get(), after checking that the result is not null.
 */
package de.cyverix.app;

import com.google.gson.Gson;

import javax.inject.Provider;

import java.util.Objects;

public final class ApplicationModule_ProvideGsonFactory implements Provider<Gson> {
    private final ApplicationModule module;

    public ApplicationModule_ProvideGsonFactory(ApplicationModule module) {
        this.module = module;
    }

    /**
     * Equivalent to the constructor; gives wiring code a single static entry point that needs only
     * the module.
     */
    public static ApplicationModule_ProvideGsonFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideGsonFactory(module);
    }

    public static Gson provideGson(ApplicationModule module) {
        return Objects.requireNonNull(module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override // Provider
    public Gson get() {
        return provideGson(this.module);
    }
}
