/*
 * Keeps the settings for JSON encoding: per-class object and value encoder maps keyed by exact
 * class, a null handling flag and a fallback encoder. The constructor registers String, Boolean
 * and Date as value encoders and removes each of them from the object map, so those types sit only
 * in the value map.
 */
package app.json.encoding;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class JsonDataEncoderBuilder implements w8.b_2<JsonDataEncoderBuilder> {
    public static final DateEncoder dateEncoder = new DateEncoder();
    public final Map<Class<?>, v8.c_2<?>> objectEncoders = new HashMap<>();
    public final Map<Class<?>, v8.e_2<?>> valueEncoders = new HashMap<>();
    public boolean ignoreNulls = false;
    public v8.c_2<Object> fallbackEncoder = FallbackEncoder.INSTANCE;
    
    public JsonDataEncoderBuilder() {
        valueEncoders.put(String.class, StringEncoder.INSTANCE);
        objectEncoders.remove(String.class);
        valueEncoders.put(Boolean.class, BooleanEncoder.INSTANCE);
        objectEncoders.remove(Boolean.class);
        valueEncoders.put(Date.class, dateEncoder);
        objectEncoders.remove(Date.class);
    }
    
    public static final class DateEncoder implements v8.e_2 {
        public static final DateFormat dateFormat;
        
        static {
            // Locale.US keeps digits and separators fixed whatever the device locale. Because the
            // time zone below is UTC, the literal Z suffix is accurate, so the Unix epoch formats
            // as 1970-01-01T00:00:00.000Z.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        
        @Override
        public void a(Object value, Object ctx) throws IOException {
            v8.f_2 ctxCast = (v8.f_2) ctx;
            ctxCast.d(dateFormat.format((Date) value));
        }
    }
}
