package de.cyverix.results.movement.client.kotlin.models

import com.google.gson.annotations.SerializedName

/**
 * Single point along the traveled route
 *
 * @param time time value for the single point on the traveled route e.g. \"2017-01-01T05:12:24.4830Z\"
 * @param lat The geographic latitude value
 * @param lng The geographic longitude value
 * @param alt The geographic altitude value
 * @param hAcc Horizontal location accuracy
 * @param vAcc Vertical location accuracy
 */

data class GeoPoint (

    @SerializedName("time")
    val time: kotlin.String,

    @SerializedName("lat")
    val lat: java.math.BigDecimal,

    @SerializedName("lng")
    val lng: java.math.BigDecimal,

    @SerializedName("alt")
    val alt: java.math.BigDecimal? = null,

    @SerializedName("hAcc")
    val hAcc: java.math.BigDecimal? = null,

    @SerializedName("vAcc")
    val vAcc: java.math.BigDecimal? = null
) {

}
