/*
 * Shows residents loaded page by page through a PagedList. Rows use the same holder and the same
 * diff rules as ResidentsAdapter, but are bound through the plain bind path with no search
 * highlighting. The hosting fragment must implement this class's own ItemInteractionListener,
 * separate from ResidentsAdapter's, because the constructor casts it. Clicks on the photo, call
 * and note views go to that listener with the resident found at the holder's current position.
 */
package com.bralenia.addagatekeeper.directory.resident.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bralenia.addagatekeeper.directory.resident.pojo.Resident;

public class ResidentsPagedListAdapter extends PagedListAdapter<Resident, ResidentItemHolder> {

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

    public ResidentsPagedListAdapter(Fragment fragment) {
        super(DIFF_CALLBACK);
        this.fragment = fragment;
        // A fragment that does not implement this interface throws ClassCastException here, when
        // the adapter is created.
        listener = (ItemInteractionListener) fragment;
    }

    @Override
    public ResidentItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ResidentItemHolder holder = ResidentItemHolder.create(parent, fragment.getLayoutInflater());

        holder.ivPhoto.setOnClickListener(view -> {
            int position = holder.getAbsoluteAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            // For a placeholder that is not yet loaded, getItem returns null, so the listener can
            // receive a null resident.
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
        // Placeholder rows come back as null and are not bound, so a recycled holder keeps its
        // previous content until the page loads.
        if (entity != null) {
            holder.bind(entity, fragment);
        }

    }

    /**
     * The same three callbacks as ResidentsAdapter's interface, but a separate type, so a fragment
     * must implement this one to host the paged list.
     */
    public interface ItemInteractionListener {

        void onImageClicked(Resident entity, View view);

        void onCallClicked(Resident entity);

        void onRecordNotesClick(Resident entity);
    }
}
