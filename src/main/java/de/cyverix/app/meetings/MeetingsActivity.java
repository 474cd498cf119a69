/*
 * Shows a list of meetings: the user's own meetings are read from local storage and shown at once,
 * and upcoming meetings from a MeetingsAsyncTask are appended when it finishes. A search query
 * replaces the whole list with filtered results from the same task type. At most one task is
 * tracked in pendingAsyncTask, so each new load cancels the previous one, and each callback clears
 * the field. initialDataDisplayed stops loadInitialData from rebuilding the list until a filtered
 * search resets it. onCreate must create the adapter and storages before loadInitialData runs.
 */
package de.cyverix.app.meetings;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.R;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.BaseActivity;
import de.cyverix.app.common.ProgressBarDelayedStarter;
import de.cyverix.app.common.dom.I18N;
import de.cyverix.app.common.dom.Meeting;
import de.cyverix.app.common.dom.Meetings;
import de.cyverix.app.common.storage.api.FavoritesStorage;
import de.cyverix.app.common.storage.api.LoginStorage;
import de.cyverix.app.common.storage.api.MeetingStorage;
import de.cyverix.app.common.task.api.MeetingsAsyncTask;
import de.cyverix.app.databinding.ActivityMeetingsBinding;
import de.cyverix.app.databinding.ToolbarBinding;
import de.cyverix.app.meetings.dom.MeetingItem;
import de.cyverix.app.realm.storage.FavoritesStorageRealmImpl;
import de.cyverix.app.realm.storage.LoginStorageRealmImpl;
import de.cyverix.app.realm.storage.MeetingStorageRealmImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MeetingsActivity extends BaseActivity
{

	/**
	 * Shared with MeetingsQueryTextListener, which posts delayed searches on it; onDestroy removes
	 * every pending callback so no search runs after the activity ends.
	 */
	final Handler handler = new Handler();
	private ActionBarDrawerToggle drawerToggle;
	private ActivityMeetingsBinding binding;
	private ToolbarBinding toolbarBinding;

	private LoginStorage loginStorage;
	private FavoritesStorage favoritesStorage;
	private MeetingStorage meetingStorage;
	private MeetingListAdapter adapter;
	/**
	 * The one load task in flight, or null; every new load cancels it before replacing it.
	 */
	private AsyncTask pendingAsyncTask;
	/**
	 * True once the my-meetings plus upcoming list has been shown; loadFilteredMeetings sets it
	 * back to false so clearing the query can restore that list.
	 */
	private boolean initialDataDisplayed = false;
	private MikaApplication application;
	/**
	 * Non-null while the delayed indicator is pending; it acts as the guard that makes a second
	 * showProgressBar call return false.
	 */
	private ProgressBarDelayedStarter progressBarStarter;

	/**
	 * Cancels the tracked task and drops the reference so the next load starts from a clean state;
	 * runs before each new task and in onDestroy.
	 */
	private void cancelPendingAsyncTask()
	{
		if (pendingAsyncTask != null)
		{
			pendingAsyncTask.cancel(true);
			pendingAsyncTask = null;
		}
	}

	/**
	 * Linear scan by id that returns the first match or null; StringUtils.equals also matches when
	 * both ids are null.
	 */
	private MeetingItem findMeetingItem(String meetingId, List<MeetingItem> myMeetings)
	{
		for (final MeetingItem item : myMeetings)
		{
			if (StringUtils.equals(meetingId, item.getMeetingId()))
			{
				return item;
			}
		}
		return null;
	}

	private List<MeetingItem> getMyMeetings(final boolean includeHeadline)
	{
		// Load my meetings
		final boolean pushEnabled = AppUtils.areAppNotificationsEnabled(this, "de.cyverix.midnattsloppet.push");
		// The loader keeps initialized meetings that have favorites, a login, or push in use (push
		// counts only when app notifications are on), plus up to the configured number of other
		// meetings, with 2 used when the config value is null.
		final List<MeetingItem> myMeetings = new MyMeetingsLoader(
				pushEnabled,
				getGlobalConfig().getNumberRecentMeetings(),
				meetingStorage,
				favoritesStorage,
				loginStorage).load();
		// The headline is inserted only when there are items, so an empty result stays empty; the
		// filtered path passes false so no headline item is present when ids are matched.
		if (includeHeadline && !myMeetings.isEmpty())
		{
			myMeetings.add(0, new MeetingItem(
					application.getDefaultI18Nstring(I18N.Key.GLOBAL_HEADLINE_MYEVENTS)));
		}
		return myMeetings;
	}


	private void initDrawerToggle()
	{
		drawerToggle = new ActionBarDrawerToggle(this, binding.drawerLayout, toolbarBinding.toolbar,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		binding.drawerLayout.addDrawerListener(drawerToggle);

		// Set the navigation drawer icon to a custom color
		Drawable hamburgerIcon = drawerToggle.getDrawerArrowDrawable();
		// Config color index 1 with a black fallback; SRC_ATOP tints the icon while keeping its
		// shape.
		hamburgerIcon.setColorFilter(getGlobalConfig().getColor(1, Color.BLACK),
				PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(hamburgerIcon);
	}

	private void initSearchBar()
	{
		// A null setting is treated the same as disabled.
		if (getGlobalConfig().getSearchbarEnabled() == null ||
				!getGlobalConfig().getSearchbarEnabled())
		{
			// Not enabled: do nothing
			return;
		}

		final String filterIconUrl = AppUtils.getImageUrl(
				getGlobalConfig().getAssets().getImgIconFilter());
		// The filter icon depends on a non-empty icon URL.
		if (StringUtils.isNotEmpty(filterIconUrl))
		{
			// Assumes the search box's first child is a LinearLayout; the new icon is added after
			// its existing children, at the right end.
			final LinearLayout searchLayout = (LinearLayout) binding.meetingSearchbox.getChildAt(0);
			final ImageView filterImageButton = new ImageView(this);
			filterImageButton.setBackgroundColor(Color.TRANSPARENT);

			// Place the altered search icon to the right of the search input field.
			// Add margin to the icon to match the original position.
			final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			// An 8dp right margin, converted to pixels.
			layoutParams.setMargins(0, 0, AppUtils.convertDpToPixel(8), 0);
			filterImageButton.setLayoutParams(layoutParams);

			searchLayout.addView(filterImageButton);

			final RequestCreator filterIconRequest = Picasso.with(this).load(filterIconUrl);
			filterIconRequest.noPlaceholder();
			filterIconRequest.into(filterImageButton, null);

			filterImageButton.setOnClickListener(MeetingsActivity::onSearchByDateClicked);
		}
		// Registered even when no filter icon was added, but only when the search bar is enabled.
		binding.meetingSearchbox.setOnQueryTextListener(new MeetingsQueryTextListener(this));
	}

	private void initTheme()
	{
		// ---- Background color
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getGlobalConfig().getColor(0, Color.WHITE)));

		// ---- Set the screen background
		binding.mainView.setBackgroundColor(
				getGlobalConfig().getColor(4, Color.GRAY));

		// ---- Headline
		toolbarBinding.toolbarTitle.setText(application.getDefaultI18Nstring(
				I18N.Key.GLOBAL_HEADLINE));

		// Title is always black
		final int toolbarHeadlineForeground = Color.BLACK;
		toolbarBinding.toolbarTitle.setTextColor(toolbarHeadlineForeground);

		// ---- Search box text and hint colors
		final int searchBoxBackground = getGlobalConfig().getColor(
				12, Color.BLACK);
		binding.meetingSearchbox.setBackgroundColor(searchBoxBackground);
		final int colorSearchboxText = getGlobalConfig().getColor(
				14,
				Color.LTGRAY);
		final EditText editText = (EditText) binding.meetingSearchbox.findViewById(R.id.search_src_text);
		editText.setTextColor(colorSearchboxText);
		editText.setHintTextColor(getGlobalConfig().getColor(
				13,
				Color.LTGRAY));
		final ImageView searchCloseButton = (ImageView) binding.meetingSearchbox.findViewById(R.id.search_close_btn);
		searchCloseButton.setColorFilter(colorSearchboxText);
		binding.meetingSearchbox.setQueryHint(application.getDefaultI18Nstring(I18N.Key.GLOBAL_PLACEHOLDER_SEARCH));

		// Same null-as-disabled rule as initSearchBar, so the box is hidden whenever search is not
		// enabled.
		final int searchBoxVisibility = (getGlobalConfig().getSearchbarEnabled() != null
				&& getGlobalConfig().getSearchbarEnabled()) ? View.VISIBLE : View.GONE;
		binding.meetingSearchbox.setVisibility(searchBoxVisibility);

		final int foreGroundColor = getGlobalConfig().getColor(
				17, Color.LTGRAY);
		setStatusBarColor(foreGroundColor, Boolean.FALSE);
	}

	final void loadFilteredMeetings(final String query, final String filter, final String filterText)
	{
		// My meetings are read synchronously first, so that filtered results with the same id can
		// reuse these items and keep their favorite, login and push flags.
		final List<MeetingItem> myMeetings = getMyMeetings(false);

		cancelPendingAsyncTask();
		// Reset so that emptying the query later shows the initial list again instead of keeping
		// the filtered one.
		initialDataDisplayed = false;
		pendingAsyncTask = new MeetingsAsyncTask(
				filteredMeetings -> onFilteredMeetingsLoaded(myMeetings, filteredMeetings),
				getMikaApplication()).execute(query, filter, filterText);
	}

	final void loadInitialData()
	{
		if (initialDataDisplayed)
		{
			// Already displayed ..
			return;
		}

		initialDataDisplayed = true;
		final List<MeetingItem> myMeetings = getMyMeetings(true);

		// Load upcoming meetings
		cancelPendingAsyncTask();
		// My meetings appear immediately; upcoming meetings are appended by onInitialDataLoaded,
		// which skips any id already in the adapter.
		adapter.initData(myMeetings);
		// Three nulls mean no query, filter or filter text, matching the three arguments passed by
		// loadFilteredMeetings.
		pendingAsyncTask = new MeetingsAsyncTask(this::onInitialDataLoaded,
				getMikaApplication())
				.execute(new String[]{null, null, null});
	}

	@Override
	public void initNavigationDrawer()
	{
		super.initNavigationDrawer();

		// Custom entries
		initNavigationDrawerMeetingEntries();
		initNavigationDrawerStaticEntries();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Reload the toggle's indicator and resync its state
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		binding = ActivityMeetingsBinding.inflate(getLayoutInflater());
		// The toolbar binding is bound to mainView, so it must follow inflation of the activity
		// binding.
		toolbarBinding = ToolbarBinding.bind(binding.mainView);
		setContentView(binding.getRoot());
		setSupportActionBar(toolbarBinding.toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		initNavigationDrawer();
		// Needs the toolbar to be set as the support action bar first, because it replaces that
		// bar's home indicator.
		initDrawerToggle();

		application = getMikaApplication();
		application.resetMeetingId();

		this.adapter = new MeetingListAdapter(this);
		binding.meetingList.setAdapter(adapter);

		// The storages must exist before loadInitialData, whose getMyMeetings call reads all
		// three.
		this.favoritesStorage = new FavoritesStorageRealmImpl(mainThreadRealm, null);
		this.meetingStorage = new MeetingStorageRealmImpl(mainThreadRealm, null);
		this.loginStorage = new LoginStorageRealmImpl(mainThreadRealm);

		loadInitialData();
		initSearchBar();
		initTheme();
	}

	@Override
	public void onDestroy()
	{
		handler.removeCallbacksAndMessages(null);
		cancelPendingAsyncTask();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The toggle consumes home-button taps to open or close the drawer; any other item falls
		// through to the base class.
		if (drawerToggle.onOptionsItemSelected(item))
		{
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Syncs the indicator with the drawer's state after any restored state has been applied.
		drawerToggle.syncState();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Back from a meeting's screens leaves its config cached; the list is outside any meeting.
		application.resetMeetingId();

		// False means the empty query is not submitted; when the box held text, the change reaches
		// the listener's empty-text branch, which calls loadInitialData.
		binding.meetingSearchbox.setQuery("", false);
		binding.meetingList.requestFocus();
	}

	// ------------------------------------------------------------
	public boolean showProgressBar()
	{
		// Returns true only for the call that starts the indicator; later calls return false until
		// hideProgressBar clears the starter.
		if (progressBarStarter == null)
		{
			progressBarStarter = new ProgressBarDelayedStarter(binding.meetingsLoadIndicator);
			progressBarStarter.start();
			return true;
		}
		return false;
	}

	/**
	 * Ends the wait of showProgressBar, so the next tap on a row opens a meeting again.
	 */
	public void hideProgressBar()
	{
		if (progressBarStarter != null)
		{
			progressBarStarter.cancel();
			progressBarStarter = null;
		}
		// Hidden even when no starter was pending, so an indicator left visible is always cleared.
		binding.meetingsLoadIndicator.setVisibility(View.INVISIBLE);
	}

	// ------------------------------------------------------------
	// Callback of loadInitialData
	private void onInitialDataLoaded(final Meetings globalMeetings)
	{
		// No meetings when nothing could be loaded
		if (globalMeetings != null)
		{
			// Meetings already in the adapter are skipped, e.g. with my meetings A and B and a
			// result of B and C, only C is appended, under the upcoming headline.
			final List<MeetingItem> globalMeetingItems = new ArrayList<>();
			for (final Meeting meeting : globalMeetings.getMeetings())
			{
				if (!adapter.hasMeeting(meeting.getIdMeeting()))
				{
					globalMeetingItems.add(new MeetingItem(meeting));
				}
			}

			// Append these entries
			if (!globalMeetingItems.isEmpty())
			{
				// The headline is added only when something is appended, so no empty section
				// appears.
				globalMeetingItems.add(0, new MeetingItem(
						application.getDefaultI18Nstring(
								I18N.Key.GLOBAL_HEADLINE_UPCOMING)));
			}

			adapter.appendData(globalMeetingItems);
		}

		// Clearing the reference means a later cancelPendingAsyncTask does not act on a task that
		// has already finished.
		pendingAsyncTask = null;
	}

	// ------------------------------------------------------------
	/**
	 * Click handler of the search-by-date button; only logs the click.
	 */
	private static void onSearchByDateClicked(View v)
	{
		Log.v("APP-PRL-713", "Search by date clicked ....");
	}

	// ------------------------------------------------------------
	// Callback of loadFilteredMeetings
	private void onFilteredMeetingsLoaded(final List<MeetingItem> myMeetingItems, final Meetings filteredMeetings)
	{
		// No meetings when nothing could be loaded
		if (filteredMeetings != null)
		{
			final List<MeetingItem> filteredMeetingItems = new ArrayList<>();
			for (final Meeting meeting : filteredMeetings.getMeetings())
			{
				// Reusing the existing item keeps its favorite, login and push flags; other
				// meetings get a plain item, in the order the task returned them.
				MeetingItem item = findMeetingItem(meeting.getIdMeeting(), myMeetingItems);
				if (item == null)
				{
					item = new MeetingItem(meeting);
				}
				filteredMeetingItems.add(item);
			}

			// Replaces the whole list, so filtered results carry no headline items; on a null
			// result the current list stays as it is.
			adapter.initData(filteredMeetingItems);
		}

		pendingAsyncTask = null;
	}

	// ------------------------------------------------------------

	@Override
	public String getScreenName()
	{
		// Fixed name this screen reports through getScreenName.
		return "MeetingSelection";
	}
}
