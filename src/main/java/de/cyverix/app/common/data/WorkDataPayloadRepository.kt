/*
 * Wraps a WorkDataPayloadDao in one shared instance and passes each row-id read and each insert
 * straight through to it.
 */
package de.cyverix.app.common.data

class WorkDataPayloadRepository private constructor(private val workDataPayloadDao: WorkDataPayloadDao) {

    fun getByRowId(rowId : Long): WorkDataPayloadData? {
        return workDataPayloadDao.getByRowId(rowId)
    }

    fun insert(workDataPayloadData: WorkDataPayloadData): Long {

        return workDataPayloadDao.insert(workDataPayloadData)
    }

    companion object {

        // For Singleton instantiation
        @Volatile private var instance: WorkDataPayloadRepository? = null

        fun getInstance(workDataPayloadDao: WorkDataPayloadDao) =
            instance ?: synchronized(this) {
                instance ?: WorkDataPayloadRepository(workDataPayloadDao).also { instance = it }
            }
    }
}
