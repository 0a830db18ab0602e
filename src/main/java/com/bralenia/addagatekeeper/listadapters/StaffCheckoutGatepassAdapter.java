/*
 * Shows a list of staff gate passes, inflating list_row_gate_pass for each row and leaving field
 * binding to StaffCheckoutGiftView.bindView.
 */
package com.bralenia.addagatekeeper.listadapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Pojo.data.gatePass.StaffGatePass;
import com.bralenia.addagatekeeper.staff.ui.checkOut.StaffCheckoutGiftView;

import java.util.List;

public class StaffCheckoutGatepassAdapter extends RecyclerView.Adapter<StaffCheckoutGiftView> {
    /**
     * Held by reference, so the caller must notify the adapter after any change to this list.
     */
    private final List<StaffGatePass> gatePasses;

    public StaffCheckoutGatepassAdapter(final List<StaffGatePass> gatePasses) {
        this.gatePasses = gatePasses;
    }

    @Override
    public StaffCheckoutGiftView onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_gate_pass, parent, false);
        return new StaffCheckoutGiftView(view);
    }

    @Override
    public void onBindViewHolder(final StaffCheckoutGiftView holder, final int position) {
        // NO_POSITION is -1; the guard skips binding rather than calling get(-1).
        if (position != RecyclerView.NO_POSITION)
            holder.bindView(gatePasses.get(position));
    }

    @Override
    public int getItemCount() {
        return gatePasses.size();
    }
}
