/*
 * Checks the queue table of the Room database that the Application hands out. A queued visitor is
 * inserted through QueueCRUD, given a verification key by its server id, read back through the
 * DAO, then stored again for the same server id. Each DAO call is subscribed on the io scheduler
 * and blocked on, so the test thread waits for each result in turn.
 */
package com.bralenia.addagatekeeper.data;

import static org.junit.Assert.assertEquals;

import com.bralenia.addagatekeeper.AppHarness;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.queue.QueueCRUD;
import com.bralenia.addagatekeeper.queue.dataInteractor.QueueDAO;
import com.bralenia.addagatekeeper.queue.model.QueuedVisitor;

import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Room database queue_database as the Application hands it out. */
@RunWith(RobolectricTestRunner.class)
public class RoomDataTest {

    @Test
    public void queuedVisitorStoredReadBackAndKeptOncePerServerId() throws Exception {
        QueueDAO queue = GatekeeperApplication.getInstance().getAppDatabase().queueDAO();
        QueuedVisitor visitor = new QueuedVisitor();
        visitor.setVisitorIdServer(310);
        visitor.setVisitorName("Kiran");
        AtomicLong rowId = new AtomicLong();
        // insertQueueToLocal reports the new row id through a callback that may fire later, so the
        // test polls until the id is set.
        new QueueCRUD().insertQueueToLocal(visitor, rowId::set);
        AppHarness.waitFor(() -> rowId.get() > 0);
        // The key update matches the row by server id 310, not by uid. The trailing 2 is passed
        // through unchanged, and exactly one row must be updated.
        assertEquals(1, (int) queue.updateQueuedVisitorVerificationKey(310, "vk-310", 2).subscribeOn(Schedulers.io()).blockingGet());
        QueuedVisitor stored = queue.getAllQueuedVisitors().subscribeOn(Schedulers.io()).blockingFirst().get(0);
        // The uid read back equals the row id the insert callback reported.
        assertEquals(rowId.get(), stored.getUid());
        assertEquals("Kiran", stored.getVisitorName());
        assertEquals("vk-310", stored.getVisitorVerificationKey());

        // The same server visitor stored again (as a push with its photo does) replaces the row.
        visitor.setVisitorName("Kiran Rao");
        // Storing the same server visitor again must leave a single row holding the new name.
        queue.insertOrReplaceQueuedVisitors(visitor).subscribeOn(Schedulers.io()).blockingGet();
        List<QueuedVisitor> all = queue.getAllQueuedVisitors().subscribeOn(Schedulers.io()).blockingFirst();
        assertEquals(1, all.size());
        assertEquals("Kiran Rao", all.get(0).getVisitorName());
    }
}
