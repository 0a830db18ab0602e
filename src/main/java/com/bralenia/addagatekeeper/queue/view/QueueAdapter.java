/*
 * Shows a RecyclerView list of queued visitors, using one of two row layouts. Entries that cover a
 * single unit show a status button or calling ripples. Entries that cover several units show a
 * unit count and a progress spinner. ListAdapter diffs each new list with DIFF, getItemViewType
 * picks the layout, and onBindViewHolder hands the item to the matching holder's bind. Clicks on a
 * row, its photo or its action button look up the item at click time and are passed to the single
 * QueueVisitorListInteractionListener given to the constructor. Both holders load the photo
 * through the shared static helpers at the end of the class.
 */
package com.bralenia.addagatekeeper.queue.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gauravbhola.ripplepulsebackground.RipplePulseLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralenia.addagatekeeper.Pojo.data.UserImage;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.queue.model.QueuedVisitor;
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState;

import java.util.ArrayList;
import java.util.Objects;

public class QueueAdapter extends ListAdapter<QueuedVisitor, RecyclerView.ViewHolder> {

    /**
     * Items are matched by server visitor id, and their contents by every field that either holder
     * reads when binding or handling clicks. A change to any one of those fields makes the row
     * bind again.
     */
    public static final DiffUtil.ItemCallback<QueuedVisitor> DIFF = new DiffUtil.ItemCallback<QueuedVisitor>() {
        @Override
        public boolean areItemsTheSame(@NonNull QueuedVisitor oldItem, @NonNull QueuedVisitor newItem) {
            return oldItem.getVisitorIdServer() == newItem.getVisitorIdServer();
        }

        @Override
        public boolean areContentsTheSame(@NonNull QueuedVisitor oldItem, @NonNull QueuedVisitor newItem) {
            // The unqualified call resolves to the two-argument private equals below, not to
            // Object.equals.
            return equals (oldItem, newItem);
        }

        private boolean equals(@NonNull QueuedVisitor oldItem, @NonNull QueuedVisitor newItem) {
            // isMultiFlatEntry is compared as well, so an item that switches between the
            // single-unit and multi-unit kinds is treated as changed and rebound.
            return oldItem.getUid() == newItem.getUid()
                    && oldItem.getFlatApprovalStatus() == newItem.getFlatApprovalStatus()
                    && oldItem.isVerificationTimeElapsed() == newItem.isVerificationTimeElapsed()
                    && oldItem.isAwaitingResponse() == newItem.isAwaitingResponse()
                    && oldItem.isMultiFlatEntry() == newItem.isMultiFlatEntry()
                    && Objects.equals(oldItem.getVisitorName(), newItem.getVisitorName())
                    && Objects.equals(oldItem.getFlatValue(), newItem.getFlatValue())
                    && Objects.equals(oldItem.getFileURL(), newItem.getFileURL())
                    && Objects.equals(oldItem.getVisitorPhoto1(), newItem.getVisitorPhoto1())
                    && Objects.equals(oldItem.getToVisitAndResponse(), newItem.getToVisitAndResponse())
                    && Objects.equals(oldItem.getFlatInfo(), newItem.getFlatInfo());
        }
    };

    /**
     * One listener receives clicks from rows of both view types.
     */
    private final QueueVisitorListInteractionListener interactionListener;

    public QueueAdapter(QueueVisitorListInteractionListener interactionListener) {
        super(DIFF);
        this.interactionListener = interactionListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 inflates the single-unit row. Any other value, in practice 2, inflates the
        // multi-unit row.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131493006, parent, false);
            return new SingleFlatViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131493007, parent, false);
            return new MultipleFlatViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The values returned here must match the branches in onCreateViewHolder and
        // onBindViewHolder, or a holder would be cast to the wrong class.
        if (getItem(position).isMultiFlatEntry()) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is read again from the item at this position. It matches the holder that
        // onCreateViewHolder built for this type, so each cast succeeds.
        if (getItemViewType(position) == 1) {
            ((SingleFlatViewHolder)holder).bind(getItem(position));
        } else if (getItemViewType(position) == 2) {
            ((MultipleFlatViewHolder)holder).bind(getItem(position));
        }
    }

    /**
     * The listener receives the item itself. For action clicks it also gets the clicked view, and
     * for image clicks it also gets the photo URL that was resolved.
     */
    public interface QueueVisitorListInteractionListener {
        void onItemActionClick(QueuedVisitor queuedVisitor, View view);
        void onItemClick(QueuedVisitor queuedVisitor);
        void onItemImageClick(View view, QueuedVisitor queuedVisitor, String photoURL);
    }

    /**
     * Shows a single-unit visitor with an action button that reflects the approval status, or with
     * two ripple indicators while a response is pending.
     */
    public class SingleFlatViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageViewVisitor) ImageView imageViewVisitor;
        @BindView(R.id.textViewVisitorName) TextView textViewVisitorName;
        @BindView(R.id.textViewFlatData) TextView textViewFlatData;
        @BindView(R.id.buttonAction) Button buttonAction;
        @BindView(R.id.vonaRipple) RipplePulseLayout vonaRipple;
        @BindView(R.id.ivrRipple) RipplePulseLayout ivrRipple;
        @BindView(R.id.imageViewVona) ImageView imageViewVona;
        @BindView(R.id.imageViewIvr) ImageView imageViewIvr;

        public SingleFlatViewHolder(View itemView) {
            super(itemView);
            // The fields stay null until this call fills them, so it must come before the
            // listeners below are attached.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(view -> {
                // The position is read when the click happens rather than stored at bind time. A
                // recycled holder therefore reports its current item, and a holder that is being
                // removed or is waiting for layout reports NO_POSITION, so the click is ignored.
                int adapterPosition = getAbsoluteAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }

                QueuedVisitor queuedVisitor = getItem(adapterPosition);
                interactionListener.onItemClick(queuedVisitor);
            });
            // The clicked button is passed on, so the listener can read the tag that
            // updateActionButton set on it.
            buttonAction.setOnClickListener(view -> {
                int adapterPosition = getAbsoluteAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                QueuedVisitor queuedVisitor = getItem(adapterPosition);
                interactionListener.onItemActionClick(queuedVisitor, view);
            });
            imageViewVisitor.setOnClickListener(view -> {
                int adapterPosition = getAbsoluteAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                QueuedVisitor queuedVisitor = getItem(adapterPosition);
                // The URL is worked out again with the same rule showImage uses, so the listener
                // gets the image that the row displays.
                interactionListener.onItemImageClick(view, queuedVisitor, getVisitorPhotoURL(queuedVisitor));
            });
        }

        public void bind(QueuedVisitor queuedVisitor) {
            textViewVisitorName.setText(queuedVisitor.getVisitorName());
            textViewFlatData.setText(queuedVisitor.getFlatValue());
            updateActionButton(queuedVisitor);
            showImage(queuedVisitor, imageViewVisitor);
        }

        /**
         * The groups are checked in order, so a decided status (approved, denied or left at gate)
         * wins even when the awaiting flag is set. Each group writes one shared tag. For example,
         * APPROVED_BY_GK and APPROVED_BY_BLANKET_APPROVAL both tag the button with
         * APPROVED_BY_USER's state.
         */
        private void updateActionButton(QueuedVisitor queuedVisitor) {
            if (queuedVisitor.getFlatApprovalStatus() == VisitorApprovalState.APPROVED_BY_USER.getState()
                || queuedVisitor.getFlatApprovalStatus() == VisitorApprovalState.APPROVED_BY_GK.getState()
                || queuedVisitor.getFlatApprovalStatus() == VisitorApprovalState.APPROVED_BY_BLANKET_APPROVAL.getState()) {
                buttonAction.setTag(VisitorApprovalState.APPROVED_BY_USER.getState());
                buttonAction.setBackground(itemView.getContext().getResources().getDrawable(2131230854));
                buttonAction.setText("CHECK IN");
                buttonAction.setTextColor(itemView.getContext().getResources().getColor(2131099864));
                buttonAction.setVisibility(View.VISIBLE);
                vonaRipple.setVisibility(View.GONE);
                ivrRipple.setVisibility(View.GONE);

            } else if (queuedVisitor.getFlatApprovalStatus() == VisitorApprovalState.DENIED_BY_USER.getState()
                    || queuedVisitor.getFlatApprovalStatus() == VisitorApprovalState.DENIED_BY_GK.getState()) {
                buttonAction.setTag(VisitorApprovalState.DENIED_BY_USER.getState());
                buttonAction.setBackground(itemView.getContext().getResources().getDrawable(2131230858));
                buttonAction.setText("DENY");
                buttonAction.setTextColor(itemView.getContext().getResources().getColor(2131099864));
                buttonAction.setVisibility(View.VISIBLE);
                vonaRipple.setVisibility(View.GONE);
                ivrRipple.setVisibility(View.GONE);


            } else if (queuedVisitor.getFlatApprovalStatus() == VisitorApprovalState.LEAVE_AT_GATE_BY_USER.getState()
                    || queuedVisitor.getFlatApprovalStatus() == VisitorApprovalState.LEAVE_AT_GATE_BY_GK.getState()
                    || queuedVisitor.getFlatApprovalStatus() == VisitorApprovalState.LEAVE_AT_GATE_BY_BLANKET_APPROVAL.getState()) {
                buttonAction.setTag(VisitorApprovalState.LEAVE_AT_GATE_BY_USER.getState());
                buttonAction.setBackground(itemView.getContext().getResources().getDrawable(2131230860));
                buttonAction.setText("PARCEL IN");
                buttonAction.setTextColor(itemView.getContext().getResources().getColor(2131099864));
                buttonAction.setVisibility(View.VISIBLE);
                vonaRipple.setVisibility(View.GONE);
                ivrRipple.setVisibility(View.GONE);

            } else if (queuedVisitor.isAwaitingResponse() && !queuedVisitor.isVerificationTimeElapsed()){
                if (queuedVisitor.getFlatApprovalStatus() == VisitorApprovalState.WAITING_FOR_IVR_RESPONSE.getState()) {
                    buttonAction.setVisibility(View.GONE);
                    vonaRipple.setVisibility(View.VISIBLE);
                    ivrRipple.setVisibility(View.VISIBLE);
                    vonaRipple.stopRippleAnimation();
                    ivrRipple.startRippleAnimation();
                    expandVonaImageSize();
                    reduceIvrImageSize();

                } else {
                    buttonAction.setVisibility( View.GONE);
                    vonaRipple.setVisibility(View.VISIBLE);
                    ivrRipple.setVisibility(View.VISIBLE);
                    vonaRipple.startRippleAnimation();
                    ivrRipple.stopRippleAnimation();
                    reduceVonaImageSize();
                    expandIvrImageSize();
                }

            } else {
                // This branch catches a pending wait whose verification time has run out, along
                // with any status not matched above, and shows NO ANSWER in a different text
                // colour.
                vonaRipple.setVisibility(View.GONE);
                ivrRipple.setVisibility(View.GONE);
                buttonAction.setTag(VisitorApprovalState.NO_ANSWER.getState());
                buttonAction.setBackground(itemView.getContext().getResources().getDrawable(2131230859));
                buttonAction.setText("NO ANSWER");
                buttonAction.setTextColor(itemView.getContext().getResources().getColor(2131099837));
                buttonAction.setVisibility( View.VISIBLE);
            }
            // This check runs after every branch, so when the preference is false it hides the ivr
            // ripple even where a branch above made it visible.
            if(!PreferenceHelper.getInstance().getBoolean("should_allow_ivr")){
                ivrRipple.setVisibility(View.GONE);
            }
        }
        /**
         * The icons switch between 0.7 and 1.0 on both axes, so whichever icon is scaled down
         * stays in proportion.
         */
        private void reduceVonaImageSize() {
            imageViewVona.setScaleX(0.7f);
            imageViewVona.setScaleY(0.7f);
        }

        private void expandVonaImageSize() {
            imageViewVona.setScaleX(1.0f);
            imageViewVona.setScaleY(1.0f);
        }

        private void reduceIvrImageSize() {
            imageViewIvr.setScaleX(0.7f);
            imageViewIvr.setScaleY(0.7f);
        }

        private void expandIvrImageSize() {
            imageViewIvr.setScaleX(1.0f);
            imageViewIvr.setScaleY(1.0f);
        }
    }

    /**
     * Shows a visitor who is going to several units. The row has an image-based action control and
     * a progress spinner, and this holder attaches no listener to the action control.
     */
    public class MultipleFlatViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageViewVisitor)
        ImageView imageViewVisitor;
        @BindView(R.id.textViewVisitorName)
        TextView textViewVisitorName;
        @BindView(R.id.textViewFlatData)
        TextView textViewFlatData;
        @BindView(R.id.buttonAction)
        ImageView buttonAction;
        @BindView(R.id.progressBar)
        ProgressBar progressBar;

        public MultipleFlatViewHolder(View view) {
            super(view);
            // itemView is the view that was just passed to super, so the lookups search the
            // inflated row.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(clickedView -> {
                int adapterPosition = getAbsoluteAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }

                QueuedVisitor queuedVisitor = getItem(adapterPosition);
                interactionListener.onItemClick(queuedVisitor);
            });
            imageViewVisitor.setOnClickListener(clickedView -> {
                int adapterPosition = getAbsoluteAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                QueuedVisitor queuedVisitor = getItem(adapterPosition);
                interactionListener.onItemImageClick(clickedView, queuedVisitor, getVisitorPhotoURL(queuedVisitor));
            });
        }

        public void bind(QueuedVisitor queuedVisitor) {
            textViewVisitorName.setText(queuedVisitor.getVisitorName());
            // The count is the size of the flat info list, so three entries give "Visiting 3
            // units". The list must not be null.
            String flatName = "Visiting " + queuedVisitor.getFlatInfo().size()+" units";
            textViewFlatData.setText(flatName);
            showImage(queuedVisitor, imageViewVisitor);
            updateProgressAndActionButton(queuedVisitor);
        }

        private void updateProgressAndActionButton(QueuedVisitor queuedVisitor) {
            // This uses the same pending test as the single-unit row. The spinner replaces the
            // action control until a response arrives or the verification time runs out.
            if (queuedVisitor.isAwaitingResponse() && !queuedVisitor.isVerificationTimeElapsed()){
                progressBar.setVisibility(View.VISIBLE);
                buttonAction.setVisibility(View.GONE);

            } else {
                progressBar.setVisibility(View.GONE);
                buttonAction.setVisibility( View.VISIBLE);

            }
        }

    }

    /**
     * The photo is circle-cropped, cached on disk, and shown with the same drawable as both
     * placeholder and error image.
     */
    private static void showImage(QueuedVisitor queuedVisitor, ImageView imageViewVisitor) {
        String url = getVisitorPhotoURL(queuedVisitor);

        Glide.with(imageViewVisitor.getContext())
                .load(url)
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(2131230937)
                .placeholder(2131230937)
                .into(imageViewVisitor);
    }

    // The file URL may hold a JSON list of images; if it can't be parsed it is used as the URL itself.
    private static String getVisitorPhotoURL(QueuedVisitor queuedVisitor) {
        String photoURL;

        // The file URL is parsed only when it is non-empty and the first photo field is empty.
        // Otherwise the text before the first comma of the photo field is used, so "a.jpg,b.jpg"
        // gives "a.jpg" and an empty photo field gives "". The photo field must not be null, since
        // isEmpty is called on it.
        if (!TextUtils.isEmpty(queuedVisitor.getFileURL()) && queuedVisitor.getVisitorPhoto1().isEmpty()) {
            try {
                ArrayList<UserImage> imageList = new Gson().fromJson(
                        queuedVisitor.getFileURL(),
                        new TypeToken<ArrayList<UserImage>>(){}.getType());
                // An empty JSON array gives "". Plain URL text is not a JSON array, so Gson throws
                // and the catch below returns the raw text. The JSON literal null leaves the list
                // null, so the isEmpty call throws and the same fallback applies.
                photoURL = imageList.isEmpty() ? "" : imageList.get(0).getUrl();
            } catch (Exception e) {
                photoURL = queuedVisitor.getFileURL();
            }
        } else {
            photoURL = queuedVisitor.getVisitorPhoto1().split(",")[0];
        }
        return photoURL;
    }
}
