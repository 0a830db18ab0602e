/*
 * Binds the eight view fields of MultiFlatQueueExpandedViewHolder: the four checkable cards, the
 * flat and intercom texts, and the intercom and mobile layouts. Each lookup uses
 * Utils.findRequiredViewAsType with the field's id and type, and fails with the field name in its
 * message if the view is missing or has another type. unbind clears the holder reference first,
 * then nulls all eight fields; a second call throws IllegalStateException because the reference is
 * already null.
 */
package com.bralenia.addagatekeeper.queue.multiFlat.viewHolders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.queue.multiFlat.CheckableCardView;

public class MultiFlatQueueExpandedViewHolder_ViewBinding implements Unbinder {
    private MultiFlatQueueExpandedViewHolder target;

    @UiThread
    public MultiFlatQueueExpandedViewHolder_ViewBinding(MultiFlatQueueExpandedViewHolder target,
            View source) {
        // This kept reference is what unbind checks and clears; once it is null the binding counts
        // as released.
        this.target = target;

        target.textViewFlatData = Utils.findRequiredViewAsType(source, R.id.text_view_flat_data, "field 'textViewFlatData'", TextView.class);
        target.textViewIntercom = Utils.findRequiredViewAsType(source, R.id.text_view_intercom, "field 'textViewIntercom'", TextView.class);
        target.layoutIntercom = Utils.findRequiredViewAsType(source, R.id.layout_intercom, "field 'layoutIntercom'", LinearLayout.class);
        target.layoutMobile = Utils.findRequiredViewAsType(source, R.id.layout_mobile, "field 'layoutMobile'", LinearLayout.class);
        target.checkableCardViewParcel = Utils.findRequiredViewAsType(source, R.id.checkable_card_view_parcel, "field 'checkableCardViewParcel'", CheckableCardView.class);
        target.checkableCardViewCheckIn = Utils.findRequiredViewAsType(source, R.id.checkable_card_view_check_in, "field 'checkableCardViewCheckIn'", CheckableCardView.class);
        target.checkableCardViewDeny = Utils.findRequiredViewAsType(source, R.id.checkable_card_view_deny, "field 'checkableCardViewDeny'", CheckableCardView.class);
        target.checkableCardViewNoAnswer = Utils.findRequiredViewAsType(source, R.id.checkable_card_view_no_answer, "field 'checkableCardViewNoAnswer'", CheckableCardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MultiFlatQueueExpandedViewHolder target = this.target;
        // Guards against a second unbind, which would otherwise null the fields of a holder that
        // is no longer tracked.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textViewFlatData = null;
        target.textViewIntercom = null;
        target.layoutIntercom = null;
        target.layoutMobile = null;
        target.checkableCardViewParcel = null;
        target.checkableCardViewCheckIn = null;
        target.checkableCardViewDeny = null;
        target.checkableCardViewNoAnswer = null;
    }
}
