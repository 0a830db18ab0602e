/*
 * Gives dialog fragments a shared lifecycle. onViewCreated calls the subclass's setUp with the new
 * view, and onDestroyView hides any loading dialog and unbinds the Butter Knife views passed to
 * setUnbinder. One non-cancelable ProgressDialog is created on first use and reused across
 * showLoading calls, and messages go out as short toasts.
 */
package com.bralenia.addagatekeeper.baseElements;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Base of the app's dialog screens: setUp(View) runs once the view exists, and the DialogMvpView
 * calls show a progress dialog or a short message.
 */
public abstract class BaseDialog extends AppCompatDialogFragment implements DialogMvpView {

    private ProgressDialog progressDialog;
    private butterknife.Unbinder unbinder;

    public void setUnbinder(butterknife.Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    /**
     * Does nothing while no dialog exists; by the time setUp runs, the dialog has been created.
     */
    public void setCancelOnTouchOutside(boolean cancel) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancel);
        }
    }

    /**
     * dismissAllowingStateLoss lets the dialog close even after the host has saved its state,
     * where dismiss would throw.
     */
    public void dismissDialog(String tag) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        // Hidden before the view goes so a progress window that is still showing is not left over
        // a destroyed screen.
        hideLoading();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUp(view);
    }

    protected abstract void setUp(View view);

    @Override
    public void showLoading(String message) {
        if (getContext() == null) {
            return;
        }
        // Reused on later calls, so a second call while it is showing only changes the message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showMsg(String msg) {
        // Skips null or empty text and any call made while the fragment has no context.
        if (getContext() != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
