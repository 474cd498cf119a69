// Stands in for Realm Java's io.realm.Realm (native librealm-jni has no JVM build): one open instance
// over the in-memory store of its configuration's file name, shared within the process.
package io.realm;

import android.content.Context;

import java.io.Closeable;

public class Realm implements Closeable {

    private static RealmConfiguration defaultConfiguration;

    final RealmStore store;
    final RealmConfiguration configuration;
    private boolean closed;
    /** Whether this instance began the write that may still be open. */
    private boolean beganTransaction;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = RealmStore.forName(configuration.getRealmFileName());
    }

    public static synchronized void init(Context context) {
        RealmConfiguration.defaultDirectory = context.getFilesDir();
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    /** Opens the store; a versioned store older than the configuration is migrated first. */
    public static Realm getInstance(RealmConfiguration configuration) {
        // Each call builds a new instance over the shared store, unlike Realm, which returns a
        // reference-counted instance cached per thread and configuration.
        Realm realm = new Realm(configuration);
        RealmStore store = realm.store;
        long newVersion = configuration.getSchemaVersion();
        if (store.version != newVersion) {
            boolean ownWrite = !store.isInTransaction();
            if (ownWrite) {
                store.beginTransaction();
            }
            try {
                if (store.version > newVersion) {
                    throw new IllegalArgumentException(String.format("Provided schema version %s is less than last set version %s.", newVersion, store.version));
                }
                if (store.version >= 0 && store.version < newVersion && configuration.getMigration() != null) {
                    try (DynamicRealm dynamicRealm = DynamicRealm.getInstance(configuration)) {
                        configuration.getMigration().migrate(dynamicRealm, store.version, newVersion);
                    }
                }
                store.version = newVersion;
                if (ownWrite) {
                    store.commitTransaction();
                }
            } catch (RuntimeException e) {
                if (ownWrite) {
                    store.cancelTransaction();
                }
                throw e;
            }
        }
        return realm;
    }

    /**
     * Checks only that the instance is open; Realm also throws IllegalStateException when an
     * instance is used on a thread other than the one that opened it, which this stub never does.
     */
    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        configuration.checkInSchema(clazz);
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        checkIfValid();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        configuration.checkInSchema(object.getClass());
        return store.copyIn(object);
    }

    /** Deletes every object of every class. */
    public void deleteAll() {
        checkIfValid();
        store.removeAll();
    }

    public void beginTransaction() {
        checkIfValid();
        store.beginTransaction();
        beganTransaction = true;
    }

    public void commitTransaction() {
        checkIfValid();
        store.commitTransaction();
    }

    public void cancelTransaction() {
        checkIfValid();
        store.cancelTransaction();
    }

    public boolean isInTransaction() {
        checkIfValid();
        return store.isInTransaction();
    }

    /** Runs the transaction and commits it; a failure cancels it and is rethrown. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public boolean isClosed() {
        return closed;
    }

    /** A write this instance left open is cancelled. */
    @Override
    public void close() {
        if (!closed && beganTransaction && store.isInTransaction()) {
            store.cancelTransaction();
        }
        closed = true;
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
