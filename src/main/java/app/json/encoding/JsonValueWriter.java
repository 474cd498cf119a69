/*
 * Streams objects as JSON through an Android JsonWriter, choosing how to write each value by its
 * runtime type. encode writes numbers, arrays, collections and maps itself and recurses into their
 * elements. Other types go to the per-class object encoders, then the value encoders, then enum
 * handling, then the fallback encoder. Encoders get this instance as their context, so their calls
 * to f, d or e write into the same stream. The field and value methods first call checkActive,
 * which throws once active is false.
 */
package app.json.encoding;

import android.util.Base64;
import android.util.JsonWriter;

import com.google.firebase.encoders.EncodingException;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

public final class JsonValueWriter implements v8.d_2, v8.f_2 {
    public final JsonWriter writer;
    public final Map<Class<?>, v8.c_2<?>> objectEncoders;
    public final Map<Class<?>, v8.e_2<?>> valueEncoders;
    public final v8.c_2<Object> fallbackEncoder;
    /**
     * When true, f drops a null field entirely, name included; when false it writes the name
     * followed by JSON null.
     */
    public final boolean ignoreNullValues;
    public boolean active;
    
    public JsonValueWriter(Writer out, Map<Class<?>, v8.c_2<?>> objectEncoders,
                           Map<Class<?>, v8.e_2<?>> valueEncoders,
                           v8.c_2<Object> fallbackEncoder,
                           boolean ignoreNullValues) {
        this.active = true;
        this.writer = new JsonWriter(out);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }
    
    /**
     * Each typed field method writes the name, then the value, and returns this so calls on one
     * object can be chained.
     */
    @Override
    public v8.d_2 a(String name, boolean value) throws IOException {
        checkActive();
        writer.name(name);
        checkActive();
        writer.value(value);
        return this;
    }
    
    @Override
    public v8.d_2 b(String name, long value) throws IOException {
        checkActive();
        writer.name(name);
        checkActive();
        writer.value(value);
        return this;
    }
    
    @Override
    public v8.d_2 c(String name, int value) throws IOException {
        checkActive();
        writer.name(name);
        checkActive();
        writer.value(value);
        return this;
    }
    
    @Override
    public JsonValueWriter f(String name, Object value) throws IOException {
        // Example: f("speed", null) writes nothing when ignoreNullValues is set, and "speed": null
        // when it is not. A non-null value is encoded with root false, so the inline restrictions
        // do not apply to it.
        if (ignoreNullValues) {
            if (value == null) {
                return this;
            }
            checkActive();
            writer.name(name);
            return encode(value, false);
        } else {
            checkActive();
            writer.name(name);
            if (value == null) {
                writer.nullValue();
                return this;
            }
            return encode(value, false);
        }
    }
    
    public final void checkActive() {
        if (!active) {
            throw new IllegalStateException("Parent context used since this context was created. Cannot use this context anymore.");
        }
    }
    
    @Override
    public v8.f_2 d(String value) throws IOException {
        checkActive();
        writer.value(value);
        return this;
    }
    
    @Override
    public v8.f_2 e(boolean value) throws IOException {
        checkActive();
        writer.value(value);
        return this;
    }
    
    /**
     * root marks a top-level object. It rejects the types listed below and leaves the object
     * encoder's output unwrapped, while nested calls wrap object and fallback output in
     * beginObject and endObject.
     */
    public JsonValueWriter encode(Object object, boolean root) throws IOException {
        // null, arrays, collections, dates, enums and numbers cannot be encoded inline
        if (root && (object == null || object.getClass().isArray() || object instanceof Collection ||
                object instanceof Date || object instanceof Enum || object instanceof Number)) {
            throw new EncodingException(String.format("%s cannot be encoded inline", object != null ? object.getClass() : null));
        }
        
        if (object == null) {
            writer.nullValue();
            return this;
        }
        
        // Numbers are tested before any map lookup, so every Number subclass is written directly
        // by JsonWriter and never through a registered encoder.
        if (object instanceof Number) {
            writer.value((Number) object);
            return this;
        }
        
        if (object.getClass().isArray()) {
            // A byte array becomes one Base64 string without line breaks instead of a JSON array,
            // so {1, 2} is written as "AQI=".
            if (object instanceof byte[]) {
                byte[] bytes = (byte[]) object;
                d(Base64.encodeToString(bytes, Base64.NO_WRAP));
                return this;
            }
            
            writer.beginArray();
            if (object instanceof int[]) {
                for (int value : (int[]) object) {
                    writer.value(value);
                }
            } else if (object instanceof long[]) {
                for (long l : (long[]) object) {
                    checkActive();
                    writer.value(l);
                }
            } else if (object instanceof double[]) {
                for (double v : (double[]) object) {
                    writer.value(v);
                }
            } else if (object instanceof boolean[]) {
                for (boolean v : (boolean[]) object) {
                    writer.value(v);
                }
            } else if (object instanceof Number[]) {
                // Boxed elements go through encode, so a null element becomes JSON null.
                for (Number number : (Number[]) object) {
                    encode(number, false);
                }
            } else {
                // This could be object array or empty array
                for (Object o : (Object[]) object) {
                    encode(o, false);
                }
            }
            writer.endArray();
            return this;
        }
        
        if (object instanceof Collection) {
            Collection<?> collection = (Collection<?>) object;
            writer.beginArray();
            for (Object element : collection) {
                encode(element, false);
            }
            writer.endArray();
            return this;
        }
        
        if (object instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) object;
            writer.beginObject();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Object key = entry.getKey();
                try {
                    // Values go through f, so ignoreNullValues also drops entries whose value is
                    // null. A key that is not a String fails the cast and is rethrown as an
                    // EncodingException naming the key and its class.
                    f((String) key, entry.getValue());
                } catch (ClassCastException exception) {
                    throw new EncodingException(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", key, key.getClass()), exception);
                }
            }
            writer.endObject();
            return this;
        }
        
        // Lookup uses the exact runtime class, so a subclass does not match its parent's encoder.
        // Object encoders are tried before value encoders, so a class in both maps is written as
        // an object.
        v8.c_2<Object> objectEncoder = (v8.c_2<Object>) objectEncoders.get(object.getClass());
        if (objectEncoder != null) {
            if (!root) {
                writer.beginObject();
            }
            objectEncoder.a(object, this);
            if (!root) {
                writer.endObject();
            }
            return this;
        }
        
        v8.e_2<Object> valueEncoder = (v8.e_2<Object>) valueEncoders.get(object.getClass());
        if (valueEncoder != null) {
            valueEncoder.a(object, this);
            return this;
        }
        
        // An enum with no registered encoder is written as its constant name, so a constant
        // RUNNING becomes the string "RUNNING".
        if (object instanceof Enum<?>) {
            String name = ((Enum<?>) object).name();
            d(name);
            return this;
        }
        
        // Any type nothing else matched reaches the fallback encoder, wrapped like an object when
        // nested. When the fallback is FallbackEncoder, this throws an EncodingException naming
        // the class.
        v8.c_2<Object> encoder = fallbackEncoder;
        if (!root) {
            writer.beginObject();
        }
        encoder.a(object, this);
        if (!root) {
            writer.endObject();
        }
        
        return this;
    }
}
