/*
 * Room access to resident_in_out rows, inserted one at a time and read back unfiltered.
 */
package com.bralenia.addagatekeeper.directory.resident.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.bralenia.addagatekeeper.directory.resident.pojo.ResidentCheckInOut

@Dao
interface ResidentCheckInOutDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRecord(record: ResidentCheckInOut)

    /**
     * Room expands the vararg ids into the IN list, one placeholder each.
     */
    @Query("DELETE from resident_in_out WHERE _id IN (:localIds)")
    fun deleteRecords(vararg localIds: Long)

    @Query("SELECT * from resident_in_out")
    fun getAll(): List<ResidentCheckInOut>
}
