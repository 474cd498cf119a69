/*
 * Exposes the repository's polyline LiveData to the map UI. It reads the data once at construction
 * and keeps it for the ViewModel's lifetime.
 */
package de.cyverix.app.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import de.cyverix.app.common.data.PolylineData
import de.cyverix.app.common.data.PolylineRepository

class MapViewModel(polylineRepository: PolylineRepository) : ViewModel() {
    val polylineData: LiveData<List<PolylineData>> = polylineRepository.getPolylines()
}
