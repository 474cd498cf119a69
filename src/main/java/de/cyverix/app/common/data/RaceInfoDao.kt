/*
 * Room access to raceinfos, offering an observed lookup by participant plus suspending insert and
 * update that Room runs off the calling thread.
 */
package de.cyverix.app.common.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface RaceInfoDao {

    /**
     * The key also includes fileId, so several rows can match. The single-object LiveData then
     * carries the first of them, or null when none match.
     */
    @Query(value = "SELECT * FROM raceinfos WHERE idParticipant = :idParticipant")
    fun getRaceInfoData(idParticipant: String): LiveData<RaceInfoData?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(raceInfoData: RaceInfoData)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(raceInfoData: RaceInfoData)
}
