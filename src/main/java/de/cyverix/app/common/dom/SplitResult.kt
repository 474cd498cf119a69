/*
 * Holds one participant's result record, as read from or written to JSON by Gson under the listed
 * serialized names, and can be Java-serialized. Two lookups scan the splits list: one finds the
 * first split flagged as estimated, the other the last split that is not estimated and has a
 * positive time. toSplitResultData copies every field into a SplitResultData, turning the two Joda
 * DateTime values into ISO strings. The companion supplies the status codes and a factory that
 * builds an otherwise empty record with only its status set.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

/**
 * Every constructor parameter has a default, so the JVM class also gets a no-argument constructor.
 * A field missing from the input keeps its default: status becomes STATUS_S and estimatedKm
 * becomes 0.0, while all others stay null.
 */
data class SplitResult(
    @Expose @SerializedName("idMeeting") val idMeeting: String? = null,
    @Expose @SerializedName("meetingTitle") val meetingTitle: String? = null,
    @Expose @SerializedName("meetingDate") val meetingDate: Long? = null,
    @Expose @SerializedName("idRace") val idRace: String? = null,
    @Expose @SerializedName("raceTitle") val raceTitle: String? = null,
    @Expose @SerializedName("idEvent") val idEvent: String? = null,
    @Expose @SerializedName("eventKey") val eventKey: String? = null,
    @Expose @SerializedName("eventTitle") val eventTitle: String? = null,
    @Expose @SerializedName("startNo") val startNo: String? = null,
    @Expose @SerializedName("gimmick02") val gimmick02: String? = null,
    @Expose @SerializedName("firstname") val firstname: String? = null,
    @Expose @SerializedName("lastname") val lastname: String? = null,
    @Expose @SerializedName("title") val title: String? = null,
    @Expose @SerializedName("addressCity") val addressCity: String? = null,
    @Expose @SerializedName("addressState") val addressState: String? = null,
    @Expose @SerializedName("addressCountry") val addressCountry: String? = null,
    @Expose @SerializedName("birthYear") val birthYear: Int? = null,
    @Expose @SerializedName("birthDate") val birthDate: Long? = null,
    @Expose @SerializedName("ageGroup") val ageGroup: String? = null,
    @Expose @SerializedName("finishTimeNetSeconds") val finishTimeNetSeconds: Double? = null,
    @Expose @SerializedName("finishTimeNet") val finishTimeNet: String? = null,
    @Expose @SerializedName("finishTimeGrossSeconds") val finishTimeGrossSeconds: Double? = null,
    @Expose @SerializedName("finishTimeGross") val finishTimeGross: String? = null,
    @Expose @SerializedName("placeNoSex") val placeNoSex: Int? = null,
    @Expose @SerializedName("place") val place: Int? = null,
    @Expose @SerializedName("placeAgeGroup") val placeAgeGroup: Int? = null,
    @Expose @SerializedName("nationality") val nationality: String? = null,
    @Expose @SerializedName("idParticipant") val idParticipant: String? = null,
    @Expose @SerializedName("sex") val sex: String? = null,
    @Expose @SerializedName("club") val club: String? = null,
    @Expose @SerializedName("company") val company: String? = null,
    @Expose @SerializedName("splits") val splits: List<Split>? = null,
    @Expose @SerializedName("status") val status: String = STATUS_S,
    @Expose @SerializedName("disqual") val disqual: String? = null,
    @Expose @SerializedName("startTime") val startTime: String? = null,
    @Expose @SerializedName("startTimeSeconds") val startTimeSeconds: Double? = null,
    @Expose @SerializedName("startTimeNet") val startTimeNet: String? = null,
    @Expose @SerializedName("startTimeNetSeconds") val startTimeNetSeconds: Double? = null,
    @Expose @SerializedName("startTimeGross") val startTimeGross: String? = null,
    @Expose @SerializedName("startTimeGrossSeconds") val startTimeGrossSeconds: Double? = null,
    @Expose @SerializedName("estimatedFinishTime") val estimatedFinishTime: String? = null,
    @Expose @SerializedName("estimatedKm") val estimatedKm: Double = 0.0,
    @Expose @SerializedName("estimatedValidUntilKm") val estimatedValidUntilKm: Double? = null,
    @Expose @SerializedName("estimatedMetersH") val estimatedMetersH: Double? = null,
    @Expose @SerializedName("estimatedPosDateTimeLastChange") val estimatedPosDateTimeLastChange: String? = null,
    @Expose @SerializedName("estimatedPosSource") val estimatedPosSource: String? = null,
    @Expose @SerializedName("totalKmPerHour") val totalKmPerHour: Double? = null,
    @Expose @SerializedName("additionalFields") val additionalFields: List<String>? = null,
    @Expose @SerializedName("idTrack") val idTrack: String? = null,
    @Expose @SerializedName("idPerson") val idPerson: String? = null,
    @Expose @SerializedName("rounds") val rounds: Double? = null,
    @Expose @SerializedName("displayName") val displayName: String? = null,
    @Expose @SerializedName("displayNameShort") val displayNameShort: String? = null,
    @Expose @SerializedName("startGroup") val startGroup: String? = null,
    @Expose @SerializedName("team") val team: String? = null,
    @Expose @SerializedName("startDateTime") val startDateTime: String? = null,
    @Expose @SerializedName("raceScheduledStartDateTime") val raceScheduledStartDateTime: DateTime? = null,
    @Expose @SerializedName("raceScheduledEndDateTime") val raceScheduledEndDateTime: DateTime? = null,
) : Serializable {

    // Returns the first split in list order whose estimated flag is exactly true; a flag that is
    // false or null is skipped. For example, with splits [timed, timed, estimated, estimated] the
    // third entry is returned.
    fun getFirstPredictedSplit(): Split? {
        // A null or empty list falls through to the final return, so both cases give null.
        splits?.takeIf { it.isNotEmpty() }?.let {
            return it.find {
                it.estimated == true
            }
        }
        // Reached when splits is null or empty, or when no split is flagged as estimated.
        return null
    }

    // Walks the list from the end and returns the last split that is explicitly not estimated and
    // has a time above zero.
    fun getLastTimedSplit(): Split? {
        splits?.takeIf { it.isNotEmpty() }?.let {
            return it.findLast {
                // A null estimated flag does not count as false, and a zero or null time
                // disqualifies the split. With times 300, 620, 0 on real splits followed by an
                // estimated one, the result is the 620 split.
                it.estimated == false && it.time != null && it.time > 0
            }
        }
        // Reached when splits is null or empty, or when no split passes the filter.
        return null
    }

    // Fails with a NullPointerException when idParticipant is null, so callers must only convert
    // records that carry a participant id. All other fields pass through unchanged, and null stays
    // null. The two scheduled race DateTimes are printed with ISODateTimeFormat.dateTime(), which
    // gives full date, time with milliseconds and the zone offset of the DateTime's own zone.
    fun toSplitResultData() = SplitResultData(
        idParticipant = idParticipant!!,
        idMeeting = idMeeting,
        meetingTitle = meetingTitle,
        meetingDate = meetingDate,
        idRace = idRace,
        raceTitle = raceTitle,
        idEvent = idEvent,
        eventKey = eventKey,
        eventTitle = eventTitle,
        startNo = startNo,
        gimmick02 = gimmick02,
        firstname = firstname,
        lastname = lastname,
        title = title,
        addressCity = addressCity,
        addressState = addressState,
        addressCountry = addressCountry,
        birthYear = birthYear,
        birthDate = birthDate,
        ageGroup = ageGroup,
        finishTimeNetSeconds = finishTimeNetSeconds,
        finishTimeNet = finishTimeNet,
        finishTimeGrossSeconds = finishTimeGrossSeconds,
        finishTimeGross = finishTimeGross,
        placeNoSex = placeNoSex,
        place = place,
        placeAgeGroup = placeAgeGroup,
        nationality = nationality,
        sex = sex,
        club = club,
        company = company,
        splits = splits,
        status = status,
        disqual = disqual,
        startTime = startTime,
        startTimeSeconds = startTimeSeconds,
        startTimeNet = startTimeNet,
        startTimeNetSeconds = startTimeNetSeconds,
        startTimeGross = startTimeGross,
        startTimeGrossSeconds = startTimeGrossSeconds,
        estimatedFinishTime = estimatedFinishTime,
        estimatedKm = estimatedKm,
        estimatedValidUntilKm = estimatedValidUntilKm,
        estimatedMetersH = estimatedMetersH,
        estimatedPosDateTimeLastChange = estimatedPosDateTimeLastChange,
        estimatedPosSource = estimatedPosSource,
        totalKmPerHour = totalKmPerHour,
        additionalFields = additionalFields,
        idTrack = idTrack,
        idPerson = idPerson,
        rounds = rounds,
        displayName = displayName,
        displayNameShort = displayNameShort,
        startGroup = startGroup,
        team = team,
        startDateTime = startDateTime,
        raceScheduledStartDateTime = raceScheduledStartDateTime?.let { ISODateTimeFormat.dateTime().print(it) },
        raceScheduledEndDateTime = raceScheduledEndDateTime?.let { ISODateTimeFormat.dateTime().print(it) }
    )

    // Status codes written to the status field. String comparison in Kotlin is case-sensitive, so
    // "A" and "a", and "S" and "s", are different codes.
    companion object {
        const val STATUS_F = "F"
        const val STATUS_A = "A"
        // Used as the default both in the primary constructor and in invoke.
        const val STATUS_S = "S"
        const val STATUS_a = "a"
        const val STATUS_s = "s"

        // Builds a record in which only status is set. A null argument becomes STATUS_S, so the
        // resulting status is never null.
        operator fun invoke(status: String? = null) = SplitResult(
            status = status ?: STATUS_S,
        )
    }
}
