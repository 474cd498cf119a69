package de.cyverix.app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.R;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.home.HomeActivity;
import de.cyverix.app.home.SplashActivity;
import de.cyverix.app.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebviewTest {

    /** From the meeting's home (opened by its link) through the drawer to the module. */
    private static WebView openLiveStream() {
        MikaApplication app = (MikaApplication) RuntimeEnvironment.getApplication();
        // The splash screen forwards the deep link, and AppRunner.start returns the activity it
        // ends on, expected to be the meeting's home.
        Activity home = AppRunner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("cyverix://open/m1"), app, SplashActivity.class));
        assertEquals(HomeActivity.class, home.getClass());
        AppRunner.findText(home.getWindow().getDecorView(), "Live Stream").performClick();
        Intent next = AppRunner.waitForNextActivity();
        assertNotNull(next);
        // The next activity does not start by itself; it is built from the captured intent and
        // taken through its lifecycle with setup.
        Activity page = Robolectric.buildActivity(WebviewActivity.class, next).setup().get();
        assertTrue(AppRunner.visibleTexts(page).contains("Live Stream"));
        WebView webView = page.findViewById(R.id.webview);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        return webView;
    }

    /**
     * Follows the same path as the tracking module's, ending at the livestream module node that
     * edits go into.
     */
    private static JsonObject liveStream(JsonObject data) {
        return data.getAsJsonObject("resources").getAsJsonObject("m1").getAsJsonObject("mtappConfigMeeting")
                .getAsJsonObject("modules").getAsJsonObject("livestream");
    }

    @Test
    public void theWebViewModuleLoadsItsLinkAndTheUpArrowGoesBack() throws Exception {
        AppRunner.serve(AppRunner.DATA_FILE);
        WebView webView = openLiveStream();
        assertEquals(AppConstants.SERVER_BASE_URL + "pages/livestream.html", shadowOf(webView).getLastLoadedUrl());

        Activity page = (Activity) webView.getContext();
        Toolbar toolbar = page.findViewById(R.id.toolbar);
        // The toolbar's up button is an ImageButton child; every such child is clicked, and the
        // page must then be finishing.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(page.isFinishing());
    }

    @Test
    public void aLinkStrIsTranslatedAndWinsOverTheLink() throws Exception {
        AppRunner.serveEdited(data -> {
            liveStream(data).addProperty("linkStr", "mtapp.livestream.link");
            data.getAsJsonObject("strings").getAsJsonObject("en").addProperty("mtapp.livestream.link", AppConstants.SERVER_BASE_URL + "pages/social.html");
        });
        assertEquals(AppConstants.SERVER_BASE_URL + "pages/social.html", shadowOf(openLiveStream()).getLastLoadedUrl());
    }
}
