package com.bralenia.addagatekeeper.customViews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.tokenautocomplete.TokenCompleteTextView;

/**
 * The flat picker: typed text is matched against the adapter's flats and each chosen flat becomes
 * a token chip showing its name. Free text that matches no flat makes no token.
 */
public class FlatCompletionView extends TokenCompleteTextView<Flat> {

    public FlatCompletionView(Context context) {
        super(context);
    }

    public FlatCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlatCompletionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View getViewForObject(Flat flat) {
        TextView token = new TextView(getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        token.setPadding(padding * 2, padding, padding * 2, padding);
        token.setText(flat.name);
        token.setTextColor(Color.WHITE);
        GradientDrawable chip = new GradientDrawable();
        chip.setColor(Color.parseColor("#1E5AA8"));
        chip.setCornerRadius(padding * 3);
        token.setBackground(chip);
        return token;
    }

    @Override
    protected Flat defaultObject(String completionText) {
        return null;
    }
}
