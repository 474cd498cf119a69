/*
 * Runs the same background search as its parent and changes only delivery. A non-null result is
 * added to the caller's existing results through appendResults instead of replacing them. Null
 * results are again dropped.
 */
package de.cyverix.app.favorites.task.api;

import de.cyverix.app.common.dom.Participants;
import de.cyverix.app.favorites.FavoritesSearchActivity;
import de.cyverix.app.favorites.FavoritesSearchBarActivity;

public class FavoritesSearchMoreAsyncTask extends FavoritesSearchAsyncTask {

	public FavoritesSearchMoreAsyncTask(FavoritesSearchActivity caller) {
		super(caller);
	}

    public FavoritesSearchMoreAsyncTask(FavoritesSearchBarActivity callerSearchBarActivity) {
        super(callerSearchBarActivity);
    }

    @Override
	public void onPostExecute(Participants participants) {
		if (participants != null) {
			if (caller != null) {
				caller.appendResults(participants);
			} else {
				searchBarActivityCaller.appendResults(participants);
			}
		}
	}
}
