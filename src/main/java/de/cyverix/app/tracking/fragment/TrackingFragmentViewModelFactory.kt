/*
 * Lets ViewModelProvider build a TrackingFragmentViewModel that needs constructor arguments: the
 * two repositories and the participant id, which the provider cannot pass on its own. The factory
 * keeps these values and hands them to every model it creates.
 */
package de.cyverix.app.tracking.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import de.cyverix.app.common.data.RaceInfoRepository
import de.cyverix.app.common.data.SplitResultRepository

/**
 * Factory for creating [TrackingFragmentViewModel] instance parameterized with a [SplitResultRepository],
 * a [RaceInfoRepository] and the logged in participant id
 */
class TrackingFragmentViewModelFactory internal constructor(
    splitResultRepository: SplitResultRepository,
    raceInfoRepository: RaceInfoRepository,
    loggedInIdParticipant: String
)
    : ViewModelProvider.Factory {

    private val splitResultRepository: SplitResultRepository = splitResultRepository
    private val raceInfoRepository: RaceInfoRepository = raceInfoRepository
    private val loggedInIdParticipant: String = loggedInIdParticipant

    /**
     * modelClass is not checked: each call builds a new TrackingFragmentViewModel and casts it
     * unchecked to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
            TrackingFragmentViewModel(splitResultRepository, raceInfoRepository, loggedInIdParticipant) as T
}
