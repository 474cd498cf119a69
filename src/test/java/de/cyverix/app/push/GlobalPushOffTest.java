/*
 * Checks that when push is switched off in the global config, as it is in the shipped data, the
 * push layer does nothing. Setup requests are logged as ignored under a fixed tag, and the
 * settings screen hides the push meetings box. A news subscription stores no status, no endpoint
 * and no new SNS topics, and an incoming news message posts no notification. The work of the push
 * handler's own thread is followed by counting its ignore log lines.
 */
package de.cyverix.app.push;

import static de.cyverix.app.push.PushSettingsSheetTest.endpointArn;
import static de.cyverix.app.push.PushSettingsSheetTest.status;
import static de.cyverix.app.push.PushSettingsSheetTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.amazonaws.services.sns.AmazonSNSClient;
import com.google.firebase.messaging.RemoteMessage;

import de.cyverix.app.R;
import de.cyverix.app.settings.SettingsActivity;
import de.cyverix.app.settings.SettingsTest;
import de.cyverix.app.testing.AppRunner;

import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GlobalPushOffTest {

    /** The shipped data: push is off globally. */
    @BeforeClass
    public static void serve() throws Exception {
        // The class serves the data once for its single test.
        AppRunner.serve(AppRunner.DATA_FILE);
    }

    private static long ignoredSetups() {
        // Counts the lines under that tag whose message starts with the ignore text; callers
        // compare against a count taken earlier, so older lines do not satisfy a wait.
        return ShadowLog.getLogsForTag("MIKA-PRL-713").stream()
                .filter(log -> log.msg.startsWith("Ignore PushNotificationSetup request")).count();
    }

    @Test
    public void withGlobalPushOffNoSetupRunsNoMessageShowsAndSettingsHaveNoPushSection() {
        // opened once the push handler (on its own thread) turned away the start's token and meeting setups
        SettingsActivity settings = SettingsTest.openSettings(() -> ignoredSetups() >= 2);
        // GONE hides the whole push section rather than just emptying it.
        assertEquals(View.GONE, settings.findViewById(R.id.push_notification_meetings_box).getVisibility());

        Set<String> topicsBefore = AmazonSNSClient.getTopicArns();
        // Taken before subscribing so that the wait below needs a new ignore line.
        long ignoredBefore = ignoredSetups();
        String newsTopic = AWSUtils.getTopicNameForNews("m2", "news");
        PushNotificationSetupHandlerTest.subscribe(newsTopic, MessageTypeEnum.news);
        waitFor(() -> ignoredSetups() > ignoredBefore);
        assertNull(status(newsTopic));
        assertNull(endpointArn());
        // The request created no SNS topic.
        assertEquals(topicsBefore, AmazonSNSClient.getTopicArns());

        Bundle message = new Bundle();
        message.putString("messageType", "news");
        message.putString("meetingId", "m2");
        message.putString("moduleName", "news");
        message.putString("messageTitle", "T");
        message.putString("messageText", "X");
        // Delivers a fully filled news message for m2 straight to a newly created service.
        Robolectric.buildService(MikaFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification is posted even for this complete message.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
