/*
 * Plays one local audio file through a single MediaPlayer, as a bound or started service. onBind
 * and onStartCommand both read the path from the "path_to_file" extra and swap in a new player
 * through replacePlayer, which releases the previous one. onBind then prepares it again and starts
 * it through playAudio, while onStartCommand starts it only when isInitialized is set. Bound
 * clients reach the service through LocalBinder to change the volume or stop playback.
 */
package de.cyverix.app.audioexperience

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import android.util.Log
import org.apache.commons.lang3.StringUtils
import de.cyverix.app.common.AppUtils
import java.io.File

class AudioService : Service() {
    private val TAG = "AudioService"
    private val PACKAGE_NAME: String = "de.cyverix.app.audioexperience.audioservice"
    /**
     * Assigned only in replacePlayer; members check the lateinit property's isInitialized before
     * touching a player that may not exist yet.
     */
    lateinit var mediaPlayer: MediaPlayer
    /**
     * True only once a player is ready. playAudio clears it during reset and setup, so if prepare
     * throws it stays false and setVolume is skipped.
     */
    var isInitialized = false
    private var filepath: String? = null
    private val binder = LocalBinder()

    override fun onBind(intent: Intent?): IBinder {
        filepath = intent?.getStringExtra("path_to_file")
        Log.d(TAG, "(onBind) Starting audio with filepath: $filepath")
        Log.d("MIKA-PRL-713", "(onBind) MediaPlayer for file: $filepath")
        if (StringUtils.isNotEmpty(filepath)) {
            if (this::mediaPlayer.isInitialized) {
                Log.d(TAG,
                    "Creating Media player. Currently: " + mediaPlayer)
            } else {
                Log.d(TAG,
                    "Creating Media player. Currently: not initialized")
            }

            // MediaPlayer.create returns null when the file cannot be opened as media; the elvis
            // then returns the binder early and leaves the current player untouched.
            replacePlayer(MediaPlayer.create(this, Uri.fromFile(File(filepath!!))) ?: return binder)
            // playAudio resets the newly created player, sets the same path again, prepares it and
            // starts it.
            playAudio(filepath!!)
        }
        return binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        filepath = intent?.getStringExtra("path_to_file")
        Log.d("MIKA-PRL-713","(onStartCommand) MediaPlayer for file: $filepath")
        if (StringUtils.isNotEmpty(filepath)) {
            if (File(filepath!!).exists()) {
                MediaPlayer.create(this, Uri.fromFile(File(filepath!!)))?.let {
                    replacePlayer(it)
                    isInitialized = true
                }
            }

        }


        // This runs even without a usable path, so it starts a ready player from an earlier
        // call if one exists.
        if (isInitialized) {
            mediaPlayer.start()
        }
        // The value returned by the base implementation decides how the system restarts the
        // service.
        return super.onStartCommand(intent, flags, startId)
    }

    /** Releases the current player, if any, and uses the new one, set to play once. */
    private fun replacePlayer(created: MediaPlayer) {
        if (this::mediaPlayer.isInitialized) {
            mediaPlayer.release()
        }
        mediaPlayer = created
        mediaPlayer.isLooping = false
    }

    fun playAudio(filepath : String) {

        Log.d(TAG, "(playAudio) Playing file: $filepath")
        Log.d("MIKA-PRL-713","(playAudio) MediaPlayer for file: $filepath")
        if (File(filepath).exists()) {

            Log.d(TAG, "Media player: resetting")
            // reset returns the player to its idle state, which setDataSource requires before it
            // can be called again.
            mediaPlayer.reset()

            isInitialized = false
            Log.d(TAG, "Media player: setting data source")
            mediaPlayer.setDataSource(filepath)
            AppUtils.duckAudioMedia(applicationContext)

            Log.d(TAG, "Media player: preparing")
            // prepare is synchronous and blocks the calling thread until the file is ready to
            // play.
            mediaPlayer.prepare()
            isInitialized = true
            Log.d(TAG, "Media player: starting")
            mediaPlayer.start()
        }

    }

    inner class LocalBinder : Binder() {
        fun getService(): AudioService = this@AudioService
    }

    fun setVolume(volume: Float) {
        if (isInitialized) {
            // Both channels get the same scalar, which MediaPlayer expects in the range 0.0 to
            // 1.0.
            mediaPlayer.setVolume(volume, volume)
        }
    }

    fun stopAudio() {
        if (this::mediaPlayer.isInitialized) {
            // A released player cannot be used again; a later bind or start command with a valid
            // path creates a new one through replacePlayer.
            mediaPlayer.release()
            isInitialized = false
        }
    }
}
