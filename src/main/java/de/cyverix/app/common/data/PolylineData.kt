/*
 * Room row of polylines, one per fileStartTime, with lastModified saved as ISO-8601 text.
 */
package de.cyverix.app.common.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import org.joda.time.DateTime

@Entity(tableName = "polylines")
data class PolylineData(
    @PrimaryKey val fileStartTime: String,
    val polyline: String,
    val lastModified: DateTime
)
