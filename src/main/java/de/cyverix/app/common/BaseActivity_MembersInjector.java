/*
 * Sets BaseActivity's injected push setup handler field. injectMembers takes one handler from the
 * provider on each call and stores it through the static setter, which a caller can also use
 * directly with a handler of its own. create and the constructor only keep the provider.
 */
package de.cyverix.app.common;

import dagger.MembersInjector;
import de.cyverix.app.push.PushNotificationSetupHandler;
import javax.inject.Provider;

@SuppressWarnings("all")
public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<PushNotificationSetupHandler> pushNotificationSetupHandlerProvider;

  public BaseActivity_MembersInjector(
      Provider<PushNotificationSetupHandler> pushNotificationSetupHandlerProvider) {
    this.pushNotificationSetupHandlerProvider = pushNotificationSetupHandlerProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<PushNotificationSetupHandler> pushNotificationSetupHandlerProvider) {
    return new BaseActivity_MembersInjector(pushNotificationSetupHandlerProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // Each injection makes a fresh get(), so whether activities share one handler depends on the
    // provider's scope.
    injectPushNotificationSetupHandler(instance, pushNotificationSetupHandlerProvider.get());
  }

  public static void injectPushNotificationSetupHandler(
      BaseActivity instance, PushNotificationSetupHandler pushNotificationSetupHandler) {
    instance.pushNotificationSetupHandler = pushNotificationSetupHandler;
  }
}
