/*
 * End-to-end Robolectric tests of the favourites screens, driven the way a user would, against
 * data served by AppRunner. openFavourites enters a meeting by its link and clicks the drawer
 * entry. next builds whichever screen the app asked for last and waits until its favourites are
 * loaded, and type enters a query, jumps past the typing pause and waits until every result page
 * is in. The remaining helpers find rows, stars and filter buttons, or read what the app stored:
 * split results in the Room database and push subscriptions in Realm. The tests cover search,
 * paging, filters, the favourites limit, the event filter, map links, the progress ring, the
 * search-bar screen and push subscriptions.
 */
package de.cyverix.app.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.google.gson.JsonObject;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.R;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.MeetingBaseActivity;
import de.cyverix.app.common.data.AppDatabase;
import de.cyverix.app.common.dom.I18N;
import de.cyverix.app.common.widget.InitialsButton;
import de.cyverix.app.map.MapActivity;
import de.cyverix.app.push.AWSUtils;
import de.cyverix.app.realm.dom.PushNotificationConfig;
import de.cyverix.app.realm.storage.PushNotificationConfigStorageRealmImpl;
import de.cyverix.app.home.SplashActivity;
import de.cyverix.app.testing.AppRunner;

import io.realm.Realm;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Favourites as a user reaches them: a meeting's drawer entry opens the list (or the search-bar
 * screen), "Add" opens the search, the star adds or removes a favourite.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * This is the per-meeting config tree under resources, which the tests edit before serving.
     */
    private static JsonObject meetingConfig(JsonObject data, String meetingId) {
        return data.getAsJsonObject("resources").getAsJsonObject(meetingId).getAsJsonObject("mtappConfigMeeting");
    }

    /**
     * The global settings sit under the meeting key "null".
     */
    private static JsonObject globalConfig(JsonObject data) {
        return data.getAsJsonObject("resources").getAsJsonObject("null").getAsJsonObject("mtappConfigGlobal").getAsJsonObject("global");
    }

    /** Opens the meeting by its link, then its drawer entry "Favourites". */
    private static Activity openFavourites(String meetingId) {
        MikaApplication app = (MikaApplication) RuntimeEnvironment.getApplication();
        Activity home = AppRunner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("cyverix://open/" + meetingId), app, SplashActivity.class));
        View entry = AppRunner.findText(home.getWindow().getDecorView(), "Favourites");
        // findText returns the label. The click listener sits on an enclosing drawer row, so the
        // loop walks up the parents until it finds one.
        while (!entry.hasOnClickListeners()) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
        // Under Robolectric the click only records the next intent, and next builds the screen
        // from it.
        return next();
    }

    /** The screen the app opened last, created and shown, its favourites loaded. */
    @SuppressWarnings("unchecked")
    private static Activity next() {
        // Robolectric does not launch activities by itself. The last requested intent is taken and
        // its class is built and run through create, start and resume.
        Intent intent = AppRunner.waitForNextActivity();
        try {
            Activity shown = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            ListView favourites = shown.findViewById(R.id.favorites_list_results);
            // A screen without a favourites list returns at once. Otherwise the wait lasts until
            // the list shows as many rows as the storage counts.
            AppRunner.runUntil(() -> favourites == null || favourites.getCount() == ((MeetingBaseActivity) shown).favoritesStorage.count());
            return shown;
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown unchecked, so the callers need not declare it.
            throw new IllegalStateException(e);
        }
    }

    /** Types into the screen's search box and waits past the typing pause for the answer, all its pages. */
    private static void type(Activity screen, String text) {
        ((SearchView) screen.findViewById(R.id.favorites_searchbox)).setQuery(text, false);
        // This moves the paused main looper's clock on by one second, so a search posted with a
        // shorter delay runs without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000));
        FavoritesBaseAdapter results = (FavoritesBaseAdapter) ((ListView) screen.findViewById(R.id.favorites_search_results)).getAdapter();
        // A null totalCount means no total is known yet. Otherwise, with a page size of 1 and a
        // total of 2, the wait lasts until both rows are in the adapter.
        AppRunner.runUntil(() -> !screen.findViewById(R.id.favsearch_load_indicator).isShown()
                && (results.totalCount == null || results.getCount() >= results.totalCount));
    }

    /** The names in the screen's list, each row laid out. */
    private static List<String> names(Activity screen, int listId, int nameId) {
        ListView list = screen.findViewById(listId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // getView with a null convertView inflates each row anew, so every row is read,
            // including rows not laid out on screen.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(nameId)).getText().toString());
        }
        return names;
    }

    /** The shown row of the favourites list (or the search results) with the name. */
    private static View row(Activity screen, String name) {
        View favourites = screen.findViewById(R.id.favorites_list_results);
        // When the favourites list is visible (the list screen, or the search-bar screen with an
        // empty query), its rows are searched. Otherwise the search results are. Only laid-out
        // children are checked.
        boolean list = favourites != null && favourites.isShown();
        ListView rows = screen.findViewById(list ? R.id.favorites_list_results : R.id.favorites_search_results);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(list ? R.id.list_item_fav_list_name : R.id.list_item_fav_search_name)).getText())) {
                return row;
            }
        }
        throw new AssertionError(name + " not shown");
    }

    private static void star(Activity search, String name) {
        // The left image of a search row toggles the favourite. Idling runs the effects of the
        // click.
        row(search, name).findViewById(R.id.fav_search_img_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The search screen's filter button for the configured key. */
    private static View filter(Activity search, String key) {
        ViewGroup buttons = search.findViewById(R.id.favorites_search_buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            // Each filter button carries its configured key as a tag under key_fav_search_filter.
            if (key.equals(buttons.getChildAt(i).getTag(R.id.key_fav_search_filter))) {
                return buttons.getChildAt(i);
            }
        }
        throw new AssertionError("no filter " + key);
    }

    /** The participant of the first split result stored in the app's database, or null. */
    private static String storedResult() {
        // This queries the splitresults table directly through Room's open helper and reads the
        // first row only. try-with-resources closes the cursor.
        try (Cursor stored = AppDatabase.Companion.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper().getReadableDatabase().query("SELECT idParticipant FROM splitresults")) {
            return stored.moveToFirst() ? stored.getString(0) : null;
        }
    }

    private static List<String> searchNames(Activity search) {
        return names(search, R.id.favorites_search_results, R.id.list_item_fav_search_name);
    }

    private static List<String> favouriteNames(Activity list) {
        return names(list, R.id.favorites_list_results, R.id.list_item_fav_list_name);
    }

    @Test
    public void aFavouriteFoundByNameIsListedWithItsLastSplitAndRemovedAgain() throws Exception {
        AppRunner.serve(AppRunner.DATA_FILE);
        Activity list = openFavourites("m1");
        assertEquals(FavoritesListActivity.class, list.getClass());
        // The empty-list text is shown while there are no favourites. Later it hides after one is
        // added and returns after it is removed.
        assertTrue(list.findViewById(R.id.favorites_text_1).isShown());
        // typing into the list's search box opens the search
        ((SearchView) list.findViewById(R.id.favorites_list_searchbox)).setQuery("Falk", false);
        // Typing into the list's own search box hands over to the search screen. Only the intent
        // is checked here.
        assertEquals(FavoritesSearchActivity.class.getName(), AppRunner.waitForNextActivity().getComponent().getClassName());

        // The Add label opens the search as well, and that screen is built by next.
        list.findViewById(R.id.fav_label_add).performClick();
        Activity search = next();
        assertEquals(FavoritesSearchActivity.class, search.getClass());
        type(search, "ber");
        // The query "ber" matches two participants, listed in this order.
        assertEquals(List.of("Anna Berg", "Tim Huber"), searchNames(search));
        star(search, "Anna Berg");
        // Starring the first match stores its participant id, p101.
        assertTrue(((MeetingBaseActivity) search).favoritesStorage.isStored("p101"));

        // Going back from the search requests the list screen again, which next rebuilds with the
        // new favourite loaded.
        search.onBackPressed();
        list = next();
        assertEquals(List.of("Anna Berg"), favouriteNames(list));
        List<String> texts = AppRunner.visibleTexts(list);
        // The row shows the initials, the name, the time of the last split and that split's name,
        // "Finish".
        assertTrue(texts.toString(), texts.containsAll(List.of("AB", "Anna Berg", "3:06:00", "Finish")));
        assertFalse(list.findViewById(R.id.favorites_text_1).isShown());
        // the loaded results are kept in the app's database too (written after they show)
        AppRunner.runUntil(() -> storedResult() != null);
        assertEquals("p101", storedResult());

        list.findViewById(R.id.fav_label_add).performClick();
        search = next();
        type(search, "ber");
        // Starring the same row again removes the favourite.
        star(search, "Anna Berg");
        assertFalse(((MeetingBaseActivity) search).favoritesStorage.isStored("p101"));
        search.onBackPressed();
        list = next();
        assertEquals(List.of(), favouriteNames(list));
        assertTrue(list.findViewById(R.id.favorites_text_1).isShown());
    }

    @Test
    public void theSearchLoadsTheNextPageOnScroll() throws Exception {
        // A page size of 1 puts each of the two matches on its own page, so both names only appear
        // once the next page has loaded.
        AppRunner.serveEdited(data -> globalConfig(data).addProperty("defaultPageMaxCount", 1));
        Activity list = openFavourites("m1");
        list.findViewById(R.id.fav_label_add).performClick();
        Activity search = next();
        type(search, "ber");
        assertEquals(List.of("Anna Berg", "Tim Huber"), searchNames(search));
    }

    @Test
    public void aStartNumberOrAFilterButtonChoosesWhatIsSearched() throws Exception {
        AppRunner.serve(AppRunner.DATA_FILE);
        Activity list = openFavourites("m1");
        list.findViewById(R.id.fav_label_add).performClick();
        Activity search = next();
        // An all-digit query is searched as a start number and matches a single participant.
        type(search, "2002");
        assertEquals(List.of("Tim Huber"), searchNames(search));
        // shortened, the list clears; the same text again searches again
        type(search, "20");
        type(search, "2002");
        assertEquals(List.of("Tim Huber"), searchNames(search));

        // With the club filter chosen, the text is matched against clubs. The city filter on the
        // following lines works the same way.
        filter(search, "club").performClick();
        type(search, "Seeufer");
        assertEquals(List.of("Anna Berg", "Lena Vogt"), searchNames(search));
        filter(search, "city").performClick();
        type(search, "Singen");
        assertEquals(List.of("Jonas Keller", "Peter Lang"), searchNames(search));
        // a number is a start number whatever the filter
        type(search, "104");
        // "104" is still treated as a start number while the city filter is active.
        assertEquals(List.of("Marco Rossi"), searchNames(search));
    }

    @Test
    public void theLimitRefusesOneMoreFavourite() throws Exception {
        // This caps m1 at one favourite.
        AppRunner.serveEdited(data -> meetingConfig(data, "m1").getAsJsonObject("global").addProperty("maxFavorites", 1));
        Activity list = openFavourites("m1");
        list.findViewById(R.id.fav_label_add).performClick();
        Activity search = next();
        type(search, "ber");
        star(search, "Anna Berg");
        star(search, "Tim Huber");
        // The expected message is the app's own template, formatted with the limit of 1.
        String refused = String.format(((MeetingBaseActivity) search).getI18Nstring(I18N.Key.FAVORITES_MESSAGE_CONTENT_MAX_FAVOURITES), 1);
        AppRunner.runUntil(() -> AppRunner.visibleTexts(search).contains(refused));
        List<String> texts = AppRunner.visibleTexts(search);
        assertTrue(texts.toString(), texts.contains(refused));
        // Only the first star counted, and the refused participant, p202, was not stored.
        assertEquals(1, ((MeetingBaseActivity) search).favoritesStorage.count());
        assertFalse(((MeetingBaseActivity) search).favoritesStorage.isStored("p202"));
    }

    @Test
    public void theEventFilterNarrowsTheListAndARowOpensTheMap() throws Exception {
        AppRunner.serve(AppRunner.DATA_FILE);
        openFavourites("m1").findViewById(R.id.fav_label_add).performClick();
        Activity search = next();
        type(search, "ber");
        star(search, "Anna Berg");
        star(search, "Tim Huber");
        search.onBackPressed();
        Activity list = next();
        assertEquals(List.of("Anna Berg", "Tim Huber"), favouriteNames(list));

        // Clicking the event text filters the list, so only the favourite in the half marathon
        // remains.
        AppRunner.findText(list.getWindow().getDecorView(), "Half Marathon").performClick();
        AppRunner.runUntil(() -> !AppRunner.visibleTexts(list).contains("Anna Berg"));
        assertEquals(List.of("Tim Huber"), favouriteNames(list));
        List<String> texts = AppRunner.visibleTexts(list);
        assertFalse(texts.toString(), texts.contains("Anna Berg"));
        // The remaining row still shows its own split time.
        assertTrue(texts.toString(), texts.containsAll(List.of("Tim Huber", "1:31:00")));
        // "All" brings back every favourite.
        AppRunner.findText(list.getWindow().getDecorView(), "All").performClick();
        AppRunner.runUntil(() -> AppRunner.visibleTexts(list).contains("Anna Berg"));
        assertEquals(List.of("Anna Berg", "Tim Huber"), favouriteNames(list));

        // The row's centre opens the map with the participant's id and event key.
        row(list, "Tim Huber").findViewById(R.id.list_item_fav_list_center).performClick();
        Intent map = AppRunner.waitForNextActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("p202", map.getStringExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID));
        assertEquals("HM", map.getStringExtra(AppConstants.INTENT_KEY_PARTICIPANT_EVENT_KEY));
        // The map label opens the map as well.
        list.findViewById(R.id.fav_label_map).performClick();
        assertEquals(MapActivity.class.getName(), AppRunner.waitForNextActivity().getComponent().getClassName());
    }

    @Test
    public void theRingShowsTheEstimatedShareOfTheTrackAndGpsPositionsShowTheIcon() throws Exception {
        AppRunner.serve(AppRunner.DATA_FILE);
        // p103 tracks with the app: 25 km at 11:00, after her last timed split (half, 10:36:40)
        HttpURLConnection upload = (HttpURLConnection) new URL(AppConstants.SERVER_BASE_URL + "movement/movement").openConnection();
        // The upload goes to the served movement endpoint with the movement API key, and the
        // server must accept it with 200.
        upload.setRequestMethod("POST");
        upload.setRequestProperty("x-api-key", AppConstants.DEFAULT_API_KEY_MOVEMENT_PROD);
        upload.setDoOutput(true);
        upload.getOutputStream().write(("[{\"idMeeting\": \"m1\", \"idParticipant\": \"p103\", \"fileId\": \"f1\","
                + " \"distances\": [{\"time\": \"2026-09-27T11:00:00.000+0200\", \"distance\": 25000}]}]").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, upload.getResponseCode());

        Activity list = openFavourites("m1");
        list.findViewById(R.id.fav_label_add).performClick();
        Activity search = next();
        type(search, "Vogt");
        star(search, "Lena Vogt");
        type(search, "Berg");
        star(search, "Anna Berg");
        search.onBackPressed();
        list = next();
        View lena = row(list, "Lena Vogt"), anna = row(list, "Anna Berg");
        // The ring covers the estimated share of the track: 360 × 25 / 42.195 ≈ 213.3 degrees,
        // taking the 25 km GPS distance against the 42.195 km track.
        assertEquals(360f * 25 / 42.195f, ((InitialsButton) lena.findViewById(R.id.fav_list_img_left)).getProgress(), 0.01f);
        // The GPS icon shows for the app-tracked participant. The split text still names the last
        // timed split, "Half", and the event is "Marathon".
        assertEquals(View.VISIBLE, lena.findViewById(R.id.list_item_fav_list_gps).getVisibility());
        assertEquals("Half", ((TextView) lena.findViewById(R.id.list_item_fav_list_split)).getText().toString());
        assertEquals("Marathon", ((TextView) lena.findViewById(R.id.list_item_fav_list_event)).getText().toString());
        // The finished participant without GPS positions gets a full 360-degree ring and no icon.
        assertEquals(360f, ((InitialsButton) anna.findViewById(R.id.fav_list_img_left)).getProgress(), 0.01f);
        assertEquals(View.GONE, anna.findViewById(R.id.list_item_fav_list_gps).getVisibility());
    }

    @Test
    public void theSearchBarScreenShowsFavouritesAndPagesItsResults() throws Exception {
        AppRunner.serveEdited(data -> globalConfig(data).addProperty("defaultPageMaxCount", 1));
        Activity screen = openFavourites("m2");
        // For m2, the drawer entry opens the search-bar screen directly instead of the list.
        assertEquals(FavoritesSearchBarActivity.class, screen.getClass());
        type(screen, "sen");
        assertEquals(List.of("Hanna Petersen", "Ole Jensen"), searchNames(screen));
        star(screen, "Ole Jensen");
        // An empty query switches from the results back to the favourites list.
        type(screen, "");
        assertTrue(screen.findViewById(R.id.favorites_list_results).isShown());
        assertEquals(List.of("Ole Jensen"), favouriteNames(screen));
        // un-starring in the results takes the favourite off the list shown beside them
        type(screen, "sen");
        star(screen, "Ole Jensen");
        type(screen, "");
        assertEquals(List.of(), favouriteNames(screen));

        // The team filter matches the text against teams, and the same two participants are found.
        filter(screen, "team").performClick();
        type(screen, "Hafen");
        assertEquals(List.of("Hanna Petersen", "Ole Jensen"), searchNames(screen));
    }

    @Test
    public void theSearchBarScreenOpensWithASingleFilterButton() throws Exception {
        // This removes the second item of m2's first search filter group, so only one filter
        // button remains.
        AppRunner.serveEdited(data -> meetingConfig(data, "m2").getAsJsonObject("modules").getAsJsonObject("favorites")
                .getAsJsonArray("searchfilters").get(0).getAsJsonObject().getAsJsonArray("items").remove(1));
        Activity screen = openFavourites("m2");
        // With a single filter button the screen still opens and searches normally.
        assertEquals(FavoritesSearchBarActivity.class, screen.getClass());
        type(screen, "sen");
        assertEquals(List.of("Hanna Petersen", "Ole Jensen"), searchNames(screen));
    }

    @Test
    public void theFirstFavouriteAsksOnceForPushAndRemovingUnsubscribes() throws Exception {
        AppRunner.serveEdited(data -> {
            // Push must be enabled globally and for m1's favourites before the dialog can appear.
            globalConfig(data).addProperty("pushEnabled", true);
            meetingConfig(data, "m1").getAsJsonObject("global").addProperty("favoritePushEnabled", true);
        });
        Activity list = openFavourites("m1");
        list.findViewById(R.id.fav_label_add).performClick();
        Activity search = next();
        type(search, "ber");
        // the meeting's push settings are stored in the background after it loaded
        AppRunner.runUntil(() -> ((MeetingBaseActivity) search).meetingStorage.isPushNotificationsFavoritesEnabled());
        star(search, "Anna Berg");
        // The first star opens a dialog asking whether to use push for favourites.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.dialogTexts().contains(((MeetingBaseActivity) search).getI18Nstring(I18N.Key.GENERAL_MESSAGE_HEADLINE_USE_PUSH_FAVORITES)));
        // Confirming sets the in-use flag, which happens in the background, hence the wait.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.runUntil(() -> Boolean.TRUE.equals(((MeetingBaseActivity) search).meetingStorage.isPushNotificationsFavoritesInUse()));
        assertTrue(((MeetingBaseActivity) search).meetingStorage.isPushNotificationsFavoritesInUse());

        // A second favourite shows no further dialog, since the question is asked only once.
        star(search, "Tim Huber");
        assertFalse(dialog.isShowing());
        assertTrue(AppRunner.dialogTexts().isEmpty());
        // the subscriptions are set up in the background
        AppRunner.runUntil(() -> subscribed("p101") && subscribed("p202"));
        for (String participant : List.of("p101", "p202")) {
            // The loop repeats the check with the participant id as the failure message.
            assertTrue(participant, subscribed(participant));
        }
        // Un-starring the second favourite takes its push subscription away.
        star(search, "Tim Huber");
        AppRunner.runUntil(() -> !subscribed("p202"));
        assertFalse(subscribed("p202"));
    }

    /** Whether the favourite's push topic is subscribed (or about to be). */
    private static boolean subscribed(String participant) {
        try (Realm realm = Realm.getDefaultInstance()) {
            // The topic name is built from the meeting and participant ids. A stored config with
            // an enabled state counts as subscribed, and try-with-resources closes the Realm
            // instance.
            PushNotificationConfig config = new PushNotificationConfigStorageRealmImpl(realm).findByTopicName(AWSUtils.getTopicNameForFavorite("m1", participant));
            return config != null && config.hasEnabledState();
        }
    }
}
