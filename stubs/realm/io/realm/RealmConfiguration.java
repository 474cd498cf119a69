// Stands in for Realm Java's io.realm.RealmConfiguration (native Realm has no JVM build): names the
// in-memory store and gives its schema version, migration and model classes.
package io.realm;

import io.realm.annotations.RealmModule;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class RealmConfiguration {

    /** The app's files folder, given by Realm.init; a store is one per folder and file name. */
    static java.io.File defaultDirectory;

    private final String name;
    private final long schemaVersion;
    private final RealmMigration migration;
    /** Null when no module is given: every model class belongs to the schema. */
    private final Set<Class<?>> modelClasses;

    private RealmConfiguration(Builder builder) {
        this.name = builder.directory == null ? builder.name : new java.io.File(builder.directory, builder.name).getPath();
        this.schemaVersion = builder.schemaVersion;
        this.migration = builder.migration;
        this.modelClasses = builder.modelClasses;
    }

    String getRealmFileName() {
        return name;
    }

    long getSchemaVersion() {
        return schemaVersion;
    }

    RealmMigration getMigration() {
        return migration;
    }

    void checkInSchema(Class<?> clazz) {
        if (modelClasses != null && !modelClasses.contains(clazz)) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm.");
        }
    }

    public static class Builder {
        /**
         * When Realm.init has not run, this is null and the bare file name alone keys the store,
         * unlike Realm's Builder, which throws IllegalStateException.
         */
        private final java.io.File directory = defaultDirectory;
        private String name = "default.realm";
        private long schemaVersion = 0;
        private RealmMigration migration;
        private Set<Class<?>> modelClasses;

        public Builder name(String filename) {
            this.name = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public Builder modules(Object baseModule, Object... additionalModules) {
            modelClasses = new HashSet<>();
            addModule(baseModule);
            for (Object module : additionalModules) {
                addModule(module);
            }
            return this;
        }

        private void addModule(Object module) {
            RealmModule annotation = module.getClass().getAnnotation(RealmModule.class);
            if (annotation == null) {
                throw new IllegalArgumentException(module.getClass().getName() + " is not a RealmModule. Add @RealmModule to the class definition.");
            }
            modelClasses.addAll(Arrays.asList(annotation.classes()));
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
