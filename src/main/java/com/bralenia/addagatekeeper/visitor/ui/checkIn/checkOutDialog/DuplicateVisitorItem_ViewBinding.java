/*
 * Binds the row's profile image, name, number and checkout button by view id, and clears them on
 * unbind.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.checkOutDialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class DuplicateVisitorItem_ViewBinding implements Unbinder {
    private DuplicateVisitorItem target;

    @UiThread
    public DuplicateVisitorItem_ViewBinding(DuplicateVisitorItem target, View source) {
        this.target = target;

        // Each lookup throws at bind time if its view id is missing from the row layout or has a
        // different type.
        target.ivProfile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'ivProfile'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
        target.bCheckout = Utils.findRequiredViewAsType(source, R.id.b_checkout, "field 'bCheckout'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DuplicateVisitorItem target = this.target;
        // Bindings can be cleared only once; target is set to null right after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is released first, so a later unbind hits the check above.
        this.target = null;

        target.ivProfile = null;
        target.tvName = null;
        target.tvNumber = null;
        target.bCheckout = null;
    }
}
