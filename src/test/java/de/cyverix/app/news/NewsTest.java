/*
 * Robolectric tests of the news screens. They cover opening a meeting's news module from a
 * push-style intent or from a meeting's home, the rows built from the served feeds, the detail
 * screen and its share action, links opened in the browser, the push prompt for the news topic, a
 * feed that fails to load, and the about entry. Rows are read by asking the list adapter for each
 * position's view and collecting its visible, non-empty texts depth first. Activities reached by
 * clicks are built from the started intent through follow. The prompt tests poll the
 * PushNotificationConfig stored in the default Realm until background work has written it.
 */
package de.cyverix.app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.R;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.home.HomeActivity;
import de.cyverix.app.home.SplashActivity;
import de.cyverix.app.push.AWSUtils;
import de.cyverix.app.push.MikaFirebaseMessagingService;
import de.cyverix.app.push.PushNotificationConfigStatusEnum;
import de.cyverix.app.realm.dom.PushNotificationConfig;
import de.cyverix.app.realm.storage.PushNotificationConfigStorageRealmImpl;
import de.cyverix.app.testing.AppRunner;

import io.realm.Realm;

import java.text.DateFormat;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private static final String BASE = AppConstants.SERVER_BASE_URL;

    private static MikaApplication app() {
        return (MikaApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Walks resources, the meeting, mtappConfigMeeting, modules and the module name in the served
     * data; a missing level makes getAsJsonObject return null and the next call throw a
     * NullPointerException.
     */
    private static JsonObject module(JsonObject data, String meeting, String name) {
        return data.getAsJsonObject("resources").getAsJsonObject(meeting).getAsJsonObject("mtappConfigMeeting")
                .getAsJsonObject("modules").getAsJsonObject(name);
    }

    /** Opens a meeting's news module as a tap on its push notification does. */
    static Activity openFromPush(String meeting, String module) {
        // Targets SplashActivity with the show-news action and the meeting and module as extras.
        Intent push = new Intent(AppConstants.INTENT_ACTION_SHOW_NEWS, null, app(), SplashActivity.class)
                .putExtra(AppConstants.INTENT_KEY_MEETING_ID, meeting)
                .putExtra(AppConstants.INTENT_KEY_NEWS_MODULE, module);
        Activity shown = AppRunner.start(push);
        // Fails unless the start routes straight through to NewsActivity.
        assertEquals(NewsActivity.class, shown.getClass());
        return shown;
    }

    /** Clicks the view with the text (drawer entries included) and sets up the screen it opens. */
    static Activity click(Activity from, String text) {
        // Searches the whole decor view, so views outside the content area, such as drawer
        // entries, are found too.
        AppRunner.findText(from.getWindow().getDecorView(), text).performClick();
        Intent next = AppRunner.waitForNextActivity();
        // The clicked text serves as the assertion message, naming the click that opened nothing.
        assertNotNull(text, next);
        return follow(next);
    }

    static Activity follow(Intent next) {
        try {
            // Instantiates the class named in the intent's component and runs it through setup
            // with that intent.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            // Wrapped as an unchecked exception so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Each row of the news list as the list builds it: its shown texts. */
    private static List<List<String>> rows(Activity news) {
        ListView list = news.findViewById(R.id.newsList);
        List<List<String>> rows = new ArrayList<>();
        // Iterates the adapter count rather than the attached children, so every row is built even
        // when it would be off screen; passing null as the recycled view makes each row fresh.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            shownTexts(list.getAdapter().getView(i, null, list), texts);
            rows.add(texts);
        }
        return rows;
    }

    private static View row(Activity news, int position) {
        ListView list = news.findViewById(R.id.newsList);
        return list.getAdapter().getView(position, null, list);
    }

    private static void shownTexts(View view, List<String> texts) {
        // An invisible or gone view adds nothing, and its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so a row whose texts are all hidden or empty comes back as an
        // empty list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // The instanceof test sits in the loop condition, so for a plain view the loop runs zero
        // times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shownTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static String shown(String isoTime) {
        // Formats the instant in the default locale's short date and time style and the default
        // time zone, matching how the rows are expected to render dates.
        Date date = Date.from(OffsetDateTime.parse(isoTime).toInstant());
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault()).format(date);
    }

    private static PushNotificationConfig newsTopic(String meeting, String module) {
        // Looks up the config by the topic name AWSUtils derives for the meeting's news module;
        // the result is null until one has been stored.
        try (Realm realm = Realm.getDefaultInstance()) {
            return new PushNotificationConfigStorageRealmImpl(realm).findByTopicName(AWSUtils.getTopicNameForNews(meeting, module));
        }
    }

    /**
     * Push on for the meeting's news: the first start stores the topic as undefined (in the
     * background, after the meeting loaded); the screen opened after that asks.
     */
    private static Activity openWithUndefinedTopic() throws Exception {
        // Turns push on both globally and for m1's news module in the served data.
        AppRunner.serveEdited(data -> {
            data.getAsJsonObject("resources").getAsJsonObject("null").getAsJsonObject("mtappConfigGlobal").getAsJsonObject("global").addProperty("pushEnabled", true);
            module(data, "m1", "news").addProperty("pushEnabled", true);
        });
        openFromPush("m1", "news");
        // Waits for the background store of the topic before the screen is opened a second time.
        AppRunner.runUntil(() -> newsTopic("m1", "news") != null);
        // Dismisses any dialog from the first start, so the latest dialog afterwards belongs to
        // the second start.
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        return openFromPush("m1", "news");
    }

    @Test
    public void theNewsScreenListsTheItemsOfItsCategoriesInOrderWithDates() throws Exception {
        AppRunner.serve(AppRunner.DATA_FILE);
        Activity news = openFromPush("m1", "news");

        // the feeds load in the background, one after the other
        AppRunner.runUntil(() -> rows(news).size() == 5);
        // Five rows: a header for each category followed by its items. Each item shows its date,
        // title and text, while a header shows only its title.
        assertEquals(Arrays.asList(
                Arrays.asList("News"),
                Arrays.asList(shown("2026-09-20T09:30+02:00"), "Bib pick-up", "Collect your bib on Saturday from 10:00."),
                Arrays.asList(shown("2026-09-01T10:00+02:00"), "Route published", "The marathon route runs along the lake shore."),
                Arrays.asList("Race info"),
                Arrays.asList(shown("2026-09-27T07:00+02:00"), "Weather", "Dry, 14 degrees at the start; light wind from the lake.")),
                rows(news));

        // the "anchors" chips: one per category; a tap jumps to its header
        ViewGroup chips = news.findViewById(R.id.news_category_list);
        // One chip for each of the two categories.
        assertEquals(2, chips.getChildCount());
        AppRunner.findText(chips, "Race info").performClick();
        // Position 3 is the Race info header: the News header is at 0, its two items at 1 and 2,
        // and then this header.
        assertEquals(3, ((ListView) news.findViewById(R.id.newsList)).getSelectedItemPosition());
    }

    @Test
    public void aTapOpensTheDetailsWithTheItemsTextAndTheShareSendsItsLink() throws Exception {
        AppRunner.serve(AppRunner.DATA_FILE);
        Activity news = openFromPush("m1", "news");

        // Row 2 is the Route published item.
        AppRunner.runUntil(() -> rows(news).size() > 2);
        row(news, 2).performClick();
        Activity details = follow(AppRunner.waitForNextActivity());
        assertEquals(NewsDetailsActivity.class, details.getClass());
        assertTrue(AppRunner.visibleTexts(details).contains("Route published"));
        WebView text = details.findViewById(R.id.newsDetailWebView);
        // The detail text is loaded into the WebView as HTML data, and the last loaded data must
        // contain the item's paragraph.
        assertTrue(shadowOf(text).getLastLoadData().data.contains("<p>The marathon route runs along the lake shore.</p>"));

        MenuItem share = ((Toolbar) details.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_share);
        assertTrue(share.isVisible());
        // Calls the handler directly instead of clicking a rendered menu item.
        details.onOptionsItemSelected(share);
        Intent chooser = AppRunner.waitForNextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the item's link under the server base URL.
        assertEquals(BASE + "pages/route.html", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void followLinkOpensTheItemsLinkInTheBrowser() throws Exception {
        AppRunner.serve(AppRunner.DATA_FILE);
        // A view intent with m2's deep link opens that meeting's home through the splash screen.
        Activity home = AppRunner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("cyverix://open/m2"), app(), SplashActivity.class));
        assertEquals(HomeActivity.class, home.getClass());
        Activity news = click(home, "News");
        assertEquals(NewsActivity.class, news.getClass());

        // without the detail screen the full text shows; showHeader false hides headers and titles
        AppRunner.runUntil(() -> !rows(news).isEmpty());
        // Row 0 is the header; with headers hidden it has no visible texts.
        assertEquals(Arrays.asList(), rows(news).get(0));
        assertEquals(Arrays.asList("Collect your bib on Saturday from 10:00."), rows(news).get(1));

        row(news, 1).performClick();
        // Taken directly from the application's started activities, because this intent names no
        // app screen.
        Intent browser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(BASE + "pages/bibs.html"), browser.getData());
        // No component means an implicit view intent that is left to the system to resolve.
        assertNull(browser.getComponent());
    }

    @Test
    public void thePromptsYesSubscribesTheNewsTopic() throws Exception {
        openWithUndefinedTopic();
        // Uses the dialog texts as the failure message, so a different prompt shows what actually
        // appeared.
        assertTrue(AppRunner.dialogTexts().toString(), AppRunner.dialogTexts().contains("Would you like to receive push notifications for 'News'?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the yes answer is stored before the push token arrives.
        AppRunner.runUntil(() -> newsTopic("m1", "news").hasEnabledState());

        assertTrue(newsTopic("m1", "news").hasEnabledState());

        // with the device's push token registered, the topic is subscribed
        Robolectric.setupService(MikaFirebaseMessagingService.class).onNewToken(FirebaseInstanceId.getInstance().getToken());
        // The subscription finishes in the background after the token arrives, so the test polls
        // for Enabled.
        AppRunner.runUntil(() -> newsTopic("m1", "news").getStatusEnum() == PushNotificationConfigStatusEnum.Enabled);
        PushNotificationConfig topic = newsTopic("m1", "news");
        assertEquals(PushNotificationConfigStatusEnum.Enabled, topic.getStatusEnum());
        // The stored subscription ARN contains the topic name.
        assertTrue(topic.getSubscriptionArn().contains(topic.getTopicName()));
    }

    @Test
    public void thePromptsNoDisablesTheTopicAndItIsNotAskedAgain() throws Exception {
        openWithUndefinedTopic();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The no answer is stored as Disabled.
        AppRunner.runUntil(() -> newsTopic("m1", "news").getStatusEnum() == PushNotificationConfigStatusEnum.Disabled);
        assertEquals(PushNotificationConfigStatusEnum.Disabled, newsTopic("m1", "news").getStatusEnum());

        openFromPush("m1", "news");
        AppRunner.runLooper(2_000);     // a while: no prompt comes
        // An empty list of dialog texts means the later opening asked nothing.
        assertEquals(Arrays.asList(), AppRunner.dialogTexts());
    }

    @Test
    public void aFeedThatFailsLeavesTheOthersAndContentWinsOverDescription() throws Exception {
        // Removing the news-en feed from the served data makes the first category's feed fail.
        AppRunner.serveEdited(data -> data.getAsJsonObject("feeds").remove("news-en"));
        Activity news = openFromPush("m1", "news");

        // the failing first feed is skipped: the second one fills the list
        AppRunner.runUntil(() -> !rows(news).isEmpty());
        assertEquals(Arrays.asList(
                Arrays.asList("Race info"),
                Arrays.asList(shown("2026-09-27T07:00+02:00"), "Weather", "Dry, 14 degrees at the start; light wind from the lake.")),
                rows(news));

        // the details show the content:encoded HTML, not the description
        row(news, 1).performClick();
        Activity details = follow(AppRunner.waitForNextActivity());
        WebView text = details.findViewById(R.id.newsDetailWebView);
        // The content:encoded HTML holds bold markup that the description lacks, so finding it
        // shows which field is used.
        assertTrue(shadowOf(text).getLastLoadData().data.contains("<b>light wind</b>"));
    }

    @Test
    public void theAboutEntryShowsTheAboutFeed() throws Exception {
        AppRunner.serve(AppRunner.DATA_FILE);
        Activity news = openFromPush("m1", "news");
        // The about entry is found by its text, which includes drawer entries.
        Activity about = click(news, "About the app");
        assertEquals(NewsActivity.class, about.getClass());

        // The screen title shows the entry's label.
        assertTrue(AppRunner.visibleTexts(about).contains("About the app"));
        AppRunner.runUntil(() -> !rows(about).isEmpty());
        // The header row is empty, followed by a single row with the full text.
        assertEquals(Arrays.asList(
                Arrays.asList(),
                Arrays.asList("Follow runners live, track your own race and read the news.")),
                rows(about));
    }
}
