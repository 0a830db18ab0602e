/*
 * Gives screen fragments a shared lifecycle. onViewCreated hands the view to the subclass's setUp,
 * onDestroyView hides any loading dialog, and onDestroy unbinds the Butter Knife views passed to
 * setUnbinder. A single non-cancelable ProgressDialog is made on the first showLoading and then
 * reused. Short toasts carry messages, and hideKeyboard closes the soft keyboard.
 */
package com.bralenia.addagatekeeper.baseElements;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's screens: setUp(View) runs once the view exists, and the MvpView calls show a
 * blocking progress dialog or a short message.
 */
public abstract class BaseFragment extends Fragment implements MvpView {

    private ProgressDialog progressDialog;
    private butterknife.Unbinder unbinder;

    public void setUnbinder(butterknife.Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUp(view);
    }

    protected abstract void setUp(View view);

    /**
     * Prefers the activity's focused view and falls back to the fragment's root view; with neither
     * view, or no input service, nothing happens.
     */
    public void hideKeyboard() {
        View view = getActivity() == null ? null : getActivity().getCurrentFocus();
        if (view == null) {
            view = getView();
        }
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void showLoading(String message) {
        if (getContext() == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            // Not cancelable, so Back cannot close it; here only hideLoading or onDestroyView
            // dismisses it.
            progressDialog.setCancelable(false);
        }
        // A repeated call while it is showing updates the text without showing the dialog again.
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

    @Override
    public void onDestroyView() {
        // Closes a progress dialog that is still showing before the view is torn down; the bound
        // views stay until onDestroy.
        hideLoading();
        super.onDestroyView();
    }

    /**
     * The bound views are let go with the fragment, after the subclasses' onDestroy (which cancel
     * their timers, whose callbacks still set the buttons).
     */
    @Override
    public void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }
}
