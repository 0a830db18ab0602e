/*
 * Reports an AlertDialog button press with its view, button index and request id.
 */
package com.bralenia.addagatekeeper.Interfaces;

import android.app.AlertDialog;
import android.view.View;

public interface OnAlertDialogButtonClickListener {
    void onButtonClick(AlertDialog dialog, View view, int which, int requestId);
}
