package com.bralenia.addagatekeeper.flat;

import android.content.Context;
import android.database.Cursor;

import com.bralenia.addagatekeeper.flat.pojo.Flat;

import harsh.bralenia.database.flat.FlatEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Provider for local database
 */

public class LocalFlatProvider {
    private final Context mContext;

    public LocalFlatProvider(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Queries the database to provide a list of flats.
     * @param sort  sort order passed to the query
     *
     * @return  list of {@link Flat}
     */
    public List<Flat> getAllFlats(String sort) {
        // A null sort leaves the row order to the provider.
        Cursor flatCursor = mContext.getContentResolver().query(FlatEntry.CONTENT_URI,
                null,
                null,
                null,
                sort);

        List<Flat> flatList = new ArrayList<>();

        // A null cursor yields an empty list. The cursor is closed here because FlatHelper leaves
        // it open.
        if (flatCursor != null) {
            flatList.addAll(FlatHelper.getFlatsListFromCursor(flatCursor));
            flatCursor.close();
        }

        return flatList;
    }


}
