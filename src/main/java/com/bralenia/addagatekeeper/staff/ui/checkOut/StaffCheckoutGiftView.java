/*
 * Row holder that shows a gift left on a staff gate pass: its message, who gave it and a photo.
 * bindView hides each part when its data is absent, so rows with only some of these fields close
 * up. The giver line reads "From <name>, <block/flat>", with the name and block/flat in a
 * medium-weight font.
 */
package com.bralenia.addagatekeeper.staff.ui.checkOut;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.binaryfork.spanny.Spanny;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.mixpanel.android.util.ViewUtils;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Pojo.data.gatePass.StaffGatePass;
import com.bralenia.addagatekeeper.directory.resident.pojo.Resident;

public class StaffCheckoutGiftView extends RecyclerView.ViewHolder {
    /**
     * Corner radius in pixels for the photo, computed once per holder from 10dp; on a density of
     * 3.0 it is 30px.
     */
    int corner;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.message)
    TextView messageView;
    @BindView(R.id.giver_detail)
    TextView giverDetailView;

    public StaffCheckoutGiftView(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        corner = (int) ViewUtils.dpToPx(10, itemView.getContext());
        // Lets a long message scroll inside its fixed-height TextView instead of being cut off.
        messageView.setMovementMethod(new ScrollingMovementMethod());
    }

    public void bindView(StaffGatePass gatePass) {
        Context context = itemView.getContext();
        messageView.setText(gatePass.message);
        // An empty or null message hides the view, so a stale message from a recycled row is not
        // shown.
        messageView.setVisibility(TextUtils.isEmpty(gatePass.message) ? View.GONE : View.VISIBLE);
        Resident resident = gatePass.resident;
        if (resident != null) {
            giverDetailView.setText(new Spanny("From ")
                    .append(resident.getName(), new TypefaceSpan("sans-serif-medium"))
                    .append(", ")
                    .append(resident.getBlockflat(), new TypefaceSpan("sans-serif-medium")));
            giverDetailView.setVisibility(View.VISIBLE);
        } else giverDetailView.setVisibility(View.GONE);

        image.setVisibility(TextUtils.isEmpty(gatePass.imageUrl) ? View.GONE : View.VISIBLE);
        // The image is shown only for a non-empty URL but loaded whenever the URL is not null.
        if (gatePass.imageUrl != null) {
            Glide.with(context)
                    .load(gatePass.imageUrl)
                    .transform(new RoundedCorners(corner))
                    .into(image);
        }
    }
}
