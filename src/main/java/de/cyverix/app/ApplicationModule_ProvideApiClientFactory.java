/*
 * Hands out an ApiClient through the Provider interface by forwarding each request to
 * ApplicationModule.provideApiClient; create, the constructor and get() all end up in that one
 * static path.
 */
package de.cyverix.app;

import de.cyverix.app.common.ApiClient;

import javax.inject.Provider;

import java.util.Objects;

public final class ApplicationModule_ProvideApiClientFactory implements Provider<ApiClient> {
    private final ApplicationModule module;

    public ApplicationModule_ProvideApiClientFactory(ApplicationModule module) {
        this.module = module;
    }

    public static ApplicationModule_ProvideApiClientFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideApiClientFactory(module);
    }

    public static ApiClient provideApiClient(ApplicationModule module) {
        // A null from the module throws NullPointerException with this message instead of reaching
        // the code that asked for the client.
        return Objects.requireNonNull(module.provideApiClient(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override // Provider
    public ApiClient get() {
        return provideApiClient(this.module);
    }
}
