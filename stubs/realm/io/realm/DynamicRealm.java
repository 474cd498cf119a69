// Stands in for Realm Java's io.realm.DynamicRealm (native Realm has no JVM build): the schema view
// of a configuration's in-memory store, opened without setting its version.
package io.realm;

import java.io.Closeable;

public class DynamicRealm implements Closeable {

    private final RealmStore store;
    private boolean closed;

    private DynamicRealm(RealmStore store) {
        this.store = store;
    }

    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        return new DynamicRealm(RealmStore.forName(configuration.getRealmFileName()));
    }

    private void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    /** -1 while the store was never opened by a typed Realm. */
    public long getVersion() {
        checkIfValid();
        return store.version;
    }

    public RealmSchema getSchema() {
        checkIfValid();
        return store.schema;
    }

    @Override
    public void close() {
        closed = true;
    }
}
