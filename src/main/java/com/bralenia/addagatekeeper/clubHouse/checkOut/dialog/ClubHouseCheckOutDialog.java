/*
 * Builds an alert whose check-out button hands the stored ClubHouseData to ClubHouseCheckOut along
 * with the context's content resolver, and whose cancel button only dismisses. setData fills the
 * message with the resident's name, flat and facilities, and returns the builder for chaining.
 */
package com.bralenia.addagatekeeper.clubHouse.checkOut.dialog;

import android.content.Context;

import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.clubHouse.checkIn.pojo.ClubHouseData;
import com.bralenia.addagatekeeper.clubHouse.checkOut.ClubHouseCheckOut;

/**
 * Asks the guard to confirm a resident's club-house check-out and records it. setData must be
 * called before show.
 */
public class ClubHouseCheckOutDialog extends AlertDialog.Builder {

    private ClubHouseData data;

    public ClubHouseCheckOutDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        setTitle(R.string.clubhouse_check_out_title);
        setCancelable(true);
        // The lambda reads the data field at tap time, so it uses whatever setData stored last
        // before the tap.
        setPositiveButton(R.string.clubhouse_check_out_button, (dialog, which) ->
                new ClubHouseCheckOut(getContext().getContentResolver()).checkOut(data));
        setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
    }

    public ClubHouseCheckOutDialog setData(ClubHouseData data) {
        this.data = data;
        setMessage(getContext().getString(R.string.clubhouse_check_out_message,
                data.getName(), data.getFlat(), data.getFacilities()));
        return this;
    }
}
