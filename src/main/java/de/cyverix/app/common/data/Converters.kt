/*
 * Room type converters that store List<Split> and List<String> as Gson JSON text and Joda DateTime
 * values as ISO-8601 strings, reading them back the same way.
 */
package de.cyverix.app.common.data

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import de.cyverix.app.common.dom.Split
import org.joda.time.DateTime

class Converters {
    //Use the TypeConverter annotation for this method
    @TypeConverter
    fun fromStringToListSplit(value: String?): List<Split>? {
        // The anonymous TypeToken subclass keeps the generic element type that erasure would drop,
        // so Gson builds Split objects.
        val listType = object : TypeToken<List<Split>>() {
        }.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun toStringFromListSplit(value: List<Split>?): String? {
        // Gson writes a null list as the text null, which the matching reader turns back into
        // null.
        return Gson().toJson(value)
    }


    @TypeConverter
    fun fromDatetime(value: String?): DateTime? {
        // DateTime.parse reads the ISO-8601 form that dateToString writes, offset included, and
        // throws IllegalArgumentException on malformed text.
        return if (value == null) null else DateTime.parse(value)
    }

    @TypeConverter
    fun dateToString(dateTime: DateTime?): String? {
        return dateTime?.toString()
    }


    @TypeConverter
    fun fromStringToListString(value: String?): List<String>? {
        val listType = object : TypeToken<List<String>?>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun toStringFromListString(value: List<String>?): String? {
        return Gson().toJson(value)
    }
}
