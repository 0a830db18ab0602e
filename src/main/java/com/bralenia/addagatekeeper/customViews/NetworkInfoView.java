package com.bralenia.addagatekeeper.customViews;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralenia.addagatekeeper.R;

/**
 * The offline banner of the landing screen: an icon and a message. Clickable spans in the message
 * react to taps.
 */
public class NetworkInfoView extends LinearLayout {

    private final TextView infoView;

    public NetworkInfoView(Context context) {
        this(context, null);
    }

    public NetworkInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.shell_view_network_info, this, true);
        infoView = findViewById(R.id.network_info_text);
        infoView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setInfo(CharSequence info) {
        infoView.setText(info);
    }
}
