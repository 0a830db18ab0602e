/*
 * Base RecyclerView adapter that reads its rows from an Android Cursor; subclasses bind a view
 * holder to the cursor already moved to that row. An observer registered on the current cursor
 * flips the dataIsValid flag on change or invalidation and refreshes the list. changeCursor counts
 * the new cursor's rows on a background task, then swaps it in on the UI thread and closes the old
 * cursor. swapCursor only swaps, handing the old cursor back open.
 */
package com.bralenia.addagatekeeper.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.AsyncTask;

import androidx.recyclerview.widget.RecyclerView;

import timber.log.Timber;

public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final static String LOG_TAG = CursorRecyclerViewAdapter.class.getSimpleName();
    private final DataSetObserver mDataSetObserver;
    private Cursor mCursor;
    /**
     * False when there is no cursor or the cursor reported invalidation. While false, the adapter
     * reports no items and refuses to bind.
     */
    private boolean dataIsValid;
    /**
     * Index of the "_id" column, or -1 when there is no cursor.
     */
    private int rowIdColumn;
    /**
     * Row count computed off the UI thread by changeCursor. The value -1 means not known, and
     * getItemCount then asks the cursor directly.
     */
    private int cursorItemCount = -1;

    public CursorRecyclerViewAdapter(Context context, Cursor cursor) {
        mCursor = cursor;
        dataIsValid = cursor != null;
        // getColumnIndex yields -1 if "_id" is absent, whereas swapCursor throws in that case.
        rowIdColumn = dataIsValid ? cursor.getColumnIndex("_id") : -1;
        mDataSetObserver = new NotifyingDataSetObserver();
        if (dataIsValid) {
            mCursor.registerDataSetObserver(mDataSetObserver);
        }
    }

    public Cursor getCursor() {
        return mCursor;
    }

    public int getItemCount() {
        if (dataIsValid && mCursor != null) {
            return cursorItemCount != -1 ? cursorItemCount : mCursor.getCount();
        } else {
            return 0;
        }
    }

    public long getItemId(int position) {
        // Returns 0 when there is no valid cursor or the position cannot be reached.
        if (dataIsValid && mCursor != null && mCursor.moveToPosition(position)) {
            return mCursor.getLong(rowIdColumn);
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        Timber.v("item position %d", position);
        // Both checks make binding fail loudly instead of handing the subclass a cursor on the
        // wrong row.
        if (!dataIsValid) {
            throw new IllegalStateException("This should only be called when Cursor is valid");
        } else if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("Could not move Cursor to position: " + position);
        } else {
            onBindViewHolder(viewHolder, mCursor);
        }
    }

    /**
     * getCount runs in doInBackground so a slow first count does not block the UI thread. A null
     * cursor counts as 0.
     */
    public void changeCursor(final Cursor cursor) {
        new AsyncTask<Cursor, Void, Integer>() {
            @Override
            protected Integer doInBackground(Cursor... params) {
                if (params != null && params[0] != null) {
                    return params[0].getCount();
                }
                return 0;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                // Order matters here. swapCursor resets cursorItemCount to -1, so the precomputed
                // count must be stored after the swap. The old cursor is closed here because
                // swapCursor only unregisters it.
                Cursor cur = swapCursor(cursor);
                cursorItemCount = integer;
                if (cur != null) {
                    cur.close();
                }
            }
        }.execute(cursor);
    }

    public Cursor swapCursor(Cursor newCursor) {
        // Swapping in the cursor already held does nothing and returns null, so a caller that
        // closes the result never closes the cursor still in use.
        if (newCursor == mCursor) {
            return null;
        } else {
            Cursor oldCursor = mCursor;
            if (oldCursor != null && mDataSetObserver != null) {
                oldCursor.unregisterDataSetObserver(mDataSetObserver);
            }

            mCursor = newCursor;
            cursorItemCount = -1;
            if (newCursor != null) {
                if (mDataSetObserver != null) {
                    newCursor.registerDataSetObserver(mDataSetObserver);
                }

                // Throws IllegalArgumentException if the new cursor has no "_id" column.
                rowIdColumn = newCursor.getColumnIndexOrThrow("_id");
                dataIsValid = true;
                notifyDataSetChanged();
            } else {
                rowIdColumn = -1;
                dataIsValid = false;
                notifyDataSetChanged();
            }

            // Returned open; the caller becomes responsible for closing it.
            return oldCursor;
        }
    }


    public abstract void onBindViewHolder(VH viewHolder, Cursor cursor);

    /**
     * Follows the current cursor's own notifications, so a change reported by that cursor
     * refreshes the list without a swap.
     */
    private class NotifyingDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            dataIsValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            dataIsValid = false;
            notifyDataSetChanged();
        }
    }

}
