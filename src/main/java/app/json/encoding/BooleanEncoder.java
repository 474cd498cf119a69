/*
 * Writes a Boolean value by casting the context to v8.f_2 and passing the value to its e method.
 */
package app.json.encoding;

import java.io.IOException;

public final class BooleanEncoder implements v8.e_2 {
    public static final BooleanEncoder INSTANCE = new BooleanEncoder();
    
    @Override
    public void a(Object value, Object ctx) throws IOException {
        v8.f_2 ctxCast = (v8.f_2) ctx;
        ctxCast.e((Boolean) value);
    }
}
