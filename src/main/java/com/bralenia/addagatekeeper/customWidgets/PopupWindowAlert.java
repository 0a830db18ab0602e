package com.bralenia.addagatekeeper.customWidgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.bralenia.addagatekeeper.Interfaces.OnAlertDialogButtonClickListener;

/**
 * A dialog around a caller's view, shown at once. Buttons with empty text are left out. A button
 * press doesn't close the dialog by itself: the listener gets the dialog, the caller's view, which
 * button (DialogInterface.BUTTON_POSITIVE, _NEUTRAL or _NEGATIVE) and the caller's request id, and
 * dismisses it when it is done.
 */
public class PopupWindowAlert {

    public PopupWindowAlert(Context context, String title, final View view, String positive, String neutral,
                            String negative, final OnAlertDialogButtonClickListener listener, final int requestId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (view != null) {
            builder.setView(view);
        }
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, null);
        }
        if (!TextUtils.isEmpty(neutral)) {
            builder.setNeutralButton(neutral, null);
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, null);
        }
        final AlertDialog dialog = builder.show();
        for (final int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            if (button != null) {
                button.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onButtonClick(dialog, view, which, requestId);
                    } else {
                        dialog.dismiss();
                    }
                });
            }
        }
    }
}
