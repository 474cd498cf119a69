// Stands in for Realm Java's io.realm.RealmSchema (native Realm has no JVM build): the class
// descriptions a migration creates and changes in the in-memory store.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmSchema {

    private final Map<String, RealmObjectSchema> classes = new LinkedHashMap<>();

    RealmSchema() {
    }

    public synchronized RealmObjectSchema create(String className) {
        if (classes.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema schema = new RealmObjectSchema(className);
        classes.put(className, schema);
        return schema;
    }

    /** Null when the class is not in the schema. */
    public synchronized RealmObjectSchema get(String className) {
        return classes.get(className);
    }
}
