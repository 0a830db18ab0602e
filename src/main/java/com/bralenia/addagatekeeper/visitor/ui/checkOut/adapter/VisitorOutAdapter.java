/*
 * Drives a RecyclerView of checked-in visitors from a database Cursor, with one
 * VisitorOutItemHolder per row. Click listeners are attached once per holder when it is created.
 * At click time each listener moves the cursor to the holder's current position and builds a fresh
 * Visitor from that row, so the action uses the row the holder shows now rather than one captured
 * at bind time. Binding passes the current search text and reason list to the holder; both are set
 * from outside through the setters.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkOut.adapter;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bralenia.addagatekeeper.Pojo.response.Reasons;
import com.bralenia.addagatekeeper.helpers.CursorRecyclerViewAdapter;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;

import java.util.ArrayList;
import java.util.List;

public class VisitorOutAdapter extends CursorRecyclerViewAdapter<VisitorOutItemHolder> {

    /**
     * Starts empty so a bind before setReasons still passes a non-null list.
     */
    private List<Reasons> reasons = new ArrayList<>();
    private final Fragment fragment;
    /**
     * Empty until setSearchText is called; every bind passes it on for highlighting.
     */
    private String searchText = "";

    public VisitorOutAdapter(final Fragment fragment, Cursor cursor) {
        super(fragment.getContext(), cursor);
        this.fragment = fragment;
    }

    /**
     * Only rows bound after this call see the new list; nothing here refreshes rows already on
     * screen.
     */
    public void setReasons(List<Reasons> reasons) {
        this.reasons = reasons;
    }

    /**
     * Like setReasons, this affects only later binds.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    @Override
    public VisitorOutItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(2131493024, parent, false);
        final VisitorOutItemHolder visitorOutItemHolder = new VisitorOutItemHolder(itemView);
        visitorOutItemHolder.ivImage.setOnClickListener(view -> {
            // Ignores the click when the cursor is missing or closed, or cannot reach the
            // position; a detached holder reports NO_POSITION (-1), and moveToPosition returns
            // false for it.
            if (getCursor() != null && !getCursor().isClosed() && getCursor().moveToPosition(visitorOutItemHolder.getAbsoluteAdapterPosition())) {
                Visitor visitor = new Visitor(getCursor());
                visitorOutItemHolder.onVisitorImageClicked(visitor);
            }
        });
        // A tap anywhere on the row opens the details popup.
        visitorOutItemHolder.itemView.setOnClickListener(view -> {
            if (getCursor() != null && !getCursor().isClosed() && getCursor().moveToPosition(visitorOutItemHolder.getAbsoluteAdapterPosition())) {
                Visitor visitor = new Visitor(getCursor());
                visitorOutItemHolder.showVisitorDialog(visitor);
            }
        });
        // The button hands the hosting fragment to the holder so the checkout dialog can use its
        // child fragment manager.
        visitorOutItemHolder.btnVisitor.setOnClickListener(view -> {
            if (getCursor() != null && !getCursor().isClosed() && getCursor().moveToPosition(visitorOutItemHolder.getAbsoluteAdapterPosition())) {
                Visitor visitor = new Visitor(getCursor());
                visitorOutItemHolder.onVisitorCheckout(fragment, visitor);
            }
        });
        return visitorOutItemHolder;
    }

    @Override
    public void onBindViewHolder(final VisitorOutItemHolder holder, Cursor cursor) {
        // Builds the Visitor from the row that getCursor() is on, not from the cursor argument.
        holder.bindVisitor(new Visitor(getCursor()), searchText, reasons);
    }
}
