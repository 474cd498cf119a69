/*
 * Holds one leaderboard entry decoded from JSON by Gson. It carries race and event identifiers,
 * the person's details, placings, finish and start times, split data and display names. Gson fills
 * each property from the JSON key named in its SerializedName annotation, and the class is
 * Serializable so whole instances can go through Java serialization. No method logic lives here,
 * so callers must read every value as possibly absent.
 */
package de.cyverix.app.leaderboard.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Each annotation uses the field target so it sits on the backing field, which is where Gson looks
 * through reflection. Every property is marked Expose, so a Gson built to exclude fields without
 * Expose still reads and writes all of them. Every parameter is nullable and defaults to null, so
 * Kotlin also gives the class a no-argument constructor. Any key missing from the JSON leaves its
 * property null; for example, the object {"place": 3} yields a Leader with place 3 and every other
 * property null. A JSON string that cannot be read as a number in an Int, Long or Double property
 * makes Gson throw instead of leaving it null. Times and differences come in pairs, a Double
 * seconds value and a String form. Nothing here keeps a pair consistent, so one half can be null
 * or disagree with the other. As a data class, equality, hashing and copy use all of these
 * properties, including the formatted strings.
 */
data class Leader(
	 @field:SerializedName("idMeeting") @field:Expose
	val idMeeting: String? = null,
	 @field:SerializedName("idRace") @field:Expose
	val idRace: String? = null,
	 @field:SerializedName("idEvent") @field:Expose
	val idEvent: String? = null,
	 @field:SerializedName("eventKey") @field:Expose
	val eventKey: String? = null,
	 @field:SerializedName("startNo") @field:Expose
	val startNo: String? = null,
	 @field:SerializedName("firstname") @field:Expose
	val firstname: String? = null,
	 @field:SerializedName("lastname") @field:Expose
	val lastname: String? = null,
	 @field:SerializedName("title") @field:Expose
	val title: String? = null,
	 @field:SerializedName("addressCity") @field:Expose
	val addressCity: String? = null,
	 @field:SerializedName("addressState") @field:Expose
	val addressState: String? = null,
	 @field:SerializedName("addressCountry") @field:Expose
	val addressCountry: String? = null,
	 @field:SerializedName("birthYear") @field:Expose
	val birthYear: Int? = null,
	 @field:SerializedName("birthDate") @field:Expose
	val birthDate: Long? = null,
	 @field:SerializedName("ageOnRaceDay") @field:Expose
	val ageOnRaceDay: Int? = null,
	 @field:SerializedName("ageGroup") @field:Expose
	val ageGroup: String? = null,
	 @field:SerializedName("finishTimeNetSeconds") @field:Expose
	val finishTimeNetSeconds: Double? = null,
	 @field:SerializedName("finishTimeNet") @field:Expose
	val finishTimeNet: String? = null,
	 @field:SerializedName("finishTimeGrossSeconds") @field:Expose
	val finishTimeGrossSeconds: Double? = null,
	 @field:SerializedName("finishTimeGross") @field:Expose
	val finishTimeGross: String? = null,
	 @field:SerializedName("placeNoSex") @field:Expose
	val placeNoSex: Int? = null,
	 @field:SerializedName("place") @field:Expose
	val place: Int? = null,
	 @field:SerializedName("placeAgeGroup") @field:Expose
	val placeAgeGroup: Int? = null,
	 @field:SerializedName("nationality") @field:Expose
	val nationality: String? = null,
	 @field:SerializedName("idParticipant") @field:Expose
	val idParticipant: String? = null,
	 @field:SerializedName("sex") @field:Expose
	val sex: String? = null,
	 @field:SerializedName("club") @field:Expose
	val club: String? = null,
	 @field:SerializedName("company") @field:Expose
	val company: String? = null,
	 @field:SerializedName("status") @field:Expose
	val status: String? = null,
	 @field:SerializedName("disqual") @field:Expose
	val disqual: String? = null,
	 @field:SerializedName("startTime") @field:Expose
	val startTime: String? = null,
	 @field:SerializedName("startTimeSeconds") @field:Expose
	val startTimeSeconds: Double? = null,
	 @field:SerializedName("startTimeNet") @field:Expose
	val startTimeNet: String? = null,
	 @field:SerializedName("startTimeNetSeconds") @field:Expose
	val startTimeNetSeconds: Double? = null,
	 @field:SerializedName("startTimeGross") @field:Expose
	val startTimeGross: String? = null,
	 @field:SerializedName("startTimeGrossSeconds") @field:Expose
	val startTimeGrossSeconds: Double? = null,
	 @field:SerializedName("estimatedFinishTime") @field:Expose
	val estimatedFinishTime: String? = null,
	 @field:SerializedName("splitKey") @field:Expose
	val splitKey: String? = null,
	 @field:SerializedName("splitName") @field:Expose
	val splitName: String? = null,
	 @field:SerializedName("splitPos") @field:Expose
	val splitPos: Int? = null,
	 @field:SerializedName("splitTimeSeconds") @field:Expose
	val splitTimeSeconds: Double? = null,
	 @field:SerializedName("splitTime") @field:Expose
	val splitTime: String? = null,
	 @field:SerializedName("splitDiffSeconds") @field:Expose
	val splitDiffSeconds: Double? = null,
	 @field:SerializedName("splitDiff") @field:Expose
	val splitDiff: String? = null,
	 @field:SerializedName("splitDiffToPreviousSplitSeconds") @field:Expose
	val splitDiffToPreviousSplitSeconds: Double? = null,
	 @field:SerializedName("splitDiffToPreviousSplit") @field:Expose
	val splitDiffToPreviousSplit: String? = null,
	 @field:SerializedName("totalKmPerHour") @field:Expose
	val totalKmPerHour: Double? = null,
	 @field:SerializedName("startGroup") @field:Expose
	val startGroup: String? = null,
	 @field:SerializedName("idTrack") @field:Expose
	val idTrack: String? = null,
	 @field:SerializedName("idPerson") @field:Expose
	val idPerson: String? = null,
	 @field:SerializedName("chip") @field:Expose
	val chip: String? = null,
	 @field:SerializedName("rounds") @field:Expose
	val rounds: Double? = null,
	 @field:SerializedName("recordNo") @field:Expose
	val recordNo: String? = null,
	 @field:SerializedName("displayName") @field:Expose
	val displayName: String? = null,
	 @field:SerializedName("displayNameShort") @field:Expose
	val displayNameShort: String? = null
) : Serializable
