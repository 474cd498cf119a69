/*
 * Yields the VersionInfo from ApplicationModule through Provider, with get() delegating to the
 * static provideVersionInfo.
 */
package de.cyverix.app;

import de.cyverix.app.common.VersionInfo;

import javax.inject.Provider;

import java.util.Objects;

public final class ApplicationModule_ProvideVersionInfoFactory implements Provider<VersionInfo> {
    private final ApplicationModule module;

    public ApplicationModule_ProvideVersionInfoFactory(ApplicationModule module) {
        this.module = module;
    }

    public static ApplicationModule_ProvideVersionInfoFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideVersionInfoFactory(module);
    }

    /**
     * Usable without constructing the factory; it calls the module once per invocation and throws
     * NullPointerException with the given message if the module returns null.
     */
    public static VersionInfo provideVersionInfo(ApplicationModule module) {
        return Objects.requireNonNull(module.provideVersionInfo(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override // Provider
    public VersionInfo get() {
        return provideVersionInfo(this.module);
    }
}
