/*
 * Runs a participant search off the main thread and hands the parsed result back to the activity
 * that started it. doInBackground expects four string arguments: query text, page start, page max
 * count and search filter. It picks the one search field the query fills and calls the API client
 * synchronously. It then parses the JSON body with Gson into Participants. onPostExecute, on the
 * main thread, passes a non-null result to whichever caller the constructor stored. Any bad
 * argument, failed request or parse error yields null, and then nothing is delivered.
 */
package de.cyverix.app.favorites.task.api;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.Gson;

import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.dom.Participants;
import de.cyverix.app.favorites.FavoritesSearchActivity;
import de.cyverix.app.favorites.FavoritesSearchBarActivity;

import java.util.regex.Pattern;

import javax.inject.Inject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

public class FavoritesSearchAsyncTask extends AsyncTask<String, Void, Participants> {

    /**
     * Positions in the args array of doInBackground; callers must pass exactly four strings in
     * this order.
     */
    private static final int QUERY_TEXT = 0;
    private static final int PAGE_START = 1;
    private static final int PAGE_MAX_COUNT = 2;
    private static final int SEARCH_FILTER = 3;

    // Digits with an optional leading letter are searched as an id
    private static final Pattern numericIdPattern = Pattern.compile("^[a-zA-Z]?[0-9]+$");

    @Inject
    public ApiClient apiClient;

    @Inject
    public Gson gson;

    public FavoritesSearchActivity caller;
    public FavoritesSearchBarActivity searchBarActivityCaller;

    /**
     * Read once in the constructor, so the request uses the meeting id the caller had when the
     * task was built.
     */
    private String idMeeting;

    public FavoritesSearchAsyncTask(FavoritesSearchActivity caller) {
        this.caller = caller;
        // Injection fills apiClient and gson here, before execute can reach doInBackground, which
        // needs both.
        caller.getMikaApplication().getComponent().inject(this);
        this.idMeeting = caller.getMeetingId();
    }

    public FavoritesSearchAsyncTask(FavoritesSearchBarActivity callerSearchBarActivity) {
        this.searchBarActivityCaller = callerSearchBarActivity;
        searchBarActivityCaller.getMikaApplication().getComponent().inject(this);
        this.idMeeting = callerSearchBarActivity.getMeetingId();
    }

    @Override
    public Participants doInBackground(String... args) {
        // StringUtils.isNumeric is false for null, empty and signed values, so a page start of ""
        // or "-1" returns null before any request is made.
        if (args.length != 4 || !StringUtils.isNumeric(args[PAGE_START]) || !StringUtils.isNumeric(args[PAGE_MAX_COUNT])) {
            return null;
        }

        String queryText = args[QUERY_TEXT];
        String name = null, id = null, club = null, city = null, team = null;
        // Exactly one of the five fields gets the query and the id pattern is checked first;
        // "A123" goes to id even with filter "club", while "Berlin" with filter "city" goes to
        // city and an unknown filter falls back to name.
        if (numericIdPattern.matcher(queryText).matches()) {
            id = queryText;
        } else if ("club".equals(args[SEARCH_FILTER])) {
            club = queryText;
        } else if ("city".equals(args[SEARCH_FILTER])) {
            city = queryText;
        }else if ("team".equals(args[SEARCH_FILTER])) {
            team =queryText;
        } else {
            name = queryText;
        }

        Log.v("RACEAPP-PRL-713", String.format("FavoritesSearchAsyncTask %s %s %s %s", name, id, club,city));
        // The page values are passed on as the strings the caller gave, and the four fields left
        // null are sent as null.
        Call<ResponseBody> call = apiClient.getParticipants(idMeeting, name, id, club,city,team, args[PAGE_START], args[PAGE_MAX_COUNT]);

        String jsonResponse = null;
        try {
            // execute blocks this background thread until the response arrives or an exception is
            // thrown.
            Response<ResponseBody> response = call.execute();
            // A response with any code other than 200 or with no body leaves jsonResponse null,
            // which leads to the null return below.
            if (response != null && response.body() != null && response.raw().code() == 200) {
                jsonResponse = response.body().string();
            }
        } catch (Exception e) {
            Log.e("RACEAPP-PRL-713", "Could not extract response JSON; ExceptionMsg: " + e, e);
        }

        // Parsing is tried only when jsonResponse passes StringUtils.isNotBlank. A parse failure is logged and also
        // returns null.
        if (StringUtils.isNotBlank(jsonResponse)) {
            try {
                return gson.fromJson(jsonResponse, Participants.class);
            } catch (Exception e) {
                Log.w("RACEAPP-PRL-713", String.format("Could not parse JSON: %s; ExceptionMsg: %s", jsonResponse, e), e);
            }
        }

        // Reached on every failure path: bad request, blank body or unparseable JSON.
        return null;
    }

    @Override
    public void onPostExecute(Participants participants) {
        // A null result leaves the caller's list untouched; caller is checked first, and each
        // constructor sets only one of the two callers.
        if (participants != null) {
            if (caller != null) {
                caller.setResults(participants);
            } else {
                searchBarActivityCaller.setResults(participants);
            }
        }
    }
}
