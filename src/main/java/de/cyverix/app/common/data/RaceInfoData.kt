/*
 * One raceinfos row holding distance, speed and pace for a participant under a given fileId.
 */
package de.cyverix.app.common.data

import androidx.room.Entity

@Entity(
    tableName = "raceinfos",
    primaryKeys = ["idParticipant", "fileId"]
)
data class RaceInfoData(
    val idParticipant: String,
    val fileId: String,
    val totalDistance: Float,
    val speed: Float,
    val pace: Float
)
