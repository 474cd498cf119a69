/*
 * Room row of workdatapayload, where leaving id at 0 lets the database assign the next key on
 * insert.
 */
package de.cyverix.app.common.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "workdatapayload")
data class WorkDataPayloadData(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val payload: String
)
