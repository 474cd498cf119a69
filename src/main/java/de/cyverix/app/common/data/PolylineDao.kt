/*
 * Reads and writes rows of the polylines table keyed by fileStartTime. insertPolyline overwrites
 * any row with the same key through INSERT OR REPLACE, while updatePolyline only changes a row
 * that already exists.
 */
package de.cyverix.app.common.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import org.joda.time.DateTime

@Dao
interface PolylineDao {

    @Query("SELECT * FROM polylines")
    fun getAll(): LiveData<List<PolylineData>>

    /**
     * Blocking variant of getAll. Room rejects it on the main thread, since buildDatabase does not
     * allow main-thread queries.
     */
    @Query("SELECT * FROM polylines")
    fun getAllSynchron(): List<PolylineData>

    @Query("SELECT * FROM polylines WHERE fileStartTime = :fileStartTime")
    fun findByFileStartTime(fileStartTime: String): PolylineData?

    @Query("INSERT OR REPLACE INTO polylines (fileStartTime, polyline, lastModified) VALUES (:fileStartTime, :polyline, :lastModified)")
    fun insertPolyline(fileStartTime: String, polyline: String, lastModified: DateTime = DateTime())

    /**
     * The default lastModified is the current time at each call. No row changes when fileStartTime
     * is absent.
     */
    @Query("UPDATE polylines SET polyline = :polyline, lastModified = :lastModified WHERE fileStartTime = :fileStartTime")
    fun updatePolyline(polyline: String, fileStartTime: String, lastModified: DateTime = DateTime())

}
