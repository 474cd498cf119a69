package de.cyverix.results.movement.client.kotlin.models

import com.google.gson.annotations.SerializedName

/**
 * Information about the total distance of the traveled route
 *
 * @param time time value for the distance information e.g. \"2017-01-01T05:12:24.4830Z\"
 * @param distance The total distance of the traveled route
 */

data class Distance (

    @SerializedName("time")
    val time: kotlin.String,

    @SerializedName("distance")
    val distance: java.math.BigDecimal
) {

}
