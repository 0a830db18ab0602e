package com.bralenia.addagatekeeper.clubHouse;

import android.content.ContentResolver;
import android.database.Cursor;

import harsh.bralenia.database.clubHouse.ClubHouseRequestEntry;
import harsh.bralenia.database.resident.ResidentEntry;

public class ClubHouseHelper {

    /**
     * Method which returns no of people already checked in
     *
     * @param contentResolver content resolver
     * @return integer value of count
     */
    public static int getCheckedInUserCount(ContentResolver contentResolver) {
        // Any positive check_in_id counts as checked in; zero or negative does not.
        String selection = "check_in_id > 0";

        // Only rows are counted, so just _id is projected; a null cursor gives 0.
        Cursor cursor = contentResolver.query(ResidentEntry.CONTENT_URI, new String[]{"_id"}, selection, null, null);

        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();

            cursor.close();
        }

        return count;
    }

    /**
     * Method Which takes Resident id and checks if the given resident is checked in or not
     *
     * @param contentResolver content resolver
     * @param residentId      long value of Resident id
     * @return true if checked in false if not
     */
    public static boolean isResidentWithSameIdAlreadyCheckedIn(ContentResolver contentResolver, long residentId) {

        // Tests check_in_status = 1, not check_in_id as the count above does.
        String selection = "_id = ? AND check_in_status = ?";
        String[] selectionArgs = {String.valueOf(residentId), String.valueOf(1)};

        Cursor cursor = contentResolver.query(ResidentEntry.CONTENT_URI, new String[]{"_id"}, selection, selectionArgs, null);

        boolean isAlreadyCheckedIn = false;
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                isAlreadyCheckedIn = true;
            }
            cursor.close();
        }
        return isAlreadyCheckedIn;
    }

    /**
     * Method which returns if Sync of pending club house requests is needed or not.
     *
     * @param contentResolver content resolver
     * @return boolean value true if Sync is needed, false if not.
     */
    public static boolean isSyncNeeded(ContentResolver contentResolver) {

        Cursor cursor = contentResolver.query(ClubHouseRequestEntry.CONTENT_URI, new String[]{"_id"}, null, null, null);

        boolean isSyncNeeded = false;
        if (cursor != null) {
            // moveToFirst is true only if at least one pending request row exists.
            isSyncNeeded = cursor.moveToFirst();

            cursor.close();
        }

        return isSyncNeeded;
    }

}
