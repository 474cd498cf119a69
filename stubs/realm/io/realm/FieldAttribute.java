// Stands in for Realm Java's io.realm.FieldAttribute (native Realm has no JVM build).
package io.realm;

public enum FieldAttribute {
    INDEXED,
    PRIMARY_KEY,
    REQUIRED
}
