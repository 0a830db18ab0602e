/*
 * Supplies facility names to the autocomplete field and filters them by typed prefix. The shown
 * list, facilities, is the caller's own list, while baseFacilities is a separate copy holding
 * every facility. The filter reads baseFacilities and publishes its result by clearing and
 * refilling facilities, then notifying the view.
 */
package com.bralenia.addagatekeeper.clubHouse.checkIn.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bralenia.addagatekeeper.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

class FacilitiesAutoCompleteAdapter extends BaseAdapter implements Filterable {

    /**
     * Shared with the constructor's caller, so the caller's additions and this adapter's clears
     * are seen on both sides.
     */
    private final List<String> facilities;
    /**
     * Must stay a different list object from facilities: setFacilities clears facilities before
     * copying, which would empty this list too.
     */
    protected List<String> baseFacilities;

    public FacilitiesAutoCompleteAdapter(List<String> rawList) {
        this.facilities = rawList;

        baseFacilities = new ArrayList<>();
        baseFacilities.addAll(rawList);
    }

    public void setBaseFacilities(List<String> rawList) {
        baseFacilities.clear();
        baseFacilities.addAll(rawList);
    }

    void setFacilities(List<String> filteredList) {
        facilities.clear();
        Timber.d("Changing list " + filteredList.size() + " result");
        facilities.addAll(filteredList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return facilities != null ? facilities.size() : 0;
    }

    @Override
    public String getItem(int index) {
        return facilities != null ? facilities.get(index) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Rows are reused: a new row gets a ViewHolder in its tag, and a recycled one reads it
        // back.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_completion_facility, parent, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvFacility.setText(getItem(position));

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<String> filteredList = new ArrayList<>();

                // An empty constraint returns the full baseFacilities list itself rather than a
                // copy.
                if (!TextUtils.isEmpty(constraint)) {
                    // Case-insensitive prefix match
                    for (String facility : baseFacilities) {

                        // Both sides are lower-cased, so typing "gy" matches "Gym" and "GYM hall"
                        // but not "Yoga Gym".
                        if (facility.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            filteredList.add(facility);
                        }
                    }

                    results.values = filteredList;
                    results.count = filteredList.size();
                } else {
                    results.values = baseFacilities;
                    results.count = baseFacilities.size();
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.values != null) {
                    // Both branches above put an ArrayList in values, so this cast holds for every
                    // result this filter makes.
                    ArrayList<String> filteredList = (ArrayList<String>) results.values;

                    setFacilities(filteredList);
                } else {
                    notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the filtered list changes.
        return position;
    }

    public static class ViewHolder {

        TextView tvFacility;

        public ViewHolder(View itemView) {
            tvFacility = itemView.findViewById(R.id.tv_facility);
        }
    }
}
