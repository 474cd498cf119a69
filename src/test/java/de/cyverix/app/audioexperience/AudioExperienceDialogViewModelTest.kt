/*
 * Robolectric tests of AudioExperienceDialogViewModel and the audio files it keeps under
 * musicDir/<meeting>. One test downloads a link served by a local HttpServer into that folder
 * under the link's file name. The other counts only files whose length matches the configured size
 * and deletes the others, then removes the whole folder. Both read the model's list of paths
 * through localFiles.
 */
package de.cyverix.app.audioexperience

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import de.cyverix.app.common.dom.AudioExperience
import de.cyverix.app.testing.AppRunner
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AudioExperienceDialogViewModelTest {

    /**
     * A new temporary folder for each test instance, so files from one test never show up in the
     * other.
     */
    private val musicDir: File = Files.createTempDirectory("music").toFile()

    private fun localFiles(model: AudioExperienceDialogViewModel): List<String>? {
        // Runs pending main-looper tasks first, so an update posted to the main thread is visible
        // in value.
        shadowOf(Looper.getMainLooper()).idle()
        return model.getNumberOfLocalFiles().value
    }

    @Test
    fun downloadsEachLinkIntoTheMeetingFolderUnderItsFileName() {
        // The bytes 0, 1, 2 and so on wrap every 256, so a truncated or shifted copy fails the
        // byte comparison at 142.
        val audio = ByteArray(3000) { it.toByte() }
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/media/km5.mp3") { exchange ->
            exchange.sendResponseHeaders(200, audio.size.toLong())
            exchange.responseBody.use { it.write(audio) }
        }
        server.start()
        try {
            val model = AudioExperienceDialogViewModel()
            val link = "http://127.0.0.1:${server.address.port}/media/km5.mp3"
            model.downloadFiles(listOf(AudioExperience(link, size = audio.size.toLong())), musicDir, "m1")

            val expected = File(musicDir, "m1/km5.mp3")
            // the download thread adds to the list that the model shows, so a read may meet it mid-change
            AppRunner.runUntil {
                try {
                    localFiles(model) == listOf(expected.path)
                } catch (e: ConcurrentModificationException) {
                    false
                }
            }
            assertEquals(listOf(expected.path), localFiles(model))
            assertArrayEquals(audio, expected.readBytes())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun onlyFilesOfTheConfiguredSizeCountAndSwitchingOffDeletesThem() {
        val meetingDir = File(musicDir, "m1").apply { mkdirs() }
        // a.mp3 has 4 bytes and matches its configured size of 4, so it counts; b.mp3 has 3 bytes
        // against 5, so it is deleted.
        File(meetingDir, "a.mp3").writeBytes(ByteArray(4))
        File(meetingDir, "b.mp3").writeBytes(ByteArray(3))
        val model = AudioExperienceDialogViewModel()

        model.checkCurrentLocalFiles(listOf(
            AudioExperience("https://example.org/audio/a.mp3", size = 4),
            AudioExperience("https://example.org/audio/b.mp3", size = 5)
        ), musicDir, "m1")

        assertEquals(listOf(File(meetingDir, "a.mp3").path), localFiles(model))
        assertFalse(File(meetingDir, "b.mp3").exists())

        // Clears the list and deletes the meeting folder itself, not just its files.
        model.deleteLocalFiles(musicDir, "m1")
        assertEquals(emptyList<String>(), localFiles(model))
        assertFalse(meetingDir.exists())
    }
}
