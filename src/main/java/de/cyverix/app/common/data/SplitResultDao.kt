/*
 * Room access to splitresults keyed by idParticipant, with observed reads and a replacing batch
 * insert.
 */
package de.cyverix.app.common.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import de.cyverix.app.common.dom.SplitResultData

@Dao
interface SplitResultDao {
    /**
     * Emits again on every change to the table. With no matching row, the emitted value is null.
     */
    @Query("SELECT * FROM splitresults WHERE idParticipant = :idParticipant")
    fun getSplitResult(idParticipant: String): LiveData<SplitResultData>

    @Transaction
    @Query("SELECT * FROM splitresults")
    fun getSplitResults(): LiveData<List<SplitResultData>>

    /**
     * REPLACE deletes and re-inserts a row whose idParticipant already exists, so inserting the
     * same participant twice keeps the newer data.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(splitResults: List<SplitResultData>)
}
