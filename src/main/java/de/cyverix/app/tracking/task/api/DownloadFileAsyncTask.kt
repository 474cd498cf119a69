/*
 * Downloads the file behind the first AudioExperience's link on a background thread into a folder
 * named by the activity's meetingId, under the app's external music directory, and publishes
 * percentage progress while copying. The context must be a MeetingBaseActivity, because every path
 * step casts it. On success the full saved path is returned; an IOException anywhere is logged and
 * the result becomes an empty string.
 */
package de.cyverix.app.tracking.task.api

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.util.Log
import de.cyverix.app.common.MeetingBaseActivity
import de.cyverix.app.common.dom.AudioExperience
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.net.URLConnection

class DownloadFileAsyncTask(
    private var context: Context
) : AsyncTask<AudioExperience, Int, String>() {
    public override fun doInBackground(vararg params: AudioExperience?): String {

        try {
            val link = params[0]?.link
            // The saved file takes the last path segment of the link, so a link ending in
            // /a/talk.mp3 is stored as talk.mp3.
            val fileName = Uri.parse(link).lastPathSegment
            val fileDir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC)
            val url = URL(link)
            val connection: URLConnection = url.openConnection()
            connection.connect()
            val lengthOfFile = connection.contentLength
            // The bytes come from url.openStream(), which opens its own connection; the connection
            // above is used only to learn the length for progress.
            val input: InputStream = BufferedInputStream(url.openStream())
            try {
                val outputDir = File("${fileDir?.path}/${(context as MeetingBaseActivity).meetingId}")
                if (!outputDir.exists()) {
                    // mkdir creates only this one level, so it relies on the music directory
                    // itself already existing.
                    outputDir.mkdir()
                }
                val output = FileOutputStream("${fileDir?.path}/${(context as MeetingBaseActivity).meetingId}/$fileName")
                try {
                    val data = ByteArray(1024)
                    var total: Long = 0
                    var count = 0
                    while (input.read(data).also { count = it } != -1) {
                        total += count.toLong()
                        // publishing the progress....
                        publishProgress(((total * 100) / lengthOfFile).toInt())
                        output.write(data, 0, count)
                    }
                    output.flush()
                } finally {
                    output.close()
                }
            } finally {
                input.close()
            }

            Log.d("MIKA-PRL-713", "Downloaded: ${fileDir?.path}/${(context as MeetingBaseActivity).meetingId}/${fileName}")

            return "${fileDir?.path}/${(context as MeetingBaseActivity).meetingId}/${fileName}"
        } catch (e: IOException) {
            Log.e("MIKA-PRL-713", "Download failed", e)
            return ""
        }
    }
}
