/*
 * Exposes as LiveData the split result that the repository returns for the logged-in participant
 * id, requested once when the view model is created.
 */
package de.cyverix.app.tracking

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import de.cyverix.app.common.data.SplitResultRepository
import de.cyverix.app.common.dom.SplitResultData

class TrackingViewModel(splitResultRepository: SplitResultRepository, loggedInIdParticipant: String) : ViewModel() {
    val loggedInSplitResultData: LiveData<SplitResultData> = splitResultRepository.getSplitResult(loggedInIdParticipant)
}
