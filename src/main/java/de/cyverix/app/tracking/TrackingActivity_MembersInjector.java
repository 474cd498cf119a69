/*
 * Dagger members injector for TrackingActivity: injectMembers takes a PushNotificationSetupHandler
 * from the provider given to the constructor or create and passes it to
 * BaseActivity_MembersInjector, which sets it on the instance.
 */
package de.cyverix.app.tracking;

import de.cyverix.app.common.BaseActivity_MembersInjector;
import de.cyverix.app.push.PushNotificationSetupHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrackingActivity_MembersInjector implements MembersInjector<TrackingActivity> {
  private final Provider<PushNotificationSetupHandler> pushNotificationSetupHandlerProvider;

  public TrackingActivity_MembersInjector(
      Provider<PushNotificationSetupHandler> pushNotificationSetupHandlerProvider) {
    this.pushNotificationSetupHandlerProvider = pushNotificationSetupHandlerProvider;
  }

  public static MembersInjector<TrackingActivity> create(
      Provider<PushNotificationSetupHandler> pushNotificationSetupHandlerProvider) {
    return new TrackingActivity_MembersInjector(pushNotificationSetupHandlerProvider);
  }

  /**
   * The provider is asked on every call, so each injected instance gets whatever it returns at
   * that moment.
   */
  public void injectMembers(final TrackingActivity instance) {
    BaseActivity_MembersInjector.injectPushNotificationSetupHandler(instance,
        pushNotificationSetupHandlerProvider.get());
  }
}
