package com.bralenia.addagatekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;

import com.bralenia.addagatekeeper.queue.model.QueuedVisitor;

import harsh.bralenia.database.gate.GateEntry;

import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Application joins its parts at start: the Room queue database opens and stores, the content
 * provider answers under its authority, and Dagger hands out the network service.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {

    @Test
    public void applicationJoinsDatabaseProviderAndNetwork() {
        GatekeeperApplication app = GatekeeperApplication.getInstance();

        QueuedVisitor visitor = new QueuedVisitor();
        visitor.setVisitorName("Ravi");
        visitor.setVisitorIdServer(42);
        app.getAppDatabase().queueDAO().insertQueuedVisitors(visitor).subscribeOn(Schedulers.io()).blockingGet();
        assertEquals("Ravi", app.getAppDatabase().queueDAO().getAllQueuedVisitors().subscribeOn(Schedulers.io()).blockingFirst().get(0).getVisitorName());

        try (Cursor cursor = app.getContentResolver().query(GateEntry.CONTENT_URI, null, null, null, null)) {
            assertNotNull(cursor);
            assertEquals(0, cursor.getCount());
        }

        assertNotNull(app.getComponent().getNetworkService());
    }
}
