/*
 * Feeds GpsPositionKalmanFilter one position per second, each 1e-4 degrees further north and east,
 * and checks that each filtered position advances in both directions. After 60 seconds the
 * latitude must be within 1e-4 of 52.006, which is 52.0 plus 60 times 1e-4. A jump to 52.1 is then
 * followed only part of the way.
 */
package de.cyverix.app.tracking.util

import android.location.Location
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GpsPositionKalmanFilterTest {

    private fun fix(second: Long, lat: Double, lng: Double) = Location("gps").apply {
        // Location time is in milliseconds.
        time = second * 1000
        latitude = lat
        longitude = lng
    }

    /** A runner moving steadily north-east is followed in the direction of travel; a glitch is damped. */
    @Test
    fun filteredTrackFollowsTheMovementAndDampsGlitches() {
        val filter = GpsPositionKalmanFilter(fix(0, 52.0, 13.0))
        var previous = fix(0, 52.0, 13.0)
        for (second in 1L..60L) {
            val filtered = filter.process(fix(second, 52.0 + second * 1e-4, 13.0 + second * 1e-4))
            assertTrue("moves north at $second s", filtered.latitude > previous.latitude)
            assertTrue("moves east at $second s", filtered.longitude > previous.longitude)
            previous = Location(filtered)
        }
        assertEquals(52.006, previous.latitude, 1e-4)

        val glitch = filter.process(fix(61, 52.1, 13.0061))
        assertTrue(glitch.latitude > previous.latitude && glitch.latitude < 52.1)
    }
}
