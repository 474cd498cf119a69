// Stands in for Realm Java's io.realm.RealmObject (native Realm has no JVM build): the base class of
// the app's models; an object is managed once copied into a Realm's in-memory store.
package io.realm;

public abstract class RealmObject {

    /** The store holding this object, null while unmanaged. */
    transient RealmStore store;

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        store.remove(this);
    }
}
