/*
 * Shows an ID card for either a Resident or a FamilyMember passed in the arguments. The card holds
 * the name, flat, society name from UserDataHelper and a Glide profile photo. It also holds a QR
 * code built from ids, each scaled by a stored encoder. setUp picks the data source in order:
 * resident first, then family member, then empty strings. Residents also get vehicles,
 * parking-slot chips, a notes dialog, and check-in/out buttons when a preference allows them;
 * family members get no call button. With no arguments the card is popped at once. closeIdCard
 * pops the activity's back stack on close, check-in and check-out.
 */
package com.bralenia.addagatekeeper.apartmentaddafragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.binaryfork.spanny.Spanny;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.WriterException;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Pojo.data.UserCallData;
import com.bralenia.addagatekeeper.Pojo.response.FamilyMember;
import com.bralenia.addagatekeeper.Utilityfunctions.CallUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.QRCodeUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.baseElements.BaseFragment;
import com.bralenia.addagatekeeper.customWidgets.ConfirmationWindow;
import com.bralenia.addagatekeeper.customWidgets.SquareImageView;
import com.bralenia.addagatekeeper.directory.resident.ResidentHelper;
import com.bralenia.addagatekeeper.directory.resident.pojo.Resident;
import com.bralenia.addagatekeeper.directory.resident.pojo.ResidentCategory;
import com.bralenia.addagatekeeper.directory.resident.ui.ResidentNotesDialog;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.UserDataHelper;
import com.bralenia.addagatekeeper.viewHelpers.RoundedBackgroundSpan;

import java.util.List;

import timber.log.Timber;

public class IdCardFragment extends BaseFragment {

  /**
   * At most one of these drives the card; when both arguments are present the resident wins in
   * setUp and in fetchQRCode.
   */
  private Resident resident;
  private FamilyMember familyMember;
  /**
   * Filled once in setUp. mStringStatus is set to "" in every branch.
   */
  private String mStringName, mStringFlat, mStringPhone, mStringImageUrl, mStringStatus;
  private UserCallData userData;
  private ImageView profilePic;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_idcard, container, false);
  }

  @Override
  protected void setUp(View view) {
    Bundle arguments = getArguments();
    if (arguments != null) {
      resident = arguments.getParcelable("resident_data");
      familyMember = arguments.getParcelable("family_data");
      if (resident != null) {
        mStringName = resident.getName();
        mStringImageUrl = resident.getOwner_image();
        mStringFlat = resident.getBlockFlatValues();
        mStringStatus = "";
        mStringPhone = resident.getValidNumber();
      } else if (familyMember != null) {
        mStringName = familyMember.getFamilyName();
        mStringImageUrl = familyMember.getImage();
        // Joined as block, hyphen, apartment number, for example block "B" and aptno "204" give
        // "B-204".
        mStringFlat = familyMember.getBlock() + "-" + familyMember.getAptno();
        mStringStatus = "";
        // For a family member the intercom value stands in as the phone, though the call button is
        // hidden for family members below.
        mStringPhone = familyMember.getIntercom();
      } else {
        mStringName = "";
        mStringImageUrl = "";
        mStringFlat = "";
        mStringStatus = "";
        mStringPhone = "";
      }

      // userData is what CallUtils.callUser receives when a call is confirmed.
      userData = new UserCallData(mStringName, mStringPhone, mStringImageUrl, mStringFlat);
      userData.setImageUrl(mStringImageUrl);

      TextView tvname = view.findViewById(R.id.name);
      TextView tvFlatNumber = view.findViewById(R.id.flat_number);
      // ScrollingMovementMethod lets a long flat string scroll inside its TextView.
      tvFlatNumber.setMovementMethod(new ScrollingMovementMethod());
      TextView tvApartmentName = view.findViewById(R.id.apartment_name);
      profilePic = view.findViewById(R.id.profile_pic);
      ImageView callButton = view.findViewById(R.id.residentCallBtn);
      ImageView close = view.findViewById(R.id.close_btn);
      ImageView categoryPhoto = view.findViewById(R.id.residentImage);
      SquareImageView qrCodeImage = view.findViewById(R.id.qr_code_img);
      // fetchQRCode reads resident and familyMember, so it must run after they are set above.
      fetchQRCode(view, qrCodeImage);
      Button btnCheckin = view.findViewById(R.id.btn_check_in);
      Button btnCheckout = view.findViewById(R.id.btn_check_out);
      // "resident_category" holds a JSON list of ResidentCategory. The loop stops at the first
      // name that matches the status ignoring case, and loads that category's image only when its
      // URL is non-empty.
      String residentCategories = PreferenceHelper.getInstance()
          .getString("resident_category", "");
      if (!TextUtils.isEmpty(residentCategories)) {
        List<ResidentCategory> categories = new Gson().fromJson(residentCategories,
            new TypeToken<List<ResidentCategory>>() {
            }.getType());
        for (ResidentCategory category : categories) {
          if (category.getName().equalsIgnoreCase(mStringStatus)) {
            if (!TextUtils.isEmpty(category.getImageUrl())) {
              Glide.with(this)
                  .load(category.getImageUrl())
                  .centerCrop()
                  .diskCacheStrategy(DiskCacheStrategy.ALL)
                  .error(R.drawable.ic_default_profile)
                  .placeholder(R.drawable.ic_default_profile)
                  .into(categoryPhoto);
            }
            break;
          }
        }
      }
      if (resident != null) {
        String vehiclesCsv = resident.getVehiclesCsv();
        if (!TextUtils.isEmpty(vehiclesCsv)) {
          View viewVehicles = view.findViewById(R.id.vehicles);
          viewVehicles.setVisibility(View.VISIBLE);
          TextView textVehicles = view.findViewById(R.id.text_vehicles);
          textVehicles.setText(vehiclesCsv);
        }
        if (!TextUtils.isEmpty(resident.getParkingSlots())) {
          // split drops trailing empty strings, so "A1,A2" gives two chips, while "," gives an
          // empty array; the length check then keeps the section hidden.
          String[] slots = resident.getParkingSlots().split(",");
          if (slots.length > 0) {
            View viewSlots = view.findViewById(R.id.parking_slots);
            viewSlots.setVisibility(View.VISIBLE);
            TextView textSlots = view.findViewById(R.id.text_slots);
            int colorYellow = Color.parseColor("#f9d9b4");
            float cornerRadius = Utilities.convertDpToPixel(4, textSlots.getContext());
            Spanny spanny = new Spanny();
            for (String slot : slots) {
              // Each slot gets a rounded background in #f9d9b4 with a 4 dp corner, converted to
              // pixels, followed by a plain space to separate the chips.
              spanny.append(slot, new RoundedBackgroundSpan(colorYellow, (int) cornerRadius,
                  cornerRadius));
              spanny.append(" ");
            }
            textSlots.setText(spanny);
          }
        }
        // Opens ResidentNotesDialog for this resident in the child fragment manager under the tag
        // "resident_notes".
        view.findViewById(R.id.view_notes)
            .setOnClickListener(notesView -> ResidentNotesDialog.newInstance(resident)
                .show(getChildFragmentManager(), "resident_notes"));
        // Only residents can get the check-in and check-out buttons. Each button records the
        // action through ResidentHelper, shows a snackbar on the card's view, then closes the
        // card.
        boolean checkInEnabled = PreferenceHelper.getInstance().getBoolean("resident_check_in_enabled");
        if (checkInEnabled) {
          btnCheckin.setVisibility(View.VISIBLE);
          btnCheckout.setVisibility(View.VISIBLE);
          btnCheckin.setOnClickListener(checkInView -> {
            ResidentHelper.aptCheckIn(resident);
            Utilities.snackBar(view, getString(R.string.checked_in_msg),
                ContextCompat.getColor(checkInView.getContext(), R.color.bg_green));
            closeIdCard();
          });
          btnCheckout.setOnClickListener(checkOutView -> {
            ResidentHelper.aptCheckOut(resident);
            Utilities.snackBar(view, getString(R.string.checked_out_msg),
                ContextCompat.getColor(checkOutView.getContext(), R.color.colorPrimary));
            closeIdCard();
          });
        }
      }
      close.setOnClickListener(v -> closeIdCard());

      tvname.setText(mStringName);

      // mStringStatus is always empty here, so this always takes the else branch and shows the
      // flat alone.
      if (!TextUtils.isEmpty(mStringStatus)) {
        tvFlatNumber.setText(mStringFlat + ", " + mStringStatus);
      } else {
        tvFlatNumber.setText(mStringFlat);
      }
      String addaName = UserDataHelper.getAddaName();
      // "expose_num" equal to 1 enables calling; any other number disables it, and non-numeric
      // text makes parseInt throw NumberFormatException.
      boolean callingUser =
          Integer.parseInt(PreferenceHelper.getInstance().getString("expose_num", "0")) == 1
              ? true : false;

      tvApartmentName.setText(addaName);

      if (familyMember != null) {
        callButton.setVisibility(View.GONE);
      } else {
        // A tap ends one of three ways: calling is off, no phone is stored, or a confirmation
        // dialog appears whose Call action dials through CallUtils.
        callButton.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (callingUser) {
              if (!TextUtils.isEmpty(mStringPhone)) {
                new ConfirmationWindow(getContext(), "Confirm", "Do you really want to make a "
                    + "call to " + mStringName, "Call", "Cancel") {
                  @Override protected void setPositiveResponse() {
                    super.setPositiveResponse();
                    CallUtils.callUser(IdCardFragment.this.getActivity(), IdCardFragment.this.userData);
                  }
                };
              } else {
                new ConfirmationWindow(getContext(), "Sorry",
                    "No Phone Number found", "", "", "OK");
              }
            } else {
              new ConfirmationWindow(getContext(), "Sorry",
                  "Resident Phone calling not activated", "", "", "OK");
            }
          }
        });
      }
      // circleCrop rounds the photo, and ic_default_profile shows while loading and on failure.
      Glide.with(this)
          .load(mStringImageUrl)
          .circleCrop()
          .diskCacheStrategy(DiskCacheStrategy.ALL)
          .error(R.drawable.ic_default_profile)
          .placeholder(R.drawable.ic_default_profile)
          .into(profilePic);

    } else {
      closeIdCard();
    }

  }

  /**
   * popBackStack is asynchronous, so the card is removed after the current click handler returns.
   * requireActivity throws if the fragment is detached.
   */
  private void closeIdCard() {
    requireActivity().getSupportFragmentManager().popBackStack();
  }

  /**
   * The "flat_id" key only gates QR creation here; its value is not read. When the key is missing,
   * a snackbar reports the failure and the image is left as is.
   */
  private void fetchQRCode(View view, ImageView imageView) {
    PreferenceHelper sharedPreference = PreferenceHelper.getInstance();
    if (!sharedPreference.hasKey("flat_id")) {
      Utilities.snackBar(view, "Unable to create ID card",
          ContextCompat.getColor(view.getContext(), R.color.colorPrimary));
    } else {
      Bitmap bitmap;
      QRCodeUtils qrCodeUtils;
      try {
        // Apartment, resident and flat ids of the person the card shows are each scaled by their
        // multiplier from the stored encoder, in the order QRCodeUtils decodes them (a family
        // member's code starts with the apartment, then the member and the flat, by the third,
        // first and second multipliers).
        String txtencoder = sharedPreference.getString("encoder");
        // encoder must hold at least three comma-separated longs. Fewer parts or non-numeric text
        // throws an exception not caught here. For example, "2,3,5" with apt 10, resident 7 and
        // flat 4 gives "20 21 20". Products beyond the long range wrap silently.
        String[] token = txtencoder.split(",");
        StringBuilder value = new StringBuilder();
        if (resident != null) {
          value.append(
              UserDataHelper.getAptId() * Long.parseLong(token[0])).append(" ");
          value.append(
              resident.get_id() * Long.parseLong(token[1])).append(" ");
          value.append(resident.getFlat_id() * Long.parseLong(token[2]));
        } else if (familyMember != null) {
          value.append(UserDataHelper.getAptId() * Long.parseLong(token[2])).append(" ");
          value.append(familyMember.getId() * Long.parseLong(token[0])).append(" ");
          value.append(familyMember.getFlatId() * Long.parseLong(token[1]));
        } else {
          return;
        }
        // A WriterException from generation is logged below, and the image keeps whatever it
        // showed before.
        qrCodeUtils = new QRCodeUtils(getActivity());
        bitmap = qrCodeUtils.generateQRCode(value.toString());
        imageView.setImageBitmap(bitmap);
        imageView.setCropToPadding(true);
        int padding = (int) Utilities.getPixelsFromDp(getActivity(), -10);
        imageView.setPadding(padding, padding, padding, padding);
      } catch (WriterException e) {
        Timber.e(e);
      }
    }
  }
}
