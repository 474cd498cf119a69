/*
 * Delivers the PushNotificationSetupHandler that ApplicationModule builds through the Provider
 * interface, so a dependent can obtain it lazily. Both create and the constructor just store the
 * module, and get() shares the static method's null-checked path.
 */
package de.cyverix.app;

import de.cyverix.app.push.PushNotificationSetupHandler;

import javax.inject.Provider;

import java.util.Objects;

public final class ApplicationModule_ProvidePushNotificationSetupHandlerFactory implements Provider<PushNotificationSetupHandler> {
    private final ApplicationModule module;

    public ApplicationModule_ProvidePushNotificationSetupHandlerFactory(ApplicationModule module) {
        this.module = module;
    }

    public static ApplicationModule_ProvidePushNotificationSetupHandlerFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvidePushNotificationSetupHandlerFactory(module);
    }

    public static PushNotificationSetupHandler providePushNotificationSetupHandler(ApplicationModule module) {
        return Objects.requireNonNull(module.providePushNotificationSetupHandler(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override // Provider
    public PushNotificationSetupHandler get() {
        // Each call re-enters the module, so whether handlers are shared is decided there.
        return providePushNotificationSetupHandler(this.module);
    }
}
