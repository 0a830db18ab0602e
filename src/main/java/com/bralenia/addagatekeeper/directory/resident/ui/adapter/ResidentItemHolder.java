/*
 * Renders one resident row. The photo is loaded through Glide and cropped to a circle. A call icon
 * is shown only when the stored "expose_num" preference is 1 and at least one mobile number is
 * present. The row also shows the name, each vehicle number with a type icon, a block/flat/status
 * line, and parking slots drawn as rounded chips. Both bind paths fill the same views: bindSearch
 * highlights the query in the name, the vehicle numbers and the info line, while bind shows plain
 * text and adds the phone to the info line. The preference and the icon alignment are read once
 * per holder in the constructor, so a preference change only reaches holders created afterwards.
 */
package com.bralenia.addagatekeeper.directory.resident.ui.adapter;

import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.binaryfork.spanny.Spanny;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.databinding.ItemResidentsInBinding;
import com.bralenia.addagatekeeper.directory.resident.pojo.Resident;
import com.bralenia.addagatekeeper.directory.resident.pojo.Vehicle;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.utils.AppUtils;
import com.bralenia.addagatekeeper.utils.ViewUtils;
import com.bralenia.addagatekeeper.viewHelpers.RoundedBackgroundSpan;

public class ResidentItemHolder extends RecyclerView.ViewHolder {

    /**
     * Parsed with Integer.parseInt from the string preference, defaulting to "0". A stored value
     * that is not an integer throws NumberFormatException while the holder is being constructed.
     */
    private final int phoneSetting;
    /**
     * ALIGN_CENTER exists only from API 29 (Q); older devices fall back to baseline alignment for
     * the vehicle type icons.
     */
    private final int alignment;
    ImageView ivPhoto;
    ImageView ivCall;
    ImageView ivNoteInfo;
    TextView tvName;
    TextView tvVehicle;
    TextView tvInfo;
    TextView tvSlotNoLabel;
    TextView tvSlots;

    ResidentItemHolder(View itemView) {
        super(itemView);
        ItemResidentsInBinding binding = ItemResidentsInBinding.bind(itemView);
        ivPhoto = binding.ivPhoto;
        ivCall = binding.ivCall;
        ivNoteInfo = binding.ivNoteInfo;
        tvName = binding.tvName;
        tvVehicle = binding.tvVehicle;
        tvInfo = binding.tvInfo;
        tvSlotNoLabel = binding.tvSlotNoLabel;
        tvSlots = binding.tvSlots;
        alignment = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? DynamicDrawableSpan.ALIGN_CENTER : DynamicDrawableSpan.ALIGN_BASELINE;
        phoneSetting = Integer.parseInt(PreferenceHelper.getInstance().getString("expose_num","0"));

        // Keep the spans set on the text instead of copying them into a new Spannable
        tvVehicle.setSpannableFactory(new Spannable.Factory() {
            @Override
            public Spannable newSpannable(CharSequence source) {
                // The cast holds because both bind methods pass a Spanny, which is Spannable, with
                // BufferType.SPANNABLE. Text that is not Spannable would throw ClassCastException
                // here.
                return (Spannable) source;
            }
        });
    }

    /**
     * Inflates item_residents_in against the parent through ViewUtils; the constructor then looks
     * up the views and reads the settings.
     */
    static ResidentItemHolder create(ViewGroup parent, LayoutInflater inflater) {
        View v = ViewUtils.inflate(R.layout.item_residents_in, parent, inflater);
        return new ResidentItemHolder(v);
    }

    /**
     * The query must be non-null, because the vehicle loop calls indexOf and length on it. The
     * adapter passes its stored search text.
     */
    void bindSearch(Resident resident, String query, Fragment fragment) {
        Glide.with(fragment)
                .load(resident.getOwner_image())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .circleCrop()
                .placeholder(R.drawable.account)
                .into(ivPhoto);

        // The call icon needs the setting to be 1 and at least one of the two mobiles to be
        // non-empty and not the literal text "null", compared without regard to case. Every other
        // case sets GONE, so a recycled row never keeps a stale visible icon.
        if(phoneSetting==1){
            if((!TextUtils.isEmpty(resident.getMobile()) && !resident.getMobile().equalsIgnoreCase("null"))||(!TextUtils.isEmpty(resident.getMobile2()) && !resident.getMobile2().equalsIgnoreCase("null"))){
                ivCall.setVisibility(View.VISIBLE);
            }else{
                ivCall.setVisibility(View.GONE);
            }

        }else{
            ivCall.setVisibility(View.GONE);
        }

        tvName.setText(Utilities.getSearchHighlightedString(resident.getName(),query));

        // A null or empty list only hides the view; its old text is left in place until a later
        // bind sets new text.
        if(resident.getVehicleList()!=null&&!resident.getVehicleList().isEmpty()){
            tvVehicle.setVisibility(View.VISIBLE);
            Spanny spanny = new Spanny();
            for(Vehicle vehicle: resident.getVehicleList()){
                String vehicleNumber = vehicle.getNumber();
                // Type "2" picks the scooter icon and any other value, including null, picks the
                // car icon. Calling equals on the constant means a null type cannot throw.
                int drawable = "2".equals(vehicle.getType())?R.drawable.ic_scooter:R.drawable.ic_car;
                spanny.append("",new ImageSpan(tvVehicle.getContext(),drawable,alignment));
                spanny.append(vehicleNumber);
                // indexOf is case-sensitive and finds only the first match, so each number gets at
                // most one highlighted range.
                int index = vehicleNumber.indexOf(query);
                if(index != -1) {
                    // The number was just appended, so it starts at length minus its own length.
                    // E.g. after an 11-char prefix, a 10-char number gives length 21 and start 11;
                    // a query found at 4 spans 15 to 15 plus the query length.
                    spanny.setSpan(new BackgroundColorSpan(Color.YELLOW), spanny.length() - vehicleNumber.length() + index, spanny.length() - vehicleNumber.length() + index + query.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // A space follows every entry, including the last, to separate it from the next
                // icon.
                spanny.append(" ");
            }
            // BufferType.SPANNABLE together with the constructor's factory makes the view use this
            // Spanny itself, with its image and highlight spans intact.
            tvVehicle.setText(spanny, TextView.BufferType.SPANNABLE);
        }else{
            tvVehicle.setVisibility(View.GONE);
        }
        // With a block, the whole formatted block/flat/status string is highlighted, so a query
        // that matches the block or status text is marked too. Without a block, only the flat is
        // highlighted, and the status is appended unmarked in parentheses. TextUtils.concat keeps
        // the highlight spans.
        if(!TextUtils.isEmpty(resident.getBlock())){
            tvInfo.setText(Utilities.getSearchHighlightedString(AppUtils.getString(R.string.template_adminblock_flat_status, resident.getBlock(), resident.getFlat(), resident.getStatus()),query));
        }else{
            tvInfo.setText(TextUtils.concat(Utilities.getSearchHighlightedString(resident.getFlat(),query), " ("+resident.getStatus()+")"));
        }

        // Slots arrive as one comma-separated string. For example, "A1,B2" gives two chips, "A1"
        // and "B2". split does not trim, so "A1, B2" yields the chip " B2".
        if (!TextUtils.isEmpty(resident.getParkingSlots())) {
            String[] slots = resident.getParkingSlots().split(",");
            // split drops trailing empty strings, so input such as "," or ",," gives an empty
            // array and takes the hiding branch.
            if (slots.length > 0) {
                tvSlotNoLabel.setVisibility(View.VISIBLE);
                tvSlots.setVisibility(View.VISIBLE);

                // The margin is 4 dp converted to pixels. It is passed to RoundedBackgroundSpan
                // twice: once truncated to int and once as a float.
                int bgColor = Color.parseColor("#f9d9b4");
                float bottomMargin = Utilities.convertDpToPixel(4, tvSlots.getContext());
                Spanny spanny = new Spanny();
                for (String slot : slots) {
                    spanny.append(slot, new RoundedBackgroundSpan(bgColor, ((int) bottomMargin), bottomMargin));
                    spanny.append(" ");
                }
                // The text and visibility are reset in every branch, because a reused holder may
                // still show another resident's slots.
                tvSlots.setText(spanny);
            } else {
                tvSlotNoLabel.setVisibility(View.GONE);
                tvSlots.setVisibility(View.GONE);
                tvSlots.setText(null);
            }

        }else {
            tvSlotNoLabel.setVisibility(View.GONE);
            tvSlots.setVisibility(View.GONE);
            tvSlots.setText(null);
        }
    }

    /**
     * Fills the same views as bindSearch, but without highlighting. The only other difference is
     * the info line, which may also carry the phone.
     */
    void bind(Resident resident,Fragment fragment) {
        Glide.with(fragment)
                .load(resident.getOwner_image())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .circleCrop()
                .placeholder(R.drawable.account)
                .into(ivPhoto);

        if(phoneSetting==1){
            if((!TextUtils.isEmpty(resident.getMobile()) && !resident.getMobile().equalsIgnoreCase("null"))||(!TextUtils.isEmpty(resident.getMobile2()) && !resident.getMobile2().equalsIgnoreCase("null"))){
                ivCall.setVisibility(View.VISIBLE);
            }else{
                ivCall.setVisibility(View.GONE);
            }

        }else{
            ivCall.setVisibility(View.GONE);
        }

        tvName.setText(resident.getName());

        if(resident.getVehicleList()!=null&&!resident.getVehicleList().isEmpty()){
            tvVehicle.setVisibility(View.VISIBLE);
            Spanny spanny = new Spanny();
            for(Vehicle vehicle: resident.getVehicleList()){
                // Uses the same type rule as bindSearch: "2" gives the scooter icon, anything else
                // gives the car icon.
                int drawable = "2".equals(vehicle.getType())?R.drawable.ic_scooter:R.drawable.ic_car;
                ImageSpan imageSpan = new ImageSpan(tvVehicle.getContext(), drawable,alignment);
                spanny.append(vehicle.getNumber(),imageSpan);
                spanny.append(" ");
            }
            tvVehicle.setText(spanny, TextView.BufferType.SPANNABLE);
        }else{
            tvVehicle.setVisibility(View.GONE);
        }
        // The phone appears only when both a block and a phone are present. Without a block, the
        // line is just the flat followed by the status in parentheses, whatever the phone is.
        if(!TextUtils.isEmpty(resident.getBlock())){
            if(!TextUtils.isEmpty(resident.getPhone())){
                tvInfo.setText(AppUtils.getString(R.string.template_adminblock_flat_phone_status, resident.getBlock(), resident.getFlat(),resident.getPhone(), resident.getStatus()));

            }else{
                tvInfo.setText(AppUtils.getString(R.string.template_adminblock_flat_status, resident.getBlock(), resident.getFlat(), resident.getStatus()));
            }

        }else{
            tvInfo.setText(resident.getFlat()+ " ("+resident.getStatus()+")");
        }

        if (!TextUtils.isEmpty(resident.getParkingSlots())) {
            String[] slots = resident.getParkingSlots().split(",");
            if (slots.length > 0) {
                tvSlotNoLabel.setVisibility(View.VISIBLE);
                tvSlots.setVisibility(View.VISIBLE);

                int bgColor = Color.parseColor("#f9d9b4");
                float bottomMargin = Utilities.convertDpToPixel(4, tvSlots.getContext());
                Spanny spanny = new Spanny();
                for (String slot : slots) {
                    spanny.append(slot, new RoundedBackgroundSpan(bgColor, ((int) bottomMargin), bottomMargin));
                    spanny.append(" ");
                }
                tvSlots.setText(spanny);
            } else {
                tvSlotNoLabel.setVisibility(View.GONE);
                tvSlots.setVisibility(View.GONE);
                tvSlots.setText(null);
            }

        }else {
            tvSlotNoLabel.setVisibility(View.GONE);
            tvSlots.setVisibility(View.GONE);
            tvSlots.setText(null);
        }
    }
}
