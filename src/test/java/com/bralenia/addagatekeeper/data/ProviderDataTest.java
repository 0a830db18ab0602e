/*
 * Exercises the app's content provider through a ContentResolver, the same entry point the app's
 * helper classes use, and checks stored rows, change notifications, MIME types and the schema
 * upgrade. Each test writes through one path (a helper such as NormalVisitor or
 * LocalParcelProvider, a batch, or a plain bulkInsert) and reads back through a provider URI, so a
 * pass shows that the write and read paths agree on columns and ids. The Context and
 * ContentResolver come from the GatekeeperApplication singleton that Robolectric sets up for each
 * test. The upgrade test closes the DatabaseManager so that the next query reopens the file and
 * runs the upgrade.
 */
package com.bralenia.addagatekeeper.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.parcel.pojo.Parcel;
import com.bralenia.addagatekeeper.parcel.provider.LocalParcelProvider;
import com.bralenia.addagatekeeper.staticmembers.NormalVisitor;
import com.bralenia.addagatekeeper.visitor.VisitorHelper;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;
import com.bralenia.addagatekeeper.visitor.pojo.VisitorCheckIn;

import harsh.bralenia.database.DatabaseManager;
import harsh.bralenia.database.family.FamilyMemberEntry;
import harsh.bralenia.database.gift.GiftEntry;
import harsh.bralenia.database.parcel.ParcelEntry;
import harsh.bralenia.database.resident.ResidentEntry;
import harsh.bralenia.database.visitor.VisitorEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The content provider (authority com.bralenia.gatekeeper, from the manifest) as the app's own
 * classes use it: visitor rows, batch back-references, the types and single-row URIs of gifts,
 * family members and parcels, and the schema's upgrade to version 51.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderDataTest {

    /**
     * Must match the authority the provider is registered under, because applyBatch hands the
     * whole batch to the provider named by this string.
     */
    private static final String AUTHORITY = "com.bralenia.gatekeeper";

    /**
     * Read when the test instance is constructed, and JUnit builds a new instance for each test
     * method, so this is always the Application of the test about to run.
     */
    private final Context app = GatekeeperApplication.getInstance();
    private final ContentResolver resolver = app.getContentResolver();

    @Test
    public void visitorStoredReadUpdatedByServerIdAndRemoved() throws Exception {
        // Collects the URI of every notification under the visitor tree. With notifyForDescendants
        // set to true, notifications on item URIs would land here as well, so the final assertion
        // can tell the two kinds apart.
        List<Uri> changes = new ArrayList<>();
        resolver.registerContentObserver(VisitorEntry.CONTENT_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });
        Visitor visitor = new Visitor();
        visitor.setName("Asha");
        visitor.setMobile("9876543210");
        visitor.setStatus(1);
        visitor.setTimeIn("2024-05-01 10:00:00");
        visitor.setType(VisitorHelper.VisitorType.VISITOR);
        // checkIn returns the row's local id, which is the key the repository reads visitors by.
        long localId = new NormalVisitor().checkIn(visitor);
        assertEquals("Asha", GatekeeperApplication.getInstance().getVisitorRepository().getVisitor(localId).blockingFirst().getName());

        // The upload's reply gives the row its server id, then the image upload writes by that id.
        VisitorCheckIn reply = new VisitorCheckIn();
        reply.setLocal_id(localId);
        reply.set_id(9001);
        reply.setSyncStatus(1);
        // The update operation built from the reply runs as a one-item batch. It gives the local
        // row server id 9001, so the writes below can address the row by that id instead of
        // localId.
        resolver.applyBatch(AUTHORITY, new ArrayList<>(Collections.singletonList(VisitorHelper.getVisitorOutUpdateOperation(reply))));
        ContentValues image = new ContentValues();
        image.put("server_img", "https://img.example/9001.jpg");
        // Both the item URI and the selection carry the server id 9001. Exactly one row must
        // match, which holds only if the batch above stored 9001 as the row's _id.
        assertEquals(1, resolver.update(VisitorEntry.buildVisitorItemUri(9001), image, "visitor._id = ?", new String[]{"9001"}));
        // The server_img column written above is what the repository's Visitor exposes as
        // getFile_url.
        assertEquals("https://img.example/9001.jpg", GatekeeperApplication.getInstance().getVisitorRepository().getVisitor(localId).blockingFirst().getFile_url());

        // Removal is keyed by the server id string, not by the local id, and it must leave the
        // table empty.
        VisitorHelper.removeServerVisitor(app, "9001");
        try (Cursor cursor = resolver.query(VisitorEntry.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
        // The four writes above (check-in, batch update, image update and removal) must produce
        // exactly four notifications. Each must be on the directory URI itself, not on an item
        // URI.
        assertEquals(Collections.nCopies(4, VisitorEntry.CONTENT_URI), changes);
    }

    @Test
    public void batchBackReferencesReachOnlyEarlierOperations() throws Exception {
        // The first insert's result sits at index 0 of the results array. The second insert reads
        // its id back from there.
        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        batch.add(ContentProviderOperation.newInsert(VisitorEntry.CONTENT_URI).withValue("name", "Driver").build());
        // withValueBackReference(…, 0) takes the id parsed from results[0].uri. The second row's
        // frequent_table_id therefore becomes the first row's local id.
        batch.add(ContentProviderOperation.newInsert(VisitorEntry.CONTENT_URI).withValue("name", "Helper")
                .withValueBackReference("frequent_table_id", 0).build());
        ContentProviderResult[] results = resolver.applyBatch(AUTHORITY, batch);
        // Finds the second row by the id in its returned URI. Matching on local_id shows that the
        // provider's insert URIs end in the local id.
        try (Cursor cursor = resolver.query(VisitorEntry.CONTENT_URI, new String[]{"frequent_table_id"}, "local_id = ?",
                new String[]{String.valueOf(ContentUris.parseId(results[1].uri))}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(ContentUris.parseId(results[0].uri), cursor.getLong(0));
        }

        // An operation that refers to its own result is refused and the whole batch rolled back.
        ArrayList<ContentProviderOperation> selfReference = new ArrayList<>();
        selfReference.add(ContentProviderOperation.newInsert(VisitorEntry.CONTENT_URI).withValue("name", "Guest").build());
        // Back-reference index 1 points at this operation itself. When it runs, only result 0
        // exists, so Android's back-reference resolution throws ArrayIndexOutOfBoundsException.
        selfReference.add(ContentProviderOperation.newInsert(VisitorEntry.CONTENT_URI).withValue("name", "Loop")
                .withValueBackReference("frequent_table_id", 1).build());
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> resolver.applyBatch(AUTHORITY, selfReference));
        // Only the two rows from the first batch remain. The Guest insert, which ran before the
        // failing operation, was undone, so the provider applies a batch as one transaction.
        try (Cursor cursor = resolver.query(VisitorEntry.CONTENT_URI, null, null, null, null)) {
            assertEquals(2, cursor.getCount());
        }
    }

    @Test
    public void giftStaffUrisHaveTypes() {
        // A staff-scoped gift URI reports the dir type, and a staff gift path ending in an id
        // reports the item type. Both types carry the authority and the gift path.
        assertEquals("vnd.android.cursor.dir/com.bralenia.gatekeeper/gift", resolver.getType(GiftEntry.buildGiftUriWithStaffId(4002)));
        assertEquals("vnd.android.cursor.item/com.bralenia.gatekeeper/gift", resolver.getType(Uri.parse("content://" + AUTHORITY + "/staff/gift/7")));
    }

    @Test
    public void familyMemberUriReadsAndUpdatesThatMember() {
        ContentValues member = new ContentValues();
        // The _id is given explicitly, so the item URI below can address 501 without reading the
        // inserted id back.
        member.put("_id", 501);
        member.put("name", "Meera");
        member.put("flat_id", 12);
        resolver.bulkInsert(FamilyMemberEntry.CONTENT_URI, new ContentValues[]{member});
        ContentValues notes = new ContentValues();
        notes.put("notes", "Collects the children at 4");
        // The member URI alone selects the row. With a null selection, exactly one row must be
        // updated.
        assertEquals(1, resolver.update(FamilyMemberEntry.buildFamilyMemberUri(501), notes, null, null));
        // The name comes from the bulk insert and the notes from the update, so reading both shows
        // that the two writes hit the same row.
        try (Cursor cursor = resolver.query(FamilyMemberEntry.buildFamilyMemberUri(501), new String[]{"name", "notes"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Meera", cursor.getString(0));
            assertEquals("Collects the children at 4", cursor.getString(1));
        }
    }

    @Test
    public void parcelUriReadsTheRowOfItsLocalId() {
        LocalParcelProvider parcels = new LocalParcelProvider(app);
        Parcel parcel = new Parcel();
        parcel.setFlatName("A-101");
        // keep returns the parcel's local id. updateParcelData then stores 8800 as its server _id,
        // along with an empty JSON array.
        long localId = parcels.keep(parcel);
        parcels.updateParcelData(localId, 8800, "[]");
        // The URI is built from localId, yet the row's _id column reads 8800. The parcel item URI
        // therefore matches on the local id, not on _id.
        try (Cursor cursor = resolver.query(ParcelEntry.buildParcelUri(localId), new String[]{"_id", "flat_name"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(8800, cursor.getLong(0));
            assertEquals("A-101", cursor.getString(1));
        }
    }

    @Test
    public void upgradeFromVersion50RenamesResidentColumnsAndAsksForFullSync() {
        DatabaseManager manager = GatekeeperApplication.getInstance().getDatabaseManager();
        // Opened at the current version so that the two columns can be renamed back to their older
        // names before the version is lowered.
        SQLiteDatabase old = manager.getWritableDatabase();
        // Version 50 kept the check-in columns under their clubhouse_ names.
        old.execSQL("ALTER TABLE resident RENAME check_in_id TO clubhouse_check_in_id");
        old.execSQL("ALTER TABLE resident RENAME check_in_status TO clubhouse_check_in_status");
        // Marking the file as version 50 and then closing the manager makes the next open run the
        // upgrade to 51.
        old.setVersion(50);
        manager.close();
        List<Intent> received = new ArrayList<>();
        // Records the start_full_sync requests sent through LocalBroadcastManager while the
        // upgrade runs.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("start_full_sync"));
        // Set to true first, so the final assertion shows that the upgrade cleared the flag.
        PreferenceHelper.getInstance().saveBoolean("sync_completed", true);

        // This query reopens the database through the provider and succeeds only if all four
        // columns exist after the upgrade. The table holds no rows, so the count is 0.
        try (Cursor cursor = resolver.query(ResidentEntry.CONTENT_URI,
                new String[]{"check_in_id", "check_in_status", "apt_check_in_id", "apt_check_in_status"}, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
        // LocalBroadcastManager delivers through the main looper, so the looper is idled before
        // the broadcasts are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(51, manager.getReadableDatabase().getVersion());
        // Exactly one full-sync request: the upgrade must send it once.
        assertEquals(1, received.size());
        assertFalse(PreferenceHelper.getInstance().getBoolean("sync_completed"));
    }
}
