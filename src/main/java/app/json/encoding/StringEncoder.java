/*
 * Writes a String value by casting the context to v8.f_2 and handing the string to its d method.
 */
package app.json.encoding;

import java.io.IOException;

public final class StringEncoder implements v8.e_2 {
    public static final StringEncoder INSTANCE = new StringEncoder();
    
    @Override
    public void a(Object value, Object ctx) throws IOException {
        v8.f_2 ctxCast = (v8.f_2) ctx;
        ctxCast.d((String) value);
    }
}
