package de.cyverix.app.map

import de.cyverix.app.common.data.PolylineRepository
import k1.t_2
import k1.v_2

class MapViewModelFactory(private val repository: PolylineRepository) : v_2.b_2 {
    @Suppress("UNCHECKED_CAST")
    override fun <T : t_2> create(modelClass: Class<T>): T {
        // modelClass is ignored, and a MapViewModel is always returned whatever type is requested.
        return MapViewModel(repository) as T
    }
}
