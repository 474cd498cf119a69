/*
 * Lets Gson read and write Joda DateTime values as JSON strings, using DateTime's ISO-8601 text in
 * both directions so that a written value reads back as the same instant.
 */
package de.cyverix.app.common.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

public class DateTimeTypeConverter implements JsonSerializer<DateTime>, JsonDeserializer<DateTime> {

    @Override
    public DateTime deserialize(JsonElement element, Type type, final JsonDeserializationContext context) {
        // Text that is not ISO-8601 makes the DateTime constructor throw, which aborts the whole
        // Gson parse.
        return new DateTime(element.getAsString());
    }

    @Override
    public JsonElement serialize(final DateTime obj, final Type type, final JsonSerializationContext context) {
        return new JsonPrimitive(obj.toString());
    }
}
