/*
 * Gson-mapped name and value string pair attached to a movement.
 */
package de.cyverix.results.movement.client.kotlin.models

import com.google.gson.annotations.SerializedName

data class Tag (

    @SerializedName("name")
    val name: kotlin.String,

    @SerializedName("value")
    val value: kotlin.String

){

}
