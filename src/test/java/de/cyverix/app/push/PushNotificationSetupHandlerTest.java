/*
 * Drives the push setup handler with subscription and desubscription intents, then checks the
 * stored configs against the SNS client's record of endpoints and subscriptions. It reuses the
 * helpers of PushSettingsSheetTest: its served data turns push on, status and config read a
 * topic's stored config, endpointArn reads the registered endpoint, and waitFor runs the main
 * looper until a condition holds, because the handler works on its own thread. Each test first
 * waits for the endpoint that the token setup at start creates. Only after that does it subscribe,
 * and only after a subscription is confirmed does it unsubscribe or change the token.
 */
package de.cyverix.app.push;

import static de.cyverix.app.push.PushSettingsSheetTest.SNS_ARN_PREFIX;
import static de.cyverix.app.push.PushSettingsSheetTest.config;
import static de.cyverix.app.push.PushSettingsSheetTest.endpointArn;
import static de.cyverix.app.push.PushSettingsSheetTest.status;
import static de.cyverix.app.push.PushSettingsSheetTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.amazonaws.services.sns.AmazonSNSClient;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.push.PushNotificationSetupHandler.Setup;
import de.cyverix.app.realm.dom.PushNotificationConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationSetupHandlerTest {

    /**
     * Delegates to the sheet test's serving, so both classes start from the same data with push
     * switched on.
     */
    @BeforeClass
    public static void serve() throws Exception {
        PushSettingsSheetTest.serve();
    }

    /**
     * A fresh handler is built on the running application for every call, so every result checked
     * afterwards comes from the stored configs and from SNS.
     */
    private static PushNotificationSetupHandler handler() {
        return new PushNotificationSetupHandlerImpl((MikaApplication) RuntimeEnvironment.getApplication());
    }

    /**
     * The meeting id is fixed to m2 to match the served data. The message type decides what
     * happens to the config on unsubscription: a favourite's config is deleted, while a news
     * config is kept as Disabled.
     */
    static void subscribe(String topicName, MessageTypeEnum type) {
        Intent intent = new Intent();
        intent.putExtra(PushNotificationSetupHandler.P_TOPIC_NAME, topicName);
        intent.putExtra(PushNotificationSetupHandler.P_MEETING_ID, "m2");
        intent.putExtra(PushNotificationSetupHandler.P_MESSAGE_TYPE, type);
        handler().setup(Setup.SUBSCRIPTION, intent);
    }

    /**
     * Sends no meeting id or message type. forceConfigDelete decides whether a news config is
     * removed outright or left Disabled.
     */
    private static void unsubscribe(String topicName, boolean forceConfigDelete) {
        Intent intent = new Intent();
        intent.putExtra(PushNotificationSetupHandler.P_TOPIC_NAME, topicName);
        intent.putExtra(PushNotificationSetupHandler.P_FORCE_CONFIG_DELETE, forceConfigDelete);
        handler().setup(Setup.DESUBSCRIPTION, intent);
    }

    /**
     * True when the SNS client's subscriptions for the topic ARN, built from the prefix plus the
     * topic name, include the endpoint.
     */
    private static boolean subscribed(String topicName, String endpointArn) {
        return AmazonSNSClient.getSubscribedEndpoints(SNS_ARN_PREFIX + topicName).contains(endpointArn);
    }

    @Test
    public void pendingConfigsAreSyncedWithSnsAndDisabledOnesLoseTheirSubscription() {
        // the token setup at the start registered the device
        waitFor(() -> endpointArn() != null);
        // Kept so that every later subscription check is made against this device's own endpoint.
        String endpoint = endpointArn();
        assertTrue(AmazonSNSClient.getEndpointArns().contains(endpoint));

        String favoriteTopic = AWSUtils.getTopicNameForFavorite("m2", "p401");
        String newsTopic = AWSUtils.getTopicNameForNews("m2", "news");
        subscribe(favoriteTopic, MessageTypeEnum.favorite);
        subscribe(newsTopic, MessageTypeEnum.news);
        // Only the news topic, subscribed last, is waited for. The favourite is asserted straight
        // afterwards, so the test expects the earlier request to be done once the later one is.
        waitFor(() -> status(newsTopic) == PushNotificationConfigStatusEnum.Enabled);
        assertEquals(PushNotificationConfigStatusEnum.Enabled, status(favoriteTopic));
        // The stored topic ARN is the region and account prefix followed by the topic name.
        assertEquals(SNS_ARN_PREFIX + newsTopic, config(newsTopic, PushNotificationConfig::getTopicArn));
        assertTrue(subscribed(favoriteTopic, endpoint));
        assertTrue(subscribed(newsTopic, endpoint));

        // a favourite's config goes with its subscription, a news config stays disabled
        unsubscribe(favoriteTopic, false);
        unsubscribe(newsTopic, false);
        // The same pattern as above: the wait is on the last request, and the favourite is checked
        // directly.
        waitFor(() -> status(newsTopic) == PushNotificationConfigStatusEnum.Disabled);
        assertNull(status(favoriteTopic));
        // A disabled news config keeps its topic ARN but loses its subscription ARN.
        assertNull(config(newsTopic, PushNotificationConfig::getSubscriptionArn));
        assertEquals(SNS_ARN_PREFIX + newsTopic, config(newsTopic, PushNotificationConfig::getTopicArn));
        assertFalse(subscribed(favoriteTopic, endpoint));
        assertFalse(subscribed(newsTopic, endpoint));

        // subscribing again, then unsubscribing with the force flag removes the news config too
        subscribe(newsTopic, MessageTypeEnum.news);
        waitFor(() -> status(newsTopic) == PushNotificationConfigStatusEnum.Enabled);
        // With the force flag the config itself goes, so the wait is for a null status, meaning no
        // stored config.
        unsubscribe(newsTopic, true);
        waitFor(() -> status(newsTopic) == null);
        assertFalse(subscribed(newsTopic, endpoint));
    }

    @Test
    public void aNewTokenMovesTheSubscriptionsToItsEndpoint() {
        waitFor(() -> endpointArn() != null);
        String oldEndpoint = endpointArn();
        String newsTopic = AWSUtils.getTopicNameForNews("m2", "news");
        subscribe(newsTopic, MessageTypeEnum.news);
        waitFor(() -> status(newsTopic) == PushNotificationConfigStatusEnum.Enabled);

        // A service built by Robolectric receives a new token. nanoTime makes it differ from any
        // token used earlier in the run.
        MikaFirebaseMessagingService service = Robolectric.buildService(MikaFirebaseMessagingService.class).create().get();
        service.onNewToken("refreshed-token-" + System.nanoTime());
        // The new endpoint, the restored Enabled status and the new subscription are awaited
        // together, so the check does not pass while only some of them have changed. Afterwards
        // the old endpoint must hold no subscription and must be gone from SNS.
        waitFor(() -> !oldEndpoint.equals(endpointArn()) && status(newsTopic) == PushNotificationConfigStatusEnum.Enabled
                && subscribed(newsTopic, endpointArn()));
        assertFalse(subscribed(newsTopic, oldEndpoint));
        assertFalse(AmazonSNSClient.getEndpointArns().contains(oldEndpoint));
    }
}
