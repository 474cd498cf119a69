// Stands in for Realm Java's io.realm.RealmMigration (native Realm has no JVM build).
package io.realm;

public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
