/*
 * Turns a cursor of staff rows into StaffItemHolder rows for the check-out list, passes the
 * current search text to each holder on bind, and forwards taps to a StaffItemListener. There are
 * three tap targets: the image, the action button and the whole row. Each tap builds a new
 * StaffData from the cursor row at the holder's position at click time, so the listener always
 * gets the row that is shown now.
 */
package com.bralenia.addagatekeeper.staff.ui.checkOut.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralenia.addagatekeeper.helpers.CursorRecyclerViewAdapter;
import com.bralenia.addagatekeeper.staff.pojo.StaffData;
import com.bralenia.addagatekeeper.staff.ui.StaffItemHolder;

public class StaffOutAdapter extends CursorRecyclerViewAdapter<StaffItemHolder> {

    /**
     * Set through setItemListener before rows can be tapped; the click handlers call it directly.
     */
    private StaffItemListener itemListener;
    /**
     * Handed to every holder on bind; starts empty. A change reaches only rows bound afterwards,
     * so visible rows need a rebind to show it.
     */
    private String searchText = "";

    private final Context context;

    /**
     * Initialize CursorRecyclerViewAdapter.
     *
     * @param context
     * @param cursor  The cursor from which to get the data.
     */
    public StaffOutAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.context = context;
    }

    public void setItemListener(StaffItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    @Override
    public StaffItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(2131493018, parent, false);
        StaffItemHolder holder = new StaffItemHolder(view, StaffItemHolder.TYPE_STAFF_OUT);
        // Listeners are attached once per created holder, not per bind, so each looks up its row
        // by position when clicked.
        holder.ivImage.setOnClickListener(v -> {
            // The cursor may have been swapped or closed since the holder was created, and an
            // unbound holder reports position -1, for which moveToPosition returns false; in all
            // these cases the tap is dropped.
            if (getCursor() != null && !getCursor().isClosed() && getCursor().moveToPosition(holder.getAbsoluteAdapterPosition())) {
                StaffData staffData = new StaffData(getCursor());
                itemListener.onImageClicked(staffData, holder.ivImage);
            }
        });
        holder.btnStaff.setOnClickListener(v -> {
            if (getCursor() != null && !getCursor().isClosed() && getCursor().moveToPosition(holder.getAbsoluteAdapterPosition())) {
                StaffData staffData = new StaffData(getCursor());
                itemListener.onCheckoutClicked(staffData);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (getCursor() != null && !getCursor().isClosed() && getCursor().moveToPosition(holder.getAbsoluteAdapterPosition())) {
                StaffData staffData = new StaffData(getCursor());
                itemListener.onStaffClicked(staffData);
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(final StaffItemHolder holder, Cursor cursor) {
        // StaffData is read from the current cursor row; the holder then combines it with
        // searchText.
        StaffData staffData = new StaffData(getCursor());
        holder.bindCursorToView(staffData, searchText);
    }

    /**
     * Callbacks for the three tap targets; each gets a StaffData built from the tapped row, and
     * the image callback also gets the tapped ImageView.
     */
    public interface StaffItemListener {
        void onImageClicked(StaffData staffData, ImageView ivStaff);
        void onCheckoutClicked(StaffData staffData);
        void onStaffClicked(StaffData staffData);
    }
}
