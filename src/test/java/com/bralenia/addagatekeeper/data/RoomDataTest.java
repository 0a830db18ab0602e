package com.bralenia.addagatekeeper.data;

import static org.junit.Assert.assertEquals;

import com.bralenia.addagatekeeper.AppHarness;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.assetMoveInOut.dao.AssetGatePassDao;
import com.bralenia.addagatekeeper.assetMoveInOut.dataClasses.AssetGatePass;
import com.bralenia.addagatekeeper.queue.QueueCRUD;
import com.bralenia.addagatekeeper.queue.dataInteractor.QueueDAO;
import com.bralenia.addagatekeeper.queue.model.QueuedVisitor;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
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
        new QueueCRUD().insertQueueToLocal(visitor, rowId::set);
        AppHarness.waitFor(() -> rowId.get() > 0);
        assertEquals(1, (int) queue.updateQueuedVisitorVerificationKey(310, "vk-310", 2).subscribeOn(Schedulers.io()).blockingGet());
        QueuedVisitor stored = queue.getAllQueuedVisitors().subscribeOn(Schedulers.io()).blockingFirst().get(0);
        assertEquals(rowId.get(), stored.getUid());
        assertEquals("Kiran", stored.getVisitorName());
        assertEquals("vk-310", stored.getVisitorVerificationKey());

        // The same server visitor stored again (as a push with its photo does) replaces the row.
        visitor.setVisitorName("Kiran Rao");
        queue.insertOrReplaceQueuedVisitors(visitor).subscribeOn(Schedulers.io()).blockingGet();
        List<QueuedVisitor> all = queue.getAllQueuedVisitors().subscribeOn(Schedulers.io()).blockingFirst();
        assertEquals(1, all.size());
        assertEquals("Kiran Rao", all.get(0).getVisitorName());
    }

    @Test
    public void assetGatePassesFoundByStaffAndByVisitorId() {
        AssetGatePassDao passes = GatekeeperApplication.getInstance().getAppDatabase().assetGatePassDao();
        List<AssetGatePass> fromServer = Arrays.asList(
                new AssetGatePass(13001, "Vacuum for repair", "Car vacuum", "Appliance", "staff", "4002",
                        Arrays.asList("https://img.example/1.jpg", "https://img.example/2.jpg")),
                new AssetGatePass(13002, "Drill returned", "Drill", "Tool", "visitor", "4002", new ArrayList<>()),
                new AssetGatePass(13003, "Old chair", "Chair", "Furniture", "staff", "4010", new ArrayList<>()));
        Completable.fromAction(() -> passes.insertAll(fromServer)).subscribeOn(Schedulers.io()).blockingAwait();

        assertEquals(fromServer.subList(0, 1), passes.getGatePassByStaffId(4002).subscribeOn(Schedulers.io()).blockingGet());
        assertEquals(fromServer.subList(1, 2), passes.getGatePassByVisitorId(4002).subscribeOn(Schedulers.io()).blockingGet());
        Completable.fromAction(() -> passes.delete(13001, 13003)).subscribeOn(Schedulers.io()).blockingAwait();
        assertEquals(fromServer.subList(1, 2), passes.getAll().subscribeOn(Schedulers.io()).blockingGet());
    }
}
