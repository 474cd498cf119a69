/*
 * Shared singleton that passes race-info reads and writes straight to RaceInfoDao.
 */
package de.cyverix.app.common.data

import androidx.lifecycle.LiveData

class RaceInfoRepository private constructor(private val raceInfoDao: RaceInfoDao) {

    fun getRaceInfoData(idParticipant: String): LiveData<RaceInfoData?> {
        return raceInfoDao.getRaceInfoData(idParticipant)
    }

    /**
     * Because the DAO insert uses REPLACE, an existing row with the same idParticipant and fileId
     * is overwritten, which makes this an upsert.
     */
    suspend fun insert(
        raceInfoData: RaceInfoData
    ) {
        raceInfoDao.insert(raceInfoData)
    }

    /**
     * Matches the row by its composite key. If no such row exists, nothing is written.
     */
    suspend fun update(raceInfoData: RaceInfoData) {
        raceInfoDao.update(raceInfoData)
    }

    companion object {
        @Volatile
        private var INSTANCE: RaceInfoRepository? = null

        fun getInstance(
            raceInfoDao: RaceInfoDao
        ) =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: RaceInfoRepository(
                    raceInfoDao
                ).also { INSTANCE = it }
            }
    }

}
