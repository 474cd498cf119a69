package app.json.encoding;

import com.google.firebase.encoders.EncodingException;

/**
 * Used when no encoder is registered for a type; it always fails with an {@link EncodingException}.
 */
public final class FallbackEncoder implements v8.c_2 {
    public static final FallbackEncoder INSTANCE = new FallbackEncoder();
    
    @Override
    public void a(Object value, Object ctx) {
        v8.d_2 ctxCast = (v8.d_2) ctx;
        // Throws on every call, so any type without a registered encoder aborts encoding with its
        // class name.
        throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    }
}
