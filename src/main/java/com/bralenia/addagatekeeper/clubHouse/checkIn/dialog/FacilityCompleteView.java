/*
 * Turns typed facility names into chips in a token text field. defaultObject trims the completion
 * text and returns null for blank input, and getViewForObject draws each accepted name as white
 * text on a rounded blue background.
 */
package com.bralenia.addagatekeeper.clubHouse.checkIn.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.tokenautocomplete.TokenCompleteTextView;

/**
 * The club-house facility picker: each chosen facility becomes a token chip showing its name.
 * Blank text makes no token.
 */
public class FacilityCompleteView extends TokenCompleteTextView<String> {

    public FacilityCompleteView(Context context) {
        super(context);
    }

    public FacilityCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FacilityCompleteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View getViewForObject(String facility) {
        TextView token = new TextView(getContext());
        // Six dp converted to pixels for the screen density; at density 2.0 this is 12 px, which
        // gives 24 px of side padding and 12 px top and bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        token.setPadding(padding * 2, padding, padding * 2, padding);
        token.setText(facility);
        token.setTextColor(Color.WHITE);
        GradientDrawable chip = new GradientDrawable();
        chip.setColor(Color.parseColor("#1E5AA8"));
        // The corner radius is three paddings, 36 px in the example above, which rounds the chip's
        // ends.
        chip.setCornerRadius(padding * 3);
        token.setBackground(chip);
        return token;
    }

    @Override
    protected String defaultObject(String completionText) {
        // Null counts as empty, so "  Gym " becomes "Gym" and "   " becomes null.
        String facility = completionText == null ? "" : completionText.trim();
        return TextUtils.isEmpty(facility) ? null : facility;
    }
}
