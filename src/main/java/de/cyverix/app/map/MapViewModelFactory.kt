/*
 * Lets ViewModelProvider build a MapViewModel that takes a PolylineRepository as a constructor
 * argument.
 */
package de.cyverix.app.map

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import de.cyverix.app.common.data.PolylineRepository

class MapViewModelFactory(private val repository: PolylineRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Ignores modelClass, so request only MapViewModel; the unchecked cast fails later if
        // another type is expected.
        return MapViewModel(repository) as T
    }
}
