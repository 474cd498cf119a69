/*
 * Shows the most recent timed split of the logged-in result in a top box, and lists the earlier
 * timed splits below it, newest first. Arguments carry module and race from newInstance to
 * onCreate, onAttach stores the TrackingActivity, and onCreateView colours the views from the
 * module before observing the view model. Every emission rebuilds the list. When there is neither
 * a top split nor any row, a single no-data view takes its place.
 */
package de.cyverix.app.tracking.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.MyRace
import de.cyverix.app.common.dom.Split
import de.cyverix.app.common.dom.SplitResult
import de.cyverix.app.common.dom.TrackingModule
import de.cyverix.app.R
import de.cyverix.app.databinding.FragmentTrackingSplitsBinding
import de.cyverix.app.tracking.TrackingActivity
import de.cyverix.app.tracking.widget.TrackingSplitRow

class TrackingSplitsFragment : TrackingBaseFragment() {

    private lateinit var binding: FragmentTrackingSplitsBinding

    companion object {
        @JvmStatic
        fun newInstance(module: TrackingModule, myRace: MyRace) =
            TrackingSplitsFragment().apply {
                // The fragment is built only through this bundle, so onCreate can restore module
                // and myRace when the system recreates the fragment.
                arguments = Bundle().apply {
                    putSerializable(TrackingActivity.KEY_TRACKING_MODULE_CONFIG, module)
                    putSerializable(TrackingActivity.KEY_TRACKING_MYRACE_CONFIG, myRace)
                }
            }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host is any other activity; captions and the no-data view come
        // from this reference.
        trackingActivity = context as TrackingActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, module and myRace stay unassigned, yet onCreateView reads module
        // right after.
        arguments?.let {
            module =
                requireArguments().getSerializable(TrackingActivity.KEY_TRACKING_MODULE_CONFIG) as TrackingModule
            myRace =
                requireArguments().getSerializable(TrackingActivity.KEY_TRACKING_MYRACE_CONFIG) as MyRace
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The view is inflated without attaching it to container, because the fragment manager
        // adds the returned root itself.
        binding = FragmentTrackingSplitsBinding.inflate(inflater, container, false)

        // init UI (module color type, fallback color)
        binding.root.setBackgroundColor(module.getColor(12, -3355444))
        binding.trackingSplitsBox0.setBackgroundColor(module.getColor(9, -986896))
        binding.trackingSplitsTvLabel0.setTextColor(module.getColor(10, -16777216))
        binding.trackingSplitsTvContent0.setTextColor(module.getColor(10, -1))
        binding.trackingSplitsBottomSpace.setBackgroundColor(module.getColor(12, Color.parseColor("#FFC0C0C0")))
        binding.bottomLinearLayout.setBackgroundColor(module.getColor(12, Color.parseColor("#FFC0C0C0")))
        binding.trackingInfoLabel0.text =
            trackingActivity.getI18Nstring(I18N.Key.TRACKING_CAPTION_SPLITS)
        binding.trackingInfoLabel0.setTextColor(module.getColor(11, -16777216))

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // each new binding gets its own observer.
        subscribeUi()

        return binding.root
    }

    private fun remainingSplits(splitResult: SplitResult?, lastSplit: Split?): List<Split> {

        // Any missing input yields an empty list, which the caller treats as no rows.
        if (splitResult == null || lastSplit == null || splitResult.splits == null) return emptyList()

        val remaining = mutableListOf<Split>()
        // The null case has already returned above.
        val splits = splitResult.splits!!

        // collect timed splits from last to first, skipping the one shown on top
        var iterator = splits.listIterator(splits.size)
        // Starting the iterator at splits.size walks the list backwards, so rows come out newest
        // first. Only splits whose estimated is exactly false qualify (null is excluded), the top
        // split is skipped by identity, and null or non-positive times are dropped. Example: [S1
        // 100.0, S2 0.0, S3 250.0, S4 300.0], none estimated, with lastSplit S4 gives [S3, S1].
        while (iterator.hasPrevious()) {
            val split = iterator.previous()
            if (split.estimated == false && split !== lastSplit && (split.time ?: 0.0) > 0.0)
                remaining.add(split)
        }

        return remaining
    }

    @SuppressLint("SetTextI18n")
    private fun subscribeUi() {
        viewModel.loggedInSplitResultData.observe(
            viewLifecycleOwner
        ) { splitResultData ->

            splitResultData?.let {
                val lastSplit = it.getLastTimedSplit()
                binding.trackingSplitsTvLabel0.text = lastSplit?.name ?: ""
                binding.trackingSplitsTvContent0.text = lastSplit?.timeStr ?: ""

                // Clears the rows and any no-data view from the previous emission, so repeated
                // updates don't stack views.
                binding.bottomLinearLayout.removeAllViews()
                val noDataView = binding.bottomLayout.findViewById<View>(R.id.tracking_no_data)
                noDataView?.let {
                    binding.bottomLayout.removeView(noDataView)
                }

                // lastSplit is skipped only if it is the same object as an element of the
                // converted result's split list.
                val remaining = remainingSplits(splitResultData.toSplitResult(), lastSplit)

                remaining.forEach() { subSplit ->
                    val (_, subName, _, _, subTimeStr) = subSplit
                    // The row takes the second and fifth components of the Split, used as its name
                    // and time string.
                    val row = TrackingSplitRow(context)
                    row.leftPart.setTextColor(module.getColor(14, -7894902))
                    row.leftPart.text = subName
                    row.rightPart.setTextColor(module.getColor(13, -7894902))
                    row.rightPart.text = subTimeStr
                    binding.bottomLinearLayout.addView(row)
                }

                // The first row's left layout loses its first child view, so the top row differs
                // from the rows beneath it.
                if (remaining.size >= 1) {
                    val row = binding.bottomLinearLayout.getChildAt(0) as TrackingSplitRow
                    val leftLayout = row.getChildAt(0) as LinearLayout
                    leftLayout.removeViewAt(0)
                }

                // Height 0 lets the constraints size the bottom area whenever there is a top split
                // or at least one row.
                if (lastSplit != null || remaining.isNotEmpty()) {
                    val layoutParams =
                        binding.bottomLayout.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.height = 0
                    binding.bottomLayout.layoutParams = layoutParams
                } else if (binding.bottomLayout.findViewById<View>(R.id.tracking_no_data) == null) {
                    val layoutParams =
                        binding.bottomLayout.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.height = 0
                    binding.bottomLayout.layoutParams = layoutParams
                    // The no-data view is added only when none remains, so repeated empty
                    // emissions show it once.
                    binding.bottomLayout.addView(trackingActivity.createNoDateTextView())
                }

            }

        }
    }

}
