/*
 * RecyclerView row that shows one StaffData record: a circular photo, and name, badge and mobile
 * with the search query highlighted, plus one action button. The view type fixed at construction
 * chooses the button's text and background. The record's recordAttendance decides whether the
 * button appears at all. Views are bound once in the constructor, while bindCursorToView runs
 * again each time the holder is reused for another record.
 */
package com.bralenia.addagatekeeper.staff.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.staff.pojo.StaffData;

public class StaffItemHolder extends RecyclerView.ViewHolder {
    private static final String LOG_TAG = StaffItemHolder.class.getSimpleName();

    @BindView(R.id.iv_image)
    public ImageView ivImage;
    @BindView(R.id.tv_staff_name)
    TextView tvStaffName;
    @BindView(R.id.tv_staff_badge)
    TextView tvStaffBadge;
    @BindView(R.id.tv_staff_mobile)
    TextView tvStaffMobile;
    @BindView(R.id.btn_staff_accept)
    public Button btnStaff;

    public static final int TYPE_STAFF_OUT = 1;
    /**
     * Only TYPE_STAFF_OUT (1) is tested; every other value, including this default 0, gets the
     * other button style.
     */
    private int staffItemType = 0;

    public StaffItemHolder(View view, int type) {
        super(view);
        ButterKnife.bind(this, view);
        staffItemType = type;
    }

    public void bindCursorToView(StaffData staffData, String query) {
        final Context context = itemView.getContext();

        // Only a value of 1 shows the button. Both branches set visibility because a reused holder
        // keeps whatever the previous record left.
        if (staffData.getRecordAttendance() == 1) {
            btnStaff.setVisibility(View.VISIBLE);
        } else {
            btnStaff.setVisibility(View.GONE);
        }

        // The same drawable resource id serves as the loading placeholder and the error image.
        // Disk caching ALL stores both the source and the cropped result.
        Glide.with(context)
                .load(staffData.getStaff_image())
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(2131230937)
                .placeholder(2131230937)
                .into(ivImage);

        tvStaffName.setText(Utilities.getSearchHighlightedString(staffData.getStaff_name(), query));
        // The badge is first formatted through a string resource, so the query is highlighted
        // within the formatted text rather than the raw badge.
        tvStaffBadge.setText(Utilities.getSearchHighlightedString(context.getString(2131820883, staffData.getStaff_badge()), query));
        tvStaffMobile.setText(Utilities.getSearchHighlightedString(staffData.getStaff_mobile(), query));

        // Text and background are reset on every bind, as with visibility, so a reused holder
        // never shows the previous type's styling.
        if (staffItemType == TYPE_STAFF_OUT) {
            btnStaff.setText(context.getString(2131820820));
            btnStaff.setBackgroundResource(2131230855);
        } else {
            btnStaff.setText(context.getString(2131820753));
            btnStaff.setBackgroundResource(2131230854);
        }
    }
}
