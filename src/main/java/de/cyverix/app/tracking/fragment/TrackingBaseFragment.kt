/*
 * Base state for the tracking fragments: the host activity, the module config and the race, plus a
 * lazily built shared view model.
 */
package de.cyverix.app.tracking.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import de.cyverix.app.common.dom.MyRace
import de.cyverix.app.common.dom.TrackingModule
import de.cyverix.app.common.util.InjectorUtils
import de.cyverix.app.tracking.TrackingActivity

/**
 * Base class of each tracking fragment
 */
abstract class TrackingBaseFragment : Fragment() {

    val viewModel: TrackingFragmentViewModel by viewModels {
        // Runs on first read of viewModel, so trackingActivity must be assigned first; the call
        // throws if the activity has no participant id.
        InjectorUtils.provideTrackingFragmentViewModelFactory(this, trackingActivity.getParticipantId()!!)
    }

    lateinit var trackingActivity: TrackingActivity

    lateinit var module: TrackingModule

    lateinit var myRace: MyRace

    open fun cleanUp() {}
}
