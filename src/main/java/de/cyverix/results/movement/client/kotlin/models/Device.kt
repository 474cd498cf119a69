package de.cyverix.results.movement.client.kotlin.models

import com.google.gson.annotations.SerializedName

/**
 * Information about the device capturing the movement data
 *
 * @param vendor Indication of the device vendor
 * @param model Indication of the device model
 * @param battery Indication of the remaining battery
 * @param connection A string indicating the type of connection e.g. wifi or mobile
 * @param carrier A string indicating the cell carrier
 * @param name A string indicating the name of the device
 */

data class Device (

    @SerializedName("vendor")
    val vendor: kotlin.String? = null,

    @SerializedName("model")
    val model: kotlin.String? = null,

    @SerializedName("battery")
    val battery: java.math.BigDecimal? = null,

    @SerializedName("connection")
    val connection: kotlin.String? = null,

    @SerializedName("carrier")
    val carrier: kotlin.String? = null,

    @SerializedName("name")
    val name: kotlin.String? = null
) {

}
