/*
 * Room access to resident_notes rows, with the same insert, delete-by-id and read-all shape as the
 * check-in/out records.
 */
package com.bralenia.addagatekeeper.directory.resident.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.bralenia.addagatekeeper.directory.resident.pojo.ResidentNotes

@Dao
interface ResidentNotesDao {

    /**
     * REPLACE overwrites an existing row with the same primary key rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertNotesRecord(record: ResidentNotes)

    @Query("DELETE from resident_notes WHERE _id IN (:localIds)")
    fun deleteRecords(vararg localIds: Long)

    @Query("SELECT * from resident_notes")
    fun getAll(): List<ResidentNotes>
}
