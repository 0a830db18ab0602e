/*
 * Lists visitor reason strings, each in a company_spinner_item row whose text view is cached in a
 * ViewHolder tag. A tap on the text goes to an OnOtherReasonSelected listener with that row's
 * reason. When no listener is set, the tap is passed on to the parent list as an item click.
 */
package com.bralenia.addagatekeeper.visitor.ui.company;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralenia.addagatekeeper.R;

import java.util.List;

public class VisitorReasonsAdapter extends ArrayAdapter<String> {
    private OnOtherReasonSelected onOtherReasonSelected;
    private final LayoutInflater inflater;

    public VisitorReasonsAdapter(Context context, List<String> visitorReasonsArrayList) {
        // Resource id 0 is passed because getView inflates its own row layout.
        super(context, 0, visitorReasonsArrayList);
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final String reason = getItem(position);
        ViewHolder viewHolder;

        // The row is inflated without attaching it to parent, and its holder is stored as the tag
        // so reuse skips the lookup.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.company_spinner_item, parent, false);
            viewHolder.reasonTv = convertView.findViewById(R.id.textViewCompanyItem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.bind(reason);

        // Set again on every bind so the click reports this row's reason. With no listener
        // registered, the click goes on to the list as a click on this row.
        viewHolder.reasonTv.setOnClickListener(v -> {
            if (onOtherReasonSelected != null) {
                onOtherReasonSelected.onClick(reason);
            } else {
                ((AdapterView<?>) parent).performItemClick(v, position, getItemId(position));
            }
        });

        return convertView;
    }

    /**
     * Package-private, so only code in this package can implement it.
     */
    interface OnOtherReasonSelected {
        void onClick(String reason);
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    private static class ViewHolder {
        TextView reasonTv;

        public void bind(String reason) {
            // A null or empty reason leaves whatever text the view already shows.
            if (!TextUtils.isEmpty(reason)) {
                reasonTv.setText(reason);
            }
        }
    }
}
