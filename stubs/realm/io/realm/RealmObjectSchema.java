// Stands in for Realm Java's io.realm.RealmObjectSchema (native Realm has no JVM build): the fields of
// one class in the in-memory store's schema, with their type, attributes and nullability.
package io.realm;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RealmObjectSchema {

    private static final class FieldInfo {
        final Class<?> type;
        final Set<FieldAttribute> attributes = EnumSet.noneOf(FieldAttribute.class);
        boolean nullable;

        FieldInfo(Class<?> type, FieldAttribute... attributes) {
            this.type = type;
            this.attributes.addAll(Arrays.asList(attributes));
            this.nullable = !type.isPrimitive()
                    && !this.attributes.contains(FieldAttribute.REQUIRED)
                    && !this.attributes.contains(FieldAttribute.PRIMARY_KEY);
        }
    }

    private final String className;
    private final Map<String, FieldInfo> fields = new LinkedHashMap<>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        if (fields.containsKey(fieldName)) {
            throw new IllegalArgumentException(String.format("Field already exists in '%s': %s", className, fieldName));
        }
        fields.put(fieldName, new FieldInfo(fieldType, attributes));
        return this;
    }

    /** A link to another class; like every link it may be null. */
    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        // The target schema argument is ignored and the field is recorded only with type
        // RealmObject, unlike Realm, which records the linked class.
        return addField(fieldName, RealmObject.class);
    }

    public RealmObjectSchema removeField(String fieldName) {
        if (fields.remove(fieldName) == null) {
            throw new IllegalStateException(fieldName + " does not exist.");
        }
        return this;
    }

    public RealmObjectSchema setNullable(String fieldName, boolean nullable) {
        FieldInfo field = fields.get(fieldName);
        if (field == null) {
            throw new IllegalArgumentException(String.format("Field name doesn't exist on object '%s': %s", className, fieldName));
        }
        if (field.type.isPrimitive() && nullable) {
            throw new IllegalArgumentException("Primitive types cannot be nullable: " + fieldName);
        }
        field.nullable = nullable;
        return this;
    }

    public boolean isNullable(String fieldName) {
        FieldInfo field = fields.get(fieldName);
        if (field == null) {
            throw new IllegalArgumentException(String.format("Field name doesn't exist on object '%s': %s", className, fieldName));
        }
        return field.nullable;
    }
}
