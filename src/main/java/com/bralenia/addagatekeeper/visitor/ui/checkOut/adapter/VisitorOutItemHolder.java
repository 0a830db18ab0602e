/*
 * Binds one checked-in visitor row and handles its three actions: viewing the photo, opening a
 * details popup with call, print and close buttons, and checking out. Checkout goes through a
 * VisitorCheckoutDialog to checkout, which marks the visitor out in the local store, starts a
 * server sync and reports to the landing activity. It then goes to saveCheckoutPhoto, which
 * appends an OUT photo to the visitor's stored image list. Photos are read from local_file_uri
 * first, either as a JSON list whose first entry wins or as a plain value, and then from file_url.
 * Several steps cast the row's context to GatekeeperLandingActivity, so rows must be shown inside
 * that activity.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkOut.adapter;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.Interfaces.OnAlertDialogButtonClickListener;
import com.bralenia.addagatekeeper.Pojo.data.UserCallData;
import com.bralenia.addagatekeeper.Pojo.data.UserImage;
import com.bralenia.addagatekeeper.Pojo.response.Reasons;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.CallUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.QRCodeUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.customWidgets.PopupWindowAlert;
import com.bralenia.addagatekeeper.dialog.VisitorCheckoutDialog;
import com.bralenia.addagatekeeper.gatekeeperActivity.GatekeeperLandingActivity;
import com.bralenia.addagatekeeper.helpers.AnalyticsHelper;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.PrinterHelper;
import com.bralenia.addagatekeeper.helpers.UserDataHelper;
import com.bralenia.addagatekeeper.staticmembers.NormalVisitor;
import com.bralenia.addagatekeeper.tasks.CIEBluetoothPrinterSingleton;
import com.bralenia.addagatekeeper.tasks.PrinterSingleton;
import com.bralenia.addagatekeeper.visitor.VisitorHelper;
import com.bralenia.addagatekeeper.visitor.VisitorRequestHelper;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;

import harsh.bralenia.database.visitor.VisitorEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class VisitorOutItemHolder extends RecyclerView.ViewHolder {

    private static final String LOG_TAG = "VisitorOutItemHolder";

    /**
     * Public because the adapter attaches the photo click listener directly.
     */
    @BindView(R.id.iv_image)
    public ImageView ivImage;

    @BindView(R.id.tv_visitor_name)
    TextView tvVisitorName;

    @BindView(R.id.tv_visitor_mobile)
    TextView tvVisitorMobile;

    @BindView(R.id.tv_flat)
    TextView tvFlat;

    @BindView(R.id.vehicle_number)
    TextView vehicleNumber;

    @BindView(R.id.vehicle_number_layout)
    LinearLayout vehicleNumberLayout;

    @BindView(R.id.mobile_number_layout)
    LinearLayout mobileNumberLayout;

    @BindView(R.id.in_time_with_category)
    TextView inTimeWithCategory;

    @BindView(R.id.iv_fav)
    ImageView ivFav;

    /**
     * Public because the adapter attaches the checkout click listener directly.
     */
    @BindView(R.id.btn_visitor)
    public Button btnVisitor;

    @BindView(R.id.visitor_out_item)
    LinearLayout visitorOutItem;

    VisitorOutItemHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Each optional block sets its views in both branches because holders are recycled. When
     * visitor is null nothing is touched, and the views keep what they showed before.
     */
    void bindVisitor(Visitor visitor, String searchText, List<Reasons> reasons) {
        Timber.d("Visitor %s", visitor == null ? null : getLogInfo(visitor));
        Context context = itemView.getContext();
        if (visitor != null) {
            ivImage.setVisibility(View.VISIBLE);
            // Image order: the first URL from the local list or the raw local value, then
            // file_url, and finally an empty string.
            String image = getVisitorImage(visitor.getLocal_file_uri());
            if (TextUtils.isEmpty(image)) {
                if (!TextUtils.isEmpty(visitor.getFile_url())) {
                    image = visitor.getFile_url();
                } else {
                    image = "";
                }
            }
            // The same drawable serves as placeholder and error image, so a missing image and a
            // failed load look alike; the photo is cropped to a circle and cached on disk.
            Glide.with(context).load(image).circleCrop().diskCacheStrategy(DiskCacheStrategy.ALL).error(2131230937).placeholder(2131230937).into(ivImage);
            // Name, masked mobile, flat and vehicle all use the same search highlighting, so
            // matches are marked on the text the user sees, including the masked number.
            tvVisitorName.setText(Utilities.getSearchHighlightedString(visitor.getName(), searchText));
            if (!TextUtils.isEmpty(visitor.getMobile())) {
                mobileNumberLayout.setVisibility(View.VISIBLE);
                tvVisitorMobile.setText(Utilities.getSearchHighlightedString(VisitorHelper.maskVisitorPhoneNumber(visitor.getMobile()), searchText));
            } else {
                mobileNumberLayout.setVisibility(View.GONE);
            }
            tvFlat.setText(Utilities.getSearchHighlightedString(visitor.getFlatValue(), searchText));
            // When this boolean resource is false, the name is capped at 4 ems.
            if (!context.getResources().getBoolean(2131034117)) {
                tvVisitorName.setMaxEms(4);
            }

            ivFav.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(visitor.getVehicle())) {
                vehicleNumberLayout.setVisibility(View.VISIBLE);
                vehicleNumber.setText(Utilities.getSearchHighlightedString(visitor.getVehicle(), searchText));
            } else {
                vehicleNumberLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(visitor.getTimeIn())) {
                // timeIn is stored as UTC in the pattern yyyy-MM-dd HH:mm:ss. Its millisecond
                // value, together with the visit reason and the reason list, picks the row's time
                // colour.
                Date visitorInTime = DateUtils.stringToDate(visitor.getTimeIn(), "yyyy-MM-dd HH:mm:ss", DateUtils.Timezone.UTC);
                int visitorTimeColor = VisitorHelper.getVisitorTimeColor(visitorInTime.getTime(), visitor.getReason(), reasons);
                // The favourite icon follows the colour: one particular time drawable selects the
                // first icon, and any other value selects the second.
                if (visitorTimeColor == 2131230954) {
                    ivFav.setImageDrawable(ContextCompat.getDrawable(context, 2131230812));
                } else ivFav.setImageDrawable(ContextCompat.getDrawable(context, 2131230813));

                inTimeWithCategory.setBackgroundResource(visitorTimeColor);
                // The label joins the readable local in-time and the visit reason through a format
                // string.
                inTimeWithCategory.setText(
                        context.getString(
                                2131820754,
                                DateUtils.getReadableDateTime(context, visitorInTime.getTime()),
                                visitor.getReason()
                        )
                );
            } else {
                // Without an in-time, the icon, background and label are cleared so a recycled row
                // shows none of the previous visitor's time.
                ivFav.setImageDrawable(null);
                inTimeWithCategory.setBackgroundResource(0);
                inTimeWithCategory.setText("");
            }
            // Button text and background are reset on every bind.
            btnVisitor.setText(context.getString(2131820820));
            btnVisitor.setBackgroundResource(2131230855);

            // A sync status of -1 or -2 gives the row one background colour; every other status
            // gets the other.
            if (visitor.getSyncStatus() == -1 || visitor.getSyncStatus() == -2)
                visitorOutItem.setBackgroundColor(ContextCompat.getColor(context, 2131099750));
            else
                visitorOutItem.setBackgroundColor(ContextCompat.getColor(context, 2131099864));
        }
    }

    /**
     * Debug description that joins the visitor's stored fields into one parenthesised string; it
     * is called only for a non-null visitor.
     */
    private String getLogInfo(Visitor visitor) {
        return "(_id=" + visitor.get_id() + ", visitor_id=" + visitor.getVisitor_id() +
            ", name=" + visitor.getName() + ", mobile=" + visitor.getMobile() +
            ", reason=" + visitor.getReason() + ", notes=" + visitor.getNotes() +
            ", vehicle=" + visitor.getVehicle() + ", timeIn=" + visitor.getTimeIn() +
            ", gateIn=" + visitor.getGateIn() + ", byIn=" + visitor.getByIn() +
            ", toVisit=" + visitor.getToVisit() + ", flatValue=" + visitor.getFlatValue() +
            ", type=" + visitor.getType() + ", file_url=" + visitor.getFile_url() +
            ", approvalMethod=" + visitor.getApprovalMethod() + ", flatApprovalStatus=" + visitor.getFlatApprovalStatus() +
            ", approvedBy=" + visitor.getApprovedBy() + ", temperature=" + visitor.getTemperature() +
            ", meta=" + visitor.getMeta() + ")";
    }

    /**
     * Uses the same image order as bindVisitor and shows the result with the visitor's name.
     */
    void onVisitorImageClicked(Visitor visitor) {
        Context context = itemView.getContext();
        String image = getVisitorImage(visitor.getLocal_file_uri());
        if (TextUtils.isEmpty(image)) {
            if (!TextUtils.isEmpty(visitor.getFile_url())) {
                image = visitor.getFile_url();
            } else {
                image = "";
            }
        }
        Utilities.showImage(context, visitor.getName(), itemView, image);
    }

    /**
     * A null visitor only shows the generic error dialog. Otherwise the dialog is hosted by the
     * fragment's child fragment manager, and its listener runs once the user confirms checkout.
     */
    void onVisitorCheckout(Fragment fragment, final Visitor visitor) {
        Context context = itemView.getContext();

        if (visitor == null) {
            Utilities.showErrorDialog(context);
            return;
        }

        Timber.d("VisitorCheckoutDialog for %s", visitor);

        VisitorCheckoutDialog visitorCheckoutDialog = VisitorCheckoutDialog.newInstance(visitor.get_id(), visitor.getVisitor_id(), visitor.getName());
        visitorCheckoutDialog.setCheckoutListener((localId, checkoutPhotoUrl) -> {
            // Checkout runs first. The photo is then saved against the local id the dialog hands
            // back.
            checkout(visitor);
            // An empty or null photo URL means no photo was taken; the analytics event records yes
            // or no either way.
            boolean checkedOutWithPhoto = !TextUtils.isEmpty(checkoutPhotoUrl);
            if (checkedOutWithPhoto) {
                saveCheckoutPhoto(localId, checkoutPhotoUrl);
            }

            Bundle checkoutEventBundle = new Bundle();
            checkoutEventBundle.putString("visitor_checked_out_with_photo", checkedOutWithPhoto ? "yes" : "no");
            AnalyticsHelper.getInstance().trackEvent("visitor_checked_out", checkoutEventBundle);
        });
        visitorCheckoutDialog.show(fragment.getChildFragmentManager(), "");
    }

    /**
     * A null visitor opens nothing.
     */
    void showVisitorDialog(final Visitor visitor) {
        Context context = itemView.getContext();
        if (visitor != null) {
            Timber.d("VisitorDialog for %s", visitor);

            // Inflated with no parent because the view becomes the body of a popup.
            View view = LayoutInflater.from(context).inflate(2131493071, null, false);
            ImageView ivVisitorImage = view.findViewById(R.id.visitorImage);
            TextView tvName = view.findViewById(R.id.visitor_name);
            TextView tvMobile = view.findViewById(R.id.visitor_mobile);
            TextView tvFlatText = view.findViewById(R.id.label_flat);
            TextView tvTime = view.findViewById(R.id.time_text);
            TextView tvNotes = view.findViewById(R.id.notes_text);
            TextView tvVehicle = view.findViewById(R.id.vehicle_text);

            // Converts the UTC in-time into a short local-time text for the popup.
            String inTime = DateUtils.parseDate("yyyy-MM-dd HH:mm:ss", "EEE dd MMM, hh:mm aa", DateUtils.Timezone.UTC, DateUtils.Timezone.LOCAL, visitor.getTimeIn());
            String flatValue = "";
            // The flat shown is flatValue, else toVisit, else empty; the same value goes on the
            // printed gate pass.
            if (!TextUtils.isEmpty(visitor.getFlatValue())) {
                flatValue = visitor.getFlatValue();
            } else if (!TextUtils.isEmpty(visitor.getToVisit())) {
                flatValue = visitor.getToVisit();
            }
            String image = getVisitorImage(visitor.getLocal_file_uri());
            if (TextUtils.isEmpty(image)) {
                if (!TextUtils.isEmpty(visitor.getFile_url())) {
                    image = visitor.getFile_url();
                } else {
                    image = "";
                }
            }
            // Copied into final locals so the click listener, the call action and the print task
            // can capture them.
            final String finalImage = image;
            final String flat = flatValue;
            Glide.with(context).load(finalImage).circleCrop().diskCacheStrategy(DiskCacheStrategy.ALL).error(2131230937).placeholder(2131230937).into(ivVisitorImage);
            tvName.setText(visitor.getName());
            tvMobile.setText(VisitorHelper.maskVisitorPhoneNumber(visitor.getMobile()));
            tvFlatText.setText(flat);
            tvTime.setText(inTime);
            tvNotes.setText(visitor.getNotes());
            // Tapping the popup photo opens the same image the row resolved.
            ivVisitorImage.setOnClickListener(clickedView -> Utilities.showImage(clickedView.getContext(), visitor.getName(), itemView, finalImage));

            tvVehicle.setText(visitor.getVehicle());
            new PopupWindowAlert(context, context.getString(2131820947), view, context.getString(2131820607), context.getString(2131820845), context.getString(2131820816), new OnAlertDialogButtonClickListener() {
                @Override
                public void onButtonClick(final AlertDialog alertDialog, View view, int which, int popupId) {
                    // Positive calls the visitor, neutral prints a gate pass and negative
                    // dismisses the popup. Neutral closes the popup only when the background print
                    // returns true.
                    switch (which) {
                        case AlertDialog.BUTTON_POSITIVE:
                            // The call carries the visitor's name, the unmasked mobile number and
                            // the resolved image.
                            UserCallData userCallData = new UserCallData(visitor);
                            userCallData.setName(visitor.getName());
                            userCallData.setNumber(visitor.getMobile());
                            userCallData.setImageUrl(finalImage);
                            CallUtils.callUser(context, userCallData);
                            break;
                        case AlertDialog.BUTTON_NEUTRAL:
                            // Printing is offered only to paid accounts; others get an error
                            // snackbar.
                            if (Utilities.isPaidADDA(context)) {
                                // A saved printer name starting with CIE goes to the Bluetooth
                                // printer, but only while Bluetooth is on. Otherwise the gate pass
                                // is built and sent off the main thread.
                                if (PreferenceHelper.getInstance().getString("printer_name", "").startsWith("CIE") &&
                                        BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                                    CIEBluetoothPrinterSingleton.getInstance().print(visitor, context);
                                } else {
                                    new AsyncTask<Void, Void, Boolean>() {
                                        @Override
                                        protected Boolean doInBackground(Void... voids) {
                                            try {
                                                // The QR code uses only the first comma-separated
                                                // entry of toVisit, so A-101,B-202 encodes A-101.
                                                String qrCodeString = QRCodeUtils.getQrString(visitor.getToVisit().split(",")[0], "", visitor.getMobile());
                                                String stringToPrint = PrinterHelper.generateGatePassString(UserDataHelper.getAddaName(), visitor.getName(), visitor.getReason(), visitor.getNotes(),
                                                        flat, visitor.getVehicle(), DateUtils.parseDate("yyyy-MM-dd HH:mm:ss", "dd MMM yy, hh:mm aa", DateUtils.Timezone.UTC, DateUtils.Timezone.LOCAL, visitor.getTimeIn()),
                                                        qrCodeString);
                                                // This result reaches onPostExecute, where true
                                                // dismisses the popup and false shows the print
                                                // error.
                                                return PrinterSingleton.getInstance().print(stringToPrint);
                                            } catch (NullPointerException e) {
                                                if (context != null) {
                                                    View rootView;
                                                    if ((rootView = ((GatekeeperLandingActivity) context).findViewById(android.R.id.content)) != null) {
                                                        Utilities.snackBar(rootView, context.getString(2131820934), ContextCompat.getColor(context, 2131099813));
                                                    }
                                                }
                                            }
                                            return false;
                                        }

                                        @Override
                                        protected void onPostExecute(Boolean success) {
                                            if (success) {
                                                alertDialog.dismiss();
                                            } else if (context != null) {
                                                Utilities.snackBar(((GatekeeperLandingActivity) context).findViewById(android.R.id.content),
                                                        context.getString(2131820934), ContextCompat.getColor(context, 2131099813));
                                            }
                                        }
                                    }.execute();
                                }
                            } else {
                                Utilities.snackBar(((GatekeeperLandingActivity) context).findViewById(android.R.id.content), context.getString(2131820600), ContextCompat.getColor(context, 2131099813));
                            }
                            break;
                        case AlertDialog.BUTTON_NEGATIVE:
                            alertDialog.dismiss();
                            break;
                    }
                }
            }, 1);
        }
    }

    /**
     * A visitor_id of -1 is refused with an error snackbar before anything is written. Otherwise
     * NormalVisitor.checkOut reports how many records changed, and only a positive count leads to
     * the sync, the success snackbar and the activity callback.
     */
    public void checkout(Visitor visitor) {
        Context context = itemView.getContext();
        if (visitor.getVisitor_id() != -1) {
            NormalVisitor normalVisitor = new NormalVisitor();
            long count = normalVisitor.checkOut(visitor.getVisitor_id());
            if (count > 0) {
                // The sync starts only after the local checkout succeeded.
                VisitorRequestHelper.syncWithServer(
                        context,
                        PreferenceHelper.getInstance(),
                        GatekeeperApplication.getInstance().getContentResolver(),
                        -2,
                        "ACTION_VISITOR",
                        1011
                );
                GatekeeperLandingActivity activity = (GatekeeperLandingActivity) context;
                Utilities.snackBar(activity.findViewById(android.R.id.content),
                        visitor.getName() + " is Checked Out !!",
                        ContextCompat.getColor(context, 2131099716));
                // Tells the landing activity about the checkout, passing the visitor that was
                // checked out.
                activity.onActionPerformed(
                        2,
                        visitor
                );
            } else {
                Utilities.snackBar(((GatekeeperLandingActivity) context).findViewById(android.R.id.content), "Unable to checkout visitor", ContextCompat.getColor(context, 2131099813));
            }
        } else {
            Utilities.snackBar(((GatekeeperLandingActivity) context).findViewById(android.R.id.content), context.getString(2131820880), ContextCompat.getColor(context, 2131099813));
        }
    }

    /**
     * Appends the checkout photo to the visitor's local_img JSON list and returns true when a row
     * was updated. It returns false when the query gives no cursor or no row for the local id.
     */
    private boolean saveCheckoutPhoto(long visitorLocalId, String checkoutPhotoUrl) {
        int modifyCount = 0;
        Context context = itemView.getContext();

        Cursor cursor = context.getContentResolver().query(
                VisitorEntry.CONTENT_URI,
                new String[]{"local_img"},
                "visitor.local_id = ?",
                new String[]{String.valueOf(visitorLocalId)},
                null
        );
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ArrayList<UserImage> userImages = new ArrayList<>();
                // An empty stored value starts from an empty list.
                if (!TextUtils.isEmpty(cursor.getString(0))) {
                    try {
                        userImages = new Gson().fromJson(cursor.getString(0), new TypeToken<ArrayList<UserImage>>() {
                        }.getType());
                    } catch (Exception e) {
                        UserImage userImage = new UserImage();
                        userImage.setUrl(cursor.getString(0));
                        userImage.setType(UserImage.Type.IN);
                        userImages.add(userImage);
                    }
                }

                UserImage userImage = new UserImage();
                userImage.setType(UserImage.Type.OUT);
                userImage.setUrl(checkoutPhotoUrl);
                userImages.add(userImage);

                ContentValues contentValues = new ContentValues();
                contentValues.put("local_img", new Gson().toJson(userImages));
                // The local id is cast to int for the item URI, while the selection uses the full
                // long value.
                modifyCount = context.getContentResolver().update(VisitorEntry.buildVisitorItemUri((int) visitorLocalId),
                        contentValues,
                        "visitor.local_id = ? ",
                        new String[]{String.valueOf(visitorLocalId)});
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
            return modifyCount != 0;
        }
        return false;
    }

    /**
     * Returns the first entry's URL from a JSON list of UserImage, or an empty string for an empty
     * list. For a null or empty input, Gson returns null, the isEmpty call throws, and the input
     * comes back unchanged. Callers then treat that as no image.
     */
    private String getVisitorImage(String local_file_uri) {
        try {
            ArrayList<UserImage> userImages = new Gson().fromJson(local_file_uri, new TypeToken<ArrayList<UserImage>>() {
            }.getType());
            if (!userImages.isEmpty()) {
                return userImages.get(0).getUrl();
            }
            return "";
        } catch (Exception e) {
            // Not a JSON image list: use the stored value as it is
            return local_file_uri;
        }
    }

}
