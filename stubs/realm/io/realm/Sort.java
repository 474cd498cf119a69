// Stands in for Realm Java's io.realm.Sort (native Realm has no JVM build).
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
