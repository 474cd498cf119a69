/*
 * Shared singleton between domain SplitResult objects and the splitresults table. Writes convert
 * each result with toSplitResultData and store them in one insertAll call. Reads return Room's
 * LiveData, or a map with each row under its idParticipant.
 */
package de.cyverix.app.common.data

import androidx.lifecycle.LiveData
import de.cyverix.app.common.dom.SplitResult
import de.cyverix.app.common.dom.SplitResultData

class SplitResultRepository private constructor(private val splitResultDao: SplitResultDao) {

    /**
     * Wraps the single result in a list so that it goes through the same replacing insert.
     */
    suspend fun createSplitResultData(splitResult: SplitResult) {
        splitResultDao.insertAll(listOf(splitResult.toSplitResultData()))
    }

    suspend fun createSplitResultsData(splitResults: List<SplitResult>) {
        splitResultDao.insertAll(splitResults.map { it.toSplitResultData() }.toList())
    }

    fun getSplitResult(idParticipation: String): LiveData<SplitResultData> {
        return splitResultDao.getSplitResult(idParticipation)
    }

    /**
     * Builds the map from whatever the LiveData currently holds, and returns an empty map when it
     * holds no value.
     */
    fun getSplitResults(): Map<String, SplitResultData> {
        val splitResults = splitResultDao.getSplitResults()
        return if (splitResults.value != null) {
            splitResults.value!!.map { Pair(it.idParticipant, it) }.toMap()
        } else mapOf()
    }


    companion object {
        @Volatile
        private var INSTANCE: SplitResultRepository? = null

        fun getInstance(splitResultDao: SplitResultDao) =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: SplitResultRepository(splitResultDao).also { INSTANCE = it }
            }
    }
}
