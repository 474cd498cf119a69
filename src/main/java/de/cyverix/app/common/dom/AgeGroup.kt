/*
 * Holds one age group that Gson maps to and from JSON. Every field is nullable and defaults to
 * null, and the class is Serializable so it can be passed whole.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AgeGroup(

	@Expose
	@SerializedName("idAgeGroup")
	val idAgeGroup: String? = null,

	@Expose
	@SerializedName("idEvent")
	val idEvent: String? = null,

	@Expose
	@SerializedName("eventKey")
	var eventKey: String? = null,

	@Expose
	@SerializedName("idRace")
	val idRace: String? = null,

	@Expose
	@SerializedName("idMeeting")
	val idMeeting: String? = null,

	@Expose
	@SerializedName("name")
	var name: String? = null,

	@Expose
	@SerializedName("sex")
	var sex: String?  = null,

	@Expose
	@SerializedName("key")
	var key: String? = null) : Serializable {
		/**
		 * Fills only the four mutable fields, with ageGroupKey stored in key; idAgeGroup, idEvent,
		 * idRace and idMeeting stay null.
		 */
		constructor(eventKey :String? , sex :String? , name :String? , ageGroupKey :String? ): this() {
			this.eventKey = eventKey
			this.name = name
			this.sex = sex
			this.key = ageGroupKey
		}
}
