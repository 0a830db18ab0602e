/*
 * Room data access for the local queued-visitor table: each method is one SQL statement or
 * annotated insert, update or delete, mostly wrapped in RxJava types so the work runs when
 * subscribed. Rows carry both a local id and a server_id, and several lookups also accept a uuid,
 * so callers can address a visitor by whichever key they hold.
 */
package com.bralenia.addagatekeeper.queue.dataInteractor;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.bralenia.addagatekeeper.queue.model.QueuedVisitor;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

@Dao
@SuppressWarnings("unused")
public interface QueueDAO {

    /**
     * Emits the row count, so a value above 0 means the server id is already stored.
     */
    @Query("SELECT COUNT(*) FROM queued_visitor_table WHERE server_id = :serverId")
    Single<Integer> checkIfRecordAlreadyExistsUsingServerId(final long serverId);

    /**
     * ABORT makes the Single fail on a key conflict instead of writing; the emitted array holds
     * the new row ids in argument order.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    Single<Long[]> insertQueuedVisitors(final QueuedVisitor... queuedVisitors);

    /**
     * REPLACE drops any conflicting row and inserts the new one, so a visitor already stored is
     * overwritten rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Single<Long[]> insertOrReplaceQueuedVisitors(final QueuedVisitor... queuedVisitors);

    @Update(onConflict = OnConflictStrategy.ABORT)
    Single<Integer> updateQueuedVisitor(final QueuedVisitor... queuedVisitors);

    /**
     * Rows are matched by primary key; the Single emits how many were removed.
     */
    @Delete
    Single<Integer> deleteQueuedVisitor(final QueuedVisitor... queuedVisitors);

    @Query("DELETE FROM queued_visitor_table WHERE id = :id")
    Single<Integer> deleteQueuedVisitorWithId(final long id);

    @Query("DELETE FROM queued_visitor_table WHERE server_id = :serverId")
    Single<Integer> deleteQueuedVisitorUsingServerId(final long serverId);

    /**
     * Room re-queries and emits a fresh list each time the table changes, for as long as the
     * Flowable is subscribed.
     */
    @Query("SELECT * FROM queued_visitor_table")
    Flowable<List<QueuedVisitor>> getAllQueuedVisitors();

    /**
     * Unlike the Flowable variant this runs synchronously, so it must be called off the main
     * thread.
     */
    @Query("SELECT * FROM queued_visitor_table")
    List<QueuedVisitor> getAllExpectedQueuedVisitors();


    @Query("DELETE FROM queued_visitor_table")
    Single<Integer> clearQueuedVisitorsTable();


    /**
     * Rows with a null server_id are kept by the IS NOT NULL test, so only server-backed rows
     * missing from the list are pruned.
     */
    @Query("DELETE FROM queued_visitor_table WHERE server_id IS NOT NULL AND server_id NOT IN (:serverIdList)")
    Single<Integer> deleteQueuedVisitorsNotInServerIds(final List<Long> serverIdList);

    @Query("SELECT * FROM queued_visitor_table WHERE visitor_mobile_number = :mobile")
    Single<List<QueuedVisitor>> queryQueuedVisitorsUsingMobile(final String mobile);

    @Query("SELECT * FROM queued_visitor_table WHERE id = :id")
    Observable<QueuedVisitor> getQueuedVisitorUsingLocalId(final long id);

    /**
     * The same number is compared against both id and uuid; Room returns null when no row matches.
     */
    @Query("SELECT * FROM queued_visitor_table WHERE id = :id OR uuid = :id")
    QueuedVisitor queryQueuedVisitorUsingLocalId(final long id);

    /**
     * LIMIT 1 means that if several rows share a key, only the first one found is returned.
     */
    @Query("SELECT * FROM queued_visitor_table WHERE visitor_verification_key = :visitorVerificationKey LIMIT 1")
    QueuedVisitor queryQueuedVisitorUsingVerificationKey(final String visitorVerificationKey);

    /**
     * The new path and the is_updated flag are written in one statement; the emitted count is 0
     * when neither id nor uuid matches.
     */
    @Query("UPDATE queued_visitor_table SET visitor_image = :imagePath, is_updated= :flag  WHERE (id = :visitorId OR uuid = :visitorId)")
    Single<Integer> updateQueuedVisitorImage(final long visitorId, final String imagePath, final int flag);

    @Query("UPDATE queued_visitor_table SET visitor_verification_key = :verificationKey , is_updated= :flag  WHERE (id = :visitorId OR uuid = :visitorId)")
    Single<Integer> updateQueuedVisitorVerificationKey(final long visitorId, final String verificationKey, final int flag);

    @Query("UPDATE queued_visitor_table SET secondary_image = :secondaryImagePath, is_updated= :flag WHERE (id = :visitorId OR uuid = :visitorId)")
    Single<Integer> updateQueuedVisitorSecondaryImage(final long visitorId, final String secondaryImagePath, final int flag);

}
