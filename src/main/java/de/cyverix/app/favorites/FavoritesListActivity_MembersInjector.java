/*
 * Dagger MembersInjector for FavoritesListActivity, used through the component's inject call in
 * onCreate. Like the base activity's injector, it sets only the push notification setup handler.
 */
package de.cyverix.app.favorites;

import de.cyverix.app.common.BaseActivity_MembersInjector;
import de.cyverix.app.push.PushNotificationSetupHandler;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class FavoritesListActivity_MembersInjector implements MembersInjector<FavoritesListActivity> {
  private final Provider<PushNotificationSetupHandler> pushNotificationSetupHandlerProvider;

  public FavoritesListActivity_MembersInjector(
      Provider<PushNotificationSetupHandler> pushNotificationSetupHandlerProvider) {
    this.pushNotificationSetupHandlerProvider = pushNotificationSetupHandlerProvider;
  }

  public static MembersInjector<FavoritesListActivity> create(
      Provider<PushNotificationSetupHandler> pushNotificationSetupHandlerProvider) {
    return new FavoritesListActivity_MembersInjector(pushNotificationSetupHandlerProvider);
  }

  @Override
  public void injectMembers(FavoritesListActivity instance) {
    // Delegates to BaseActivity_MembersInjector and takes a new value from the provider on every
    // call.
    BaseActivity_MembersInjector.injectPushNotificationSetupHandler(instance, pushNotificationSetupHandlerProvider.get());
  }
}
