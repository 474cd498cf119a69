/*
 * Prepares what the favorites screens share: onCreate looks up this screen's FavoritesModule in
 * the meeting configuration and creates a list adapter and a search adapter over the inherited
 * favoritesStorage. onStart reloads the list. It collects the participant ids of the stored
 * favorites, sends them comma-joined to a SplitsAsyncTask, and the task's callback feeds the
 * results into the list adapter. Subclasses reach the module and both adapters through the
 * getters, so these are set only once super.onCreate has run.
 */
package de.cyverix.app.favorites;

import android.os.Bundle;
import android.util.Log;

import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.MeetingBaseActivity;
import de.cyverix.app.common.dom.FavoritesModule;
import de.cyverix.app.common.task.api.SplitsAsyncTask;
import de.cyverix.app.realm.dom.Favorite;

import java.util.HashSet;
import java.util.List;

public class FavoritesBaseActivity extends MeetingBaseActivity {

    private FavoritesModule module;

    private FavoritesListAdapter adapter;
    private FavoritesSearchAdapter searchAdapter;

    public FavoritesListAdapter getAdapter() {
        return adapter;
    }

    public FavoritesModule getModule() {
        return module;
    }

    @Override
    public String getScreenName() {
        return "Favorites";
    }

    public FavoritesSearchAdapter getSearchAdapter() {
        return searchAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException if the module registered under this screen's module
        // name is of another type.
        module = (FavoritesModule)getMeetingConfig().getModuleByName(getModuleName());

        adapter = new FavoritesListAdapter(this, favoritesStorage);
        searchAdapter = new FavoritesSearchAdapter(this, favoritesStorage);
    }

    @Override
    public void onStart() {
        super.onStart();

        final List<Favorite> offlineFavorites = favoritesStorage.findAll();
        // A set, so a participant stored more than once is requested only once; its iteration
        // order, and so the order of ids in the joined string, is not defined.
        HashSet<String> participantIds = new HashSet<>();
        for (Favorite o : offlineFavorites) {
            participantIds.add(o.getParticipantId());
        }

        SplitsAsyncTask task = SplitsAsyncTask.createForMultiLoader(
                this,
                results -> {
                    Log.v("MIKA-PRL-713", String.format("onSplitResultsLoaded: %s", results.size()));

                    // initData runs before applyLastFilter, so the reapplied filter acts on the
                    // freshly loaded results.
                    getAdapter().initData(results);
                    getAdapter().applyLastFilter();
                }
        );
        task.execute(AppUtils.toCommaSeparated(participantIds));
    }
}
