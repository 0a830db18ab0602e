/*
 * Shows a dialog for checking out one staff member, paging through that member's gate passes and
 * reporting the checkout to a listener. newInstance stores the staff record in the fragment
 * arguments, and the caller then chains setGatePasses and setOnCheckoutListener before showing the
 * dialog. onCreate reads the record back from the arguments, and onCreateView binds the views with
 * ButterKnife and sets up the pager from the pass list. It also updates the title and page label
 * on each page change. Tapping the checkout button sends the staff id and the record serialized as
 * JSON to the listener, then closes the dialog.
 */
package com.bralenia.addagatekeeper.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.bralenia.addagatekeeper.Interfaces.OnCheckoutListener;
import com.bralenia.addagatekeeper.Pojo.data.gatePass.StaffGatePass;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.listadapters.StaffCheckoutGatepassAdapter;
import com.bralenia.addagatekeeper.staff.pojo.StaffData;

import java.util.ArrayList;
import java.util.List;

public class StaffCheckoutDialog extends DialogFragment {
    /**
     * Fields bound by ButterKnife cannot be private, because the companion binding class assigns
     * them directly.
     */
    @BindView(R.id.gifts_list)
    ViewPager2 giftsList;
    @BindView(R.id.checkout_staff_view)
    Button checkoutStaffView;
    @BindView(R.id.dialog_title)
    TextView dialogTitle;
    @BindView(R.id.cross_view)
    ImageView crossView;

    /**
     * Found by hand in onCreateView rather than through ButterKnife.
     */
    private TextView tvPageNumber;

    private StaffData staffData;
    private StaffCheckoutGatepassAdapter gatepassAdapter;
    private OnCheckoutListener onCheckoutListener;
    /**
     * Pass list given to the pager adapter in onCreateView; it lives only in this field, while
     * staffData is kept in the arguments bundle.
     */
    private final List<StaffGatePass> gatePasses = new ArrayList<>();

    public static StaffCheckoutDialog newInstance(StaffData staffData) {
        StaffCheckoutDialog dialog = new StaffCheckoutDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("staff_data", staffData);
        dialog.setArguments(bundle);
        return dialog;
    }

    public StaffCheckoutDialog setGatePasses(List<StaffGatePass> gatePasses) {
        // Appends rather than replaces, so calling this twice keeps both lists. Passes should be
        // added before the view is created, because the pager visibility, page label visibility
        // and offscreen limit are computed only once there.
        this.gatePasses.addAll(gatePasses);
        return this;
    }

    public StaffCheckoutDialog setOnCheckoutListener(OnCheckoutListener onCheckoutListener) {
        this.onCheckoutListener = onCheckoutListener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set here, before the dialog itself is created, so that the no-title style
        // and the theme take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme);
        if (getArguments() != null)
            staffData = getArguments().getParcelable("staff_data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.staff_checkout_layout, container);
        // ButterKnife.bind fills the annotated fields and wires both click handlers through
        // StaffCheckoutDialog_ViewBinding; it must run before dialogTitle and giftsList are used
        // below.
        ButterKnife.bind(this, view);
        tvPageNumber = view.findViewById(R.id.tv_page_number);
        dialogTitle.setCompoundDrawablesWithIntrinsicBounds(
                VectorDrawableCompat.create(getResources(), R.drawable.delivery_ic, null),
                null, null, null);
        // With no passes the pager is hidden, and the page label shows only with two or more:
        // three passes give a visible label, while one pass hides it.
        giftsList.setVisibility(gatePasses.size() > 0 ? View.VISIBLE : View.GONE);
        tvPageNumber.setVisibility(gatePasses.size() > 1 ? View.VISIBLE : View.GONE);
        // ViewPager2 rejects a limit of zero, so the value is at least 1; with three passes the
        // limit is 3, and every page stays created.
        giftsList.setOffscreenPageLimit(Math.max(1, gatePasses.size()));

        giftsList.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // A pass with a resident counts as a gift pass and gets the gift label and icon;
                // any other pass gets the gate pass label and icon.
                boolean isGiftPass = gatePasses.get(position).resident != null;
                dialogTitle.setText(getString(R.string.dialog_checkout_title,
                        isGiftPass ? "Giftpass" : "Gatepass",
                        staffData.getStaff_name()));
                dialogTitle.setCompoundDrawablesWithIntrinsicBounds(
                        isGiftPass ? R.drawable.ic_gift_pass : R.drawable.ic_gate_pass,
                        0, 0, 0);
                // Positions are zero-based, so the second of three pages passes 2 and 3 to the
                // format string.
                tvPageNumber.setText(getString(R.string.gatepass_page_no,
                        (position + 1), gatePasses.size()));
            }
        });

        gatepassAdapter = new StaffCheckoutGatepassAdapter(gatePasses);
        giftsList.setAdapter(gatepassAdapter);
        return view;
    }

    @OnClick({R.id.cross_view})
    void onDialogClose(View view) {
        dismiss();
    }

    @OnClick({R.id.checkout_staff_view})
    void onStaffCheckout(View view) {
        // The staff record is serialized with Gson at tap time and sent together with its id, and
        // the dismiss that follows closes the dialog after the listener returns.
        onCheckoutListener.onCheckout(staffData.get_id(), new Gson().toJson(staffData));
        dismiss();
    }
}
