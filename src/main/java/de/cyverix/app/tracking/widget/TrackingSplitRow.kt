package de.cyverix.app.tracking.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import de.cyverix.app.databinding.TrackingSplitRowBinding

/**
 * One row of the split lists: the tracking_split_row layout (an icon, the split name and its value)
 * merged into this view, so child 0 is the row's LinearLayout.
 */
class TrackingSplitRow(context: Context?) : LinearLayout(context) {
    private val binding: TrackingSplitRowBinding = TrackingSplitRowBinding.inflate(LayoutInflater.from(context), this)

    val leftPart: TextView
        get() = binding.trackingSplitRowLeft

    val rightPart: TextView
        get() = binding.trackingSplitRowRight
}
