/*
 * Applies push-notification setup requests by keeping local subscription configs in Realm and
 * mirroring them to remote topics through AWSUtils. setup queues each request on a serial
 * executor, so requests run one at a time on a single worker thread in submission order, each with
 * its own Realm instance. Handlers first move a config into a pending status inside a Realm
 * transaction. A sync step then makes the remote call and records the final status only on
 * success, so a failed remote call leaves the config pending for a later sync. Subscriptions need
 * the stored endpoint ARN, which a token change rewrites.
 */
package de.cyverix.app.push;

import android.content.Intent;
import android.util.Log;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.dom.MeetingConfig;
import de.cyverix.app.common.dom.NewsModule;
import de.cyverix.app.common.storage.api.MeetingStorage;
import de.cyverix.app.common.storage.api.PushNotificationConfigStorage;
import de.cyverix.app.common.storage.api.SettingsStorage;
import de.cyverix.app.realm.dom.PushNotificationConfig;
import de.cyverix.app.realm.storage.MeetingStorageRealmImpl;
import de.cyverix.app.realm.storage.PushNotificationConfigStorageRealmImpl;
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl;

import io.realm.Realm;
import io.realm.log.RealmLog;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

public class PushNotificationSetupHandlerImpl implements PushNotificationSetupHandler {

	private final MikaApplication mikaApplication;

	private static final String TAG = "MIKA-PRL-713";


	/*
	 * Setup requests are queued by the serial executor and run one after another on a single
	 * worker thread.
	 */
	private static final Executor THREAD_POOL_EXECUTOR;
	private static final Executor SERIAL_EXECUTOR;


	/**
	 * Wraps each task so that, once it returns or throws, the next queued task is handed to the
	 * pool. mActive stays non-null from the moment a task is handed over until poll finds the
	 * queue empty, which is how execute knows whether the chain must be started.
	 */
	public static class SerialExecutor implements Executor {
		public final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
		public Runnable mActive;

		private SerialExecutor() {
		}

		@Override
		public synchronized void execute(final Runnable r) {
			mTasks.offer(new Runnable() {
				@Override
				public void run() {
					try {
						r.run();
					} finally {
						// In finally so that a throwing task still passes control on; otherwise
						// the queue would stall with mActive still set.
						scheduleNext();
					}
				}
			});
			// Only an idle executor starts the chain here; while a task runs, the new one just
			// waits in mTasks.
			if (mActive == null) {
				scheduleNext();
			}
		}

		public synchronized void scheduleNext() {
			if ((mActive = mTasks.poll()) != null) {
				THREAD_POOL_EXECUTOR.execute(mActive);
			}
		}
	}

	/**
	 * Threads are named "PushNotifySetup #1", "#2" and so on, with a new number each time the pool
	 * replaces a thread that timed out.
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(final Runnable r) {
			return new Thread(r, "PushNotifySetup #" + mCount.getAndIncrement());
		}
	};

	static {
		// One core and one maximum thread. A queue capacity of one is enough because the serial
		// executor hands over the next task from inside the finishing one, so at most one task
		// waits while the old run ends.
		final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 1, 30,
				TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(1), sThreadFactory);
		// Lets the single worker thread end after 30 idle seconds; the next request creates a
		// fresh one.
		threadPoolExecutor.allowCoreThreadTimeOut(true);
		THREAD_POOL_EXECUTOR = threadPoolExecutor;
		SERIAL_EXECUTOR = new SerialExecutor();
	}


	public PushNotificationSetupHandlerImpl(final MikaApplication mikaApplication) {
		super();
		this.mikaApplication = mikaApplication;
	}



	@Override
	public void setup(final Setup setup, final Intent intent) {
		// The global push flag is read on the worker thread when the task runs, not when it is
		// queued.
		SERIAL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {

					if (mikaApplication.getGlobalConfig().getGlobal()
							.getGlobalPushEnabledSafe()) {
						Log.d(TAG, "PUSH: " + setup + " Topic: "
								+ intent.getStringExtra(PushNotificationSetupHandler.P_TOPIC_NAME));
						setupIntern(setup, intent);
					} else {
						Log.d(TAG,
								"Ignore PushNotificationSetup request due to GlobalPush is disabled");
					}



				} catch (final RuntimeException e) {
					// Catching here keeps the serial chain alive, so the next queued request still
					// runs.
					Log.w(TAG, "Could not setup PushNotifications: " + e, e);
				}
			}
		});
	}



	private void setupIntern(final Setup setup, final Intent intent) {
		// Realm instances are bound to the thread that opens them, so each request opens its own
		// on the worker, and try-with-resources closes it.
		try (Realm realm = Realm.getDefaultInstance();) {
			try {
				// A missing extra arrives as null, and the force flag defaults to false.
				switch (setup) {
					case TOKEN:
						this.setupToken(realm, intent.getStringExtra(P_FCM_TOKEN));
						break;
					case MEETING:
						this.setupMeeting(realm, intent.getStringExtra(P_MEETING_ID),
								(MeetingConfig) intent.getSerializableExtra(P_MEETING_CONFIG));
						break;
					case SUBSCRIPTION:
						this.setupSubscription(realm, intent.getStringExtra(P_MEETING_ID),
								intent.getStringExtra(P_TOPIC_NAME),
								(MessageTypeEnum) intent.getSerializableExtra(P_MESSAGE_TYPE));
						break;
					case DESUBSCRIPTION:
						this.setupDeSubscription(realm, intent.getStringExtra(P_TOPIC_NAME),
								intent.getBooleanExtra(P_FORCE_CONFIG_DELETE, false));
						break;

					case SYNC_ALL:
						this.syncAllSubscriptions(realm);
						break;

					default:
						Log.w(TAG, "Unsupported setup: " + setup);
						break;
				}

			} catch (final RuntimeException e) {
				Log.w(TAG, String.format("setup('%s' failed: %s)", setup, e), e);
			}
		}
	}



	/**
	 * A blank token does nothing. The token is registered for an endpoint ARN. A first ARN is just
	 * stored, and an unchanged ARN writes nothing. A different ARN is stored, enabled configs are
	 * marked for resubscription, and the old endpoint is unregistered.
	 */
	private void setupToken(final Realm realm, final String fcmToken) {
		if (!StringUtils.isNotBlank(fcmToken)) {
			Log.w(TAG, "'fcmToken' is blank");
			return;
		}

		final SettingsStorage settingsStorage = new SettingsStorageRealmImpl(realm);
		final String newEndpointArn = AWSUtils.registerDeviceEndpoint(fcmToken, null);

		if (StringUtils.isNotBlank(newEndpointArn)) {
			final String lastEndpointArn = settingsStorage.getEndpointArn();
			if (lastEndpointArn == null) {
				settingsStorage.setEndpointArn(newEndpointArn);
			} else if (!newEndpointArn.equals(lastEndpointArn)) {
				settingsStorage.setEndpointArn(newEndpointArn);
				// Runs before the old endpoint is unregistered: enabled configs switch to
				// EnabledPending, so the sync below subscribes them again with the new ARN.
				this.prepareReSubscription(realm);
				AWSUtils.unRegisterDeviceEndpoint(lastEndpointArn);
			}
			// also runs when the endpoint did not change, to process all pending configs
			 this.syncAllSubscriptions(realm);

		} else {
			Log.w(TAG, "RegisterDeviceEndpoint failed, not endpointArn returned");
		}
	}



	/**
	 * Example: favorites off, one news module with push on, no stored config, and the meeting not
	 * yet configured. An Undefined config is stored, pushEnabled becomes true and pushNewsInUse
	 * stays false. A sync of the meeting's configs follows.
	 */
	private void setupMeeting(final Realm realm, final String meetingId,
			final MeetingConfig meetingConfig) {
		if (!StringUtils.isNotBlank(meetingId)) {
			return;
		}

		final PushNotificationConfigStorage configStorage = new PushNotificationConfigStorageRealmImpl(
				realm);
		final MeetingStorage meetingStorage = new MeetingStorageRealmImpl(realm, meetingId);

		final boolean configured = meetingStorage.isPushNotificationsConfigApplied();
		final boolean favoritePushEnabled = meetingConfig.getGlobal().getFavoritePushEnabledSafe();
		boolean pushEnabled = favoritePushEnabled;
		boolean pushNewsInUse = false;

		for (final String moduleName : meetingConfig.getModuleNamesByType("news")) {
			final NewsModule newsModule = (NewsModule) meetingConfig.getModuleByName(moduleName);
			final String topicName = AWSUtils.getTopicNameForNews(meetingId, moduleName);
			final PushNotificationConfig config = configStorage.findByTopicName(topicName);

			if (newsModule.getPushEnabledSafe()) {
				if (config == null) {
					// A meeting whose push config was already applied gets new topics as Disabled;
					// a first-time meeting leaves them Undefined.
					final PushNotificationConfigStatusEnum status = configured ?
							PushNotificationConfigStatusEnum.Disabled :
							PushNotificationConfigStatusEnum.Undefined;
					configStorage.store(
							new PushNotificationConfig(topicName, MessageTypeEnum.news, status,meetingId));
					// TODO: Should We directly subscribe to AWS?
				} else {
					// On a configured meeting, an Undefined leftover is settled as Disabled.
					if (configured &&
							config.getStatusEnum() == PushNotificationConfigStatusEnum.Undefined) {
						realm.beginTransaction();
						try {
							applyMeetingDisabled(config, realm);
							realm.commitTransaction();
						} catch (final Throwable e) {
							if (realm.isInTransaction()) {
								realm.cancelTransaction();
							} else {
								RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
							}
							throw e;
						}
					}
					if (config.hasEnabledState()) {
						pushNewsInUse = true;
						pushEnabled = true;
					}
				}
				// Any news module with push on turns meeting push on, whatever its config's state;
				// pushNewsInUse instead needs an existing config in an enabled state.
				pushEnabled = true;
			} else if (config != null && !config.hasDisabledState()) { // was disabled
				realm.beginTransaction();
				try {
					applyMeetingDisabledPending(config, realm);
					realm.commitTransaction();
				} catch (final Throwable e) {
					if (realm.isInTransaction()) {
						realm.cancelTransaction();
					} else {
						RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
					}
					throw e;
				}
			}

		}
		meetingStorage.setPushNotificationsEnabled(pushEnabled);
		meetingStorage.setPushNotificationsNewsInUse(pushNewsInUse);
		meetingStorage.setPushNotificationsFavoritesEnabled(favoritePushEnabled);

		this.syncMeetingSubscriptions(realm, meetingId);
	}



	/**
	 * A missing config is created as EnabledPending, with the news type when no type was passed.
	 * An existing config not in an enabled state moves to EnabledPending. Only this topic is then
	 * synced.
	 */
	private void setupSubscription(final Realm realm, final String meetingId,
			final String topicName, final MessageTypeEnum messageType) {
		final PushNotificationConfigStorage configStorage = new PushNotificationConfigStorageRealmImpl(
				realm);

		final PushNotificationConfig config = configStorage.findByTopicName(topicName);
		if (config == null) {
			configStorage.store(new PushNotificationConfig(topicName,
					messageType == null ? MessageTypeEnum.news : messageType,
							PushNotificationConfigStatusEnum.EnabledPending,meetingId));
			// TODO: Should We directly subscribe to AWS?
		} else if (!config.hasEnabledState()) { // was disabled
			realm.beginTransaction();
			try {
				applySubscriptionPending(config, realm);
				realm.commitTransaction();
			} catch (final Throwable e) {
				if (realm.isInTransaction()) {
					realm.cancelTransaction();
				} else {
					RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
				}
				throw e;
			}
		}
		this.syncTopicSubscriptions(realm, topicName);
	}


	/**
	 * A config not yet in a disabled state becomes DisabledPending, and this topic is synced so
	 * its remote subscription is removed.
	 */
	private void setupDeSubscription(final Realm realm, final String topicName,
			final boolean forceDelete) {

		final PushNotificationConfigStorage configStorage = new PushNotificationConfigStorageRealmImpl(
				realm);

		final PushNotificationConfig config = configStorage.findByTopicName(topicName);
		if (config != null && !config.hasDisabledState()) {
			// set to disabledpending to delete remote topic subscriptions
			realm.beginTransaction();
			try {
				applyDisabledPending(config, realm);
				realm.commitTransaction();
			} catch (final Throwable e) {
				if (realm.isInTransaction()) {
					realm.cancelTransaction();
				} else {
					RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
				}
				throw e;
			}
		}
		// Runs before the delete so the stored subscription ARN can still be used to unsubscribe;
		// with forceDelete the local record is removed whatever the remote result.
		this.syncTopicSubscriptions(realm, topicName);

		if (forceDelete) {
			// remove local config
			configStorage.deleteIfExists(topicName);
		}
	}



	/**
	 * Only pending configs are fetched, so settled configs cost no remote calls.
	 */
	private void syncAllSubscriptions(final Realm realm) {
		final PushNotificationConfigStorage configStorage = new PushNotificationConfigStorageRealmImpl(
				realm);
		this.syncSubscriptions(realm, configStorage.findPending());
	}


	private void syncMeetingSubscriptions(final Realm realm, final String meetingId) {
		final PushNotificationConfigStorage configStorage = new PushNotificationConfigStorageRealmImpl(
				realm);
		this.syncSubscriptions(realm, configStorage.findByMeetingId(meetingId));
	}


	private void syncTopicSubscriptions(final Realm realm, final String topicName) {
		final PushNotificationConfigStorage configStorage = new PushNotificationConfigStorageRealmImpl(
				realm);
		final PushNotificationConfig config = configStorage.findByTopicName(topicName);
		if (config != null) {
			this.syncSubscriptions(realm, Collections.singletonList(config));
		}
	}


	/**
	 * Works on each config in turn: EnabledPending creates the topic and subscribes the stored
	 * endpoint, and DisabledPending unsubscribes. Each status change is committed in its own
	 * transaction. Any other status is left alone.
	 */
	private void syncSubscriptions(final Realm realm, final List<PushNotificationConfig> configs) {

		final SettingsStorage settingsStorage = new SettingsStorageRealmImpl(realm);
		final String endpointArn = settingsStorage.getEndpointArn();

		for (final PushNotificationConfig currentConfig : configs) {



			Log.d(TAG, "Current pushconfig: " + currentConfig);

			switch (currentConfig.getStatusEnum()) {
				case EnabledPending:
					// Without an endpoint nothing can be subscribed, so the config stays
					// EnabledPending until a later full sync.
					if (!StringUtils.isNotBlank(endpointArn)) {
						Log.w(TAG, String.format(
								"EndpointArn is not set. Ignoring EnabledPending sync: %s",
								currentConfig.getTopicName()));
						continue;
					}

					final String topicArn = AWSUtils.createTopic(currentConfig.getTopicName());
					final String subscriptionArn = AWSUtils.subscribeTopic(topicArn, endpointArn);
					// The config becomes Enabled only when both ARNs are non-blank; otherwise it
					// stays EnabledPending and is retried.
					if (StringUtils.isNoneBlank(topicArn, subscriptionArn)) {
						realm.beginTransaction();
						try {
							applySubscriptionEnabled(currentConfig, topicArn, subscriptionArn, realm);
							realm.commitTransaction();
						} catch (final Throwable e) {
							if (realm.isInTransaction()) {
								realm.cancelTransaction();
							} else {
								RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
							}
							throw e;
						}
					}
					break;

				case DisabledPending:
					if (!StringUtils.isNotBlank(currentConfig.getSubscriptionArn())) {
						disableConfig(realm, currentConfig); // No subscriptionArn --> already disabled
						continue;
					}

					final boolean d =
							AWSUtils.unSubscribeTopic(currentConfig.getSubscriptionArn());
					// When the unsubscribe reports failure, the config stays DisabledPending for a
					// later sync.
					if (d) {
						disableConfig(realm, currentConfig);
					}
					break;

				default:
					break;
			}
		}

	}


	/**
	 * Commits the disable in its own transaction; on failure it cancels the open transaction and
	 * rethrows to the request's handler.
	 */
	private void disableConfig(final Realm realm, final PushNotificationConfig config) {
		realm.beginTransaction();
		try {
			applyDisableConfig(config, realm);
			realm.commitTransaction();
		} catch (final Throwable e) {
			if (realm.isInTransaction()) {
				realm.cancelTransaction();
			} else {
				RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
			}
			throw e;
		}
	}


	/**
	 * Each Enabled config is marked EnabledPending in its own transaction, and then its old
	 * subscription is removed remotely. The stored subscription ARN is kept until a new subscribe
	 * overwrites it.
	 */
	private void prepareReSubscription(final Realm realm) {
		final PushNotificationConfigStorage configStorage = new PushNotificationConfigStorageRealmImpl(
				realm);

		for (final PushNotificationConfig pnConfig : configStorage
				.findByStatus(PushNotificationConfigStatusEnum.Enabled)) {
			realm.beginTransaction();
			try {
				applyResubscribePending(pnConfig, realm);
				realm.commitTransaction();
			} catch (final Throwable e) {
				if (realm.isInTransaction()) {
					realm.cancelTransaction();
				} else {
					RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
				}
				throw e;
			}
			if (StringUtils.isNotBlank(pnConfig.getSubscriptionArn())) {
				AWSUtils.unSubscribeTopic(pnConfig.getSubscriptionArn());
			}
		}
	}


	/**
	 * Like the other apply methods, this writes a managed object and must run inside the caller's
	 * open transaction.
	 */
	private static void applySubscriptionEnabled(final PushNotificationConfig config, final String topicArn,
			final String subscriptionArn, final Realm realm) {
		config.setTopicArn(topicArn);
		config.setSubscriptionArn(subscriptionArn);
		config.setStatusEnum(PushNotificationConfigStatusEnum.Enabled);
	}


	private static void applySubscriptionPending(final PushNotificationConfig config, final Realm realm) {
		config.setStatusEnum(PushNotificationConfigStatusEnum.EnabledPending);
	}


	private static void applyResubscribePending(final PushNotificationConfig config, final Realm realm) {
		config.setStatusEnum(PushNotificationConfigStatusEnum.EnabledPending);
	}


	private static void applyDisabledPending(final PushNotificationConfig config, final Realm realm) {
		config.setStatusEnum(PushNotificationConfigStatusEnum.DisabledPending);
	}


	private static void applyMeetingDisabledPending(final PushNotificationConfig config, final Realm realm) {
		config.setStatusEnum(PushNotificationConfigStatusEnum.DisabledPending);
	}

	private static void applyMeetingDisabled(final PushNotificationConfig config, final Realm realm) {
		config.setStatusEnum(PushNotificationConfigStatusEnum.Disabled);
	}


	/**
	 * Favorite configs are deleted outright. Other configs stay with the ARN cleared and Disabled
	 * status, so a later enable creates a new subscription.
	 */
	private static void applyDisableConfig(final PushNotificationConfig config, final Realm realm) {
		if (config.getMessageTypeEnum() == MessageTypeEnum.favorite) {
			config.deleteFromRealm();
		} else {
			config.setSubscriptionArn(null);
			config.setStatusEnum(PushNotificationConfigStatusEnum.Disabled);
		}
	}



}
