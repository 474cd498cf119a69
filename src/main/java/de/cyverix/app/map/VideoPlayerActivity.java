/*
 * A new player is built and bound to the view in each onStart and released in onStop, so playback
 * stops whenever the screen is hidden. Because each onStart sets the media item anew, the stream
 * starts again from its default position when the screen returns.
 */
package de.cyverix.app.map;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;

import de.cyverix.app.common.AppConstants;
import de.cyverix.app.databinding.ActivityVideoPlayerBinding;

/**
 * Plays the video stream whose URL comes in the extra INTENT_KEY_VIDEO_STREAM_URL, full screen
 * with the player's own controls. The player lives from onStart to onStop.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    private ActivityVideoPlayerBinding binding;
    private ExoPlayer player;
    private String videoStreamUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityVideoPlayerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        videoStreamUrl = getIntent().getStringExtra(AppConstants.INTENT_KEY_VIDEO_STREAM_URL);
        Log.d("MIKA-PRL-713", "Playing video stream: " + videoStreamUrl);
    }

    @Override
    protected void onStart() {
        super.onStart();

        player = new ExoPlayer.Builder(this).build();
        binding.playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(videoStreamUrl));
        // Setting play-when-ready before prepare makes playback begin as soon as enough media is
        // buffered.
        player.setPlayWhenReady(true);
        player.prepare();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (player != null) {
            // Detaching the view before release keeps it from holding a released player. Nulling
            // the field lets a later onStop skip this block.
            binding.playerView.setPlayer(null);
            player.release();
            player = null;
        }
    }
}
