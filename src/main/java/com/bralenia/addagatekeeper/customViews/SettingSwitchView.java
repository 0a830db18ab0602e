package com.bralenia.addagatekeeper.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.bralenia.addagatekeeper.R;

/**
 * A settings row with a switch: an optional icon, a header, an info line under it (such as the
 * connection state) and the switch on the right. Header, info and icon come from android:title,
 * android:summary and android:icon in the layout. A tap on the row toggles the switch.
 */
public class SettingSwitchView extends LinearLayout {

    private final TextView infoView;
    private final SwitchCompat switchView;

    public SettingSwitchView(Context context) {
        this(context, null);
    }

    public SettingSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.shell_view_setting_switch, this, true);
        ImageView iconView = findViewById(R.id.setting_switch_icon);
        TextView headerView = findViewById(R.id.setting_switch_header);
        infoView = findViewById(R.id.setting_switch_info);
        switchView = findViewById(R.id.setting_switch);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingSwitchView);
        headerView.setText(typedArray.getText(R.styleable.SettingSwitchView_android_title));
        setInfo(typedArray.getText(R.styleable.SettingSwitchView_android_summary));
        Drawable icon = typedArray.getDrawable(R.styleable.SettingSwitchView_android_icon);
        typedArray.recycle();
        iconView.setImageDrawable(icon);
        iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);

        setOnClickListener(v -> switchView.toggle());
    }

    /** Sets the switch; a listener set before is told of the change. */
    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setSwitchListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }

    /** An empty text hides the info line. */
    public void setInfo(CharSequence info) {
        infoView.setText(info);
        infoView.setVisibility(info == null || info.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setInfoColor(int color) {
        infoView.setTextColor(color);
    }
}
