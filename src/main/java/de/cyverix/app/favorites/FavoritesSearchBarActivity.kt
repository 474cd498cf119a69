/*
 * Lets the user search participants to add as favorites, with a row of filter buttons built from
 * the module's first search filter group, and swaps between the stored-favorites view and a
 * results list. Typing three or more characters schedules a search one second later through the
 * handler, and each new keystroke cancels the pending one; a submit starts
 * FavoritesSearchAsyncTask at offset 0. setResults and appendResults take the first page and later
 * pages, and scrolling the results list asks for further pages through
 * FavoritesSearchMoreAsyncTask. The selected filter key in searchFilter, the query stored in the
 * scroll listener and the adapter's totalCount are the state these paths share.
 */
package de.cyverix.app.favorites

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.children

import org.apache.commons.lang3.BooleanUtils
import org.apache.commons.lang3.StringUtils

import de.cyverix.app.R
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.Participants
import de.cyverix.app.common.dom.SearchFilterItem
import de.cyverix.app.common.widget.MikaTextView
import de.cyverix.app.databinding.ActivityFavoritesSearchBarBinding
import de.cyverix.app.databinding.ToolbarBinding
import de.cyverix.app.favorites.task.api.FavoritesSearchAsyncTask
import de.cyverix.app.favorites.task.api.FavoritesSearchMoreAsyncTask

/**
 * As the SearchView's OnQueryTextListener it receives every text edit in onQueryTextChange and
 * every keyboard submit in onQueryTextSubmit.
 */
class FavoritesSearchBarActivity : FavoritesBaseActivity(), SearchView.OnQueryTextListener {

    /**
     * Assigned in onCreate; onQueryTextSubmit and the filter click listener dereference it with
     * !!, so both need onCreate to have run first.
     */
    private var scrollListener: FavoritesSearchScrollListener? = null

    /**
     * Key of the selected filter button, or null for the unfiltered search, which both the
     * "_persons" button and an empty tag select; it is sent as the last argument of both search
     * tasks.
     */
    private var searchFilter: String? = null

    /**
     * Holds at most the one delayed submit, because onQueryTextChange and onDestroy clear all its
     * callbacks before anything new is posted.
     */
    private val handler = Handler()

    override fun getScreenName(): String =
        "FavoritesSearch"

    /**
     * One instance is shared by all filter views, which it tells apart by the key stored in each
     * view's tag.
     */
    private val filterOnClickListener = FilterOnClickListener()

    lateinit var binding: ActivityFavoritesSearchBarBinding

    lateinit var toolbarBinding: ToolbarBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFavoritesSearchBarBinding.inflate(layoutInflater)
        // The toolbar binding is bound to a view inside the activity layout, so the main binding
        // has to be inflated first.
        toolbarBinding = ToolbarBinding.bind(binding.mainScreen)
        setContentView(binding.root)
        mikaApplication.component.inject(this)

        // The home-as-up setting below supplies the navigation icon that initToolbarTheme tints
        // with navigationIcon!!, so this must run before initTheme.
        setSupportActionBar(toolbarBinding.toolbar)

        with(supportActionBar) {
            this!!.setDisplayShowTitleEnabled(false)
            this!!.setDisplayHomeAsUpEnabled(true)
            this!!.setDisplayShowHomeEnabled(true)
        }

        binding.favoritesListResults.adapter = adapter
        binding.favoritesSearchbox.setOnQueryTextListener(this)

        initNavigationDrawer()

        // init search listview
        binding.favoritesSearchResults.adapter = searchAdapter

        val listener = object : FavoritesSearchScrollListener(this) {
            // Returns true only when it requests another page. Example: totalCount 45, 20 results
            // per page, page 1 with 20 items loaded gives offset 20 and a request for 20 more;
            // once 45 items are loaded it returns false.
            override fun onLoadMore(page: Int, totalItemsCount: Int): Boolean {
                val totalCount = searchAdapter.totalCount
                if (totalItemsCount < totalCount) {
                    val resultsPerPage = caller?.let { it.globalConfig.defaultPageMaxCount!! } ?: favoritesSearchBarActivityCaller!!.globalConfig.defaultPageMaxCount!!
                    Log.v("MIKA-PRL-713", String.format("page %s totalItemsCount %s, totalCount %s", page, totalItemsCount, searchAdapter.totalCount))

                    val offset = page * resultsPerPage
                    // Offset and count are passed as strings, and currentQueryText is the query
                    // stored by onQueryTextSubmit, so later pages keep the query and filter of the
                    // first page.
                    FavoritesSearchMoreAsyncTask(this@FavoritesSearchBarActivity).execute(currentQueryText, "" + offset.toString(), "" + resultsPerPage.toString(), searchFilter)
                    return true
                }
                return false
            }
        }
        scrollListener = listener
        binding.favoritesSearchResults.setOnScrollListener(listener)

        initSearchFilter()

        initTheme()

        // Help texts are shown only while favoritesStorage holds no favorites.
        hideHelpText(favoritesStorage.findAll().isEmpty())
    }

    /**
     * Builds one pill-shaped filter button. The key is stored in the view tag for the click
     * listener and syncFilterViews, and a generated id lets the ConstraintSet chain refer to it.
     * If no translation exists the label falls back to "*** " plus the key.
     */
    private fun createFilterView(filterItem: SearchFilterItem): MikaTextView {
        val id = filterItem.key
        val mikaTextViewNew = MikaTextView(this)
        val paddingI = resources.getDimension(R.dimen.search_label_padding).toInt()

        // Width 0 is match-constraint in ConstraintLayout, so the chain sizes the button. The
        // right margin is 0, so the gap between neighbours comes from each button's left margin.
        val layoutParams = ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.setMargins(paddingI, paddingI, 0, paddingI)

        mikaTextViewNew.layoutParams = layoutParams
        mikaTextViewNew.setPadding(paddingI, paddingI, paddingI, paddingI)
        mikaTextViewNew.gravity = Gravity.CENTER
        mikaTextViewNew.text = this.getI18Nstring(filterItem.name, "*** " + id)
        mikaTextViewNew.setBackground(getInactiveBackground())
        mikaTextViewNew.setTag(R.id.key_fav_search_filter, id)
        mikaTextViewNew.setOnClickListener(filterOnClickListener)
        mikaTextViewNew.setId(View.generateViewId())

        mikaTextViewNew.setLines(1)

        return mikaTextViewNew

    }

    /**
     * Returns a new drawable on each call, so every button owns its own background. It uses module
     * color slots 26 for the 1dp stroke and 25 for the fill, and a radius of 100 gives fully
     * rounded ends.
     */
    private fun getActiveBackground(): GradientDrawable {
        val border = GradientDrawable()
        border.mutate()

        // set border stroke color & width
        border.setStroke(AppUtils.convertDpToPixel(1), module!!.getColor(26, 0xff000000.toInt()))

        // set background color
        border.setColor(module!!.getColor(25, 0xffffffff.toInt()))

        // set border corner radius
        border.cornerRadius = 100f
        return border
    }

    /**
     * Inactive counterpart of getActiveBackground, using color slots 29 for the stroke and 28 for
     * the fill.
     */
    private fun getInactiveBackground(): GradientDrawable {
        val border = GradientDrawable()

        // set border stroke color & width
        border.setStroke(AppUtils.convertDpToPixel(1), module!!.getColor(29, 0xff000000.toInt()))

        // set background color
        border.setColor(module!!.getColor(28, 0xffcccccc.toInt()))

        // set border corner radius
        border.cornerRadius = 100f
        return border
    }

    // shows the help texts when true, hides them otherwise
    private fun hideHelpText(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        binding.favoritesText1.visibility = visibility
        binding.favoritesText2.visibility = visibility
    }

    /**
     * Only the first group of module.searchFilters is used, and nothing is built when the list or
     * its items are null or empty.
     */
    private fun initSearchFilter() {
        if (module!!.searchFilters != null && module!!.searchFilters!!.isNotEmpty()) {
            val searchFilter = module!!.searchFilters!![0]
            // create flow
            if (searchFilter.items != null && searchFilter.items.isNotEmpty()) {
                for (filterItem in searchFilter.items) {
                    val filterButtonView = createFilterView(filterItem)
                    binding.favoritesSearchButtons.addView(filterButtonView)
                }

                //create chain
                val ids = binding.favoritesSearchButtons.children.toList().stream().mapToInt(View::getId).toArray()

                val set = ConstraintSet()
                set.clone(binding.favoritesSearchButtons)

                // Add chain
                if (ids.isEmpty()) {
                    throw IllegalArgumentException("must have 1 or more widgets in a chain")
                }
                val chainStyle = ConstraintSet.CHAIN_PACKED
                // Builds a packed horizontal chain. For ids [a, b, c]: a's left goes to the
                // parent, b and a are linked both ways, c and b are linked both ways, and c's
                // right goes to the parent.
                set.setHorizontalChainStyle(ids[0], chainStyle)
                set.connect(ids[0], ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, -1)
                for (i in 1 until ids.size) {
                    set.connect(ids[i], ConstraintSet.LEFT, ids[i - 1], ConstraintSet.RIGHT, -1)
                    set.connect(ids[i - 1], ConstraintSet.RIGHT, ids[i], ConstraintSet.LEFT, -1)
                }
                set.connect(ids[ids.size - 1], ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, -1)

                //done
                set.applyTo(binding.favoritesSearchButtons)

                binding.favoritesSearchButtons.setConstraintSet(null)
                binding.favoritesSearchButtons.visibility = View.VISIBLE

                // Colors the new buttons for the current filter; at startup searchFilter is null,
                // so the "_persons" button shows as active.
                syncFilterViews()

                // set all buttons to the same width
                binding.favoritesSearchButtons.post {
                    var maxWidth = 0

                    for (i in 0 until binding.favoritesSearchButtons.childCount) {
                        val v = binding.favoritesSearchButtons.getChildAt(i) as MikaTextView
                        if (v.width > maxWidth) {
                            maxWidth = v.width
                        }
                    }
                    for (i in 0 until binding.favoritesSearchButtons.childCount) {
                        val v = binding.favoritesSearchButtons.getChildAt(i) as MikaTextView
                        v.width = maxWidth
                    }
                }
            }
        }
    }

    private fun initTheme() {

        // Each getColor call reads a module color slot and uses the second argument as its
        // default.
        binding.favoritesListResults.setBackgroundColor(module!!.getColor(3, 0xffffffff.toInt()))

        initToolbarTheme()

        StringUtils.isNotBlank(AppUtils.getImageUrl(module!!.assets!!.imgButtonMap))
        StringUtils.isNotBlank(AppUtils.getImageUrl(module!!.assets!!.imgButtonAdd))

        binding.favoritesText1.setText(getI18Nstring(I18N.Key.FAVORITES_MESSAGE_HEADLINE_NOSELECTED))
        binding.favoritesText1.setTextColor(module!!.getColor(5, -0x1000000))

        // The content help text is a format string filled with the global maxFavorites limit.
        binding.favoritesText2.setText(String.format(AppUtils.formatString(getI18Nstring(I18N.Key.FAVORITES_MESSAGE_CONTENT_NOSELECTED_SEARCHBAR)), meetingConfig!!.global!!.maxFavorites))
        binding.favoritesText2.setTextColor(module!!.getColor(6, -0x333334))

        val textColor = module!!.getColor(16, -0x1000000)

        binding.favoritesSearchbox.setBackgroundColor(module!!.getColor(18, -1))
        binding.favoritesSearchbox.setQueryHint(mikaApplication.getDefaultI18Nstring(I18N.Key.GLOBAL_PLACEHOLDER_SEARCH))
        // While the search box has focus the favorites list and container are hidden and the
        // filter buttons shown; losing focus reverses this.
        binding.favoritesSearchbox.setOnQueryTextFocusChangeListener { _: View?, hasFocus: Boolean ->
            if (hasFocus) {
                binding.favoritesListResults.visibility = View.GONE
                binding.favoritesContainer.visibility = View.GONE
                binding.favoritesSearchButtons.visibility = View.VISIBLE
            } else {
                binding.favoritesSearchButtons.visibility = View.GONE
                binding.favoritesContainer.visibility = View.VISIBLE
                binding.favoritesListResults.visibility = View.VISIBLE
            }
        }

        // These look up SearchView's internal views by their appcompat ids; the !! and casts throw
        // if those views are missing.
        val searchSrcText = binding.favoritesSearchbox.findViewById<EditText>(R.id.search_src_text)!!
        searchSrcText.setTextColor(textColor)
        searchSrcText.setHintTextColor(module!!.getColor(23, 0xff000000.toInt()))
        val magnifyingGlass = binding.favoritesSearchbox.findViewById<View>(R.id.search_mag_icon) as AppCompatImageView
        magnifyingGlass.setColorFilter(module!!.getColor(24, 0xff000000.toInt()))
        val closeIcon = binding.favoritesSearchbox.findViewById<View>(R.id.search_close_btn) as AppCompatImageView
        closeIcon.setColorFilter(module!!.getColor(24, 0xff000000.toInt()))

        binding.favoritesSearchButtons.setBackgroundColor(module!!.getColor(18, -0x333334))
        setStatusBarColor(module!!.getColor(18, -0x333334), module!!.lightStatusbar)
    }

    private fun initToolbarTheme() {

        // Toolbar background and status bar both use color slot 18.
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(module!!.getColor(18, -0x333334))) // bkg

        toolbarBinding.toolbarTitle.text = getI18Nstring(module!!.captionTile, "*** Favorites ***") // caption tile
        toolbarBinding.toolbarTitle.setTextColor(module!!.getColor(20, -0xbbbbbc)) // text

        toolbarBinding.toolbar.navigationIcon!!.colorFilter = PorterDuffColorFilter(module!!.getColor(19, -0x1000000), PorterDuff.Mode.SRC_IN) // icon

        val window = window

        // let the window draw the status bar background
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // finally change the color
        window.statusBarColor = module!!.getColor(18, -0x333334)
        // Adds the light-status-bar flag when module.lightStatusbar is false or null.
        if (!BooleanUtils.isTrue(module!!.lightStatusbar)) {
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * With no filter selected, only the "_persons" button is drawn active; otherwise only the
     * button whose tag equals searchFilter is. Every call creates new background drawables for all
     * buttons.
     */
    private fun syncFilterViews() {
        if (searchFilter == null) {
            for (i in 0 until binding.favoritesSearchButtons.childCount) {
                val v = binding.favoritesSearchButtons.getChildAt(i) as MikaTextView
                val tag = v.getTag(R.id.key_fav_search_filter) as String

                if ("_persons" != tag) {
                    v.setTextColor(module!!.getColor(30, 0xff000000.toInt()))
                    v.setBackground(getInactiveBackground())
                } else {
                    v.setTextColor(module!!.getColor(27, 0xff000000.toInt()))
                    v.setBackground(getActiveBackground())
                }
            }
        } else {
            for (i in 0 until binding.favoritesSearchButtons.childCount) {
                val v = binding.favoritesSearchButtons.getChildAt(i) as MikaTextView
                val tag = v.getTag(R.id.key_fav_search_filter) as String

                if (tag == searchFilter) {
                    v.setTextColor(module!!.getColor(27, 0xff000000.toInt()))
                    v.setBackground(getActiveBackground())
                } else {
                    v.setTextColor(module!!.getColor(30, 0xff000000.toInt()))
                    v.setBackground(getInactiveBackground())
                }
            }
        }
    }

    /**
     * Replaces the adapter contents with the first page, even when it is empty; the snackbar is
     * the only notice of no results. participants!! throws if the list is null.
     */
    fun setResults(participants: Participants) {
        Log.v("MIKA-PRL-713", String.format("setResults: %s, totalCount: %s", participants.participants!!.size, participants.count))

        binding.favsearchLoadIndicator.visibility = View.GONE

        if (participants.participants.isEmpty()) {
            AppUtils.showSnackbar(binding.root, getI18Nstring(I18N.Key.FAVORITES_MESSAGE_HEADLINE_NORESULTS))
        }

        searchAdapter.initData(participants)
    }

    /**
     * Later pages from FavoritesSearchMoreAsyncTask. An empty page is dropped, so the adapter's
     * totalCount keeps its previous value.
     */
    fun appendResults(participants: Participants) {
        Log.v("MIKA-PRL-713", String.format("appendResults: %s, getCount: %s, totalCount: %s", participants.participants!!.size, searchAdapter.count, participants.count))
        if (participants.participants.isNotEmpty()) {
            searchAdapter.appendData(participants)
        }
    }

    /**
     * on query text change
     */
    override fun onQueryTextChange(queryText: String): Boolean {
        Log.v("MIKA-PRL-713", String.format("onQueryTextChange: %s", queryText))

        if (StringUtils.isBlank(queryText)) {
            searchAdapter.resetData()

            // show favorites
            binding.favoritesContainer.visibility = View.VISIBLE
            binding.favoritesSearchResults.visibility = View.GONE
            binding.favoritesSearchButtons.visibility = View.GONE

            // also reset search results
            searchAdapter.resetData()

            hideHelpText(favoritesStorage.findAll().isEmpty())
        } else {
            binding.favoritesSearchResults.visibility = View.VISIBLE
            binding.favoritesSearchButtons.visibility = View.VISIBLE
            binding.favoritesContainer.visibility = View.GONE
        }

        handler.removeCallbacksAndMessages(null)

        if (StringUtils.isNotBlank(queryText)) {
            if (queryText.length >= 3) {
                handler.postDelayed({ onQueryTextSubmit(queryText) }, 1000)
            } else {
                searchAdapter.resetData()
            }
        } else {
            searchAdapter.resetData()
        }

        return false
    }

    // -----------------------------------------------------------------------------
    // Search with API request
    // User has hit search or even submitted enough searchwords (currently 3)
    // -----------------------------------------------------------------------------
    override fun onQueryTextSubmit(queryText: String): Boolean {

        val resultsPerPage = globalConfig.defaultPageMaxCount!!

        Log.v("MIKA-PRL-713", String.format("onQueryTextSubmit: %s, pageMaxCount: %s", queryText, resultsPerPage))

        binding.favsearchLoadIndicator.visibility = View.VISIBLE

        // update scroll listener with new query (if user scrolls further, load more results with old query)
        scrollListener!!.setCurrentQueryText(queryText)
        FavoritesSearchAsyncTask(this).execute(queryText, "0", "" + resultsPerPage.toString(), searchFilter)

        return false
    }

    public override fun onStart() {
        super.onStart()
        // Favorites may change while the activity is in the background, so the help text
        // visibility is checked again each time it starts.
        hideHelpText(favoritesStorage.findAll().isEmpty())
    }

    override fun onDestroy() {
        // Drops a pending delayed submit so it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Changes the filter, clears the stored query and the results, then feeds the current box text
     * back through onQueryTextChange, which schedules a new search with the new filter when the
     * text is three or more non-blank characters.
     */
    inner class FilterOnClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            val tag = view.getTag(R.id.key_fav_search_filter) as String

            searchFilter = if (tag.isEmpty() || "_persons" == tag) null else tag // null == 'all' searchFilter

            syncFilterViews()
            scrollListener!!.setCurrentQueryText("")
            searchAdapter.resetData()

            val query = "" + binding.favoritesSearchbox.query.toString()
            // The indicator is shown only when the replayed text will trigger a search; for "ab"
            // the results are simply cleared.
            if (StringUtils.isNotBlank(query) && query.length >= 3) {
                binding.favsearchLoadIndicator.visibility = View.VISIBLE
            }

            onQueryTextChange(query)
        }
    }

}
