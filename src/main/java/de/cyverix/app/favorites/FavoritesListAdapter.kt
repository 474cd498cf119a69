/*
 * Backs a list of favourite participants where each row shows the participant's name, event label,
 * last timed split and a progress ring, plus optional GPS and donate badges, all styled from the
 * meeting config's event colours. Rows reach favoriteList through initData (built from split
 * results), initFavoriteData or addItem. applyFilter copies the rows whose event key matches into
 * filteredFavoriteList, and while the filter is non-blank, getCount, getItem and getView read that
 * copy instead. The copy is a snapshot: additions to favoriteList reach it only through
 * applyFilter or applyLastFilter, while both removal methods edit both lists. Tapping a row or its
 * initials button opens MapActivity for that participant.
 */
package de.cyverix.app.favorites

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import org.apache.commons.lang3.StringUtils

import com.squareup.picasso.Picasso

import de.cyverix.app.R
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.SimpleTarget
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.SplitResult
import de.cyverix.app.common.storage.api.FavoritesStorage
import de.cyverix.app.common.widget.InitialsButton
import de.cyverix.app.map.MapActivity
import de.cyverix.app.push.AWSUtils
import de.cyverix.app.realm.dom.Favorite

class FavoritesListAdapter(private val favoritesBaseActivity: FavoritesBaseActivity,
                           private val favoritesStorage: FavoritesStorage) : FavoritesBaseAdapter() {

    /**
     * Full, unfiltered set of rows in insertion order; every add and init method writes here.
     */
    private val favoriteList = ArrayList<FavoriteListItem>()
    /**
     * Rows of favoriteList whose event key equals eventKeyFilter, holding the same item objects.
     * It is null while no filter is set.
     */
    private var filteredFavoriteList : MutableList<FavoriteListItem>? = null
    /**
     * Last filter value, kept so applyLastFilter can rebuild the filtered copy. getCount and
     * getItem also check it for blankness before using the filtered list.
     */
    private var eventKeyFilter: String? = null

    private val inflater: LayoutInflater = LayoutInflater.from(favoritesBaseActivity)

    /**
     * Maps how far the participant has come along the track onto 0..360 degrees for the progress
     * ring. For example, estimatedKm 5 on a 20 km track gives 360 * 5/20 = 90. Values at or past
     * the track length clamp to 360. A non-positive estimate, or a track length that is null or
     * not above zero, yields 0, which also avoids dividing by zero.
     */
    private fun getCurrentPosition(result: SplitResult): Float {
        val estimatedKm = result.estimatedKm
        if (estimatedKm > 0) {
            val trackLength = AppUtils.calculateTrackLengthKM(result)
            if (trackLength != null && trackLength > 0) {
                return if (estimatedKm < trackLength) {
                    360 * (estimatedKm.toFloat() / trackLength.toFloat())
                } else {
                    360f
                }
            }
        }
        return 0f
    }

    private fun getDonateUrl(result: SplitResult?): String? {
        return result?.additionalFields?.get(0)
    }

    /**
     * Appends to the full list only; an active filtered copy does not gain the item until the
     * filter is reapplied.
     */
    fun addItem(load: Favorite) {
        favoriteList.add(FavoriteListItem(load))
        notifyDataSetChanged()
    }

    /**
     * Takes the participant's rows off the list only; storage and push are left to the caller.
     */
    fun removeFavorite(participantId: String?) {
        favoriteList.removeAll { it.favorite.participantId == participantId }
        filteredFavoriteList?.removeAll { it.favorite.participantId == participantId }
        notifyDataSetChanged()
    }

    /**
     * A blank filter (null, empty or whitespace) drops the filtered copy so the full list shows.
     * Otherwise the copy is rebuilt from scratch, reusing the existing list object when there is
     * one, with rows whose eventKey matches exactly (case-sensitive, null-safe via
     * StringUtils.equals).
     */
    fun applyFilter(eventKeyFilter: String?) {
        this.eventKeyFilter = eventKeyFilter

        if (StringUtils.isBlank(eventKeyFilter)) {
            filteredFavoriteList = null
        } else {
            filteredFavoriteList?.clear() ?: run { filteredFavoriteList = ArrayList() }
            for (favoriteListItem in favoriteList) {
                if (StringUtils.equals(favoriteListItem.favorite.eventKey, this.eventKeyFilter)) {
                    filteredFavoriteList!!.add(favoriteListItem)
                }
            }
        }

        notifyDataSetChanged()
    }

    /**
     * Re-runs the stored filter, e.g. after initData or addItem changed the full list.
     */
    fun applyLastFilter() {
        applyFilter(eventKeyFilter)
    }

    /**
     * Uses the same list-selection rule as getItem, so positions and count always refer to the
     * same list.
     */
    override fun getCount(): Int {
        return (filteredFavoriteList?.takeIf { StringUtils.isNotBlank(eventKeyFilter) } ?: favoriteList).size
    }

    /**
     * The id is just the position, so it refers to a different row once the list is filtered or an
     * item is removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItem(position: Int): FavoriteListItem {
        // The filtered list is used only when it exists and the filter passes StringUtils.isNotBlank; otherwise the
        // position indexes the full list.
        return filteredFavoriteList?.takeIf { StringUtils.isNotBlank(eventKeyFilter) }?.let {
            return it[position]
        } ?: run  {
            return favoriteList[position]
        }
    }

    /**
     * Uses the classic convertView recycling: a new row view is inflated only when none is
     * offered, and its ViewHolder is stored in the view's tag for reuse. Because views are
     * recycled, every branch below must set or clear each field so nothing from a previous row
     * shows through.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        var convView = convertView
        var holder: ViewHolder
        if (convView == null) {
            convView = inflater.inflate(R.layout.list_item_fav_list, parent, false)
            holder = ViewHolder(convView)
            convView.tag = holder
        } else {
            holder = convertView?.tag as ViewHolder
        }

        val favoriteListItem = getItem(position)

        if (favoriteListItem != null) {
            holder.name!!.text = favoriteListItem.favorite.displayName
            // Event styling comes from the meeting config's events, looked up by the favourite's
            // event key. The config, global section and events must be present, or the !!
            // assertions throw.
            val events = favoritesBaseActivity.meetingConfig!!.global!!.events!!
            val event = events.get(favoriteListItem.favorite.eventKey)
            if (event != null) {
                // Colours are read by slot index with a fallback. Slot 7 colours the name and the
                // time, 11 the event label and donate text, 9 and 10 the label's fill and border,
                // 8 the split name, 6 the row background and 15 the initials button.
                val textColor = event.getColor(7, Color.WHITE)
                if (StringUtils.isNotBlank(event.name)) {
                    // Uses the event's own name when it is non-blank, otherwise the name text of
                    // its event definition.
                    holder.event!!.text = event.name
                } else {
                    holder.event!!.text = event.eventDefinition!!.nameText
                }

                val padding = AppConstants.UI.EVENT_LABEL_PADDING
                holder.event!!.setPadding(padding, 0, padding, 0)
                holder.event!!.setTextColor(event.getColor(11, Color.WHITE))
                holder.event!!.background = AppUtils.getEventLabelBackground(
                        event.getColor(9, Color.BLUE),
                        event.eventlabelCornerRadius,
                        event.getColor(10, Color.DKGRAY),
                        event.eventlabelBorderWidth)

                holder.name!!.setTypeface(holder.name!!.typeface, Typeface.BOLD)
                holder.name!!.setTextColor(textColor)


                val gpsIcon = holder.gpsIcon

                if (favoriteListItem.gpsActive) {
                    // READ GPS Icon from config
                    val module = favoritesBaseActivity.module
                    if (module != null && module.assets != null) {
                        val gpsIconImageUrl = AppUtils.getImageUrl(module.assets!!.imgGpsActive)
                        if(StringUtils.isNotBlank(gpsIconImageUrl)) {
                            // The Picasso target is also stored in the icon's tag because Picasso
                            // keeps only a weak reference to Target objects. Without that strong
                            // reference the target could be garbage collected before the bitmap
                            // arrives. The bitmap is set as the background, not the image.
                            val backgroundTarget: SimpleTarget = object : SimpleTarget( gpsIconImageUrl, gpsIcon) {

                                override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                                    gpsIcon!!.background = BitmapDrawable(favoritesBaseActivity.resources, bitmap)
                                }
                            }
                            gpsIcon!!.tag = backgroundTarget
                            val requestCreator = Picasso.with(favoritesBaseActivity).load(gpsIconImageUrl)
                            requestCreator.noPlaceholder()
                            requestCreator.into(backgroundTarget)
                            gpsIcon.visibility = View.VISIBLE
                        } else {
                            Log.w("FAV-PRL-713", "Cannot find gps image url, gps image not loaded")
                            gpsIcon!!.visibility = View.GONE
                        }
                    } else {
                        Log.w("FAV-PRL-713", "Cannot find FavoritesModule, gps image not loaded")
                        gpsIcon!!.visibility = View.GONE
                    }

                } else {
                    gpsIcon!!.visibility = View.GONE
                }

                val donateUrl = favoriteListItem.donateUrl
                if (StringUtils.isNotBlank(donateUrl)) {
                    // The donate badge uses a fixed colour string converted with a red fallback,
                    // not an event colour slot; only its text colour comes from the event.
                    val donateBgColor = AppUtils.convertToAndroidColor("CC0000FF", Color.RED)
                    holder.donate!!.text = favoritesBaseActivity.getI18Nstring(I18N.Key.GLOBAL_LABEL_DONATE)
                    holder.donate!!.setPadding(padding, 0, padding, 0)
                    holder.donate!!.setTextColor(event.getColor(11, Color.WHITE))
                    holder.donate!!.background = AppUtils.getRoundBackground( donateBgColor, donateBgColor)
                    holder.donate!!.visibility = View.VISIBLE
                } else {
                    holder.donate!!.visibility = View.GONE
                }

                holder.time!!.text = favoriteListItem.splitTime
                holder.time!!.setTextColor(textColor)

                holder.split!!.text = favoriteListItem.splitName
                holder.split!!.setTextColor(event.getColor(8, Color.BLUE))


                // One listener serves both the row content and the initials button. It passes
                // participant id and event key to MapActivity, captured from this position's item.
                val listener = object: View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent(favoritesBaseActivity,
                                MapActivity::class.java)
                        intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID, favoriteListItem.favorite.participantId)
                        intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_EVENT_KEY, favoriteListItem.favorite.eventKey)
                        favoritesBaseActivity.startActivity(intent)
                    }
                }

                holder.contentWrapper!!.setOnClickListener(listener)

                holder.contentWrapper!!.setBackgroundColor(event.getColor(6, Color.WHITE))

                val buttonTextColor = event.getColor(15, Color.WHITE)

                val imgLeftButton = holder.initialsButton
                imgLeftButton!!.participantId = favoriteListItem.favorite.participantId
                imgLeftButton.initials = favoriteListItem.favorite.displayNameShort
                imgLeftButton.eventKey = favoriteListItem.favorite.eventKey
                // progress is the 0..360 value from getCurrentPosition, so the button draws the
                // ring in degrees.
                imgLeftButton.progress = favoriteListItem.progress
                imgLeftButton.setTextColor(buttonTextColor)
                imgLeftButton.setProgressColor(buttonTextColor)

                val imgCircleListImageUrl = AppUtils.getImageUrl(event.getAssetURL("imgCircleList"))

                if(StringUtils.isNotBlank(imgCircleListImageUrl)) {
                    // As with the GPS icon, the target is kept in the button's tag so Picasso's
                    // weak reference does not let it be collected mid-load.
                    val backgroundTarget: SimpleTarget = object : SimpleTarget( imgCircleListImageUrl, imgLeftButton) {
                        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                            imgLeftButton.background = BitmapDrawable(favoritesBaseActivity.resources, bitmap)
                        }
                    }

                    imgLeftButton.tag = backgroundTarget
                    val requestCreator = Picasso.with(favoritesBaseActivity).load(imgCircleListImageUrl)
                    requestCreator.noPlaceholder()
                    requestCreator.into(backgroundTarget)
                }

                imgLeftButton.setOnClickListener(listener)

                val config = favoritesBaseActivity.meetingConfig
                // The arrow image comes from the assets of the module named by the activity's
                // moduleName; the config and those assets must be non-null.
                val favoritesModule = config!!.getModuleByName(favoritesBaseActivity.moduleName)
                val assets = favoritesModule.assets

                val imgRightUrl = AppUtils.getImageUrl(assets!!.imgArrowRight)
                val p = Picasso.with(favoritesBaseActivity).load(imgRightUrl)
                p.noPlaceholder()
                p.into(holder.arrow, null)
            } else {
                // No event is configured for this key. The row keeps the name but clears every
                // other field a recycled view may still carry. It also cancels any pending arrow
                // load so a late image cannot land in this row, and removes the click listeners.
                val message = "Could not find Event for EventKey: " + favoriteListItem.favorite.eventKey
                Log.w("FAV-PRL-713", message)
                holder.event!!.text = null
                holder.event!!.background = null
                holder.time!!.text = null
                holder.split!!.text = null
                holder.gpsIcon!!.visibility = View.GONE
                holder.donate!!.visibility = View.GONE
                Picasso.with(favoritesBaseActivity).cancelRequest(holder.arrow!!)
                holder.arrow!!.setImageDrawable(null)
                holder.contentWrapper!!.setOnClickListener(null)
                holder.initialsButton!!.setOnClickListener(null)
            }
        }
        return convView!!
    }

    /**
     * Rebuilds the full list from split results, discarding earlier rows. An active filtered copy
     * still holds the old items until applyFilter or applyLastFilter runs. Each result needs a
     * non-null participant id, and the activity needs a meeting id, or the !! assertions throw.
     */
    fun initData(splitResults: List<SplitResult>) {
        favoriteList.clear()

        for (splitResult in splitResults) {
            // Topic name for this favourite's push notifications, derived from the meeting and
            // participant ids and stored on the Favorite.
            val topic = AWSUtils.getTopicNameForFavorite(favoritesBaseActivity.meetingId!!,
                    splitResult.idParticipant!!)
            val id = splitResult.idParticipant
            val favoriteName = splitResult.displayName
            val favoriteShort = splitResult.displayNameShort
            val favoriteEventKey = splitResult.eventKey
            val favoriteMeetingId = favoritesBaseActivity.meetingId
            val favorite = Favorite(id, favoriteName, favoriteShort, favoriteEventKey, favoriteMeetingId!!, topic)

            val listItem = FavoriteListItem(favorite)
            listItem.progress = getCurrentPosition(splitResult)

            // Donate links are only read for one specific application id
            if ("com.example.eventapp" == "com.example.cycleapp") {
                listItem.donateUrl = getDonateUrl(splitResult)
            }

            // The GPS badge shows only when the position estimate's source equals "gps_mtta",
            // ignoring case.
            listItem.gpsActive = "gps_mtta".equals(splitResult.estimatedPosSource, ignoreCase = true)

            val lastTimedSplit = splitResult.getLastTimedSplit()

            // Without a timed split, splitName and splitTime stay null and the row shows empty
            // text.
            if (lastTimedSplit != null) {
                listItem.splitName = lastTimedSplit.name
                listItem.splitTime = lastTimedSplit.timeStr
            }
            favoriteList.add(listItem)
            notifyDataSetChanged()
        }
    }


    /**
     * Appends stored favourites without clearing first. The items carry only the Favorite, so
     * split, progress, GPS and donate fields keep their defaults (null, 0, false). The map call is
     * used only for its side effects.
     */
    fun initFavoriteData(favorites: List<Favorite>) {
        favorites.map {
            favoriteList.add(FavoriteListItem(it))
            notifyDataSetChanged()
            Log.d("FAV-PRL-713", "INIT: $it")
        }
    }

    /**
     * idx is a position in the currently shown list (filtered or full), resolved through getItem.
     * The same object is then removed from both lists. Unlike removeFavorite, this also deletes
     * the favourite from storage and unsubscribes its push topic, which requires non-null meeting
     * and participant ids.
     */
    fun removeItem(idx: Int) {
        val item = getItem(idx)
        favoriteList.remove(item)
        filteredFavoriteList?.remove(item)
        val topic = AWSUtils.getTopicNameForFavorite(item.favorite.meetingId!!,
                item.favorite.participantId!!)
        favoritesStorage.delete(item.favorite.participantId)
        favoritesBaseActivity.deSubscribePushNotifications(topic)
        notifyDataSetChanged()
    }

    /**
     * Per-row display state: the stored Favorite plus values derived from split results by
     * initData. Rows created from a Favorite alone keep the defaults.
     */
    class FavoriteListItem(val favorite: Favorite) {
        var splitName: String? = null
        var splitTime: String? = null
        var progress: Float = 0f
        var donateUrl: String? = null
        var gpsActive: Boolean = false
    }

    /**
     * Each view lookup below runs findViewById only on first access and caches the result. The
     * setters are private, so only the getters fill them.
     */
    class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        var initialsButton: InitialsButton? = null
            get() {
                if (field == null) {
                    field = view.findViewById(R.id.fav_list_img_left)
                }
                return field
            }
            private set
        var name: TextView? = null
            get() {
                if (field == null) {
                    field = view.findViewById(R.id.list_item_fav_list_name)
                }
                return field
            }
            private set
        var event: TextView? = null
            get() {
                if (field == null) {
                    field = view.findViewById(R.id.list_item_fav_list_event)
                }
                return field
            }
            private set
        var time: TextView? = null
            get() {
                if (field == null) {
                    field = view.findViewById(R.id.list_item_fav_list_time)
                }
                return field
            }
            private set
        var split: TextView? = null
            get() {
                if (field == null) {
                    field = view.findViewById(R.id.list_item_fav_list_split)
                }
                return field
            }
            private set
        var arrow: ImageView? = null
            get() {
                if (field == null) {
                    field = view.findViewById(R.id.fav_list_img_right)
                }
                return field
            }
            private set
        var contentWrapper: ConstraintLayout? = null
            get() {
                if (field == null) {
                    field = view.findViewById(R.id.list_item_fav_list_center)
                }
                return field
            }
            private set
        var donate: TextView? = null
            get() {
                if (field == null) {
                    field = view.findViewById(R.id.list_item_fav_list_donate)
                }
                return field
            }
            private set
        /**
         * Separate backing field for gpsIcon, filled and cached the same way as the other lookups.
         */
        private var gps: ImageView? = null
        val gpsIcon: ImageView?
            get() {
                if (gps == null) {
                    gps = view.findViewById(R.id.list_item_fav_list_gps)
                }
                return gps
            }
    }
}
