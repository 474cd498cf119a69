package de.cyverix.app.selfie

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import de.cyverix.app.databinding.LayoutSliderItemBinding

/**
 * Overlay carousel items: one image per overlay URL. Once the first item's image has loaded it
 * broadcasts "firstItemLoaded" (once per adapter), which the selfie screen waits for to select it.
 */
class SliderAdapter : RecyclerView.Adapter<SliderAdapter.SliderItemViewHolder>() {

    private val data = ArrayList<String>()
    private var firstItemLoaded = false
    var callback: Callback? = null

    fun setData(data: List<String>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderItemViewHolder {
        val binding = LayoutSliderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The item view itself is passed on, so the caller can ask the RecyclerView for its
        // position.
        binding.root.setOnClickListener { view -> callback?.onItemClicked(view) }
        return SliderItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SliderItemViewHolder, position: Int) {
        holder.binding.sliderImage.load(data[position]) {
            if (position == 0 && !firstItemLoaded) {
                listener(onSuccess = { _, _ ->
                    if (!firstItemLoaded) {
                        firstItemLoaded = true
                        LocalBroadcastManager.getInstance(holder.itemView.context)
                            .sendBroadcast(Intent("firstItemLoaded"))
                    }
                })
            }
        }
    }

    class SliderItemViewHolder(val binding: LayoutSliderItemBinding) : RecyclerView.ViewHolder(binding.root)

    interface Callback {
        fun onItemClicked(view: View)
    }
}
