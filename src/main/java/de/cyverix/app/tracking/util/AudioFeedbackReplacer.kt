/*
 * Fills placeholders in a translated spoken-feedback template with values from a SplitResultData,
 * and returns a SpannableStringBuilder whose TtsSpan measure spans make a text-to-speech engine
 * read durations as hours, minutes and seconds. replaceApiValues makes two passes over the
 * placeholders found in the original template. The first pass puts plain values (distance, speed,
 * fields read by reflection) into a working String and copies that String into the builder. The
 * second pass attaches duration spans through getDurationPronunciation. Span positions are found
 * with indexOf on the String and applied to the builder, so both must hold the same characters at
 * every step.
 */
package de.cyverix.app.tracking.util

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TtsSpan
import android.util.Log
import org.apache.commons.lang3.StringUtils
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.dom.SplitResultData
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Holds one split result, the template and the unit choice. replaceApiValues starts again from
 * translatedText on each call, so earlier calls leave no trace in the result.
 */
class AudioFeedbackReplacer(
    private val splitResultData: SplitResultData,
    private val translatedText: String,
    private val hasMetricUnitsEnabled: Boolean
) {
    /**
     * Marks the characters of searchString in spannableString with up to three TtsSpan measures
     * built from a seconds value, so the engine speaks the measures instead of those characters.
     * Only the first occurrence of searchString in text is marked, and the indexes are used
     * unchanged on the builder. The builder passed in is also the one returned.
     */
    private fun getDurationPronunciation(
        spannableString: SpannableStringBuilder,
        valueFromApi: String,
        text: String,
        searchString: String
    ): SpannableStringBuilder {
        Log.d("MIKA-PRL-713", "TTS: Value for pronunciation: $valueFromApi")
        // Values that are empty, clock-formatted with ':' or containing '-' are left without
        // spans. A value that is not numeric makes toInt throw.
        if (StringUtils.isNotEmpty(valueFromApi) && !valueFromApi.contains(":") && !valueFromApi.contains(
                "-"
            )
        )
        {
            // Only the integer part before the dot counts, so "305.7" gives 305. Zero then adds no
            // span at all.
            val seconds = valueFromApi.split(".")[0].toInt()
            if (seconds > 0) {
                if (seconds < 60) {
                    // Under a minute, one seconds measure covers the whole search string.
                    val wordDurationInSeconds = TtsSpan.MeasureBuilder()
                        .setNumber(seconds.toString())
                        .setUnit("second")
                        .build()
                    val positionOfDuration = text.indexOf(searchString)
                    if (positionOfDuration >= 0) {
                        spannableString.setSpan(
                            wordDurationInSeconds, positionOfDuration,
                            positionOfDuration + searchString.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        Log.d("MIKA-PRL-713", "Cannot find $searchString")
                    }
                } else if (seconds < 60.times(60)) {
                    // For example 305 seconds gives 5 minutes and 5 seconds. The hour remainder is
                    // taken first, but below 3600 it changes nothing.
                    val minutes = (seconds.rem(60.times(60))) / 60
                    val seconds = seconds.rem(60)

                    val wordDurationInMinutes = TtsSpan.MeasureBuilder()
                        .setNumber(minutes.toString())
                        .setUnit("minute")
                        .build()
                    val wordDurationInSeconds = TtsSpan.MeasureBuilder()
                        .setNumber(seconds.toString())
                        .setUnit("second")
                        .build()

                    val positionOfDuration = text.indexOf(searchString)
                    if (positionOfDuration >= 0) {
                        // The minutes measure takes only the first character and the seconds
                        // measure takes the rest, so the search string needs at least two
                        // characters. A zero part is still spoken, as in 300 giving 5 minutes 0
                        // seconds.
                        spannableString.setSpan(
                            wordDurationInMinutes, positionOfDuration,
                            positionOfDuration + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        spannableString.setSpan(
                            wordDurationInSeconds, positionOfDuration + 1,
                            positionOfDuration + searchString.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        Log.d("MIKA-PRL-713", "Cannot find $searchString")
                    }
                } else {
                    // For example 3725 seconds gives 1 hour, 2 minutes and 5 seconds.
                    val hours = seconds.div(60.times(60))
                    val minutes = (seconds.rem(60.times(60))) / 60
                    val seconds = seconds.rem(60)

                    val wordDurationInHours = TtsSpan.MeasureBuilder()
                        .setNumber(hours.toString())
                        .setUnit("hour")
                        .build()
                    val wordDurationInMinutes = TtsSpan.MeasureBuilder()
                        .setNumber(minutes.toString())
                        .setUnit("minute")
                        .build()
                    val wordDurationInSeconds = TtsSpan.MeasureBuilder()
                        .setNumber(seconds.toString())
                        .setUnit("second")
                        .build()

                    val positionOfDuration = text.indexOf(searchString)
                    if (positionOfDuration >= 0) {
                        // Hours, minutes and seconds take the first character, the second
                        // character and the remainder, in that order, so the search string needs
                        // at least three characters for each span to cover text.
                        spannableString.setSpan(
                            wordDurationInHours, positionOfDuration,
                            positionOfDuration + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        spannableString.setSpan(
                            wordDurationInMinutes, positionOfDuration + 1,
                            positionOfDuration + 2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        spannableString.setSpan(
                            wordDurationInSeconds, positionOfDuration + 2,
                            positionOfDuration + searchString.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        Log.d("MIKA-PRL-713", "Cannot find $searchString")
                    }
                }
            }
        }
        return spannableString
    }

    /**
     * Builds the spoken result. The first pass edits text and mirrors it into the builder. The
     * second pass only adds spans, except for the removal of an unavailable finish time, which
     * changes the String and the builder at the same position.
     */
    fun replaceApiValues(): SpannableStringBuilder {
        Log.d("MIKA-PRL-713", "TTS: Text before replacement: $translatedText")
        Log.d("MIKA-PRL-713", "TTS: Replacing with $splitResultData")

        // First pass: plain text replacement of the placeholders
        var text = translatedText
        // The builder starts with the template and is overwritten with text after each
        // substitution, so both keep identical contents.
        var spannableString = SpannableStringBuilder(text)
        "\\{[a-zA-Z\\.\\_\\|\\-0-9]*\\}".toRegex().findAll(translatedText).forEach { regexResult ->
            when {
                // Placeholders starting with an underscore are built in. Pace, race time and
                // finish time stay in the text here and are handled by the second pass.
                regexResult.value.startsWith("{_") -> {
                    when (regexResult.value) {
                        "{_distance}" -> {
                            // The value is used as kilometres, although the local name says
                            // metres.
                            val startDistanceInM = splitResultData.estimatedKm
                            if (hasMetricUnitsEnabled) {
                                // Truncated to one decimal, so 5.27 is read as 5.2.
                                val currentDistance = BigDecimal.valueOf(startDistanceInM).setScale(
                                    1,
                                    RoundingMode.DOWN
                                )
                                // BigDecimal equality also compares scale. Both sides have scale 1
                                // here, so any distance truncated to zero is spoken as "0" rather
                                // than "0.0".
                                if (currentDistance == BigDecimal.valueOf(0.0)) {
                                    text = text.replace("{_distance}", "0")
                                } else {
                                    text = text
                                        .replace("{_distance}", currentDistance.toPlainString())
                                }
                            } else {
                                // Kilometres are converted to miles and truncated, so 5.0 km gives
                                // 3.1068… and is read as 3.1.
                                val currentDistance = BigDecimal.valueOf(
                                    startDistanceInM.div(1.609344)
                                ).setScale(1, RoundingMode.DOWN)
                                if (currentDistance == BigDecimal.valueOf(0.0)) {
                                    text = text.replace("{_distance}", "0")
                                } else {
                                    text = text
                                        .replace("{_distance}", currentDistance.toPlainString())
                                }
                            }

                            // Copies the whole working String into the builder. No spans exist
                            // yet, so nothing is lost by replacing everything.
                            spannableString.replace(
                                0,
                                spannableString.length,
                                text
                            )
                        }

                        "{_pace}" -> {}
                        "{_racetime}" -> {}
                        "{_estimatedFinishTime}" -> {}
                        "{_speed}" -> {
                            // The speed text is formatted by AppUtils from estimatedMetersH, in
                            // metres or miles depending on the flag.
                            if (hasMetricUnitsEnabled) {
                                text = text
                                    .replace(
                                        "{_speed}",
                                        AppUtils.calculateEstimatedMeters(splitResultData.estimatedMetersH)
                                    )
                            } else {
                                text = text
                                    .replace(
                                        "{_speed}",
                                        AppUtils.calculateEstimatedMiles(splitResultData.estimatedMetersH)
                                    )
                            }
                            spannableString
                                .replace(
                                    0,
                                    spannableString.length,
                                    text
                                )
                        }

                        else -> {
                            // Any other underscore placeholder is removed, so nothing unknown is
                            // spoken.
                            text = text.replace(regexResult.value, "")
                            spannableString.replace(
                                0,
                                spannableString.length,
                                text
                            )
                        }
                    }
                }

                else -> {
                    // A placeholder such as "{splitTime|duration}" splits into "{splitTime" and
                    // "duration}". The first part names a field and the second names a unit or
                    // format.
                    val variablesSplit = regexResult.value.split("|")
                    if (variablesSplit.size > 1) {
                        val valueBeforeConcat = variablesSplit[0]
                        // The field name, with its braces removed, is looked up on splitResultData
                        // by reflection. The empty string passed here is the third argument that
                        // AppUtils uses.
                        val valueAfterConcat = AppUtils.extractValueByReflection(
                            variablesSplit[0].replace("{", "").replace("}", ""),
                            splitResultData,
                            ""
                        )
                        if (StringUtils.isNotEmpty(valueAfterConcat)) {
                            // Only "{splitTime" is replaced, so the text becomes, for example,
                            // "305|duration}". The second pass searches for exactly that form.
                            text = text.replace(valueBeforeConcat, valueAfterConcat)
                            spannableString.replace(
                                0,
                                spannableString.length,
                                text
                            )
                            val stringToIdentify = variablesSplit[1]
                            when (stringToIdentify.replace("{", "").replace("}", "")) {
                                "duration" -> {}
                                else -> {
                                    // For any other second part, the "|unit}" suffix is stripped
                                    // and only the value stays, so "{distance|km}" becomes "12.3".
                                    text = text.replace(
                                        "|$stringToIdentify",
                                        ""
                                    )
                                    spannableString.replace(
                                        0,
                                        spannableString.length,
                                        text
                                    )
                                }
                            }
                        } else {
                            // Without a value, both halves of the placeholder are removed. The
                            // second replace removes every occurrence of that second part in the
                            // text.
                            text = text.replace("${variablesSplit[0]}|", "")
                            text = text.replace(variablesSplit[1], "")
                            spannableString.replace(
                                0,
                                spannableString.length,
                                text
                            )
                        }
                    } else {
                        // A placeholder without '|' is replaced by the reflected value, or by what
                        // AppUtils returns when none is found.
                        val valueAfterConcat = AppUtils.extractValueByReflection(
                            regexResult.value.replace("{", "").replace("}", ""),
                            splitResultData,
                            ""
                        )
                        text = text.replace(regexResult.value, valueAfterConcat)
                        spannableString.replace(0, spannableString.length, text)
                    }
                }
            } ?: run {
                Log.d("MIKA-PRL-713", "TTS: No recent split result data -> Not speaking anything")
                text = ""
            }
        }

        // Searching again for the placeholders to attach TTS spans to the replaced text
        "\\{[a-zA-Z\\.\\_\\|\\-0-9]*\\}".toRegex().findAll(translatedText).forEach { regexResult ->
            when {
                // The second pass rescans the original template, not the edited text, so
                // placeholders already replaced in the first pass are still seen here and can be
                // matched by their known leftover form.
                regexResult.value.startsWith("{_") -> {
                    when (regexResult.value) {
                        "{_distance}" -> {}
                        "{_pace}" -> {
                            if (hasMetricUnitsEnabled) {
                                // A null estimatedMetersH throws here.
                                val speedInMsec =
                                    splitResultData.estimatedMetersH!!
                                // 60000 divided by metres per hour gives minutes per kilometre, so
                                // 12000 m/h gives 5.0.
                                val paceINMsec = (1 / speedInMsec) * (1000 * 60)
                                // A zero speed gives infinity and maps to 0, which adds no span.
                                // Otherwise the minutes are rounded half-up to one decimal, times
                                // 60, giving seconds in steps of six, so 5.0 gives 300.
                                val paceInMin = if (!paceINMsec.isFinite()) 0L else (BigDecimal(paceINMsec).setScale(
                                    1,
                                    RoundingMode.HALF_UP
                                ) * BigDecimal(60)).toLong() // for rounding

                                // The search string has no braces, so the spans cover "_pace" and
                                // the enclosing braces stay in the text.
                                spannableString = getDurationPronunciation(
                                    spannableString,
                                    paceInMin.toString(),
                                    text,
                                    "_pace"
                                )
                            } else {
                                val speedInMsec =
                                    splitResultData.estimatedMetersH!!
                                // Metres per hour are converted to miles per hour and then to
                                // minutes per mile. For example 12000 m/h gives 7.456 mph and
                                // 8.047 min/mi, which is spoken as 480 seconds.
                                val paceINMsec =
                                    (1 / (speedInMsec.div(1000.0).div(1.609344))) * 60
                                val paceInMin = if (!paceINMsec.isFinite()) 0L else (BigDecimal(paceINMsec).setScale(
                                    1,
                                    RoundingMode.HALF_UP
                                ) * BigDecimal(60)).toLong() // for rounding

                                spannableString = getDurationPronunciation(
                                    spannableString,
                                    paceInMin.toString(),
                                    text,
                                    "_pace"
                                )
                            }
                        }

                        "{_racetime}" -> {
                            // The race time is computed from the start time and passed to the span
                            // helper as text.
                            val currentChipTime = AppUtils.calcCurrentRaceTimeInSeconds(
                                splitResultData.startDateTime
                            )
                            // This search string includes the closing brace, so only the opening
                            // brace stays outside the spans.
                            spannableString = getDurationPronunciation(
                                spannableString,
                                currentChipTime.toString(),
                                text,
                                "_racetime}"
                            )
                        }

                        "{_estimatedFinishTime}" -> {
                            // The time of the last predicted split is spoken when such a split
                            // exists.
                            val lastPredictedSplit = splitResultData.getLastPredictedSplit()
                            if (lastPredictedSplit != null) {
                                spannableString = getDurationPronunciation(
                                    spannableString,
                                    lastPredictedSplit.time.toString(),
                                    text,
                                    "_estimatedFinishTime}"
                                )
                            } else {
                                // Without a prediction, the placeholder is cut from the String and
                                // the builder at the same index, which keeps later indexOf results
                                // valid for the builder.
                                val position = text.indexOf(regexResult.value)
                                text = text.replaceFirst(regexResult.value, "")
                                if (position >= 0) {
                                    spannableString = spannableString.replace(
                                        position,
                                        position + regexResult.value.length,
                                        ""
                                    )
                                }
                            }
                        }

                        "{_speed}" -> {}
                    }
                }

                else -> {
                    val variablesSplit = regexResult.value.split("|")
                    // Only two-part placeholders get spans here, and only the "duration" kind.
                    // Other kinds were already resolved to plain text in the first pass.
                    if (variablesSplit.size == 2) {
                        val valueAfterConcat = AppUtils.extractValueByReflection(
                            variablesSplit[0].replace("{", "").replace("}", ""),
                            splitResultData,
                            ""
                        )
                        // The field is read again so that the same value can be rebuilt. It must
                        // match the text left by the first pass.
                        if (StringUtils.isNotEmpty(valueAfterConcat)) {
                            val stringToIdentify = variablesSplit[1]
                                .replace("{", "")
                                .replace("}", "")
                            when (stringToIdentify) {
                                "duration" -> {
                                    // The span covers the value together with its leftover
                                    // "|duration}", so "305|duration}" is read as 5 minutes and 5
                                    // seconds.
                                    spannableString = getDurationPronunciation(
                                        spannableString,
                                        valueAfterConcat,
                                        text,
                                        "$valueAfterConcat|duration}"
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // The returned builder carries the substituted text and every duration span added in the
        // second pass.
        return spannableString
    }
}
