/*
 * Supplies FavoritesSearchActivity's injected member. It keeps a provider for
 * PushNotificationSetupHandler; on each injectMembers call it takes an instance from the provider
 * and hands it to BaseActivity_MembersInjector's setter, which fills the field declared for the
 * base activity.
 */
package de.cyverix.app.favorites;

import dagger.MembersInjector;

import de.cyverix.app.common.BaseActivity_MembersInjector;
import de.cyverix.app.push.PushNotificationSetupHandler;

import javax.inject.Provider;

public final class FavoritesSearchActivity_MembersInjector implements MembersInjector<FavoritesSearchActivity> {
    private final Provider<PushNotificationSetupHandler> pushNotificationSetupHandlerProvider;

    public FavoritesSearchActivity_MembersInjector(Provider<PushNotificationSetupHandler> pushNotificationSetupHandlerProvider) {
        this.pushNotificationSetupHandlerProvider = pushNotificationSetupHandlerProvider;
    }

    public static MembersInjector<FavoritesSearchActivity> create(Provider<PushNotificationSetupHandler> pushNotificationSetupHandlerProvider) {
        return new FavoritesSearchActivity_MembersInjector(pushNotificationSetupHandlerProvider);
    }

    @Override
    public void injectMembers(FavoritesSearchActivity instance) {
        // provider.get() is called once per injection, so whether the handler is new or shared
        // depends on the provider given to the constructor.
        BaseActivity_MembersInjector.injectPushNotificationSetupHandler(instance, pushNotificationSetupHandlerProvider.get());
    }
}
