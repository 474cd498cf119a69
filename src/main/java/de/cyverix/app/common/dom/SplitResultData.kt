/*
 * Holds one participant's result in a race, with every field except the participant id, status and
 * estimatedKm optional. Three helpers scan the split list in its stored order and pick splits by
 * their estimated flag and recorded time. toSplitResult copies every field into a SplitResult. The
 * companion holds the status codes and a factory for a placeholder result.
 */
package de.cyverix.app.common.dom

import org.joda.time.DateTime

/**
 * Only idParticipant has no default. Status defaults to STATUS_S and estimatedKm defaults to 0.0,
 * so neither is ever null.
 */
data class SplitResultData(
  val idParticipant: String,
  val idMeeting: String? = null,
  val meetingTitle: String? = null,
  val meetingDate: Long? = null,
  val idRace: String? = null,
  val raceTitle: String? = null,
  val idEvent: String? = null,
  val eventKey: String? = null,
  val eventTitle: String? = null,
  val startNo: String? = null,
  val gimmick02: String? = null,
  val firstname: String? = null,
  val lastname: String? = null,
  val title: String? = null,
  val addressCity: String? = null,
  val addressState: String? = null,
  val addressCountry: String? = null,
  val birthYear: Int? = null,
  val birthDate: Long? = null,
  val ageGroup: String? = null,
  val finishTimeNetSeconds: Double? = null,
  val finishTimeNet: String? = null,
  val finishTimeGrossSeconds: Double? = null,
  val finishTimeGross: String? = null,
  val placeNoSex: Int? = null,
  val place: Int? = null,
  val placeAgeGroup: Int? = null,
  val nationality: String? = null,
  val sex: String? = null,
  val club: String? = null,
  val company: String? = null,
  val splits: List<Split>? = null,
  val status: String = STATUS_S,
  val disqual: String? = null,
  val startTime: String? = null,
  val startTimeSeconds: Double? = null,
  val startTimeNet: String? = null,
  val startTimeNetSeconds: Double? = null,
  val startTimeGross: String? = null,
  val startTimeGrossSeconds: Double? = null,
  val estimatedFinishTime: String? = null,
  val estimatedKm: Double = 0.0,
  val estimatedValidUntilKm: Double? = null,
  val estimatedMetersH: Double? = null,
  val estimatedPosDateTimeLastChange: String? = null,
  val estimatedPosSource: String? = null,
  val totalKmPerHour: Double? = null,
  val additionalFields: List<String>? = null,
  val idTrack: String? = null,
  val idPerson: String? = null,
  val rounds: Double? = null,
  val displayName: String? = null,
  val displayNameShort: String? = null,
  val startGroup: String? = null,
  val team: String? = null,
  val startDateTime: String? = null,
  val raceScheduledStartDateTime: String? = null,
  val raceScheduledEndDateTime: String? = null
) {

  // Returns the earliest split, in list order, whose estimated flag is true, and does not look at
  // its time. It returns null when splits is null or empty, or when no split is flagged.
  fun getFirstPredictedSplit(): Split? {
    if (!splits.isNullOrEmpty()) {
      return splits.find {
        // A null estimated flag counts as not estimated, so such a split is skipped.
        it.estimated != null && it.estimated!!
      }
    }
    return null
  }

  // Scans from the end for the last split flagged estimated that also has a time above zero. For
  // example, estimated splits with times 0, 3600 and null yield the one with 3600, because null
  // and zero both fail the check.
  fun getLastPredictedSplit(): Split? {
    if (!splits.isNullOrEmpty()) {
      return splits.findLast {
        it.estimated != null && it.estimated!! && it.time != null && it.time!! > 0
      }
    }
    return null
  }

  // Uses the same backward scan but needs the flag to be explicitly false. A split whose flag is
  // null is therefore neither timed here nor predicted in the two methods above.
  fun getLastTimedSplit(): Split? {
    if (!splits.isNullOrEmpty()) {
      return splits.findLast {
        it.estimated != null && !it.estimated!! && it.time != null && it.time!! > 0
      }
    }
    return null
  }

  fun toSplitResult(): SplitResult {
    // Arguments are positional and must follow the SplitResult constructor order. idParticipant
    // sits after nationality here, not first, so a shifted line would silently swap fields of the
    // same type. The two scheduled date-times go through DateTime rather than being passed as they are.
    return SplitResult(
      idMeeting,
      meetingTitle,
      meetingDate,
      idRace,
      raceTitle,
      idEvent,
      eventKey,
      eventTitle,
      startNo,
      gimmick02,
      firstname,
      lastname,
      title,
      addressCity,
      addressState,
      addressCountry,
      birthYear,
      birthDate,
      ageGroup,
      finishTimeNetSeconds,
      finishTimeNet,
      finishTimeGrossSeconds,
      finishTimeGross,
      placeNoSex,
      place,
      placeAgeGroup,
      nationality,
      idParticipant,
      sex,
      club,
      company,
      splits,
      status,
      disqual,
      startTime,
      startTimeSeconds,
      startTimeNet,
      startTimeNetSeconds,
      startTimeGross,
      startTimeGrossSeconds,
      estimatedFinishTime,
      estimatedKm,
      estimatedValidUntilKm,
      estimatedMetersH,
      estimatedPosDateTimeLastChange,
      estimatedPosSource,
      totalKmPerHour,
      additionalFields,
      idTrack,
      idPerson,
      rounds,
      displayName,
      displayNameShort,
      startGroup,
      team,
      startDateTime,
      DateTime(raceScheduledStartDateTime),
      DateTime(raceScheduledEndDateTime)
    )
  }

  companion object {
    /**
     * The single-letter codes differ only by case, so comparisons must stay case-sensitive.
     */
    const val STATUS_A = "A"
    const val STATUS_F = "F"
    const val STATUS_S = "S"
    const val STATUS_a = "a"
    const val STATUS_s = "s"

    // Placeholder result with an empty participant id and only the given status set
    operator fun invoke(status: String? = null): SplitResultData {
      // A null status falls back to STATUS_S, the same default the constructor uses, so both ways
      // of building a result agree.
      return SplitResultData("", status = status ?: STATUS_S)
    }
  }

}
