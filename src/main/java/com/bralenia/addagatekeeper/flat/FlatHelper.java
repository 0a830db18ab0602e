package com.bralenia.addagatekeeper.flat;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.bralenia.addagatekeeper.Pojo.response.HomeNumber;
import com.bralenia.addagatekeeper.flat.pojo.Flat;

import harsh.bralenia.database.flat.FlatEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import timber.log.Timber;

/**
 *  Class used to map Flat data to Content Values that will be used to insert data in
 *  database
 */
public class FlatHelper {

    private static final String LOG_TAG = "FlatHelper";

    /**
     * Converts the flat list to {@link ContentValues} that can be inserted into database.
     *
     * @return Content Values array
     */
    public static ContentValues[] getFlatsValuesFromList(List<Flat> flatList) {

        // The array is sized from flatList, which gets exactly one entry per flat, so toArray
        // fills it completely and in list order.
        Vector<ContentValues> cVVector = new Vector<>();

        for (Flat flat: flatList) {
            cVVector.add(flat.getContentValue());
        }

        ContentValues[] contentValuesArray = new ContentValues[flatList.size()];

        cVVector.toArray(contentValuesArray);
        return contentValuesArray;
    }

    /**
     * Converts the rows of the cursor to a list of type {@link Flat}.
     *
     * @return flat list
     */
    public static List<Flat> getFlatsListFromCursor(Cursor flatsCursor) {
        // Reads from the cursor's current position onward, so any rows already passed are skipped.
        // The cursor is left open for the caller to close.
        List<Flat> flatList = new ArrayList<>();
        while (flatsCursor.moveToNext()) {
            Flat flatObj = new Flat(flatsCursor);
            flatList.add(flatObj);
        }
        return flatList;
    }

    /**
     * Null or empty input does nothing. Each entry becomes a separate update that changes only
     * at_home_number on the row for its flat_id.
     */
    public static void updateFlatHomeNumber(Context context, List<HomeNumber> flatAtHomeNumbers) {
        if(flatAtHomeNumbers != null && flatAtHomeNumbers.size() > 0) {
            ArrayList<ContentProviderOperation> upOpsList = new ArrayList<>();
            for(HomeNumber atHomeNumberObj : flatAtHomeNumbers) {
                upOpsList.add(ContentProviderOperation.newUpdate(FlatEntry.buildFlatUri(atHomeNumberObj.flat_id))
                        .withValue("at_home_number", atHomeNumberObj.flat_primary_number)
                        .build());
            }

            if (upOpsList.size() > 0) {
                try {
                    // The authority must be the one the flat provider is registered under.
                    // Failures are only logged, so callers get no signal that the update did not
                    // happen.
                    context.getContentResolver().applyBatch("com.bralenia.gatekeeper", upOpsList);
                } catch (RemoteException | OperationApplicationException e) {
                    Timber.e(e);
                }
            }
        }
    }
}
