package de.cyverix.app.common.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface WorkDataPayloadDao {

    /**
     * Returns the new row id, which the upload worker gets as its "rowid" input.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(workDataPayloadData: WorkDataPayloadData): Long

    @Delete
    fun deleteByObject(workDataPayloadData: WorkDataPayloadData)

    @Query("Select * from workdatapayload where rowId = :id")
    fun getByRowId(id: Long): WorkDataPayloadData
}
