/*
 * Adapter that lists staff rows from a database cursor in a RecyclerView. Each row is a
 * StaffItemHolder bound with the current search text, and it has three tap targets: the image, the
 * check-in button and the row itself. Each tap moves the shared cursor to the tapped row, builds a
 * StaffData from it and passes it to the listener set through setItemListener.
 */
package com.bralenia.addagatekeeper.staff.ui.checkIn.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.helpers.CursorRecyclerViewAdapter;
import com.bralenia.addagatekeeper.staff.pojo.StaffData;
import com.bralenia.addagatekeeper.staff.ui.StaffItemHolder;

public class StaffInAdapter extends CursorRecyclerViewAdapter<StaffItemHolder> {
    private final Context context;
    /**
     * Passed to each holder when it is bound; a new value reaches rows only when they are bound
     * again, because this setter does not refresh them.
     */
    private String searchText = "";
    /**
     * Each click handler calls this without a null check, so it must be set before any row can be
     * tapped.
     */
    private StaffItemListener itemListener;

    public StaffInAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.context = context;
    }

    public void setItemListener(StaffItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setSearchText(String text) {
        this.searchText = text;
    }

    @Override
    public StaffItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.staff_view, parent, false);
        StaffItemHolder holder = new StaffItemHolder(view, 0);

        holder.ivImage.setOnClickListener(v -> {
            // A missing or closed cursor means the data is being swapped out, so the tap is
            // ignored rather than read.
            if (getCursor() == null || getCursor().isClosed()) return;
            // getAbsoluteAdapterPosition returns -1 while the holder is not laid out, and
            // moveToPosition(-1) returns false, so such a tap does nothing.
            if (getCursor().moveToPosition(holder.getAbsoluteAdapterPosition())) {
                StaffData data = new StaffData(getCursor());
                itemListener.onImageClicked(data, holder.ivImage);
            }
        });

        holder.btnStaff.setOnClickListener(v -> {
            if (getCursor() == null || getCursor().isClosed()) return;
            if (getCursor().moveToPosition(holder.getAbsoluteAdapterPosition())) {
                StaffData data = new StaffData(getCursor());
                itemListener.onCheckinClicked(data);
            }
        });

        holder.itemView.setOnClickListener(v -> {
            if (getCursor() == null || getCursor().isClosed()) return;
            if (getCursor().moveToPosition(holder.getAbsoluteAdapterPosition())) {
                StaffData data = new StaffData(getCursor());
                itemListener.onStaffImageUpdateClicked(data);
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(final StaffItemHolder holder, Cursor cursor) {
        // Reads the adapter's own cursor instead of the parameter, so that cursor must already
        // point at the row being bound.
        holder.bindCursorToView(new StaffData(getCursor()), searchText);
    }

    public interface StaffItemListener {
        void onImageClicked(StaffData staffData, ImageView iv);

        void onCheckinClicked(StaffData staffData);

        void onStaffImageUpdateClicked(StaffData staffData);
    }
}
