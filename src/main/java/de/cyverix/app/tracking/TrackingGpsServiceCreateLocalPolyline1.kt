/*
 * A WorkInfo observer whose callback ignores every update, including null ones.
 */
package de.cyverix.app.tracking

import androidx.lifecycle.Observer
import androidx.work.WorkInfo

object TrackingGpsServiceCreateLocalPolyline1 : Observer<WorkInfo?> {
    override fun onChanged(workInfo: WorkInfo?) {
        // Do nothing
    }
}
