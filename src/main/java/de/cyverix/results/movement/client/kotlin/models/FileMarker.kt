package de.cyverix.results.movement.client.kotlin.models

import com.google.gson.annotations.SerializedName

/**
 * The file marker for the current moment where the data needs to be uploaded
 *
 * @param time Timestamp value of most current data entry e.g. \"2017-01-01T05:12:24.4830Z\"
 * @param marker The file marker that identifies the position in the data stream that has already been uploaded
 */

data class FileMarker (

    @SerializedName("time")
    val time: kotlin.String,

    @SerializedName("marker")
    val marker: kotlin.String
) {

}
