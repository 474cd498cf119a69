// Stands in for Realm Java's io.realm.RealmResults (native Realm has no JVM build): the rows a query
// found, as a list.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    private final Realm realm;

    RealmResults(Realm realm, List<E> rows) {
        super(rows);
        this.realm = realm;
    }

    public boolean deleteAllFromRealm() {
        realm.checkIfValid();
        realm.store.checkInTransaction();
        boolean deleted = !isEmpty();
        for (E row : this) {
            if (row.store != null) {
                row.deleteFromRealm();
            }
        }
        clear();
        return deleted;
    }
}
