/*
 * Checks AudioFeedbackReplacer on a fixed SplitResultData. Placeholders are filled from its fields
 * and the unknown {_unknown} disappears from the output. The unit flag switches distance and speed
 * between 12.3 and 12.3 and the other unit's 7.6 and 7.7.
 */
package de.cyverix.app.tracking.util

import android.text.style.TtsSpan
import de.cyverix.app.common.dom.SplitResultData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AudioFeedbackReplacerTest {

    private val runner = SplitResultData("p1", firstname = "Anna", estimatedKm = 12.38, estimatedMetersH = 12345.0,
        finishTimeNetSeconds = 3725.0)

    /** Spoken feedback is filled from the runner's data, in the chosen units, with durations spoken as h/min/s. */
    @Test
    fun placeholdersAreFilledFromTheRunnersData() {
        val text = "{firstname}: {_distance} at {_speed}{_unknown}"
        assertEquals("Anna: 12.3 at 12.3", AudioFeedbackReplacer(runner, text, true).replaceApiValues().toString())
        assertEquals("Anna: 7.6 at 7.7", AudioFeedbackReplacer(runner, text, false).replaceApiValues().toString())

        val spoken = AudioFeedbackReplacer(runner, "Finished in {finishTimeNetSeconds|duration}", true).replaceApiValues()
        val units = spoken.getSpans(0, spoken.length, TtsSpan::class.java)
            .sortedBy { spoken.getSpanStart(it) }
            .map { it.args.getString(TtsSpan.ARG_NUMBER) + " " + it.args.getString(TtsSpan.ARG_UNIT) }
        // 3725 seconds split into 1 hour, 2 minutes and 5 seconds, read from TtsSpans sorted by
        // their position in the text.
        assertEquals(listOf("1 hour", "2 minute", "5 second"), units)
    }
}
