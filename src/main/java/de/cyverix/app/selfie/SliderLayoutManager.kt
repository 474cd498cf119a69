package de.cyverix.app.selfie

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Horizontal layout for the overlay carousel. Scrolling snaps an item to the middle, and when a
 * scroll comes to rest the callback gets the position of the item closest to the middle, or -1
 * when there is none.
 */
class SliderLayoutManager(context: Context?) : LinearLayoutManager(context, HORIZONTAL, false) {

    private val snapHelper = LinearSnapHelper()
    var callback: OnItemSelectedListener? = null

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        snapHelper.attachToRecyclerView(view)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            callback?.onItemSelected(findCenteredPosition())
        }
    }

    private fun findCenteredPosition(): Int {
        val centerX = width / 2
        var minDistance = Int.MAX_VALUE
        var position = RecyclerView.NO_POSITION
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val distance = abs((getDecoratedLeft(child) + getDecoratedRight(child)) / 2 - centerX)
            if (distance < minDistance) {
                minDistance = distance
                position = getPosition(child)
            }
        }
        return position
    }

    interface OnItemSelectedListener {
        fun onItemSelected(layoutPosition: Int)
    }
}
