/*
 * Shows a password prompt that unlocks the app for the signed-in user. show() builds and displays
 * the dialog. The unlock button first checks the typed password against the stored value; if that
 * fails, it falls back to a server login with the user's email. On either success the listener
 * receives true and the dialog closes, while a failed login shows the server's error on the
 * password field. setActionListener has to be called before an unlock can succeed, because
 * unLockApp calls the listener directly.
 */
package com.bralenia.addagatekeeper.setting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bralenia.addagatekeeper.Interfaces.OnActionListener;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.helpers.CryptUtil;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.UserDataHelper;
import com.bralenia.addagatekeeper.login.LoginProvider;

import java.util.Map;

public class AppLockDialog extends AlertDialog.Builder {

    /**
     * Set only by show(); the close and unlock handlers dismiss it when it is present.
     */
    private AlertDialog lockDialog;
    private View dialogView;
    /**
     * Receives true on a successful unlock; this class never passes false.
     */
    OnActionListener<Boolean> actionListener;

    @BindView(R.id.password)
    EditText passwordView;

    @BindView(R.id.loaderView)
    LinearLayout loaderView;

    public AppLockDialog(Context context) {
        super(context);
        init();
    }

    public AppLockDialog setActionListener(OnActionListener<Boolean> actionListener) {
        this.actionListener = actionListener;
        return this;
    }

    private void init() {
        // Views and click handlers are bound here, before any show(), so they exist for the dialog
        // that show() builds later.
        dialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_unlock_dialog, null);
        ButterKnife.bind(this, dialogView);
        setCancelable(true);
        setView(dialogView);

        AlertDialog dialog=create();
        if (dialog != null && dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    @OnClick(R.id.dialogCloseButton)
    void onDialogClose(View view) {
        if (lockDialog != null)
            lockDialog.dismiss();
    }

    @OnClick(R.id.appUnlockButton)
    void onAppUnlockClicked(View view) {
        String password = passwordView.getText().toString().trim();
        if (isPasswordValid(password)) {
            // A local match unlocks immediately with no network call; otherwise the server
            // decides.
            if (isPasswordMatchingWithLocal(password)) {
                unLockApp();
            } else {
                LoginProvider loginProvider = new LoginProvider(view.getContext());
                Map<String, String> postData = loginProvider.buildLoginPostData(
                        UserDataHelper.getEmail(), passwordView.getText().toString().trim());
                // The loader stays visible until the login callback runs, and the callback hides
                // it on both outcomes.
                loaderView.setVisibility(View.VISIBLE);
                loginProvider.postLogin(postData, (response, errorMessage) -> {
                    loaderView.setVisibility(View.GONE);
                    if (response != null) {
                        unLockApp();
                    } else {
                        // errorMessage is rendered as HTML, so markup in the server message
                        // appears as formatting.
                        passwordView.setError(Html.fromHtml(errorMessage));
                    }
                });
            }
        }
    }

    private void unLockApp() {
        actionListener.onComplete(true);
        if (lockDialog != null)
            lockDialog.dismiss();
    }

    private boolean isPasswordValid(String password) {
        if (TextUtils.isEmpty(password)) {
            passwordView.setError(getContext().getString(R.string.password_invalid));
            return false;
        }
        return true;
    }

    private boolean isPasswordMatchingWithLocal(String password) {
        String encryptedPassword = CryptUtil.encrypt(password);
        String localPassword = PreferenceHelper.getInstance().getString("pref_password", "");
        // Accepts when the stored pref_password equals, ignoring case, either the
        // CryptUtil.encrypt form of the input or the typed input itself.
        return localPassword.equalsIgnoreCase(encryptedPassword) || localPassword.equalsIgnoreCase(password);
    }

    @Override
    public AlertDialog show() {
        // Each call creates a fresh AlertDialog from the builder and keeps it, so the handlers can
        // dismiss it.
        lockDialog = create();
        if (lockDialog.getWindow() != null)
            lockDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lockDialog.show();
        // The builder was made cancelable, so back still closes the dialog, but taps outside it do
        // not.
        lockDialog.setCanceledOnTouchOutside(false);
        return lockDialog;
    }
}
