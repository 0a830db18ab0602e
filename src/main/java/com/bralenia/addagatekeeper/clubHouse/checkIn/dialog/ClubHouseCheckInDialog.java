/*
 * Builds and shows a club house check-in dialog where facilities, a guest count and notes are
 * entered for one resident. init inflates the layout, fills the guest spinner from a string array
 * and the facility field from a comma separated preference, and binds the click handlers. On
 * check-in the form is validated, and a background query checks whether the resident is already
 * checked in. Only if not is a post built from the form and setData's data and passed to
 * ClubHouseCheckIn. setData must be called, and the dialog opened through show, before check-in is
 * pressed.
 */
package com.bralenia.addagatekeeper.clubHouse.checkIn.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.clubHouse.ClubHouseHelper;
import com.bralenia.addagatekeeper.clubHouse.checkIn.ClubHouseCheckIn;
import com.bralenia.addagatekeeper.clubHouse.checkIn.pojo.ClubCheckInPostData;
import com.bralenia.addagatekeeper.clubHouse.checkIn.pojo.ClubHouseData;
import com.bralenia.addagatekeeper.helpers.AnalyticsHelper;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClubHouseCheckInDialog extends AlertDialog.Builder {

    private ClubHouseData data;
    private View dialogView;

    private FacilityCompleteView fcvFacilities;
    private FacilitiesAutoCompleteAdapter facilitiesAdapter;

    private Spinner spGuestCount;
    private ArrayAdapter<String> guestAdapter;

    private EditText etNotes;

    /**
     * Set only by show and dismissed after a successful check-in, so a dialog made with create
     * alone leaves this null.
     */
    private AlertDialog checkInDialog;

    public ClubHouseCheckInDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init();
    }

    public ClubHouseCheckInDialog setData(ClubHouseData data) {
        this.data = data;
        return this;
    }

    @SuppressLint("InflateParams")
    private void init() {
        dialogView = LayoutInflater.from(getContext()).inflate(R.layout.club_house_check_in_dialog, null);
        // Wires the drop_down and btn_check_in clicks to the annotated methods below; the fields
        // are looked up by hand instead.
        ButterKnife.bind(this, dialogView);

        fcvFacilities = dialogView.findViewById(R.id.fcv_facilities);
        spGuestCount = dialogView.findViewById(R.id.sp_guest_count);
        etNotes = dialogView.findViewById(R.id.et_notes);

        String[] guests = getContext().getResources().getStringArray(R.array.guest_count);
        guestAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, guests);
        guestAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spGuestCount.setAdapter(guestAdapter);

        List<String> baseFacilities = new ArrayList<>();
        // The adapter keeps this same list as its shown items, so entries added to it below appear
        // in the adapter without a copy.
        facilitiesAdapter = new FacilitiesAutoCompleteAdapter(baseFacilities);

        // Facilities are stored as a comma separated preference value
        baseFacilities.addAll(Arrays.asList(TextUtils.split(PreferenceHelper.getInstance().getString("club_house_facilities", ""), ",")));
        facilitiesAdapter.notifyDataSetChanged();

        // Needed because the constructor copied the list while it was still empty; this fills the
        // adapter's separate filter source.
        facilitiesAdapter.setBaseFacilities(baseFacilities);

        fcvFacilities.setAdapter(facilitiesAdapter);
        fcvFacilities.allowDuplicates(false);
        fcvFacilities.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.None);

        setCancelable(true);
        setView(dialogView);
    }

    @OnClick(R.id.drop_down)
    public void onDropDownClicked(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

        fcvFacilities.showDropDown();
    }

    @OnClick(R.id.btn_check_in)
    public void onCheckInClicked() {

        // Analytics is tracked on a valid submit, before the already-checked-in query, so it is
        // recorded even when that query rejects the request.
        if (isSubmitValid()) {
            AnalyticsHelper.getInstance().track("clubhouse_checked_in");

            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected Boolean doInBackground(Void... voids) {
                    // Runs the content resolver query off the main thread; onPostExecute then
                    // handles the result on the main thread.
                    return ClubHouseHelper.isResidentWithSameIdAlreadyCheckedIn(getContext().getContentResolver(), data.getResidentId());
                }

                @Override
                protected void onPostExecute(Boolean isResidentAlreadyCheckedIn) {
                    if (!isResidentAlreadyCheckedIn) {
                        ClubCheckInPostData postData = new ClubCheckInPostData();
                        postData.setResident_id(data.getResidentId());
                        // Selected guest entries must parse as integers, e.g. "2" gives 2;
                        // position 0 never gets here because validation rejects it.
                        postData.setNo_of_guests(Integer.valueOf(spGuestCount.getSelectedItem().toString()));
                        // Chosen facility tokens are stored joined by commas, e.g. Gym and Pool
                        // become "Gym,Pool".
                        postData.setFacilities(TextUtils.join(",", fcvFacilities.getObjects()));
                        postData.setFlat_id(data.getFlatId());
                        postData.setNotes(etNotes.getText().toString());

                        new ClubHouseCheckIn(getContext().getContentResolver()).checkIn(postData);

                        checkInDialog.dismiss();
                    } else {
                        Utilities.snackBar(dialogView, "Resident is already Checked In", ContextCompat.getColor(getContext(), R.color.colorAccent));
                    }
                }
            }.execute();
        }
    }

    private boolean isSubmitValid() {

        if (fcvFacilities.getObjects() == null || fcvFacilities.getObjects().size() == 0) {
            fcvFacilities.setError("Please Select the Facilities");
            return false;
        }

        if (spGuestCount.getSelectedItem() == null) {
            return false;
        }

        // Position 0 of the guest list counts as no choice and fails without any message.
        return spGuestCount.getSelectedItemPosition() != 0;
    }

    @Override
    public AlertDialog show() {

        // Each call creates a new dialog from this builder and keeps it in checkInDialog for the
        // later dismiss.
        checkInDialog = create();
        Window dialogWindow = checkInDialog.getWindow();

        if (dialogWindow != null)
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        checkInDialog.show();
        return checkInDialog;
    }

}
