/*
 * Base for the favorites adapters: rows come from participantList, and a null list counts as
 * empty, giving zero items and a null item.
 */
package de.cyverix.app.favorites;

import android.widget.BaseAdapter;

import de.cyverix.app.common.dom.Participant;

import java.util.List;

public abstract class FavoritesBaseAdapter extends BaseAdapter {

    public Integer totalCount;
    public List<Participant> participantList;


    @Override
    public int getCount() {
        return participantList == null ? 0 : participantList.size();
    }

    @Override
    public Object getItem(int i) {
        return participantList == null ? null : participantList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so a row's id changes when rows before it are removed.
        return i;
    }
}
