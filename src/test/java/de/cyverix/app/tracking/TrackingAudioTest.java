/*
 * Robolectric tests of the tracking screen's audio features: the downloaded audio experience and
 * spoken feedback. Each test sets updateRaceinfo to 1, logs in as RL103, switches a feature on and
 * starts tracking. It then checks that the file played or the text spoken follows the first race
 * info update, and that the next update at the same distance does not repeat it. The host's setup
 * and teardown come from TrackingFlow, whose media info gives every played file a duration of 1
 * 000 ms.
 */
package de.cyverix.app.tracking;

import static de.cyverix.app.tracking.TrackingFlow.app;
import static de.cyverix.app.tracking.TrackingFlow.serve;
import static de.cyverix.app.tracking.TrackingScreenTest.loginAndFinishTutorial;
import static de.cyverix.app.tracking.TrackingScreenTest.m1Tracking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;

import de.cyverix.app.R;
import de.cyverix.app.audioexperience.AudioService;
import de.cyverix.app.testing.AppRunner;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TrackingAudioTest {

    @Before
    public void setUpHost() {
        TrackingFlow.setUpHost();
    }

    @After
    public void tearDownHost() {
        TrackingFlow.tearDownHost();
    }

    /**
     * Path of a downloaded audio file in the meeting's m1 folder under the app's external Music
     * directory; the file need not exist, which the checks after switching off rely on.
     */
    private static File music(String name) {
        return new File(app().getExternalFilesDir(Environment.DIRECTORY_MUSIC), "m1/" + name);
    }

    /**
     * Decor view of the latest dialog; the assertion makes a tap on a sheet that has already
     * closed fail at once.
     */
    private static View sheet() {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet.getWindow().getDecorView();
    }

    /**
     * Taps the shown view with this id, since pager pages repeat ids, then runs the looper so the
     * sheet reacts before the next step.
     */
    private static void tapInSheet(int id) {
        TrackingFlow.shown(sheet(), id).performClick();
        AppRunner.runLooper(300);
    }

    @Test
    public void theAudioDownloadStoresTheFilesAndTheReachedFilePlaysOnce() throws Exception {
        serve(data -> {
            m1Tracking(data).remove("locationFilter");
            // An updateRaceinfo interval of 1 makes a second race info update arrive within
            // runUntil's wait.
            m1Tracking(data).getAsJsonObject("intervals").addProperty("updateRaceinfo", 1);
        });
        TrackingActivity tracking = loginAndFinishTutorial("Vogt", "RL103");
        TrackingFlow.tapText(tracking, "Set up");
        // The setup sheet shows "0 %" before any download.
        assertTrue(AppRunner.dialogTexts().contains("0 %"));
        tapInSheet(R.id.switchAudioExperience);
        tapInSheet(R.id.downloadButton);
        AppRunner.runUntil(() -> AppRunner.dialogTexts().containsAll(List.of("100 %", "Download finished")));
        List<String> texts = AppRunner.dialogTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("100 %", "Download finished")));
        // The exact byte lengths show that each served file was written whole to the Music folder.
        assertEquals(16044, music("start.wav").length());
        assertEquals(8044, music("halfway.wav").length());
        tapInSheet(R.id.closeButton);

        // past 21097 m (the runner's 21.0975 km, event KM) the halfway file plays
        TrackingFlow.start(tracking);
        TrackingFlow.confirm();
        // The audio service exists only once tracking has started, so the test waits for it before
        // reading its player.
        AppRunner.runUntil(() -> tracking.mService.getAudioService() != null);
        AudioService audio = tracking.mService.getAudioService();
        assertEquals(DataSource.toDataSource(music("halfway.wav").getPath()), shadowOf(audio.getMediaPlayer()).getDataSource());
        // Two seconds of main-looper time exceed the 1 000 ms duration from TrackingFlow's media
        // info, so playback has completed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(audio.getMediaPlayer()).getState());
        // the next update passes the same distance: it does not play again
        Object played = TrackingFlow.shownSplit(tracking);
        // The split object is compared by identity: a new SplitResultData means a new update
        // arrived; runUntil's false result fails the test with "no race info update".
        assertTrue("no race info update", AppRunner.runUntil(() -> TrackingFlow.shownSplit(tracking) != played));
        // The player is still PLAYBACK_COMPLETED, not started again, after the second update.
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(audio.getMediaPlayer()).getState());

        // switched off, the files go
        TrackingFlow.tapText(tracking, "Set up");
        tapInSheet(R.id.switchAudioExperience);
        // Switching the feature off deletes both downloaded files.
        assertFalse(music("start.wav").exists());
        assertFalse(music("halfway.wav").exists());
    }

    @Test
    public void spokenFeedbackFillsItsPlaceholdersFromTheSplitData() throws Exception {
        serve(data -> {
            m1Tracking(data).remove("locationFilter");
            m1Tracking(data).getAsJsonObject("intervals").addProperty("updateRaceinfo", 1);
        });
        TrackingActivity tracking = loginAndFinishTutorial("Vogt", "RL103");
        // Spoken feedback is switched on before the start, so the first race info update is
        // spoken.
        TrackingFlow.tapText(tracking, "Spoken feedback");
        TrackingFlow.start(tracking);
        TrackingFlow.confirm();
        // The last TextToSpeech instance created is the app's, whose spoken texts are read below.
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        AppRunner.runUntil(() -> !shadowOf(speech).getSpokenTextList().isEmpty());
        // and the next update, at the same distance, does not speak again
        Object spokenAt = TrackingFlow.shownSplit(tracking);
        assertTrue("no race info update", AppRunner.runUntil(() -> TrackingFlow.shownSplit(tracking) != spokenAt));

        List<String> spoken = shadowOf(speech).getSpokenTextList();
        // Only one text was spoken across both updates; its start shows the placeholders filled
        // with first name, distance and speed, and the pace after them is not checked.
        assertEquals(spoken.toString(), 1, spoken.size());
        assertTrue(spoken.get(0), spoken.get(0).startsWith("Lena, 21.0 km done at 13.1 km/h, pace "));
    }
}
