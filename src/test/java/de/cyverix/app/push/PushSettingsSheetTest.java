package de.cyverix.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.amazonaws.services.sns.AmazonSNSClient;
import com.google.gson.JsonObject;

import de.cyverix.app.R;
import de.cyverix.app.common.dialogfragments.PushSettingsDialogFragment;
import de.cyverix.app.realm.dom.PushNotificationConfig;
import de.cyverix.app.realm.storage.PushNotificationConfigStorageRealmImpl;
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl;
import de.cyverix.app.settings.SettingsActivity;
import de.cyverix.app.settings.SettingsTest;
import de.cyverix.app.testing.AppRunner;

import io.realm.Realm;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushSettingsSheetTest {

    static final String SNS_ARN_PREFIX = "arn:aws:sns:eu-central-1:000000000000:";

    /** The served data with push on: globally, for meeting m2, its news module and its favourites. */
    static void pushOn(JsonObject data) {
        JsonObject resources = data.getAsJsonObject("resources");
        resources.getAsJsonObject("null").getAsJsonObject("mtappConfigGlobal").getAsJsonObject("global").addProperty("pushEnabled", true);
        JsonObject m2 = resources.getAsJsonObject("m2").getAsJsonObject("mtappConfigMeeting");
        m2.getAsJsonObject("global").addProperty("pushEnabled", true);
        m2.getAsJsonObject("global").addProperty("favoritePushEnabled", true);
        m2.getAsJsonObject("modules").getAsJsonObject("news").addProperty("pushEnabled", true);
    }

    /** A value of the topic's stored config, read in a Realm of its own; null without a config. */
    static <T> T config(String topicName, Function<PushNotificationConfig, T> value) {
        try (Realm realm = Realm.getDefaultInstance()) {
            PushNotificationConfig config = new PushNotificationConfigStorageRealmImpl(realm).findByTopicName(topicName);
            return config == null ? null : value.apply(config);
        }
    }

    static PushNotificationConfigStatusEnum status(String topicName) {
        return config(topicName, PushNotificationConfig::getStatusEnum);
    }

    static String endpointArn() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return new SettingsStorageRealmImpl(realm).getEndpointArn();
        }
    }

    /** Runs the main looper until the condition holds (the push handler works on a thread of its own). */
    static void waitFor(BooleanSupplier condition) {
        assertTrue("timed out", AppRunner.runUntil(condition));
    }

    private static PushSettingsDialogFragment openSheet(SettingsActivity settings) {
        settings.findViewById(R.id.push_notification_meetings_box).findViewWithTag("m2").performClick();
        AppRunner.runUntil(() -> settings.getSupportFragmentManager().findFragmentByTag("pushsettings_dialog_fragment") != null);
        return (PushSettingsDialogFragment) settings.getSupportFragmentManager().findFragmentByTag("pushsettings_dialog_fragment");
    }

    private static View row(PushSettingsDialogFragment sheet, String title) {
        ViewGroup rows = sheet.requireView().findViewById(R.id.midLayout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppRunner.findText(rows.getChildAt(i), title) != null) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the sheet's row with the title, then Apply. */
    private static void toggleAndApply(PushSettingsDialogFragment sheet, String rowTitle) {
        row(sheet, rowTitle).performClick();
        sheet.requireView().findViewById(R.id.confirmButton).performClick();
    }

    /** Settings of m2, opened once the meeting's push setup at the start (on its own thread) stored the news config they show. */
    private static SettingsActivity openSettings() {
        return SettingsTest.openSettings(() -> status(AWSUtils.getTopicNameForNews("m2", "news")) != null);
    }

    /** Settings of m2 after its news push was switched on in the sheet and subscribed. */
    static SettingsActivity subscribeNewsOfM2() {
        SettingsActivity settings = openSettings();
        toggleAndApply(openSheet(settings), "News");
        waitFor(() -> status(AWSUtils.getTopicNameForNews("m2", "news")) == PushNotificationConfigStatusEnum.Enabled);
        return settings;
    }

    /** Served before the app of each test starts, so the token setup at its start sees push on. */
    @BeforeClass
    public static void serve() throws Exception {
        AppRunner.serveEdited(PushSettingsSheetTest::pushOn);
    }

    @Test
    public void applyInThePushSheetSubscribesAndUnsubscribesTheNewsTopicOnSns() {
        SettingsActivity settings = openSettings();
        String newsTopic = AWSUtils.getTopicNameForNews("m2", "news");
        String newsTopicArn = SNS_ARN_PREFIX + newsTopic;

        // the token setup at start made the platform endpoint; the meeting setup the news config
        assertTrue(AmazonSNSClient.getEndpointArns().contains(endpointArn()));
        assertEquals(PushNotificationConfigStatusEnum.Undefined, status(newsTopic));
        List<String> texts = AppRunner.visibleTexts(settings);
        assertTrue(texts.toString(), texts.contains("0/2  "));

        PushSettingsDialogFragment sheet = openSheet(settings);
        // a favourites row and the news row, neither in use
        assertEquals(2, ((ViewGroup) sheet.requireView().findViewById(R.id.midLayout)).getChildCount());
        assertEquals(View.INVISIBLE, row(sheet, "News").findViewById(R.id.pushNotificationActiveView).getVisibility());

        toggleAndApply(sheet, "News");
        waitFor(() -> status(newsTopic) == PushNotificationConfigStatusEnum.Enabled);
        assertEquals(newsTopicArn, config(newsTopic, PushNotificationConfig::getTopicArn));
        assertTrue(AmazonSNSClient.getSubscribedEndpoints(newsTopicArn).contains(endpointArn()));
        assertTrue(AppRunner.visibleTexts(settings).contains("1/2  "));

        sheet = openSheet(settings);
        assertEquals(View.VISIBLE, row(sheet, "News").findViewById(R.id.pushNotificationActiveView).getVisibility());
        toggleAndApply(sheet, "News");
        waitFor(() -> status(newsTopic) == PushNotificationConfigStatusEnum.Disabled);
        assertNull(config(newsTopic, PushNotificationConfig::getSubscriptionArn));
        assertFalse(AmazonSNSClient.getSubscribedEndpoints(newsTopicArn).contains(endpointArn()));
        assertTrue(AppRunner.visibleTexts(settings).contains("0/2  "));
    }
}
