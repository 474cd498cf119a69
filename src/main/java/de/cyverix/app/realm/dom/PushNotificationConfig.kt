/*
 * Stores one push-notification subscription as a Realm object, keeping its message type and status
 * as enum names in nullable strings. The enum constructor and setStatusEnum write those names, and
 * getMessageTypeEnum and getStatusEnum turn them back into enums by name. The state checks compare
 * the stored string directly, so they still work when status is null.
 */
package de.cyverix.app.realm.dom

import de.cyverix.app.push.MessageTypeEnum
import de.cyverix.app.push.PushNotificationConfigStatusEnum
import io.realm.RealmObject

open class PushNotificationConfig(
    topicName: String? = null,
    messageType: String? = null,
    meetingId: String? = null,
    topicArn: String? = null,
    subscriptionArn: String? = null,
    status: String? = null
) : RealmObject() {

    /**
     * The properties are declared open because Realm needs to override model properties in Kotlin.
     */
    open var topicName: String? = topicName
    open var messageType: String? = messageType
    open var meetingId: String? = meetingId
    open var topicArn: String? = topicArn
    open var subscriptionArn: String? = subscriptionArn
    open var status: String? = status

    /**
     * This calls the no-argument primary constructor first, then fills the fields, so topicArn and
     * subscriptionArn stay null.
     */
    constructor(
        topicName: String,
        messageTypeEnum: MessageTypeEnum,
        statusEnum: PushNotificationConfigStatusEnum,
        meetingId: String?
    ) : this() {
        this.topicName = topicName
        this.messageType = messageTypeEnum.name
        this.meetingId = meetingId
        this.status = statusEnum.name
    }

    fun getMessageTypeEnum() : MessageTypeEnum {
        // This throws if messageType is null or holds a name that MessageTypeEnum does not have.
        return MessageTypeEnum.valueOf(messageType!!)
    }

    fun getStatusEnum() : PushNotificationConfigStatusEnum {
        return PushNotificationConfigStatusEnum.valueOf(status!!)
    }

    fun setStatusEnum(value: PushNotificationConfigStatusEnum) {
        this.status = value.name
    }

    fun hasEnabledState() : Boolean {
        val status = this.status
        // Pending states count too, so a status of "EnabledPending" gives true. A null status
        // gives false here and in hasDisabledState.
        return PushNotificationConfigStatusEnum.Enabled.name == status ||
                PushNotificationConfigStatusEnum.EnabledPending.name == status
    }

    fun hasDisabledState() : Boolean {
        val status = this.status
        return PushNotificationConfigStatusEnum.Disabled.name == status ||
                PushNotificationConfigStatusEnum.DisabledPending.name == status
    }

    override fun toString(): String {
        // Null fields appear as the text null inside the quotes.
        return "PushNotificationConfig{" +
                "meetingId='" + meetingId + '\''.toString() +
                ", messageType='" + messageType + '\''.toString() +
                ", status='" + status + '\''.toString() +
                ", subscriptionArn='" + subscriptionArn + '\''.toString() +
                ", topicName='" + topicName + '\''.toString() +
                '}'.toString()
    }
}
