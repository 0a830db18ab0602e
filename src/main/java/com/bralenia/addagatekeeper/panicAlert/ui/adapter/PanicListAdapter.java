/*
 * Shows a list of panic notifications in a RecyclerView, one row per item, and opens the panic
 * screen for a row when it is tapped. The adapter keeps the list it was given and reads it by
 * position. Rows are inflated once and refilled by bindView, which builds the detail text from
 * flat, resident and phone, converts the creation time from UTC to local, and loads a round
 * profile picture. The holder's click listener reads the same list at the row's current position.
 */
package com.bralenia.addagatekeeper.panicAlert.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils;
import com.bralenia.addagatekeeper.panicAlert.pojo.PanicNotification;
import com.bralenia.addagatekeeper.panicAlert.ui.PanicActivity;

import java.util.List;

public class PanicListAdapter extends RecyclerView.Adapter<PanicListAdapter.PanicListHolder> {
    private final List<PanicNotification> panicNotifications;

    public PanicListAdapter(List<PanicNotification> panicList) {
        this.panicNotifications = panicList;
    }

    @Override
    public PanicListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_panic, parent, false);
        return new PanicListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PanicListHolder holder, int position) {
        // For a null list or a null entry, bindView is skipped, so the recycled row keeps whatever
        // it showed before.
        if (panicNotifications != null && panicNotifications.get(position) != null)
            holder.bindView(panicNotifications.get(position));
    }


    @Override
    public int getItemCount() {
        return panicNotifications.size();
    }

    public class PanicListHolder extends RecyclerView.ViewHolder {
        private final String LOG_TAG = PanicListHolder.class.getSimpleName();
        @BindView(R.id.panic_detail)
        TextView panicDetail;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.profile_image)
        ImageView profileImage;


        public PanicListHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The position is read when the tap happens, not at bind time, so it follows later
            // moves in the list; the listener is set once per holder.
            itemView.setOnClickListener(view -> onNotificationClicked(panicNotifications.get(getAbsoluteAdapterPosition())));
        }

        public void bindView(PanicNotification notification) {
            Context context = itemView.getContext();

            // Null or blank fields become empty strings, so the formatted message never shows the
            // word null.
            String residentName = !TextUtils.isEmpty(notification.getResident_name()) ? notification.getResident_name(): "";
            String phoneNo = !TextUtils.isEmpty(notification.getPhone_no()) ? notification.getPhone_no(): "";
            String flatNo = !TextUtils.isEmpty(notification.getFlat_no()) ? notification.getFlat_no(): "";
            panicDetail.setText(context.getString(R.string.panic_alert_detail_message,
                    flatNo, residentName, phoneNo));

            if(!TextUtils.isEmpty(notification.getCreated_at())){
                // The pattern pair turns a 24-hour stamp into hour, minute and an AM/PM marker;
                // the UTC and LOCAL arguments select the source and target zones.
                String dateString = DateUtils.parseDate("yyyy-MM-dd HH:mm:ss", "hh:mm aa", DateUtils.Timezone.UTC, DateUtils.Timezone.LOCAL,
                            notification.getCreated_at());
                time.setText(dateString);
            }

            // The default picture shows while the image loads and also when the path fails to
            // load.
            Glide.with(context)
                .load(notification.getProfile_path())
                .circleCrop()
                .error(R.drawable.default_profile_picture)
                .placeholder(R.drawable.default_profile_picture)
                .into(profileImage);
        }

        public void onNotificationClicked(PanicNotification notification) {
            // The launch is skipped for a null entry, so a tap on such a row does nothing.
            if (notification != null) {
                PanicActivity.start(itemView.getContext(),notification,false);
            }
        }
    }
}
