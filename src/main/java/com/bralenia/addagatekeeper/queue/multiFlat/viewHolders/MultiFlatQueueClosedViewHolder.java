/*
 * Renders the read-only status row for a flat whose decision is final or still pending. bindView
 * sets the name, status text, status icon, text colour and background from the flat's approval
 * state. It also starts, stops, shows or hides two pulse layouts and scales two images to mark
 * which of the VONA or IVR channels is being waited on. The private helpers only reset or set
 * those animations and scales.
 */
package com.bralenia.addagatekeeper.queue.multiFlat.viewHolders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gauravbhola.ripplepulsebackground.RipplePulseLayout;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;

public class MultiFlatQueueClosedViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_flat) TextView tvFlat;
    @BindView(R.id.tv_status) TextView tvStatus;
    @BindView(R.id.ib_status_icon) ImageButton ibStatusIcon;
    @BindView(R.id.ripple_bg_vona_button) RipplePulseLayout vonaRipple;
    @BindView(R.id.ripple_bg_ivr_button) RipplePulseLayout ivrRipple;
    @BindView(R.id.image_view_vona) ImageView imageViewVona;
    @BindView(R.id.image_view_ivr) ImageView imageViewIvr;

    public MultiFlatQueueClosedViewHolder(final View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Baseline values are set first (icon visibility and image, default colour and background),
     * then the switch overrides them per state; any state not listed keeps the defaults.
     */
    public void bindView(Flat flat) {
        tvFlat.setText(flat.name);
        tvStatus.setText(flat.approvalState.getName());
        // Awaiting states hide the icon; other states show one of two images depending on
        // isApprovedByUser.
        ibStatusIcon.setVisibility(flat.approvalState.isAwaiting() ? View.GONE : View.VISIBLE);
        ibStatusIcon.setImageResource(
                flat.approvalState.isApprovedByUser() ? 2131231088 : 2131230995);

        int textColorResId = 2131099690;
        int backgroundResId = 2131231156;

        // Because holders are recycled, most branches set the ripple and image-scale state they
        // need; a state that reaches the default branch changes neither.
        switch (flat.approvalState) {
            case APPROVED_BY_GK:
            case APPROVED_BY_USER:
            case APPROVED_BY_BLANKET_APPROVAL:
                textColorResId = 2131099716;
                backgroundResId = 2131231172;
                stopAndHideRipples();
                break;

            case DENIED_BY_GK:
            case DENIED_BY_USER:
                textColorResId = 2131099813;
                backgroundResId = 2131231173;
                stopAndHideRipples();
                break;

            case LEAVE_AT_GATE_BY_USER:
            case LEAVE_AT_GATE_BY_GK:
            case LEAVE_AT_GATE_BY_BLANKET_APPROVAL:
                textColorResId = 2131099814;
                backgroundResId = 2131099815;
                // Leave-at-gate rows always show the icon with their own image, overriding the
                // choice made before the switch.
                ibStatusIcon.setVisibility(View.VISIBLE);
                ibStatusIcon.setImageResource(2131231039);
                expandVonaImageSize();
                expandIvrImageSize();
                stopAndHideRipples();
                break;

            // While waiting on VONA, its ripple pulses and its image shrinks to 0.7 while the IVR
            // image stays at full size; the IVR waiting case is the mirror of this.
            case WAITING_FOR_VONA_RESPONSE:
                vonaRipple.startRippleAnimation();
                ivrRipple.setVisibility(View.VISIBLE);
                ibStatusIcon.setVisibility(View.GONE);
                tvStatus.setVisibility(View.GONE);
                reduceVonaImageSize();
                expandIvrImageSize();
                break;

            case WAITING_FOR_IVR_RESPONSE:
                ibStatusIcon.setVisibility(View.GONE);
                tvStatus.setVisibility(View.GONE);
                vonaRipple.setVisibility(View.VISIBLE);
                ivrRipple.setVisibility(View.VISIBLE);
                ivrRipple.startRippleAnimation();
                expandVonaImageSize();
                reduceIvrImageSize();
                break;

            default:
                break;
        }
        tvStatus.setTextColor(ContextCompat.getColor(itemView.getContext(), textColorResId));
        itemView.setBackgroundResource(backgroundResId);
        // Runs after the switch so the IVR ripple is hidden, whatever the state, unless the
        // should_allow_ivr preference reads true.
        if (!PreferenceHelper.getInstance().getBoolean("should_allow_ivr")) {
            ivrRipple.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both pulse layouts and stops their animations; every final state calls it.
     */
    private void stopAndHideRipples() {
        vonaRipple.setVisibility(View.GONE);
        ivrRipple.setVisibility(View.GONE);
        vonaRipple.stopRippleAnimation();
        ivrRipple.stopRippleAnimation();
    }

    /**
     * A scale of 0.7 draws the image at 70% of its size; the expand methods restore 1.
     */
    private void reduceVonaImageSize() {
        imageViewVona.setScaleX(0.7f);
        imageViewVona.setScaleY(0.7f);
    }

    private void expandVonaImageSize() {
        imageViewVona.setScaleX(1f);
        imageViewVona.setScaleY(1f);
    }

    private void reduceIvrImageSize() {
        imageViewIvr.setScaleX(0.7f);
        imageViewIvr.setScaleY(0.7f);
    }

    private void expandIvrImageSize() {
        imageViewIvr.setScaleX(1f);
        imageViewIvr.setScaleY(1f);
    }
}
