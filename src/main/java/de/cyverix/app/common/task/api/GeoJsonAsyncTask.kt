/*
 * Loads GeoJSON for one or more participations on a background thread and hands the result to a
 * registered loader on the main thread. The init block resolves the application and injects gson
 * and apiClient at construction, so doInBackground can use them. doInBackground reads the meeting
 * id from the application and, for a single id, a date-time stored by an earlier run, then calls
 * the API with the "googlemaps_encoded" format. onPostExecute finds the latest nextDateTime in the
 * returned data array and stores it under the first entry's idParticipant, so a later load for
 * that id can pass it to the API.
 */
package de.cyverix.app.common.task.api

import android.app.Activity
import android.os.AsyncTask
import android.util.Log

import org.apache.commons.lang3.StringUtils

import com.google.gson.Gson
import com.google.gson.JsonParser

import de.cyverix.app.MikaApplication
import de.cyverix.app.common.ApiClient

import javax.inject.Inject

import org.joda.time.DateTime
import org.json.JSONArray
import org.json.JSONObject

class GeoJsonAsyncTask(
    val activity: Activity,
    private vararg val singleParticipationGeoJsonLoader: SingleParticipationGeoJsonLoader
) :
    AsyncTask<String?, Void?, JSONObject>() {
    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var apiClient: ApiClient
    private var mikaApplication: MikaApplication

    interface SingleParticipationGeoJsonLoader {
        fun onGeoJsonLoaded(data: JSONObject?)
    }

    override fun doInBackground(vararg params: String?): JSONObject {
        // params[0] must exist and be non-null; otherwise this line throws before any request is
        // made.
        val id = params[0]!!
        val meetingId = mikaApplication.meetingId

        if (!StringUtils.isEmpty(id) && !StringUtils.isEmpty(meetingId)) {
            // A comma marks several ids, so only a single-id request sends the stored date-time; a
            // multi-id request sends null.
            val dateting =
                if (!StringUtils.contains(
                        id,
                        ","
                    )
                ) mikaApplication.getGeoAsyncTaskDateTimeForIdParticipant(
                    id
                ) else null
            Log.d(
                "MIKA-PRL-713",
                "Loading GeoJson for participation(s): $id"
            )
            try {
                val response = apiClient.getGeoJsonForParticipants(
                    meetingId,
                    id,
                    null,
                    dateting,
                    "googlemaps_encoded"
                ).execute()
                if (response.body() != null && response.raw().code == 200) {
                    val jsonString = response.body()!!.string()
                    // Malformed text throws here or in the JSONObject constructor, and the catch
                    // below turns that into an empty result.
                    JsonParser.parseString(jsonString)
                    return JSONObject(jsonString)
                } else {
                    Log.e(
                        "MIKA-PRL-713",
                        "ERROR: STATUS: " + response.raw().code + " " + response.body()
                    )
                }
            } catch (e: Exception) {
                Log.e(
                    "MIKA-PRL-713",
                    "Could not load GeoJson for participation(s): $id because of $e", e
                )
            }
            // Every failure path returns an empty object rather than null, and onPostExecute does
            // nothing for an empty object.
            return JSONObject()
        }
        return JSONObject()
    }

    override fun onPostExecute(data: JSONObject?) {
        if (data != null && data.length() > 0) {
            // Only the first of the vararg loaders is notified.
            if (singleParticipationGeoJsonLoader.isNotEmpty()) {
                singleParticipationGeoJsonLoader[0].onGeoJsonLoaded(data)
            }
            val jdata: JSONArray? = data.optJSONArray("data")
            if(jdata != null && jdata.length() > 0) {
                var lastDateTime: String = ""
                var i = 0
                val length = jdata.length()
                // Keeps the latest nextDateTime: entries at 10:00, 12:00 and 11:00 leave 12:00.
                // Each entry must hold a parseable nextDateTime, or getString or parse throws.
                while (i < length) {
                    val currentObject: JSONObject = jdata.getJSONObject(i)
                    if (StringUtils.isEmpty(lastDateTime)) {
                        lastDateTime = currentObject.getString("nextDateTime")
                    } else {
                        val d1: DateTime = DateTime.parse(lastDateTime)
                        val d2: DateTime = DateTime.parse(currentObject.getString("nextDateTime"))
                        if (d2.isAfter(d1)) {
                            lastDateTime = currentObject.getString("nextDateTime")
                        }
                    }
                    i++
                }
                // The date-time is stored under the first entry's idParticipant, even when several
                // participations were loaded.
                val nxtdt: JSONObject = jdata.get(0) as JSONObject
                val part_id: String = nxtdt.getString("idParticipant")
                mikaApplication.putGeoAsyncTaskDateTime(part_id, lastDateTime)
            }
        }
    }

    /**
     * Runs at construction, so the injected fields are set before execute is called.
     */
    init {
        mikaApplication = activity.application as MikaApplication
        mikaApplication.component.inject(this)
    }
}
