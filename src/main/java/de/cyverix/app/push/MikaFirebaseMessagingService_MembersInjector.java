/*
 * Dagger members injector that fills the pushNotificationSetupHandler field of a
 * MikaFirebaseMessagingService from a provider. create wraps the provider, and injectMembers asks
 * it for a handler on each call and hands it to the static helper, which writes the field
 * directly.
 */
package de.cyverix.app.push;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class MikaFirebaseMessagingService_MembersInjector implements MembersInjector<MikaFirebaseMessagingService> {
  private final Provider<PushNotificationSetupHandler> pushNotificationSetupHandlerProvider;

  public MikaFirebaseMessagingService_MembersInjector(
      Provider<PushNotificationSetupHandler> pushNotificationSetupHandlerProvider) {
    this.pushNotificationSetupHandlerProvider = pushNotificationSetupHandlerProvider;
  }

  public static MembersInjector<MikaFirebaseMessagingService> create(
      Provider<PushNotificationSetupHandler> pushNotificationSetupHandlerProvider) {
    return new MikaFirebaseMessagingService_MembersInjector(pushNotificationSetupHandlerProvider);
  }

  @Override
  public void injectMembers(MikaFirebaseMessagingService instance) {
    // Each injected instance triggers a new get(); whether it returns a shared handler depends on
    // the provider's binding.
    injectPushNotificationSetupHandler(instance, pushNotificationSetupHandlerProvider.get());
  }

  public static void injectPushNotificationSetupHandler(
      MikaFirebaseMessagingService instance,
      PushNotificationSetupHandler pushNotificationSetupHandler) {
    instance.pushNotificationSetupHandler = pushNotificationSetupHandler;
  }
}
