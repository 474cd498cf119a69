package de.cyverix.app.map

import androidx.lifecycle.LiveData
import de.cyverix.app.common.data.PolylineData
import de.cyverix.app.common.data.PolylineRepository
import k1.t_2

class MapViewModel(polylineRepository: PolylineRepository) : t_2() {
    /**
     * This is obtained once at construction, so every observer shares the same LiveData instance.
     */
    val polylineData: LiveData<List<PolylineData>> = polylineRepository.getPolylines()
}
