/*
 * Receives push messages and device token refreshes, and turns supported data messages into system
 * notifications. onMessageReceived checks the global push setting and a non-empty data payload. It
 * then reads the message type, meeting id, localized title and text, and other ids from the data
 * map and passes them to sendNotification. Nothing is shown unless validateParams finds every
 * required field non-blank and a stored, enabled notification config for the matching topic name.
 * revealMeetingId also drops the meeting id when the meeting is not one of the user's meetings or
 * has notifications off.
 */
package de.cyverix.app.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.R;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.dom.Config;
import de.cyverix.app.common.dom.I18N;
import de.cyverix.app.home.SplashActivity;
import de.cyverix.app.meetings.MyMeetingsLoader;
import de.cyverix.app.meetings.dom.MeetingItem;
import de.cyverix.app.realm.dom.PushNotificationConfig;
import de.cyverix.app.realm.storage.FavoritesStorageRealmImpl;
import de.cyverix.app.realm.storage.LoginStorageRealmImpl;
import de.cyverix.app.realm.storage.MeetingStorageRealmImpl;
import de.cyverix.app.realm.storage.PushNotificationConfigStorageRealmImpl;

import io.realm.Realm;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MikaFirebaseMessagingService extends FirebaseMessagingService {

  /**
   * Injected in onCreate; onNewToken uses it without a null check.
   */
  public PushNotificationSetupHandler pushNotificationSetupHandler;

  @Override
  public void onCreate() {
    super.onCreate();
    MikaApplication application = (MikaApplication) getApplication();
    application.getComponent().inject(this);
  }

  /**
   * Called only on API 26 and above. Creating a channel whose id already exists only updates its
   * name, so this can run before every notification.
   */
  @TargetApi(Build.VERSION_CODES.O)
  private void createNotificationChannel() {
    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager != null) {
      // The channel name comes from the default-language text of the push settings headline.
      String NOTIFICATION_CHANNEL_NAME = getMikaApplication().getDefaultI18Nstring(I18N.Key.SCREENSETTINGS_HEADLINE_PUSH_NOTIFICATIONS);
      NotificationChannel channel = new NotificationChannel(
          "de.cyverix.midnattsloppet.push",
          NOTIFICATION_CHANNEL_NAME,
          NotificationManager.IMPORTANCE_HIGH);

      notificationManager.createNotificationChannel(channel);
    } else {
      Log.w("APP-PRL-713", "NotificationService is null");
    }

  }

  private MikaApplication getMikaApplication() {
    return (MikaApplication) getApplication();
  }

  /**
   * A topic needs a stored config that exists and is enabled; try-with-resources closes the Realm
   * instance on both returns.
   */
  private boolean hasValidNotificationConfig(String topicName) {

    try (Realm realm = Realm.getDefaultInstance()) {
      PushNotificationConfigStorageRealmImpl s = new PushNotificationConfigStorageRealmImpl(realm);
      PushNotificationConfig pnc = s.findByTopicName(topicName);
      if (pnc == null || !pnc.hasEnabledState()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns null when the id is missing or blank, when the meetings loader does not find the
   * meeting, or when its notifications are disabled. A null id then fails validation, so no
   * notification is shown.
   */
  private String revealMeetingId(Map<String, String> params) {
    String meetingId = params.get("meetingId");
    if (StringUtils.isNotBlank(meetingId)) {
      try (Realm realm = Realm.getDefaultInstance()) {


        // The loader receives the channel-level notification setting and the configured count of
        // recent meetings, both read again for each message.
        final boolean appNotificationsEnabled = AppUtils.areAppNotificationsEnabled(this, "de.cyverix.midnattsloppet.push");
        final Config config = getMikaApplication().getGlobalConfig();
        MyMeetingsLoader myMeetingsLoader = new MyMeetingsLoader(
            appNotificationsEnabled,
            config.getGlobal().getNumberRecentMeetings(),
            new MeetingStorageRealmImpl(realm, null),
            new FavoritesStorageRealmImpl(realm, null),
            new LoginStorageRealmImpl(realm)
        );

        MeetingItem meeting = myMeetingsLoader.load(meetingId);
        if (meeting == null || !meeting.isNotificationEnabled()) {
          Log.d("APP-PRL-713", "Received Push Message for a Meeting which is not a 'MyMeeting' or its PushNotifications are disabled");
          meetingId = null;
        }
      }
    } else {
      return null;
    }
    return meetingId;
  }

  /**
   * Matching is exact and case-sensitive against the lowercase constants: news is accepted, while
   * News is rejected and logged.
   */
  private MessageTypeEnum revealMessageType(Map<String, String> params) {
    String messageTypeStr = params.get("messageType");
    try {
      return MessageTypeEnum.valueOf(messageTypeStr);
    } catch (IllegalArgumentException e) {
      Log.w("APP-PRL-713", "Unsupported messageType: " + messageTypeStr);
    }
    return null;
  }

  /**
   * Prefers a key built from the key, an underscore and the lowercased user language constant, and
   * falls back to the plain key when that value is missing or blank.
   */
  private String revealText(String key, Map<String, String> params) {
    String keyWithUserLang = String.format("%s_%s", key, AppConstants.PARAM_USER_LANG.toLowerCase());

    String retVal = params.get(keyWithUserLang);
    if (!StringUtils.isNotBlank(retVal)) {
      retVal = params.get(key);
    }

    return retVal;
  }

  private void sendNotification(MessageTypeEnum messageType, String meetingId, String participantId,
                                String messageTitle, String messageText, String newsModule, String eventKey)
  {
    // Validation runs before any id is hashed, which guarantees a non-blank participantId for
    // favorite and participant messages below.
    if (!validateParams(messageType, meetingId, participantId, messageTitle, messageText, newsModule)) {
      Log.w("APP-PRL-713", String.format("Received a '%s' Push Message with incomplete or incorrect params", messageType));
      return;
    }

    // For news the id is the hash of meetingId/newsModule, otherwise the hash of participantId. A
    // later message with the same key and type therefore replaces the earlier notification instead
    // of stacking.
    int notificationId = (messageType == MessageTypeEnum.news) ? String.format("%s/%s", meetingId, newsModule).hashCode() :
        participantId.hashCode();

    Intent intent = new Intent(this, SplashActivity.class);
    intent.setAction(messageType == MessageTypeEnum.news ? AppConstants.INTENT_ACTION_SHOW_NEWS
        : AppConstants.INTENT_ACTION_SHOW_ATHLETE_DETAILS);
    intent.putExtra(AppConstants.INTENT_KEY_MEETING_ID, meetingId);
    intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID, participantId);
    intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_EVENT_KEY, eventKey);
    intent.putExtra(AppConstants.INTENT_KEY_NEWS_MODULE, newsModule);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    // Using notificationId as the request code keeps a separate pending intent per notification;
    // FLAG_UPDATE_CURRENT refreshes the extras when the same id recurs.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
        PendingIntent.FLAG_UPDATE_CURRENT);

    Bitmap icon;
    // From API 26 the launcher icon is drawn through a Drawable and converted, because
    // BitmapFactory decodes only bitmap resources.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // API 26; Android Oreo
      icon = AppUtils.drawableToBitmap(getResources().getDrawable(R.mipmap.ic_launcher_round, null));
    } else {
      icon = BitmapFactory.decodeResource(getResources(),
          R.mipmap.ic_launcher_round);
    }

    // play default notification sound
    Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "de.cyverix.midnattsloppet.push");
    // small icon
    notificationBuilder.setSmallIcon(messageType == MessageTypeEnum.news ? R.mipmap.ic_stat_speaker : R.mipmap.ic_stat_heart);
    // large icon, title and text
    notificationBuilder.setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false));
    notificationBuilder.setContentTitle(messageTitle);
    notificationBuilder.setContentText(messageText);
    // expandable big text style
    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
    bigTextStyle.bigText(messageText);
    notificationBuilder.setStyle(bigTextStyle);
    notificationBuilder.setAutoCancel(true);
    notificationBuilder.setSound(defaultSoundUri);
    // content intent
    notificationBuilder.setContentIntent(pendingIntent);

    // Below API 26 there are no channels, so the priority set on the builder takes the place of
    // the channel's high importance.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      createNotificationChannel();
      // channel id
      notificationBuilder.setChannelId("de.cyverix.midnattsloppet.push");
    } else {
      // high priority
      notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
    }

    Notification notification = notificationBuilder.build();

    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager != null) {
      // The tag is the message type name, so notification ids only replace each other within one
      // type.
      notificationManager.notify(messageType.name(), notificationId, notification);
    } else {
      Log.w("APP-PRL-713", "NotificationService is null");
    }
  }

  /**
   * Builds a log description; the notification fields appear only when the message carries a
   * notification payload.
   */
  private String toMsgString(RemoteMessage message) {
    StringBuilder builder = new StringBuilder("Message SentTime: ");
    builder.append(new Date(message.getSentTime()));
    if (message.getData() != null && !message.getData().isEmpty()) {
      builder.append("\nMessage payload 'data': ");
      builder.append(message.getData());
    }
    if (message.getNotification() != null) {
      builder.append("\nMessage payload 'notification.body': ");
      builder.append(message.getNotification().getBody());
      builder.append("\nMessage payload 'notification.title': ");
      builder.append(message.getNotification().getTitle());
      builder.append("\nMessage payload 'notification.link': ");
      builder.append(message.getNotification().getLink());
      builder.append("\nMessage payload 'notification.tag': ");
      builder.append(message.getNotification().getTag());
    }
    return builder.toString();
  }

  /**
   * Every type needs a non-blank meeting id, title and text, plus the module label for news or the
   * participant id otherwise. It also needs an enabled config under the topic name from the
   * matching AWSUtils builder.
   */
  private boolean validateParams(MessageTypeEnum messageType, String meetingId, String participantId,
                                 String messageTitle, String messageText, String newsModuleLabel)
  {
    switch (messageType) {
      case news:
        return StringUtils.isNoneBlank(meetingId, newsModuleLabel, messageTitle, messageText) &&
            hasValidNotificationConfig(AWSUtils.getTopicNameForNews(meetingId, newsModuleLabel));

      case favorite:
        return StringUtils.isNoneBlank(meetingId, participantId, messageTitle, messageText) &&
            hasValidNotificationConfig(AWSUtils.getTopicNameForFavorite(meetingId, participantId));

      case participant:
        return StringUtils.isNoneBlank(meetingId, participantId, messageTitle, messageText) &&
            hasValidNotificationConfig(AWSUtils.getTopicNameForParticipant(meetingId, participantId));

      default:
        Log.w("APP-PRL-713", "Unsupported messageType: " + messageType);
        break;
    }
    return false;
  }

  @Override
  public void onNewToken(String token) {
    // Blank tokens are logged and dropped, and only the first 50 characters of a token reach the
    // log.
    if (StringUtils.isNotBlank(token)) {
      Log.d("APP-PRL-713", String.format("fcm token onRefresh: '%s *****'", StringUtils.substring(token,0,50)));

      Intent intent = new Intent();
      // The token reaches the setup handler as an Intent extra under the handler's token key, with
      // setup mode TOKEN.
      intent.putExtra(PushNotificationSetupHandler.P_FCM_TOKEN, token);
      pushNotificationSetupHandler.setup(PushNotificationSetupHandler.Setup.TOKEN, intent);

    } else {
      Log.w("APP-PRL-713", "fcm token onRefresh is blank");
    }
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {

    final Config config = ((MikaApplication) getApplication()).getGlobalConfig();
    try {

      // Without a loaded global config every message is dropped, the same as when push is globally
      // disabled.
      if (config == null || !config.getGlobal().getGlobalPushEnabledSafe()) {
        Log.w("APP-PRL-713", String.format("Ignored message due to GlobalPushDisabled: %s", toMsgString(remoteMessage)));
        return;
      }

      if (remoteMessage.getData() == null || (remoteMessage.getData().size() <= 0)) {
        Log.w("APP-PRL-713", "Message ignored due to unsupported payload: " + toMsgString(remoteMessage));
        return;
      }

      MessageTypeEnum messageType = revealMessageType(remoteMessage.getData());
      if (messageType == null) {
        Log.w("APP-PRL-713", "Message ignored due to unsupported messageType: " + toMsgString(remoteMessage));
        return;
      }

      String meetingId = revealMeetingId(remoteMessage.getData());

      String messageTitle = revealText("messageTitle", remoteMessage.getData());
      String messageText = revealText("messageText", remoteMessage.getData());

      // These keys are read as they are, without language fallback; any of them may be null, which
      // validateParams rejects where the type requires it.
      String participantId = (String) remoteMessage.getData().get("participantId");
      String participantEventkey = (String) remoteMessage.getData().get("eventKey");
      String newsModule = (String) remoteMessage.getData().get("moduleName");

      sendNotification(messageType, meetingId, participantId, messageTitle, messageText, newsModule, participantEventkey);

    } catch (RuntimeException re) {
      Log.w("APP-PRL-713", "Could not handle incoming message. Error: " + re, re);
    }
  }
}
