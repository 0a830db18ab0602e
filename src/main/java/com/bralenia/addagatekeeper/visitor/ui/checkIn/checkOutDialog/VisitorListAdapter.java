/*
 * RecyclerView adapter over the list of duplicate visitors that it shares with the dialog. A click
 * on a row's checkout button checks that visitor out and removes its row. When the list becomes
 * empty, an EventBus event tells the dialog to close.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.checkOutDialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VisitorListAdapter extends RecyclerView.Adapter<DuplicateVisitorItem> {

    /**
     * The list is owned by the dialog and changed from both sides: populateVisitors refills it and
     * a click removes from it.
     */
    private final List<Visitor> visitors;

    public VisitorListAdapter(List<Visitor> visitors) {
        this.visitors = visitors;
    }

    @NonNull
    @Override
    public DuplicateVisitorItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.duplicate_visitor_item, parent, false);
        DuplicateVisitorItem item = new DuplicateVisitorItem(view);
        // The listener is attached once per holder, so the position is read at click time, because
        // rows shift after earlier removals.
        item.bCheckout.setOnClickListener(v -> {
            int pos = item.getAbsoluteAdapterPosition();
            // NO_POSITION means the holder is not bound to a row right now, so the click is
            // ignored.
            if(pos != RecyclerView.NO_POSITION) {
                item.onVisitorCheckout(visitors.get(pos));
                visitors.remove(pos);
                notifyItemRemoved(pos);
                // The event is posted only when the last row goes, with isCleaned set to true.
                if(visitors.size() == 0)
                    EventBus.getDefault().post(new EventDuplicateVisitorRemoved(true));
            }
        });
        return item;
    }

    @Override
    public void onBindViewHolder(@NonNull DuplicateVisitorItem holder, int position) {
        holder.bindView(visitors.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list is counted as zero items.
        return visitors == null ? 0 : visitors.size();
    }

    /**
     * isCleaned true means every listed visitor has been removed.
     */
    public static class EventDuplicateVisitorRemoved {
        public boolean isCleaned;

        public EventDuplicateVisitorRemoved(boolean isCleaned) {
            this.isCleaned = isCleaned;
        }
    }
}
