/*
 * Shows modal alerts that a single OK button closes, either with a title and text message or with
 * a title and a caller-built content view. Both methods return quietly for a null or finishing
 * activity.
 */
package com.bralenia.addagatekeeper.Utilityfunctions;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.bralenia.addagatekeeper.R;

/**
 * Plain dialogs with a single OK button. Nothing is shown when the activity is gone or finishing.
 */
public class DialogUtils {

    private DialogUtils() {
    }

    public static void showAlert(Activity activity, String title, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The OK button only dismisses the dialog and the caller gets no callback, so any
        // follow-up cannot wait on the tap.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static void showOkDialog(Activity activity, View contentView, String title) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(contentView)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
