/*
 * Shows the logged-in participant's split differences: a top box with the last timed split's name
 * and diff, and below it one row per earlier timed split, newest first. newInstance packs the
 * module and race into the arguments, onCreate reads them back, and onAttach stores the host
 * activity. onCreateView colors the views from the module and then subscribes to the view model's
 * result data. Every change of that data clears and rebuilds the rows, so their order always
 * matches the data. A "no data" view appears only when there is neither a top split nor any row.
 */
package de.cyverix.app.tracking.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import de.cyverix.app.R
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.MyRace
import de.cyverix.app.common.dom.Split
import de.cyverix.app.common.dom.SplitResultData
import de.cyverix.app.common.dom.TrackingModule
import de.cyverix.app.databinding.FragmentTrackingDiffBinding
import de.cyverix.app.tracking.TrackingActivity
import de.cyverix.app.tracking.widget.TrackingSplitRow

class TrackingDiffFragment : TrackingBaseFragment() {

    private lateinit var binding: FragmentTrackingDiffBinding

    companion object {
        @JvmStatic
        fun newInstance(module: TrackingModule, myRace: MyRace): TrackingDiffFragment {
            val fragment = TrackingDiffFragment()
            val args = Bundle()

            // These are the same keys onCreate reads, so both types must be Serializable.
            args.putSerializable(TrackingActivity.KEY_TRACKING_MODULE_CONFIG, module)
            args.putSerializable(TrackingActivity.KEY_TRACKING_MYRACE_CONFIG, myRace)

            fragment.arguments = args

            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not a TrackingActivity; it must run before
        // viewModel is read, because its factory asks this activity for the participant id.
        trackingActivity = context as TrackingActivity
    }

    /**
     * Example: splits [A t=100, B t=0, C t=300, D t=400], all with estimated false, and D ignored
     * gives [C, A]; B drops out because its time is not above 0. A null data, split list or
     * ignoreSplit gives an empty list.
     */
    private fun remainingSplits(data: SplitResultData?, ignoreSplit: Split?): List<Split> {
        // timed, non-estimated splits in reverse order, without the ignored split
        return if (data != null && ignoreSplit != null && data.splits != null) {
            buildList {
                for (split in data.splits.asReversed()) {
                    // A split whose estimated flag is null is treated like an estimated one and
                    // left out; the ignored split is matched by identity, not equality.
                    if (split.estimated != null &&
                            !split.estimated &&
                            split !== ignoreSplit &&
                            split.time != null &&
                            split.time > 0) {
                        add(split)
                    }
                }
            }
        }
        else {
            emptyList()
        }
    }

    private fun subscribeUi() {
        // update diff splits corresponding to result data (observes result data)
        viewModel.loggedInSplitResultData.observe(this, object : Observer<SplitResultData?> {
            override fun onChanged(data: SplitResultData?) {
                if (data != null) {
                    // The split shown in the top box; remainingSplits leaves it out so it never
                    // appears twice.
                    val ignoreSplit = data.getLastTimedSplit()

                    // update top box
                    binding.trackingDiffTvLabel0.text = if (ignoreSplit != null) ignoreSplit.name else ""
                    binding.trackingDiffTvContent0.text = if (ignoreSplit != null) ignoreSplit.diffStr else ""

                    // remove existing diff rows (remove all to be able to add again in correct order)
                    binding.bottomLinearLayout.removeAllViews()

                    // remove "No Data" TextView if present
                    binding.bottomLayout.findViewById<View?>(R.id.tracking_no_data)?.let {
                        binding.bottomLayout.removeView(it)
                    }

                    // remaining splits
                    val remainingSplits = remainingSplits(data, ignoreSplit)

                    // Rows are added in the already reversed order, so the newest remaining split
                    // ends up on top.
                    for (split in remainingSplits) {
                        val splitRow = TrackingSplitRow(context).apply {
                            leftPart.setTextColor(module.getColor(14, -7894902))
                            leftPart.text = split.name

                            rightPart.setTextColor(module.getColor(13, -7894902))
                            rightPart.text = split.diffStr
                        }
                        binding.bottomLinearLayout.addView(splitRow)
                    }

                    // remove the first icon of the top split row
                    if (remainingSplits.size >= 1) {
                        // Relies on each TrackingSplitRow having a LinearLayout as its first
                        // child; child 0 of bottomLinearLayout is the first row added in this
                        // pass, because the list was cleared above.
                        with((binding.bottomLinearLayout.getChildAt(0) as TrackingSplitRow).getChildAt(0) as LinearLayout) {
                            removeViewAt(0)
                        }
                    }

                    // show separate "No Data" TextView if no data is available
                    if (ignoreSplit == null && remainingSplits.isEmpty()) {
                        // The view removed earlier in this pass is added back only when both the
                        // top box and the row list are empty.
                        if (binding.bottomLayout.findViewById<View?>(R.id.tracking_no_data) == null) {
                            with(binding.bottomLayout) {
                                (layoutParams as ConstraintLayout.LayoutParams).apply {
                                    // In a ConstraintLayout a height of 0 means match constraints,
                                    // so the box takes the space its constraints give it.
                                    height = 0
                                }.also {
                                    layoutParams = it // reapply layout params so the layout gets updated
                                }
                                addView(trackingActivity.createNoDateTextView())
                            }
                        }
                    }
                    else {
                        with(binding.bottomLayout) {
                            (layoutParams as ConstraintLayout.LayoutParams).apply {
                                height = 0
                            }.also {
                                layoutParams = it
                            }
                        }
                    }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If no arguments were set, module stays uninitialized and the getColor calls in
        // onCreateView throw.
        arguments?.let {
            // get tracking module and myRace configs
            module = it.getSerializable(TrackingActivity.KEY_TRACKING_MODULE_CONFIG) as TrackingModule
            myRace = it.getSerializable(TrackingActivity.KEY_TRACKING_MYRACE_CONFIG) as MyRace
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the component layout for this fragment
        binding = FragmentTrackingDiffBinding.inflate(inflater, container, false)

        // background color
        binding.root.setBackgroundColor(module.getColor(12, Color.LTGRAY))

        // diff remaining box background color
        binding.trackingDiffBox0.setBackgroundColor(module.getColor(9, -986896))

        // diff last given split label text color
        binding.trackingDiffTvLabel0.setTextColor(module.getColor(10, Color.BLACK))

        // diff last given split content text color
        binding.trackingDiffTvContent0.setTextColor(module.getColor(10, Color.WHITE))

        // diff rows background color
        binding.bottomLinearLayout.setBackgroundColor(module.getColor(12, Color.parseColor("#FFC0C0C0")))

        // diff caption label text
        binding.trackingInfoLabel0.text = trackingActivity.getI18Nstring(I18N.Key.TRACKING_CAPTION_DIFF)

        // diff caption label text color
        binding.trackingInfoLabel0.setTextColor(module.getColor(11, Color.BLACK))

        // observe LiveData objects
        subscribeUi()

        return binding.root
    }

}
