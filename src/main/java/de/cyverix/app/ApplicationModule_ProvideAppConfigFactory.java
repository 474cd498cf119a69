/*
 * Wraps ApplicationModule so an AppConfig can be requested lazily through Provider; get() defers
 * to the static provideAppConfig, which callers may also invoke directly without building a
 * factory.
 */
package de.cyverix.app;

import de.cyverix.app.common.AppConfig;

import javax.inject.Provider;

import java.util.Objects;

public final class ApplicationModule_ProvideAppConfigFactory implements Provider<AppConfig> {
    private final ApplicationModule module;

    public ApplicationModule_ProvideAppConfigFactory(ApplicationModule module) {
        this.module = module;
    }

    public static ApplicationModule_ProvideAppConfigFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideAppConfigFactory(module);
    }

    public static AppConfig provideAppConfig(ApplicationModule module) {
        return Objects.requireNonNull(module.provideAppConfig(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override // Provider
    public AppConfig get() {
        // No caching happens here: every get() asks the module again, so whether instances are
        // shared depends on the module.
        return provideAppConfig(this.module);
    }
}
