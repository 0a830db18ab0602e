package com.bralenia.addagatekeeper.customWidgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralenia.addagatekeeper.R;

/**
 * One row of a settings screen: an optional icon, a header, a sub-header under it and an optional
 * icon on the right. The header, sub-header and icon come from android:title, android:summary and
 * android:icon in the layout.
 */
public class SettingItemView extends LinearLayout {

    private final TextView headerView;
    private final TextView subHeaderView;
    private final ImageView rightIconView;
    private final int defaultSubHeaderColor;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.shell_view_setting_item, this, true);
        ImageView iconView = findViewById(R.id.setting_item_icon);
        headerView = findViewById(R.id.setting_item_header);
        subHeaderView = findViewById(R.id.setting_item_sub_header);
        rightIconView = findViewById(R.id.setting_item_right_icon);
        defaultSubHeaderColor = subHeaderView.getCurrentTextColor();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        headerView.setText(typedArray.getText(R.styleable.SettingItemView_android_title));
        setSubHeaderText(typedArray.getText(R.styleable.SettingItemView_android_summary));
        Drawable icon = typedArray.getDrawable(R.styleable.SettingItemView_android_icon);
        typedArray.recycle();
        iconView.setImageDrawable(icon);
        iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        setRightIcon(null);
    }

    /** An empty text hides the sub-header line. */
    public void setSubHeaderText(CharSequence text) {
        subHeaderView.setText(text);
        subHeaderView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** 0 restores the sub-header's colour from the layout. */
    public void setSubHeaderTextColor(int color) {
        subHeaderView.setTextColor(color == 0 ? defaultSubHeaderColor : color);
    }

    /** null hides the right icon. */
    public void setRightIcon(Drawable drawable) {
        rightIconView.setImageDrawable(drawable);
        rightIconView.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
    }
}
