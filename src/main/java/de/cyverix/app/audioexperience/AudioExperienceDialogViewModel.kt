/*
 * Keeps a live list of a meeting's audio files that are already on the device, and fetches missing
 * ones in the background. checkCurrentLocalFiles checks the stored files against each entry's
 * configured size, deletes mismatches and posts the paths that pass. downloadFiles starts one IO
 * coroutine per entry: each either records a file that already exists or streams the link's
 * content into the meeting folder, then appends its path to the same list. The launched jobs are
 * kept so deleteLocalFiles can cancel them before emptying the folder and the list, and
 * checkDownloadState logs their state periodically.
 */
package de.cyverix.app.audioexperience

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.cyverix.app.common.dom.AudioExperience
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AudioExperienceDialogViewModel : ViewModel() {

    /**
     * The init block sets this to an empty ArrayList, and every later assignment here is also an
     * ArrayList; the download jobs rely on that when they cast the value to MutableList and add to
     * it in place.
     */
    internal val listOfLocalFiles: MutableLiveData<List<String>> by lazy { MutableLiveData<List<String>>() }
    /**
     * downloadFiles adds to this under the view model's lock, and checkDownloadState copies it
     * under that same lock.
     */
    private var listOfJobs = ArrayList<Job>()

    init {
        listOfLocalFiles.value = ArrayList<String>()
    }

    val isAudioExperienceEnabled: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    fun getNumberOfLocalFiles() : LiveData<List<String>> {
        return listOfLocalFiles
    }


    /**
     * Looks for <externalFiles>/<name>/<last segment of link>, so a link ending in track1.mp3 with
     * name m1 gives externalFiles/m1/track1.mp3. It returns true only if that file exists with
     * exactly the configured size; an existing file of any other size is deleted, and a null size
     * never matches.
     */
    private fun fileIsAvailableLocal(
        audioExperienceMedia: AudioExperience,
        externalFiles: File,
        name: String?
    ): Boolean {
        val fileName =
            audioExperienceMedia.link.substringAfterLast('/')
        val localFile =
            File(externalFiles.path + "/" + name + "/" + fileName)
        if (localFile.exists() && localFile.length() == audioExperienceMedia.size?.toLong()) {
            return true
        }
        if (localFile.exists()) {
            Log.d(
                "MIKA-PRL-713",
                "Deleting local file $localFile does not match size: local: ${localFile.length()} config: ${audioExperienceMedia.size}"
            )
            localFile.delete()
        }

        return false
    }


    /**
     * Rebuilds the list from scratch, so files that were deleted or are no longer listed drop out;
     * postValue lets this run off the main thread.
     */
    fun checkCurrentLocalFiles(
        listOfAudioExperience: List<AudioExperience>,
        externalFiles: File,
        meetingId: String
    ) {
        val listOfFiles = ArrayList<String>()
        for (audioExperienceMedia in listOfAudioExperience) {
            if (fileIsAvailableLocal(audioExperienceMedia, externalFiles, meetingId)) {
                listOfFiles.add(
                    externalFiles.path + "/" + meetingId + "/" + audioExperienceMedia.link.substringAfterLast('/')
                )
            }
        }
        listOfLocalFiles.postValue(listOfFiles)
    }


    /**
     * Returns the polling job so the caller can cancel it; otherwise it ends only when
     * viewModelScope ends.
     */
    fun checkDownloadState(internalPathToFolder: File, meetingId: String): Job {
        return viewModelScope.launch(Dispatchers.IO) {

            // Logs the state of the download jobs every five seconds until this job is cancelled
            while (this.coroutineContext[Job]?.isActive == true || this.coroutineContext[Job]?.isActive == null) {
                // Takes a snapshot under the lock that downloadFiles uses when adding jobs, so the
                // logging below reads a stable copy.
                val jobs = synchronized(this@AudioExperienceDialogViewModel) { ArrayList(listOfJobs) }
                Log.d("MIKA-PRL-713", "NUMBER OF JOBS: ${jobs.size}")
                jobs.map {
                    Log.d("MIKA-PRL-713", "Active: ${it.isActive}, completed: ${it.isCompleted}")
                }
                val localFolder = File(internalPathToFolder.path + "/" + meetingId)
                if (localFolder.exists()) {
                    Log.d("MIKA-PRL-713", "Local files: ${localFolder.listFiles().size}")
                }

                // delay suspends cancellably, so cancelling this job takes effect here.
                delay(5000)
            }
        }
    }


    /**
     * Tracked downloads are cancelled before the folder is emptied. File.delete removes only an
     * empty folder, so each file is deleted first and the folder last.
     */
    fun deleteLocalFiles(internalPathToFolder: File, meetingId: String) {

        listOfJobs.map {
            it.cancel()
        }
        listOfJobs = ArrayList()

        val existingFolder = File(internalPathToFolder.path + "/" + meetingId)
        Log.d("MIKA-PRL-713", "Deleting local dir: ${existingFolder.path}")
        if(existingFolder.exists()) {
            existingFolder.listFiles().map {
                it.delete()
            }
        }
        // Assigning value directly must happen on the main thread, so this method is meant to be
        // called from it.
        listOfLocalFiles.value = ArrayList()
        listOfLocalFiles.postValue(listOfLocalFiles.value)

        val existingFolderDeleted = existingFolder.delete()
        Log.d("MIKA-PRL-713", "Deleted: $existingFolderDeleted")
    }


    /**
     * Launches one IO coroutine per entry, all running in parallel. Each targets
     * <externalFiles>/<meetingId>/<last link segment>, so two links with the same last segment
     * write to the same file.
     */
    fun downloadFiles(listOfAudioExperience: List<AudioExperience>, externalFiles: File, meetingId: String) {

        listOfAudioExperience.map { audioExperience ->
            val job = viewModelScope.launch(Dispatchers.IO) {
                val linkOfFile = audioExperience.link
                val fileName = linkOfFile.substringAfterLast('/')
                // A file that already exists is not fetched again; its path is only added to the
                // list and posted.
                if (File(externalFiles.path + "/" + meetingId + "/" + fileName).exists()) {

                    // the jobs run in parallel and add to the same list
                    synchronized(listOfLocalFiles) {
                        (listOfLocalFiles.value as MutableList<String>?)
                            ?.add(externalFiles.path + "/" + meetingId + "/" + fileName)
                    }
                    listOfLocalFiles.postValue(listOfLocalFiles.value)
                    return@launch
                }
                var webStream: BufferedInputStream? = null
                var fileOutputStream: FileOutputStream? = null
                try {
                    // openStream opens the connection and throws IOException when the network
                    // fails, which the catch below turns into a quiet end of this job.
                    val downloadedBytes = URL(linkOfFile)
                    webStream = BufferedInputStream(downloadedBytes.openStream())
                    val localFolder = File(externalFiles.path + "/" + meetingId)
                    // mkdir creates only the last folder level, so externalFiles must already
                    // exist.
                    if (!localFolder.exists()) {
                        localFolder.mkdir()
                    }

                    fileOutputStream =
                        FileOutputStream(externalFiles.path + "/" + meetingId + "/" + fileName)
                    // Copies in 1024-byte chunks. read returns -1 at the end of the stream, and
                    // each write uses the count actually read, since a read can fill less than the
                    // whole buffer.
                    val buffer = ByteArray(1024)
                    var reading = webStream.read(buffer)
                    while (reading != -1) {
                        fileOutputStream.write(buffer, 0, reading)
                        reading = webStream.read(buffer)
                    }
                    fileOutputStream.flush()
                    fileOutputStream.close()
                    webStream.close()

                    Log.d(
                        "MIKA-PRL-713",
                        "Downloaded: ${externalFiles.path + "/" + meetingId + "/" + fileName}"
                    )
                    // The path is added only after the whole stream has been copied and both
                    // streams closed.
                    synchronized(listOfLocalFiles) {
                        (listOfLocalFiles.value as MutableList<String>?)
                            ?.add(externalFiles.path + "/" + meetingId + "/" + fileName)
                    }
                    listOfLocalFiles.postValue(listOfLocalFiles.value)
                    // The download is done, so this job's scope is cancelled
                    cancel()
                }
                catch (e : IOException) {
                     // A partly written file stays in the folder; checkCurrentLocalFiles later
                     // deletes it if its size differs from the configured one.
                     Log.d("MIKA-PRL-713", "Lost network... aborting")
                    return@launch
                }
                finally {
                    // Closing a stream that is already closed has no effect, so repeating the
                    // closes here after a successful copy is harmless.
                    fileOutputStream?.close()
                    webStream?.close()
                }
            }
            // The job is recorded right after launch returns, under the lock that
            // checkDownloadState copies with.
            synchronized(this@AudioExperienceDialogViewModel) { listOfJobs.add(job) }
        }
    }
}
