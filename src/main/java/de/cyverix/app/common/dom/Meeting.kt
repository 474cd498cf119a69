/*
 * Gson data model for one meeting: each property reads the JSON key named in its SerializedName,
 * and every property defaults to null, so a key missing from the JSON stays null. The class is
 * Serializable, so a meeting can travel inside a Serializable wrapper or list.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

data class Meeting(
        @SerializedName("idMeeting")
        @Expose
        val idMeeting: String? = null,
        @SerializedName("titleText")
        @Expose
        val titleText: String? = null,
        @SerializedName("start")
        @Expose
        val start: Long? = null,
        @SerializedName("dateStart")
        @Expose
        val dateStart: Date? = null,
        @SerializedName("dateEnd")
        @Expose
        val dateEnd: Date? = null,
        @SerializedName("addressCity")
        @Expose
        val addressCity: String? = null,
        @SerializedName("addressState")
        @Expose
        val addressState: String? = null,
        @SerializedName("addressCountry")
        @Expose
        val addressCountry: String? = null,
        @SerializedName("descriptionText")
        @Expose
        val descriptionText: String? = null
) : Serializable {
        /**
         * Builds a meeting from non-null values and passes null for start, so only dateStart and
         * dateEnd carry the times.
         */
        public constructor(meetingId: String, titleText: String, dateStart: Date, dateEnd: Date, addressCity: String, addressState: String, addressCountry: String, descriptionText: String) :
            this(meetingId, titleText, null, dateStart, dateEnd, addressCity, addressState, addressCountry, descriptionText) {
        }
}
