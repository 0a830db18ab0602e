package com.bralenia.addagatekeeper.customWidgets;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * A message dialog that shows itself as soon as it is built. A button whose text is empty is left
 * out. Subclasses override setPositiveResponse / setNegativeResponse to act on the choice; every
 * button closes the dialog.
 */
public class ConfirmationWindow {

    protected final AlertDialog dialog;

    public ConfirmationWindow(Context context, String title, String message, String positive, String negative) {
        this(context, title, message, positive, negative, "");
    }

    public ConfirmationWindow(Context context, String title, String message, String positive, String negative, String neutral) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, (d, which) -> setPositiveResponse());
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, (d, which) -> setNegativeResponse());
        }
        if (!TextUtils.isEmpty(neutral)) {
            builder.setNeutralButton(neutral, (d, which) -> d.dismiss());
        }
        dialog = builder.show();
    }

    protected void setPositiveResponse() {
        dialog.dismiss();
    }

    protected void setNegativeResponse() {
        dialog.dismiss();
    }
}
