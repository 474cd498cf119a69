package de.cyverix.app.meetings;

import android.util.Log;

import androidx.appcompat.widget.SearchView;

import org.apache.commons.lang3.StringUtils;

/**
 * Returning false from both callbacks leaves the search view's default handling in place.
 */
public class MeetingsQueryTextListener implements SearchView.OnQueryTextListener
{
    public final MeetingsActivity activity;

    public MeetingsQueryTextListener(MeetingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        Log.v("APP-PRL-713", String.format("onQueryTextSubmit: %s", query));

        // No filter is applied
        final String filter = null;
        final String filterText = null;

        activity.loadFilteredMeetings(query, filter, filterText);

        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        Log.v("APP-PRL-713", String.format("onQueryTextChange: '%s'", newText));
        // Drops any submit still waiting, so only text left unchanged for one second is searched.
        activity.handler.removeCallbacksAndMessages(null);

        // One or two characters neither search nor restore the initial list.
        if (StringUtils.isNotEmpty(newText) && newText.length() >= 3)
        {
            // With every new input, onQueryTextChange is called.
            // If the search term consists of at least 3 characters
            // the service call is executed, if the input was not
            // changed within 1 second.
            activity.handler.postDelayed(() -> onQueryTextSubmit(newText), 1000L);
        }
        else if (StringUtils.isEmpty(newText))
        {
            // When the query is cleared,
            // show the init state of recent views + upcoming.
            activity.loadInitialData();
        }
        return false;
    }
}
