/*
 * Binds the seven view fields of MultiFlatQueueClosedViewHolder from a row view and clears them
 * again. The constructor looks up each view by id and type through Utils.findRequiredViewAsType,
 * which fails when a view is absent or has another type and names the field in its message. unbind
 * may run once: it drops the holder reference, nulls every field, and throws IllegalStateException
 * on a second call.
 */
package com.bralenia.addagatekeeper.queue.multiFlat.viewHolders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gauravbhola.ripplepulsebackground.RipplePulseLayout;
import com.bralenia.addagatekeeper.R;

public class MultiFlatQueueClosedViewHolder_ViewBinding implements Unbinder {
    private MultiFlatQueueClosedViewHolder target;

    @UiThread
    public MultiFlatQueueClosedViewHolder_ViewBinding(MultiFlatQueueClosedViewHolder target,
            View source) {
        this.target = target;

        target.tvFlat = Utils.findRequiredViewAsType(source, R.id.tv_flat, "field 'tvFlat'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
        target.ibStatusIcon = Utils.findRequiredViewAsType(source, R.id.ib_status_icon, "field 'ibStatusIcon'", ImageButton.class);
        target.vonaRipple = Utils.findRequiredViewAsType(source, R.id.ripple_bg_vona_button, "field 'vonaRipple'", RipplePulseLayout.class);
        target.ivrRipple = Utils.findRequiredViewAsType(source, R.id.ripple_bg_ivr_button, "field 'ivrRipple'", RipplePulseLayout.class);
        target.imageViewVona = Utils.findRequiredViewAsType(source, R.id.image_view_vona, "field 'imageViewVona'", ImageView.class);
        target.imageViewIvr = Utils.findRequiredViewAsType(source, R.id.image_view_ivr, "field 'imageViewIvr'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MultiFlatQueueClosedViewHolder target = this.target;
        // The held target doubles as the bound flag, so null means the fields were already
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvFlat = null;
        target.tvStatus = null;
        target.ibStatusIcon = null;
        target.vonaRipple = null;
        target.ivrRipple = null;
        target.imageViewVona = null;
        target.imageViewIvr = null;
    }
}
