/*
 * Shows a bottom sheet where the user turns the meeting's audio experience on or off and downloads
 * its audio files to the app's external music folder, under the meeting id. The TrackingModule
 * arrives serialized in the arguments. The hosting MeetingBaseActivity supplies texts, theme
 * colors and the shared useAudioExperience flag, and AudioExperienceDialogViewModel does the file
 * work. Two LiveData values drive the UI: the local-file list sets the progress and whether the
 * sheet may close, and the switch state stores the flag and deletes files when it is turned off.
 */
package de.cyverix.app.audioexperience

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.MeetingBaseActivity
import de.cyverix.app.common.dom.AudioExperience
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.TrackingModule
import de.cyverix.app.databinding.FragmentAudioexperienceSettingsBinding
import de.cyverix.app.tracking.TrackingActivity
import java.io.File

class AudioExperienceDialogFragment : BottomSheetDialogFragment() {

    private lateinit var binding: FragmentAudioexperienceSettingsBinding
    private lateinit var module: TrackingModule
    private lateinit var activity: MeetingBaseActivity

    private val model: AudioExperienceDialogViewModel by viewModels()

    /**
     * True when the model's local-file list has as many items as the module has audio entries. The
     * list value and the module content must both be non-null, or this throws.
     */
    private fun allFilesDownloaded(): Boolean {
        return model.getNumberOfLocalFiles().value!!.size == module.content!!.audioExperience!!.size
    }

    /**
     * A file counts as local only when it sits at music dir/meetingId/last path segment of the
     * link and its length equals the declared size. Any other file found there, including one
     * whose size is unknown, is deleted, so each call also clears out partial downloads.
     */
    private fun fileIsAvailableLocal(audioExperience: AudioExperience): Boolean {
        val file = File(
            "${requireContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC)!!.path}/${activity.mikaApplication.meetingId}/${
                audioExperience.link.substringAfterLast('/')
            }"
        )
        if (file.exists()) {
            if (audioExperience.size != null && file.length() == audioExperience.size) return true
            else file.delete()
        }
        return false
    }

    /**
     * Entries that share a link are counted once, since they map to the same local file name. For
     * example, sizes 1000 and 1000 with the same link plus 500 sum to 1500. An entry with a null
     * size throws.
     */
    private fun getDownloadSize(): String {
        var totalBytes: Long = 0

        module.content?.audioExperience?.let { list ->
            val tempList = HashSet<String>()

            for (audioExperience in list) {
                if (tempList.add(audioExperience.link)) {
                    totalBytes += audioExperience.size!!
                }
            }
        }
        return AppUtils.humanReadableByteCountBin(totalBytes)
    }

    /**
     * Percentage of entries present, truncated. With 3 entries and 2 local files, 100 / 3.0 * 2 =
     * 66.67 becomes 66. The parameter is a count, not a list.
     */
    private fun getProgress(list: Int): Int? {
        return (100 / module.content?.audioExperience?.size!!.toDouble() * list).toInt()
    }

    /**
     * Counts entries whose file passes fileIsAvailableLocal, so it also deletes mismatching files
     * as it goes.
     */
    private fun getSearchLocalFiles(): Int {
        var numberOfLocalFiles = 0
        module.content?.audioExperience?.forEach { audioExperience ->
            if (fileIsAvailableLocal(audioExperience)) numberOfLocalFiles += 1
        }
        return numberOfLocalFiles
    }


    private fun initSwitch() {
        binding.switchAudioExperience.text = activity.getI18Nstring(I18N.Key.TRACKING_AUDIOEXP_LABEL_SWITCH)
        // The checked state is set before the listener is attached, so restoring the stored flag
        // does not push a value into the model.
        binding.switchAudioExperience.isChecked = activity.mikaApplication.useAudioExperience
        binding.switchAudioExperience.setOnCheckedChangeListener { _, isChecked ->
            model.isAudioExperienceEnabled.value = isChecked
        }
    }

    private fun initTheme() {
        val screenTheme = activity.meetingConfig!!.global!!.screenHome!!

        binding.root.setBackgroundColor(screenTheme.getColor(3, Color.LTGRAY))
        binding.midLayout.setBackgroundColor(screenTheme.getColor(4, Color.WHITE))

        //Texts
        binding.title.text = activity.getI18Nstring(I18N.Key.TRACKING_AUDIOEXP_SETTINGS_TITLE)
        binding.title.setTextColor(screenTheme.getColor(5, Color.BLACK))

        binding.text.text = activity.getI18Nstring(I18N.Key.TRACKING_AUDIOEXP_SETTINGS_TEXT)
        binding.text.setTextColor(screenTheme.getColor(6, Color.LTGRAY))

        //Progress
        binding.downloadProgressText.text = "${getProgress(getSearchLocalFiles())} %"
        // This first value comes from scanning the disk directly. Later updates come from the
        // model's list in subscribeUi.
        binding.downloadBar.progress = getProgress(getSearchLocalFiles())!!
        binding.downloadBar.trackColor = screenTheme.getColor(14, Color.LTGRAY)
        binding.downloadBar.setIndicatorColor(screenTheme.getColor(13, Color.YELLOW))

        //Buttons
        val backgorundState = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled),
            ),
            intArrayOf(
                screenTheme.getColor(10, Color.WHITE),

                Color.TRANSPARENT,
            )
        )
        // Android uses the first state set that matches, so enabled buttons get the theme color
        // and disabled ones the second entry, as in the background list above.
        val strokeState = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled),
            ),
            intArrayOf(
                screenTheme.getColor(11, Color.BLACK),
                Color.LTGRAY,
            )
        )
        val textState = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled),
            ),
            intArrayOf(
                screenTheme.getColor(12, Color.BLACK),
                Color.LTGRAY,
            )
        )
        binding.downloadButton.backgroundTintList = backgorundState
        binding.downloadButton.strokeColor = strokeState
        binding.downloadButton.setTextColor(textState)

        // The %@ placeholder in the localized text is replaced by the total size of distinct
        // files.
        binding.downloadButton.text = activity.getI18Nstring(I18N.Key.TRACKING_AUDIOEXP_BUTTON_DOWNLOAD).replace("%@", getDownloadSize())
        binding.downloadButton.isEnabled = activity.mikaApplication.useAudioExperience
        // Only entries without a valid local copy go to the model. Filtering them runs
        // fileIsAvailableLocal, which removes incomplete files before they are fetched again.
        binding.downloadButton.setOnClickListener {
            binding.downloadButton.text = activity.getI18Nstring(I18N.Key.TRACKING_AUDIOEXP_BUTTON_IN_PROGRESS)
            binding.downloadButton.isEnabled = false
            binding.loadingIndicator.visibility = View.VISIBLE
            model.downloadFiles(
                module.content?.audioExperience!!.filter {
                    !fileIsAvailableLocal(it)
                }.toList(),
                activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC) ?: return@setOnClickListener,
                activity.meetingId ?: return@setOnClickListener
            )
        }

        binding.closeButton.backgroundTintList = backgorundState
        binding.closeButton.strokeColor = strokeState
        binding.closeButton.setTextColor(textState)

        binding.closeButton.text = activity.getI18Nstring(I18N.Key.TRACKING_AUDIOEXP_CLOSE)
        binding.closeButton.setOnClickListener {
            dismiss()
        }

        // While the feature is on, the sheet ignores back and outside taps, and its close button
        // stays disabled until the local count reaches the entry count. Once it does, download is
        // disabled.
        if (activity.mikaApplication.useAudioExperience) {
            binding.closeButton.isEnabled = allFilesDownloaded()
            binding.downloadButton.isEnabled = !allFilesDownloaded()
            isCancelable = allFilesDownloaded()
            if (allFilesDownloaded()) binding.downloadButton.text = activity.getI18Nstring(I18N.Key.TRACKING_AUDIOEXP_BUTTON_FINISHED)
        }

        // Observers are attached last, after the views above have their initial state, because the
        // LiveData deliveries overwrite that state.
        subscribeUi()
    }


    private fun subscribeUi() {
        model.getNumberOfLocalFiles().observe(this) { filesList ->
            binding.downloadProgressText.text = "${getProgress(filesList.size)} %"
            binding.downloadBar.progress = getProgress(filesList.size)!!
            binding.closeButton.isEnabled = allFilesDownloaded()
            isCancelable = allFilesDownloaded()
            if (allFilesDownloaded()) {
                binding.downloadButton.text = activity.getI18Nstring(I18N.Key.TRACKING_AUDIOEXP_BUTTON_FINISHED)
                binding.loadingIndicator.visibility = View.GONE
            }
            // With the switch off, the sheet returns to its idle, closable state, and any files
            // present are deleted.
            if (!binding.switchAudioExperience.isChecked) {
                binding.downloadButton.text = activity.getI18Nstring(I18N.Key.TRACKING_AUDIOEXP_BUTTON_DOWNLOAD).replace("%@", getDownloadSize())
                binding.closeButton.isEnabled = true
                binding.downloadButton.isEnabled = false
                isCancelable = true

                if (filesList.size > 0) activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC)?.let {
                    model.deleteLocalFiles(it, activity.mikaApplication.meetingId)
                }

            }
        }
        // Writes the switch state into the shared application flag, which initSwitch reads the
        // next time the sheet opens.
        model.isAudioExperienceEnabled.observe(this) { isEnabled ->
            activity.mikaApplication.useAudioExperience = isEnabled
            binding.downloadButton.isEnabled = isEnabled
            if (!isEnabled) {
                // Turning the feature off removes the meeting's downloaded files and lets the user
                // close the sheet.
                activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC)?.let {
                    model.deleteLocalFiles(it, activity.mikaApplication.meetingId)
                }
                binding.downloadButton.text = activity.getI18Nstring(I18N.Key.TRACKING_AUDIOEXP_BUTTON_DOWNLOAD).replace("%@", getDownloadSize())
                binding.closeButton.isEnabled = true
                binding.loadingIndicator.visibility = View.GONE
                isCancelable = true
            } else {
                // Turning the feature on blocks closing until the local count matches the entry
                // count.
                binding.closeButton.isEnabled = allFilesDownloaded()
                isCancelable = allFilesDownloaded()
            }
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a MeetingBaseActivity, or this cast throws.
        activity = context as MeetingBaseActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, module stays uninitialized and onCreateView fails. newInstance always
        // sets them.
        arguments?.let {
            module = requireArguments().getSerializable(TrackingActivity.KEY_TRACKING_MODULE_CONFIG) as TrackingModule
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentAudioexperienceSettingsBinding.inflate(inflater, container, false)
        // The model checks local files before initTheme runs, because allFilesDownloaded, reached
        // from initTheme, reads the model's file list with !!.
        model.checkCurrentLocalFiles(
            module.content!!.audioExperience!!, requireActivity().getExternalFilesDir(Environment.DIRECTORY_MUSIC)!!, activity.meetingId!!
        )
        initTheme()
        initSwitch()
        return binding.root
    }

    companion object {
        /**
         * The module travels as a Serializable argument, so it is available again when the
         * fragment is recreated.
         */
        fun newInstance(module: TrackingModule) = AudioExperienceDialogFragment().apply {
            arguments = Bundle().apply {
                putSerializable(TrackingActivity.KEY_TRACKING_MODULE_CONFIG, module)
            }
        }
    }
}
