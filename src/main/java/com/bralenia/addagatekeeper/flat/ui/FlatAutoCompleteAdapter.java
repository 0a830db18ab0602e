/*
 * Adapter for an autocomplete view that lists flats by name and narrows them as the user types.
 * flatList keeps the full set and filteredFlatList holds what is shown; getCount, getItem and
 * getView all read the filtered list. The filter builds a new match list in performFiltering, then
 * publishResults swaps it in and calls notifyDataSetChanged. Row views are recycled, with a holder
 * stored in each view's tag.
 */
package com.bralenia.addagatekeeper.flat.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.flat.pojo.Flat;

import java.util.ArrayList;
import java.util.List;

public class FlatAutoCompleteAdapter extends BaseAdapter implements Filterable {

    private final List<Flat> flatList;
    private List<Flat> filteredFlatList;
    private FlatFilter flatFilter;

    /**
     * Both fields start as the same list reference, so every flat is shown until a filter runs.
     */
    public FlatAutoCompleteAdapter(List<Flat> flatList) {
        this.flatList = flatList;
        this.filteredFlatList = flatList;
    }

    @Override
    public int getCount() {
        return filteredFlatList.size();
    }

    @Override
    public Flat getItem(int position) {
        return filteredFlatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the current filtered list, so it changes after each filter
        // run.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MultiTextHolder holder;

        // A recycled view already carries its holder in the tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView != null) {
            holder = (MultiTextHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                            .list_item_span_flat_no,
                    parent, false);
            holder = new MultiTextHolder(convertView);
            convertView.setTag(holder);
        }
        holder.tvFlatName.setText(getItem(position).name);
        return convertView;
    }

    @Override
    public Filter getFilter() {

        // One filter instance is created on first request and reused afterwards.
        if (flatFilter == null) {
            flatFilter = new FlatFilter();
        }

        return flatFilter;
    }

    private class FlatFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // An empty or null constraint returns the full list as the result.
            if (!TextUtils.isEmpty(constraint)) {
                // Lowercasing both the constraint and each name makes matching case-insensitive.
                constraint = constraint.toString().toLowerCase();
                ArrayList<Flat> tempList = new ArrayList<>();
                for (int i = 0; i < flatList.size(); i++) {
                    Flat flatItem = flatList.get(i);

                    String flatName = flatItem.name.toLowerCase();
                    if(flatName.contains(constraint)) {
                        tempList.add(flatItem);
                    } else {
                        // Also match names typed without dashes
                        if(flatName.replace("-", "").contains(constraint)) {
                            // For example, typing "a101" misses "a-101" on the first check but
                            // matches once the dash is removed.
                            tempList.add(flatItem);
                        }
                    }
                }

                filterResults.count = tempList.size();
                filterResults.values = tempList;
            } else {
                filterResults.count = flatList.size();
                filterResults.values = flatList;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with the filter result, then notifyDataSetChanged redraws
            // the dropdown.
            filteredFlatList = (ArrayList<Flat>) results.values;
            notifyDataSetChanged();
        }
    }

    private class MultiTextHolder {

        /**
         * Holds the row's name view so recycled rows skip the lookup.
         */
        TextView tvFlatName;

        MultiTextHolder(View viewRoot) {
            this.tvFlatName = viewRoot.findViewById(R.id.tv_flat_name);
        }
    }

}
