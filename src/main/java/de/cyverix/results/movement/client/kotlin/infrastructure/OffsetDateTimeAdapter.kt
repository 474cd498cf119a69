/*
 * Converts OffsetDateTime values to and from JSON strings for Gson, and maps a missing value to
 * JSON null both ways.
 */
package de.cyverix.results.movement.client.kotlin.infrastructure

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

/**
 * The formatter is used for both writing and reading, so text this adapter writes parses back with
 * the same instance.
 */
class OffsetDateTimeAdapter(private val formatter: DateTimeFormatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME) : TypeAdapter<OffsetDateTime>() {

    override fun write(out: JsonWriter, value: OffsetDateTime?) {
        if (value == null) {
            out.nullValue()
        } else {
            out.value(formatter.format(value))
        }
    }

    override fun read(reader: JsonReader): OffsetDateTime? {
        if (reader.peek() == JsonToken.NULL) {
            // The null token has to be consumed, or the reader would still be on it for the next
            // value.
            reader.nextNull()
            return null
        }
        // Text that does not match the formatter makes parse throw a DateTimeParseException, which
        // is not caught here.
        return OffsetDateTime.parse(reader.nextString(), formatter)
    }
}
