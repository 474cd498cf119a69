/*
 * Robolectric tests of how AppConfigSharedPrefsImpl reads the configs that AppRunner serves. Each
 * test serves either the standard data file or an edited copy, whose lambda changes the JSON tree
 * under resources, meeting id, resource key. It then builds fresh AppConfigSharedPrefsImpl
 * instances on the application and reads the global config or a meeting config. Because every
 * helper builds a new instance, a second read shows only what the first one stored. One test
 * changes the default Locale, and restoreLocale puts the captured value back after each test.
 */
package de.cyverix.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.dom.FavoritesModule;
import de.cyverix.app.common.dom.ImageModule;
import de.cyverix.app.common.dom.LeaderboardModule;
import de.cyverix.app.common.dom.MapModule;
import de.cyverix.app.common.dom.MeetingConfig;
import de.cyverix.app.common.dom.NewsModule;
import de.cyverix.app.common.dom.SelfieModule;
import de.cyverix.app.common.dom.SocialModule;
import de.cyverix.app.common.dom.TextModule;
import de.cyverix.app.common.dom.TrackingModule;
import de.cyverix.app.common.dom.WebviewModule;
import de.cyverix.app.home.SplashActivity;
import de.cyverix.app.testing.AppRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cached configs: modules by type, reload times, and the @lang@ placeholder. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigSharedPrefsImplTest {

    /**
     * JUnit builds a new instance for each test, so this holds the default locale from before that
     * test. restoreLocale resets it, so a German or French default set by the language test cannot
     * leak into later tests in the same JVM.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * The cast assumes the Robolectric application is the app's own application class. Otherwise
     * it fails with ClassCastException.
     */
    private static MikaApplication app() {
        return (MikaApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * The global config sits under the meeting key "null", as in the interval test. Gson's
     * getAsJsonObject gives null for a missing member, so a wrong meeting or key fails in the next
     * call with a NullPointerException.
     */
    private static JsonObject resource(JsonObject data, String meeting, String key) {
        return data.getAsJsonObject("resources").getAsJsonObject(meeting).getAsJsonObject(key);
    }

    /** When each config (global, m2) is next fetched, as read from the app's cache. */
    private static List<Long> reloadTimes() {
        // Reading a config whose reload time has passed fetches it again, so a call can itself
        // move the stored times. Index 0 is always the global config and index 1 is always m2.
        AppConfig config = new AppConfigSharedPrefsImpl(app());
        return Arrays.asList(config.getGlobalConfig().getNextReloadTime(), config.getMeetingConfig("m2").getNextReloadTime());
    }

    /**
     * This uses the first news category only. It throws if "news" is not a NewsModule or has no
     * categories.
     */
    private static String newsUrl(MeetingConfig config) {
        return ((NewsModule) config.getModuleByName("news")).getNewsCategories().get(0).getUrl();
    }

    @Test
    public void modulesAreParsedByTheirType() throws Exception {
        // Two modules are added to m1: one whose type is not among those mapped, and one with no
        // type field at all.
        AppRunner.serveEdited(data -> {
            JsonObject modules = resource(data, "m1", "mtappConfigMeeting").getAsJsonObject("modules");
            modules.add("hologram", com.google.gson.JsonParser.parseString("{\"type\": \"hologram\", \"inMenu\": true}"));
            modules.add("untyped", com.google.gson.JsonParser.parseString("{\"inMenu\": true}"));
        });
        MeetingConfig m1 = new AppConfigSharedPrefsImpl(app()).getMeetingConfig("m1");
        // The class follows the module's type, not its key. For example "livestream" gives
        // WebviewModule, "facebook" SocialModule, "sponsors" ImageModule and "imprint" TextModule.
        assertEquals(TrackingModule.class, m1.getModuleByName("tracking").getClass());
        assertEquals(FavoritesModule.class, m1.getModuleByName("favorites").getClass());
        assertEquals(MapModule.class, m1.getModuleByName("map").getClass());
        assertEquals(LeaderboardModule.class, m1.getModuleByName("leaderboard").getClass());
        assertEquals(NewsModule.class, m1.getModuleByName("news").getClass());
        assertEquals(WebviewModule.class, m1.getModuleByName("livestream").getClass());
        assertEquals(SelfieModule.class, m1.getModuleByName("selfie").getClass());
        assertEquals(SocialModule.class, m1.getModuleByName("facebook").getClass());
        assertEquals(ImageModule.class, m1.getModuleByName("sponsors").getClass());
        assertEquals(TextModule.class, m1.getModuleByName("imprint").getClass());
        // an unknown or missing type registers nothing
        assertSame(MeetingConfig.NULL_OBJECT, m1.getModuleByName("hologram"));
        assertSame(MeetingConfig.NULL_OBJECT, m1.getModuleByName("untyped"));

        // m3 has no config of its own (404): it gets the default meeting config
        MeetingConfig m3 = new AppConfigSharedPrefsImpl(app()).getMeetingConfig("m3");
        // The style value can only come from the default meeting config, which shows the fallback
        // was used. If the default had no favourites module, the cast of NULL_OBJECT would fail.
        assertEquals("searchbar", ((FavoritesModule) m3.getModuleByName("favorites")).getStyle());
    }

    @Test
    public void aCachedConfigIsReusedUntilItsUpdateIntervalPasses() throws Exception {
        AppRunner.serveEdited(data -> {
            // The global config expires 1 second after each fetch, and m2 after 3,600 seconds (one
            // hour).
            resource(data, "null", "mtappConfigGlobal").getAsJsonObject("global").addProperty("updateInterval", 1);
            resource(data, "m2", "mtappConfigMeeting").getAsJsonObject("global").addProperty("updateInterval", 3_600);
        });
        // the app is up and idle, and what its start cached (the global config) has expired
        AppRunner.start();
        // 2.1 seconds is well past the 1-second interval, so the next read must fetch the global
        // config again.
        Thread.sleep(2_100);
        // before and after bracket the fetch, so each reload time must fall between them plus the
        // interval in milliseconds. For example, with before = T and a 5 ms fetch, the global time
        // lies in T+1,000 to T+1,005.
        long before = System.currentTimeMillis();
        List<Long> fetched = reloadTimes();
        long after = System.currentTimeMillis();
        // updateInterval is in seconds, counted from each fetch (made between before and after)
        assertTrue(before + " " + fetched, fetched.get(0) >= before + 1_000 && fetched.get(0) <= after + 1_000);
        assertTrue(before + " " + fetched, fetched.get(1) >= before + 3_600_000 && fetched.get(1) <= after + 3_600_000);
        // A read within the hour must return m2's stored time unchanged, which shows it was not
        // fetched again.
        List<Long> cached = reloadTimes();
        assertEquals(fetched.get(1), cached.get(1));
        // the global config too, if this read came before its reload time (on a busy machine it may not)
        if (System.currentTimeMillis() <= fetched.get(0)) {
            assertEquals(fetched, cached);
        }

        // The extra 1.1 seconds passes the global config's 1-second interval but not m2's hour.
        // Only index 0 may move forward.
        Thread.sleep(1_100);
        List<Long> later = reloadTimes();
        assertTrue(later.get(0) > fetched.get(0));
        assertEquals(fetched.get(1), later.get(1));
    }

    @Test
    public void theAppsStartReloadsBothConfigs() throws Exception {
        // Starting through the m2 link makes the start cache both the global config and m2's
        // config.
        AppRunner.serve(AppRunner.DATA_FILE);
        AppRunner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("cyverix://open/m2"), app(), SplashActivity.class));
        List<Long> cached = reloadTimes();
        // Two reads in a row agree, so reading alone left both times as they were.
        assertEquals(cached, reloadTimes());

        // Waiting 10 ms lets the clock advance, so a fetch during onCreate gives a strictly
        // greater time. Within the same millisecond the > checks could fail.
        Thread.sleep(10);
        // Calling onCreate again stands for a new app start. It must fetch both configs again even
        // though neither has expired.
        app().onCreate();
        List<Long> started = reloadTimes();
        assertTrue(started.get(0) > cached.get(0));
        assertTrue(started.get(1) > cached.get(1));
    }

    @Test
    public void langTakesTheDevicesLanguageElseTheFirstListed() throws Exception {
        AppRunner.serve(AppRunner.DATA_FILE);
        AppConfig config = new AppConfigSharedPrefsImpl(app());
        // The expected URLs are built from the server base URL, so only the language part of the
        // file name differs between cases.
        String feeds = AppConstants.SERVER_BASE_URL + "feeds/";

        // m1 lists ["en", "de"], m2 lists ["de", "en"]
        Locale.setDefault(Locale.GERMAN);
        // German is on m1's list, so "de" is used even though "en" comes first there.
        assertEquals(feeds + "news-de.rss", newsUrl(config.getMeetingConfig("m1")));
        Locale.setDefault(Locale.FRENCH);
        // French is on neither list, so m2 falls back to its first listed language, "de".
        assertEquals(feeds + "news-de.rss", newsUrl(config.getMeetingConfig("m2")));
    }
}
