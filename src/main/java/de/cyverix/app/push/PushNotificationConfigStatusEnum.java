package de.cyverix.app.push;

/**
 * Usual flow: Undefined or Disabled moves to EnabledPending, then Enabled once subscribed; Enabled
 * moves to DisabledPending, then Disabled once unsubscribed.
 */
public enum PushNotificationConfigStatusEnum {
	/** The conf is defined, but it was not determined whether it should be enabled or disabled. */
	Undefined,

	/**
	 * The configuration is stored in Realm, the remote subscription (AWS) still has to be
	 * created.
	 */
	EnabledPending,

	/** The configuration is persisted and subscribed to its topic. */
	Enabled,

	/** The remote subscription still has to be removed. */
	DisabledPending,

	/** The configuration is still persisted, but not subscribed. */
	Disabled

}
