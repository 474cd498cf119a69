// Stands in for Realm Java's storage (io.realm, native librealm-jni, which has no JVM build): the
// in-memory data of one Realm file name, shared by every Realm instance of that name in the process.
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    /**
     * Stores exist only in this map, keyed by file name, so no data reaches disk and every process
     * starts empty, unlike Realm, which keeps its data in the file.
     */
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    final String name;
    final RealmSchema schema = new RealmSchema();
    /** -1 until a typed Realm has opened the file (not versioned). */
    volatile long version = -1;

    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    /** One writer at a time; a thread holding it is in a write transaction. */
    private final ReentrantLock writeLock = new ReentrantLock();
    private Map<Class<?>, List<RealmObject>> tablesBefore;
    private Map<RealmObject, Object[]> valuesBefore;

    private RealmStore(String name) {
        this.name = name;
    }

    static synchronized RealmStore forName(String name) {
        return STORES.computeIfAbsent(name, RealmStore::new);
    }

    static synchronized List<Field> fields(Class<?> clazz) {
        List<Field> fields = FIELDS.get(clazz);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            FIELDS.put(clazz, fields);
        }
        return fields;
    }

    static Field field(Class<?> clazz, String fieldName) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(fieldName)) {
                return field;
            }
        }
        throw new IllegalArgumentException(String.format("Invalid query: field '%s' not found in class '%s'.", fieldName, clazz.getSimpleName()));
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    boolean isInTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    void checkInTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    void beginTransaction() {
        if (isInTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + name);
        }
        writeLock.lock();
        synchronized (this) {
            tablesBefore = new LinkedHashMap<>();
            valuesBefore = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
                tablesBefore.put(table.getKey(), new ArrayList<>(table.getValue()));
                List<Field> fields = fields(table.getKey());
                for (RealmObject object : table.getValue()) {
                    Object[] values = new Object[fields.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = get(fields.get(i), object);
                    }
                    valuesBefore.put(object, values);
                }
            }
        }
    }

    void commitTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Changes cannot be committed outside of a write transaction.");
        }
        synchronized (this) {
            tablesBefore = null;
            valuesBefore = null;
        }
        writeLock.unlock();
    }

    /** Puts back the rows and field values the transaction began with. */
    void cancelTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Can't cancel a non-existing write transaction.");
        }
        synchronized (this) {
            for (List<RealmObject> table : tables.values()) {
                for (RealmObject object : table) {
                    object.store = null;
                }
            }
            tables.clear();
            tables.putAll(tablesBefore);
            for (Map.Entry<RealmObject, Object[]> entry : valuesBefore.entrySet()) {
                RealmObject object = entry.getKey();
                List<Field> fields = fields(object.getClass());
                try {
                    for (int i = 0; i < fields.size(); i++) {
                        fields.get(i).set(object, entry.getValue()[i]);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                object.store = this;
            }
            tablesBefore = null;
            valuesBefore = null;
        }
        writeLock.unlock();
    }

    /** A snapshot of the rows of one class, in insertion order. */
    synchronized List<RealmObject> rows(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        return (table == null) ? new ArrayList<>() : new ArrayList<>(table);
    }

    /**
     * Adds a managed copy of an unmanaged object (linked unmanaged objects are copied too),
     * checking @Required fields and the @PrimaryKey value.
     */
    @SuppressWarnings("unchecked")
    <E extends RealmObject> E copyIn(E object) {
        checkInTransaction();
        if (object.store == this) {
            return object;
        }
        Class<?> clazz = object.getClass();
        E copy;
        try {
            copy = (E) clazz.getDeclaredConstructor().newInstance();
            for (Field field : fields(clazz)) {
                Object value = field.get(object);
                if (value == null && field.isAnnotationPresent(Required.class)) {
                    throw new IllegalArgumentException(String.format("Field '%s' of '%s' is required, but null.", field.getName(), clazz.getSimpleName()));
                }
                if (value instanceof RealmObject) {
                    value = copyIn((RealmObject) value);
                }
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    for (RealmObject row : rows(clazz)) {
                        if (Objects.equals(field.get(row), value)) {
                            throw new IllegalArgumentException(String.format("Primary key value already exists: %s in '%s'.", value, clazz.getSimpleName()));
                        }
                    }
                }
                field.set(copy, value);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + clazz.getName() + " into the Realm", e);
        }
        synchronized (this) {
            tables.computeIfAbsent(clazz, c -> new ArrayList<>()).add(copy);
        }
        copy.store = this;
        return copy;
    }

    synchronized void remove(RealmObject object) {
        checkInTransaction();
        List<RealmObject> table = tables.get(object.getClass());
        if (table != null) {
            table.removeIf(row -> row == object);
        }
        object.store = null;
    }

    synchronized void removeAll() {
        checkInTransaction();
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject row : table) {
                row.store = null;
            }
            table.clear();
        }
    }
}
