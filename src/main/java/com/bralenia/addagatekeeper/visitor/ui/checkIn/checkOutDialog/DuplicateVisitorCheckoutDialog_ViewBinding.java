/*
 * Binds the dialog's visitor RecyclerView by view id and clears that binding on unbind.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.checkOutDialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class DuplicateVisitorCheckoutDialog_ViewBinding implements Unbinder {
    private DuplicateVisitorCheckoutDialog target;

    @UiThread
    public DuplicateVisitorCheckoutDialog_ViewBinding(DuplicateVisitorCheckoutDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType fails at bind time if rv_visitors is missing or is not a
        // RecyclerView.
        target.rvVisitors = Utils.findRequiredViewAsType(source, R.id.rv_visitors, "field 'rvVisitors'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DuplicateVisitorCheckoutDialog target = this.target;
        // A second unbind throws because target has already been set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvVisitors = null;
    }
}
