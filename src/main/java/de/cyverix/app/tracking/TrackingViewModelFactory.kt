/*
 * Builds a TrackingViewModel from a repository and logged-in participant id, whatever model class
 * is requested.
 */
package de.cyverix.app.tracking

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import de.cyverix.app.common.data.SplitResultRepository

@Suppress("UNCHECKED_CAST")
class TrackingViewModelFactory(private val repository: SplitResultRepository, private val loggedInIdParticipant: String) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // T is erased, so a mismatched request fails where the caller uses the result.
        return TrackingViewModel(repository, loggedInIdParticipant) as T
    }
}
