/*
 * Process-wide holder for PolylineDao that exposes only the observed list of all polylines, which
 * Room refreshes whenever the table changes.
 */
package de.cyverix.app.common.data

import androidx.lifecycle.LiveData

class PolylineRepository private constructor(private val polylineDao: PolylineDao) {

    fun getPolylines(): LiveData<List<PolylineData>> {
        return polylineDao.getAll()
    }

    companion object {

        @Volatile
        private var INSTANCE: PolylineRepository? = null

        /**
         * The DAO from the first call is kept, and later calls get the same instance whatever DAO
         * they pass.
         */
        fun getInstance(
            polylineDao: PolylineDao
        ) =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: PolylineRepository(
                    polylineDao
                ).also { INSTANCE = it }
            }
    }

}
