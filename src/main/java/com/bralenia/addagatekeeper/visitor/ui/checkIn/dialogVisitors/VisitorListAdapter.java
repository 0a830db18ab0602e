/*
 * Shows each Visitor in a list as one row with a name, an optional reason line and a tappable text
 * button. getView inflates a row or reuses a recycled one, keeps the row's three TextViews in a
 * ViewHolder stored as the view tag, and fills them through bind. Button taps go to the single
 * ItemListener set with setListener, which receives that row's Visitor.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.dialogVisitors;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;

import java.util.List;

public class VisitorListAdapter extends ArrayAdapter<Visitor> {
    private final LayoutInflater inflater;
    /**
     * Null until setListener is called, and taps are ignored while it is null. The click lambda
     * reads this field at click time, so a later setListener also applies to rows already on
     * screen.
     */
    private ItemListener listener;

    public VisitorListAdapter(Context context, List<Visitor> visitorList) {
        super(context, 0, visitorList);
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        Visitor visitor = getItem(position);
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its views
        // are looked up once. A recycled row reuses the holder saved in its tag instead.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_visitor_name, parent, false);
            holder.nameTV = convertView.findViewById(R.id.visitor_name_tv);
            holder.typeTv = convertView.findViewById(R.id.visitor_type_tv);
            holder.btnTv = convertView.findViewById(R.id.btn_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(visitor);
        // Set again on every call because a recycled row may still hold another position's
        // listener; the new lambda captures this position's Visitor.
        holder.btnTv.setOnClickListener((View v) -> {
            if (listener != null) listener.onClick(visitor);
        });
        return convertView;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    interface ItemListener {
        void onClick(Visitor visitor);
    }

    private static class ViewHolder {
        TextView nameTV;
        TextView btnTv;
        TextView typeTv;

        public void bind(Visitor visitor) {
            String name = visitor.getName();
            String reason = visitor.getReason();
            // When the name is null or empty, the row shows the visitor's notes instead.
            if (TextUtils.isEmpty(name))
                name = visitor.getNotes();
            nameTV.setText(name);
            if (!TextUtils.isEmpty(reason)) {
                typeTv.setText(reason);
                typeTv.setVisibility(View.VISIBLE);
            } else {
                // Both branches set visibility because a recycled row may still show the previous
                // visitor's reason.
                typeTv.setVisibility(View.GONE);
            }
        }
    }
}
