/*
 * Declares storage for push notification configs identified by topic name: saving a config,
 * changing its status, looking configs up by meeting id, message type, status, topic or pending
 * state, and deleting by topic when present.
 */
package de.cyverix.app.common.storage.api;

import de.cyverix.app.push.MessageTypeEnum;
import de.cyverix.app.push.PushNotificationConfigStatusEnum;
import de.cyverix.app.realm.dom.PushNotificationConfig;

import java.util.List;

public interface PushNotificationConfigStorage {

    void store(PushNotificationConfig config);
    void setStatus(String topicName, PushNotificationConfigStatusEnum pnStatus);

    List<PushNotificationConfig> findByMeetingId(String meetingId);
    List<PushNotificationConfig> findByMeetingIdAndType(String meetingId, MessageTypeEnum msgType);
    List<PushNotificationConfig> findByStatus(PushNotificationConfigStatusEnum pnStatus);
    List<PushNotificationConfig> findPending();
    PushNotificationConfig findByTopicName(String topicName);

    void deleteIfExists(String topicName);

}
