/*
 * Feeds a Spinner with ParcelSpinnerItems, using one custom row layout for both the closed spinner
 * and its drop-down list. getView and getDropDownView both delegate to customView. customView
 * reuses the recycled view when one is given, then puts the item's icon, text and colour on a
 * single TextView.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlatsParcel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bralenia.addagatekeeper.R;

import java.util.ArrayList;

public class ParcelSpinnerAdapter extends ArrayAdapter<ParcelSpinnerItems> {

    Context context;
    ArrayList<ParcelSpinnerItems> parcelSpinnerItems;

    public ParcelSpinnerAdapter(Context context, ArrayList<ParcelSpinnerItems> parcelSpinnerItems) {
        super(context, 0, parcelSpinnerItems);
        this.context = context;
        this.parcelSpinnerItems = parcelSpinnerItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return customView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return customView(position, convertView, parent);
    }

    public View customView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A row is inflated only when there is no recycled view, and it is inflated without
        // attaching to the parent.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(2131493000, parent, false);
        }
        ParcelSpinnerItems spinnerItems = getItem(position);
        TextView tvSpinnerItem = view.findViewById(R.id.tv_item);
        // A null item leaves the row as it was.
        if (spinnerItems != null) {
            // The image is a drawable resource id placed on the left; 0 for any side means no
            // drawable there.
            tvSpinnerItem.setCompoundDrawablesWithIntrinsicBounds(spinnerItems.getSpinnerImage(), 0, 0, 0);
            tvSpinnerItem.setText(spinnerItems.getSpinnerText());
            // textColor is a colour resource id, resolved through the context's resources.
            tvSpinnerItem.setTextColor(getContext().getResources().getColor(spinnerItems.getTextColor()));
        }
        return view;
    }
}
