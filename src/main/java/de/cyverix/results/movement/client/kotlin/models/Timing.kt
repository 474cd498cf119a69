/*
 * Gson-mapped timing entry; location and time are required strings, while timeStart and rssi may
 * be absent.
 */
package de.cyverix.results.movement.client.kotlin.models

import com.google.gson.annotations.SerializedName

data class Timing (

    @SerializedName("location")
    val location: kotlin.String,

    @SerializedName("time")
    val time: kotlin.String,

    @SerializedName("timeStart")
    val timeStart: kotlin.String? = null,

    @SerializedName("rssi")
    val rssi: java.math.BigDecimal? = null

){

}
