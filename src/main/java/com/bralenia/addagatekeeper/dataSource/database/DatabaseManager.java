/*
 * Clears locally stored gatekeeper data through a ContentResolver and the visitor repository. Each
 * static method runs a delete with no selection against a fixed list of provider URIs, then
 * empties the visitor repository. truncateDatabase covers thirteen tables. resetTables covers nine
 * and passes move-in/out cleanup to MoveInOutHelper instead of wiping that table. Neither method
 * checks the deleted row counts.
 */
package com.bralenia.addagatekeeper.dataSource.database;

import android.content.ContentResolver;
import android.content.Context;

import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.moveInOut.MoveInOutHelper;

import harsh.bralenia.database.clubHouse.ClubHouseRequestEntry;
import harsh.bralenia.database.family.FamilyMemberEntry;
import harsh.bralenia.database.flat.FlatBlanketApprovalEntry;
import harsh.bralenia.database.flat.FlatEntry;
import harsh.bralenia.database.gate.GateEntry;
import harsh.bralenia.database.gift.GiftEntry;
import harsh.bralenia.database.incidentLog.IncidentLogEntry;
import harsh.bralenia.database.moveInOut.MoveInOutEntry;
import harsh.bralenia.database.parcel.ParcelEntry;
import harsh.bralenia.database.reason.ReasonEntry;
import harsh.bralenia.database.resident.ResidentEntry;
import harsh.bralenia.database.staff.StaffEntry;
import harsh.bralenia.database.staffRequest.StaffRequestEntry;

import timber.log.Timber;

public class DatabaseManager {
    /**
     * Uses the application singleton's resolver, so no caller context is needed, but
     * GatekeeperApplication must already exist. A null selection and null arguments ask each
     * provider to remove every row of its table.
     */
    public static void truncateDatabase() {
        ContentResolver contentResolver = GatekeeperApplication.getInstance().getContentResolver();
        contentResolver.delete(ClubHouseRequestEntry.CONTENT_URI, null, null);
        contentResolver.delete(FlatEntry.CONTENT_URI, null, null);
        contentResolver.delete(FlatBlanketApprovalEntry.CONTENT_URI, null, null);
        contentResolver.delete(GateEntry.CONTENT_URI, null, null);
        contentResolver.delete(GiftEntry.CONTENT_URI, null, null);
        contentResolver.delete(IncidentLogEntry.CONTENT_URI, null, null);
        contentResolver.delete(MoveInOutEntry.CONTENT_URI, null, null);
        contentResolver.delete(ParcelEntry.CONTENT_URI, null, null);
        contentResolver.delete(ReasonEntry.CONTENT_URI, null, null);
        contentResolver.delete(ResidentEntry.CONTENT_URI, null, null);
        contentResolver.delete(FamilyMemberEntry.CONTENT_URI, null, null);
        contentResolver.delete(StaffEntry.CONTENT_URI, null, null);
        contentResolver.delete(StaffRequestEntry.CONTENT_URI, null, null);

        // Visitors are held by the repository rather than these providers, so clearing the tables
        // alone would leave them in place.
        GatekeeperApplication.getInstance()
                .getVisitorRepository()
                .removeAllVisitors();

        Timber.d(" ---- TRUNCATING DATABASE ------");
    }

    /**
     * Leaves the club house request, incident log, move-in/out and staff request tables untouched,
     * although truncateDatabase would clear them.
     */
    public static void resetTables(Context context) {
        context.getContentResolver().delete(FlatEntry.CONTENT_URI, null, null);
        context.getContentResolver().delete(FlatBlanketApprovalEntry.CONTENT_URI, null, null);
        context.getContentResolver().delete(GateEntry.CONTENT_URI, null, null);
        context.getContentResolver().delete(GiftEntry.CONTENT_URI, null, null);
        context.getContentResolver().delete(ParcelEntry.CONTENT_URI, null, null);
        context.getContentResolver().delete(ReasonEntry.CONTENT_URI, null, null);
        context.getContentResolver().delete(ResidentEntry.CONTENT_URI, null, null);
        context.getContentResolver().delete(FamilyMemberEntry.CONTENT_URI, null, null);
        context.getContentResolver().delete(StaffEntry.CONTENT_URI, null, null);

        GatekeeperApplication.getInstance()
                .getVisitorRepository()
                .removeAllVisitors();

        // The MoveInOutEntry table is not deleted wholesale here; the helper gets the same context
        // and does its own removal.
        MoveInOutHelper.removeAllSyncedData(context);

        Timber.d(" ---- Resetting Tables ------");
    }

}
