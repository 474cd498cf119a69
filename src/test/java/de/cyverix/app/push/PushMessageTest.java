/*
 * Feeds FCM data messages straight to MikaFirebaseMessagingService and checks the notifications it
 * posts: which messages post one, what title and text it shows, and where a tap leads. Before each
 * test, m2's news is subscribed through PushSettingsSheetTest's helper, on data served once per
 * class by that test's serve. A tap is followed by running SplashActivity with the notification's
 * saved intent and reading the activity it starts.
 */
package de.cyverix.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import de.cyverix.app.common.AppConstants;
import de.cyverix.app.home.SplashActivity;
import de.cyverix.app.map.MapActivity;
import de.cyverix.app.news.NewsActivity;
import de.cyverix.app.testing.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Hands a data message to the app's messaging service, as FCM does. */
    private static void receive(String... keysAndValues) {
        Bundle bundle = new Bundle();
        // Reads the arguments as key/value pairs; an odd count makes the last key index past the
        // array and throw.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Each message gets a new service instance that has gone through create first.
        MikaFirebaseMessagingService service = Robolectric.buildService(MikaFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(bundle));
    }

    @BeforeClass
    public static void serve() throws Exception {
        // Reuses the push settings sheet test's served data so that m2 and its topics exist.
        PushSettingsSheetTest.serve();
    }

    @Test
    public void aNewsMessageForAMyMeetingPostsANotificationThatOpensTheNews() {
        PushSettingsSheetTest.subscribeNewsOfM2();

        // The title also has a variant under the user-language key, and the assertion expects that
        // variant to be shown instead of the plain title.
        receive("messageType", "news", "meetingId", "m2", "moduleName", "news",
                "messageTitle", "Start moved", "messageTitle_" + AppConstants.PARAM_USER_LANG, "Start moved (local)",
                "messageText", "The start is 30 minutes later.");
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Start moved (local)", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The start is 30 minutes later.", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification's channel must already exist in the manager.
        assertNotNull(notifications().getNotificationChannel(notification.getChannelId()));

        // The saved intent inside the content PendingIntent is what a tap would fire.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppConstants.INTENT_ACTION_SHOW_NEWS, tap.getAction());
        // Running the splash screen with that intent routes on to the news screen.
        Robolectric.buildActivity(SplashActivity.class, tap).setup();
        Intent next = AppRunner.waitForNextActivity();
        assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("news", next.getStringExtra(AppConstants.INTENT_KEY_MODULE_NAME));
    }

    @Test
    public void aFavouriteMessageOpensTheParticipantOnTheMap() {
        PushSettingsSheetTest.subscribeNewsOfM2();
        String favoriteTopic = AWSUtils.getTopicNameForFavorite("m2", "p401");
        PushNotificationSetupHandlerTest.subscribe(favoriteTopic, MessageTypeEnum.favorite);
        // Waits until the favorite topic is Enabled, so the message below counts as subscribed.
        PushSettingsSheetTest.waitFor(() -> PushSettingsSheetTest.status(favoriteTopic) == PushNotificationConfigStatusEnum.Enabled);

        receive("messageType", "favorite", "meetingId", "m2", "participantId", "p401", "eventKey", "10K",
                "messageTitle", "Hanna Petersen", "messageText", "5 km in 25:00");
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppConstants.INTENT_ACTION_SHOW_ATHLETE_DETAILS, tap.getAction());
        Robolectric.buildActivity(SplashActivity.class, tap).setup();
        Intent next = AppRunner.waitForNextActivity();
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        // The participant id and event key are passed through unchanged, including the event key's
        // case.
        assertEquals("p401", next.getStringExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID));
        assertEquals("10K", next.getStringExtra(AppConstants.INTENT_KEY_PARTICIPANT_EVENT_KEY));
    }

    @Test
    public void messagesForOtherMeetingsTopicsOrTypesAreDropped() {
        // m2's news is the only subscription here, so each message below fails exactly one
        // condition.
        PushSettingsSheetTest.subscribeNewsOfM2();

        // a meeting that is none of my meetings
        receive("messageType", "news", "meetingId", "m1", "moduleName", "news", "messageTitle", "T", "messageText", "X");
        // a news module of my meeting whose topic is not subscribed
        receive("messageType", "news", "meetingId", "m2", "moduleName", "results", "messageTitle", "T", "messageText", "X");
        // a type the app does not know, and a message without text
        receive("messageType", "weather", "meetingId", "m2", "moduleName", "news", "messageTitle", "T", "messageText", "X");
        receive("messageType", "news", "meetingId", "m2", "moduleName", "news", "messageTitle", "T");
        // None of the four messages posts a notification.
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }
}
