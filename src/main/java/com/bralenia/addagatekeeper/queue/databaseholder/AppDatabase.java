/*
 * Room database holder exposing one accessor for each DAO; callers get a DAO from a built database
 * instance and run their queries through it.
 */
package com.bralenia.addagatekeeper.queue.databaseholder;

import androidx.room.RoomDatabase;

import com.bralenia.addagatekeeper.assetMoveInOut.dao.AssetGatePassDao;
import com.bralenia.addagatekeeper.directory.resident.daos.ResidentCheckInOutDao;
import com.bralenia.addagatekeeper.directory.resident.daos.ResidentNotesDao;
import com.bralenia.addagatekeeper.queue.dataInteractor.QueueDAO;

public abstract class AppDatabase extends RoomDatabase {

    /**
     * Room generates the implementation that returns the queued-visitor DAO bound to this
     * database.
     */
    public abstract QueueDAO queueDAO();
    public abstract ResidentCheckInOutDao residentCheckInOutDao();
    public abstract ResidentNotesDao residentNotesDao();
    public abstract AssetGatePassDao assetGatePassDao();

}
