/*
 * Declares the entry point for push-notification setup requests: a Setup kind selects the work,
 * and the Intent's extras, stored under the P_ keys below, carry that kind's parameters.
 */
package de.cyverix.app.push;

import android.content.Intent;

public interface PushNotificationSetupHandler {

	public enum Setup {
		TOKEN, MEETING, SUBSCRIPTION, DESUBSCRIPTION, SYNC_ALL
	}

	/**
	 * Keys carry the implementation's class name as prefix, e.g.
	 * "de.cyverix.app.push.PushNotificationSetupHandlerImpl.P_FCM_TOKEN", so they cannot clash
	 * with other extras.
	 */
	public static final String P_FCM_TOKEN = PushNotificationSetupHandlerImpl.class.getName()
			+ ".P_FCM_TOKEN";

	public static final String P_MEETING_ID = PushNotificationSetupHandlerImpl.class.getName()
			+ ".P_MEETING_ID";

	public static final String P_MEETING_CONFIG = PushNotificationSetupHandlerImpl.class.getName()
			+ ".P_MEETING_CONFIG";

	public static final String P_TOPIC_NAME = PushNotificationSetupHandlerImpl.class.getName()
			+ ".P_TOPIC_NAME";

	public static final String P_FORCE_CONFIG_DELETE = PushNotificationSetupHandlerImpl.class
			.getName() + ".P_FORCE_CONFIG_DELETE";

	public static final String P_MESSAGE_TYPE = PushNotificationSetupHandlerImpl.class.getName()
			+ ".P_MESSAGE_TYPE";


	/**
	 * In PushNotificationSetupHandlerImpl, TOKEN reads the token extra, MEETING the meeting id and
	 * config, SUBSCRIPTION the id, topic and message type, DESUBSCRIPTION the topic and force
	 * flag, and SYNC_ALL no extras.
	 */
	public void setup(Setup setup, Intent intent);

}
