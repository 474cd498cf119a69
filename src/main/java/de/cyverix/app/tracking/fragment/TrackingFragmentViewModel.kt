/*
 * Gives the tracking fragments the logged-in participant's split result, all split results and the
 * race info. All of it comes from the two repositories once, when the model is built.
 */
package de.cyverix.app.tracking.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import de.cyverix.app.common.data.RaceInfoData
import de.cyverix.app.common.data.RaceInfoRepository
import de.cyverix.app.common.data.SplitResultRepository
import de.cyverix.app.common.dom.SplitResultData

/**
 * View Model to be used in all tracking fragments
 */
class TrackingFragmentViewModel internal constructor(
    splitResultRepository: SplitResultRepository,
    raceInfoRepository: RaceInfoRepository,
    loggedInIdParticipant: String
) : ViewModel() {

    val loggedInSplitResultData: LiveData<SplitResultData>
    val splitResultData: Map<String, SplitResultData>
    val raceInfoData: LiveData<RaceInfoData?>

    init {
        // The participant's result and the race info are LiveData that fragments observe, while
        // splitResultData is a plain Map with no change notification.
        loggedInSplitResultData = splitResultRepository.getSplitResult(loggedInIdParticipant)
        splitResultData = splitResultRepository.getSplitResults()
        raceInfoData = raceInfoRepository.getRaceInfoData(loggedInIdParticipant)
    }
}
