/*
 * Shows a searchable list of residents. Each list submitted to this ListAdapter is diffed against
 * the old one, matching rows by get_id and comparing contents with equals. Every row is bound
 * through the highlighting path using the adapter's current search text. The hosting fragment must
 * implement ItemInteractionListener, because the constructor casts it to that type. Click handlers
 * are attached once per holder and look up the resident only when a click happens.
 */
package com.bralenia.addagatekeeper.directory.resident.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bralenia.addagatekeeper.directory.resident.pojo.Resident;

public class ResidentsAdapter extends ListAdapter<Resident, ResidentItemHolder> {

    private static final DiffUtil.ItemCallback<Resident> DIFF_CALLBACK = new DiffUtil.ItemCallback<Resident>() {
        @Override
        public boolean areItemsTheSame(Resident oldItem, Resident newItem) {
            return oldItem.get_id() == newItem.get_id();
        }

        @Override
        public boolean areContentsTheSame(Resident oldItem, Resident newItem) {
            return oldItem.equals(newItem);
        }
    };

    private final Fragment fragment;
    private final ItemInteractionListener listener;
    /**
     * Starts as an empty string, so bindSearch receives null only if a caller stores null through
     * setSearchText.
     */
    private String searchText="";

    public ResidentsAdapter(Fragment fragment) {
        super(DIFF_CALLBACK);
        this.fragment = fragment;
        listener = (ItemInteractionListener) fragment;
    }

    /**
     * Only stores the text. Rows that are already bound keep their old highlighting until they are
     * bound again, for example after submitList or a notify call.
     */
    public void setSearchText(String searchText){
        this.searchText = searchText;
    }

    @Override
    public ResidentItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ResidentItemHolder holder = ResidentItemHolder.create(parent, fragment.getLayoutInflater());

        holder.ivPhoto.setOnClickListener(view -> {
            // The position is read at click time rather than captured when the holder is created,
            // because holders are reused and items move. NO_POSITION, for example after a row is
            // removed, makes the click do nothing.
            int position = holder.getAbsoluteAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            Resident entity = getItem(position);
            listener.onImageClicked(entity, view);
        });

        holder.ivCall.setOnClickListener(view -> {
            int position = holder.getAbsoluteAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            Resident entity = getItem(position);
            listener.onCallClicked(entity);
        });
        holder.ivNoteInfo.setOnClickListener(view -> {
            int position = holder.getAbsoluteAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            Resident entity = getItem(position);
            listener.onRecordNotesClick(entity);
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(ResidentItemHolder holder, int position) {
        Resident entity = getItem(position);
        // A null item is skipped, which leaves whatever the reused holder showed before.
        if (entity != null) {
            holder.bindSearch(entity, this.searchText, fragment);
        }

    }

    public interface ItemInteractionListener {
        void onImageClicked(Resident entity, View view);
        void onCallClicked(Resident entity);
        void onRecordNotesClick(Resident entity);
    }
}
