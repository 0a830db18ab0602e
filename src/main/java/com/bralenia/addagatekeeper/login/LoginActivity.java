/*
 * Drives the gatekeeper sign-in screen: it checks that both fields are filled and the device is
 * online, shows a disclaimer on the first valid tap, then passes the credentials to LoginProvider.
 * A non-null login result resets app data, stores the session and opens the landing screen. A
 * forgot-password popup collects an e-mail and posts it through the same provider. Both requests
 * share one progress dialog, which each response callback stops first. getLoginData strips a
 * demo-server suffix from the username and saves it as a URL override before the request is built.
 */
package com.bralenia.addagatekeeper.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.Interfaces.OnAlertDialogButtonClickListener;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.NetworkUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.PermissionUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.customWidgets.ConfirmationWindow;
import com.bralenia.addagatekeeper.customWidgets.PopupWindowAlert;
import com.bralenia.addagatekeeper.gatekeeperActivity.ApartmentAddaActivity;
import com.bralenia.addagatekeeper.gatekeeperActivity.GatekeeperLandingActivity;
import com.bralenia.addagatekeeper.helpers.CryptUtil;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.UrlHelper;
import com.bralenia.addagatekeeper.helpers.UserDataHelper;
import com.bralenia.addagatekeeper.staticmembers.PrefConstants;

import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class LoginActivity extends ApartmentAddaActivity implements
        View.OnClickListener, OnAlertDialogButtonClickListener {

    /**
     * Opened in a browser by the visit-website link in onClick.
     */
    String addaUrl = "https://vendor.example/";
    private EditText etUsername, etPassword;
    private Button btnLogin;
    private ProgressDialog progressDialog;
    private LoginProvider loginProvider;
    /**
     * Set on the first valid Login tap, so the disclaimer appears once per activity instance and
     * later taps go straight to tryLogin.
     */
    private boolean isLoginDisclaimerShown;
    /**
     * Request id given to the forgot-password popup; onButtonClick switches on buttonID alone, so
     * popups with other ids, such as 4 below, share the same handling.
     */
    private final int FORGOT_PASSWORD = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        loginProvider = new LoginProvider(this);

        etUsername = findViewById(R.id.tv_username);
        findViewById(R.id.need_help).setOnClickListener(this);
        etPassword = findViewById(R.id.tv_password);
        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        // Clears any gate chosen in an earlier session: an empty name and an id of 0.
        UserDataHelper.saveGateName("");
        UserDataHelper.saveGateId(0L);

        findViewById(R.id.tv_forgot_password).setOnClickListener(this);
        findViewById(R.id.visit_website_sub).setOnClickListener(this);

        // Any keyboard action on the password field takes the same path as tapping Login, whatever
        // actionId is.
        etPassword.setOnEditorActionListener((v, actionId, event) -> {
            btnLogin.performClick();
            return true;
        });

        // Permissions still refused are explained first; the runtime request itself fires only
        // when the rationale dialog is dismissed.
        List<String> notSetPermissions = PermissionUtils.permissionRefused(this);
        if (!notSetPermissions.isEmpty()) {
            showPermissionsRationaleDialog(notSetPermissions);
        }

        // Ask for the overlay permission when lock task mode isn't permitted.
        if (!(GatekeeperApplication.getInstance().isLockTaskPermitted())) {
            // Will direct to overlay permission screen if permission is not enabled.
            PermissionUtils.requestOverlayPermission(this);
        }
    }

    /**
     * The OK button does nothing itself; dismissing the dialog by any means triggers the request
     * for exactly the listed permissions, with request code 11.
     */
    private void showPermissionsRationaleDialog(final List<String> permissionsRequired) {
        new AlertDialog.Builder(LoginActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(R.string.permission_required_title)
                .setMessage(R.string.permission_rationale_message)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                })
                .setOnDismissListener(dialog -> ActivityCompat.requestPermissions(LoginActivity.this,
                        permissionsRequired.toArray(new String[0]), 11))
                .show();
    }

    /**
     * Builds an e-mail field and shows it in a popup with Reset and Cancel; button taps come back
     * to onButtonClick with this activity as the listener.
     */
    private void forgotPassword() {
        EditText editEmail = new EditText(this);
        editEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        editEmail.setHint(getString(R.string.hint_email));
        editEmail.setHintTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
        editEmail.setTextColor(ContextCompat.getColor(this, R.color.text_primary));
        editEmail.setPadding(20, 20, 20, 20);

        new PopupWindowAlert(this,
                getString(R.string.title_forgot_password),
                editEmail,
                getString(R.string.reset),
                "",
                getString(R.string.cancel),
                this,
                FORGOT_PASSWORD);
    }

    /**
     * Negative dismisses and hides the keyboard, only logging a failure. Positive expects root to
     * be the e-mail EditText built in forgotPassword; empty input sets an inline error and leaves
     * the popup open.
     */
    @Override
    public void onButtonClick(AlertDialog dialog, View root, int buttonID, int requestID) {
        switch (buttonID) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                try {
                    Utilities.hideKeyboard(LoginActivity.this, root);
                } catch (Exception e) {
                    Timber.e(e);
                }
                break;
            case DialogInterface.BUTTON_POSITIVE:
                // The cast holds only for popups whose view is an EditText; any other view would
                // throw ClassCastException here.
                EditText editEmail = (EditText) root;
                String uname = editEmail.getText().toString();
                if (TextUtils.isEmpty(uname)) {
                    editEmail.setError(getString(R.string.msg_enter_email));
                } else {
                    Map<String, String> forgotPasswordPostData = loginProvider.buildForgotPasswordPostData(uname);
                    loginProvider.postForgotPassword(forgotPasswordPostData, (postResponse, message) -> {
                        // The loader is shown just after the request is queued, and the response
                        // arrives later, so the callback stops it first.
                        stopLoader();

                        // postForgotPassword passes an empty string on success and null on
                        // failure; message holds the server text, rendered here as HTML.
                        if (postResponse != null) {
                            View customAlert = getLayoutInflater().inflate(R.layout.view_login_success, null, false);

                            TextView textView = customAlert.findViewById(R.id.tv_message);
                            textView.setText(Html.fromHtml(message));
                            textView.setPadding((int) Utilities.getPixelsFromDp(LoginActivity.this, 10),
                                    (int) Utilities.getPixelsFromDp(LoginActivity.this, 10),
                                    (int) Utilities.getPixelsFromDp(LoginActivity.this, 10),
                                    (int) Utilities.getPixelsFromDp(LoginActivity.this, 10));
                            new PopupWindowAlert(LoginActivity.this,
                                    "", customAlert, "", "",
                                    getString(R.string.ok),
                                    this, 4);
                        } else {
                            // showError falls back to its default text when message is empty.
                            showError(getString(R.string.msg_unable_to_reset_password), message);
                        }
                    });

                    // Called after queuing, and the popup is dismissed only once the e-mail was
                    // non-empty.
                    showLoader("Sending password reset link to your e-mail id");
                    dialog.dismiss();
                    Utilities.hideKeyboard(LoginActivity.this, editEmail);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.need_help:
                Utilities.openURL(this, getString(R.string.need_help_link));
                break;
            case R.id.btn_login:
                // isValidLogin reports empty fields itself; the network check runs only once both
                // are filled.
                if (!isValidLogin())
                    return;

                if (!NetworkUtils.isConnected(this)) {
                    showError(getString(R.string.title_no_connection), getString(R.string.error_message_no_connection));
                    return;
                }

                // The flag is set as soon as the dialog opens, so leaving it with Back still lets
                // the next tap log in directly.
                if (!isLoginDisclaimerShown) {
                    showLoginDisclaimer(view.getContext());
                    isLoginDisclaimerShown = true;
                } else {
                    tryLogin();
                }
                break;
            case R.id.visit_website_sub:
                Utilities.openURL(this, addaUrl);
                break;
            case R.id.tv_forgot_password:
                forgotPassword();
                break;
        }
    }

    /**
     * The dialog is shown before the lookups, so findViewById can reach the back and next buttons
     * in its custom layout; only Next goes on to tryLogin.
     */
    private void showLoginDisclaimer(Context context){
        AlertDialog disclaimerDialog = new AlertDialog.Builder(context)
                .setView(R.layout.view_demo_login_disclaimer)
                .show();

        disclaimerDialog.findViewById(R.id.button_back).setOnClickListener(view->disclaimerDialog.dismiss());
        disclaimerDialog.findViewById(R.id.button_next).setOnClickListener(view -> {
            disclaimerDialog.dismiss();
            tryLogin();
        });
    }

    /**
     * getLoginData runs before postLogin because it may switch the base URL that the request
     * reads.
     */
    private void tryLogin(){
        GatekeeperApplication.getInstance().setShouldLogOut(false);

        Map<String, String> loginData = getLoginData();
        Utilities.hideKeyboard(LoginActivity.this, etUsername);
        showLoader("Logging in...");
        loginProvider.postLogin(loginData, (postResponse, message) -> {
            stopLoader();

            if (postResponse != null) {
                // Earlier app data is wiped before the new password and user data are stored.
                GatekeeperApplication.getInstance().resetAppData();
                // Saves the trimmed password encrypted, while the request sent the untrimmed text.
                PreferenceHelper.getInstance().saveString("pref_password", CryptUtil.encrypt(etPassword.getText().toString().trim()));
                Utilities.handleUserdataResponse(postResponse.login);

                // With no auth key after handling the response, the user stays on this screen and
                // sees no message.
                if (TextUtils.isEmpty(UserDataHelper.getAuthKey()))
                    return;

                // A fresh login switches on the visitor, staff and directory modules.
                PreferenceHelper.getInstance().saveBoolean(PrefConstants.ENABLE_VISITOR_MODULE, true);
                PreferenceHelper.getInstance().saveBoolean(PrefConstants.ENABLE_STAFF_MODULE, true);
                PreferenceHelper.getInstance().saveBoolean(PrefConstants.ENABLE_DIRECTORY_MODULE, true);

                GatekeeperApplication.getInstance().initCrashlyticsUserData();
                getDashboard();

            } else {
                // An empty message from LoginProvider becomes the default failure text in
                // showError.
                showError("", message);
            }
        });
    }

    /**
     Gets the username from edit text view and return the updated user name in map along with the current password
     In case of demo url (ex : test@tbs), tbs should be excluded from user name while making login call
     To access demo url system depends on the user name
     */
    private Map<String, String> getLoginData(){
        String userName = etUsername.getText().toString();
        String password = etPassword.getText().toString();

        // Stays null when no demo name matches, and that null is what clears the stored override
        // below.
        String baseUrlConfig = null;
        for (UrlHelper.BaseUrlConfig config : UrlHelper.getDemoUrls()) {
            // The first matching demo name wins. With a demo name tbs, test@tbs is 8 characters;
            // removing 3 + 1 leaves test.
            if (userName.endsWith("@" +config.name)) {
                baseUrlConfig = config.name;
                userName = userName.substring(0, userName.length() - (baseUrlConfig.length() + 1));
                break;
            }
        }

        // Remember the matched demo server, or clear the override when none matched.
        PreferenceHelper.getInstance().saveString("base_url_config_override", baseUrlConfig);
        // Reset after saving the override and before postLogin reads
        // UrlHelper.getInstance().login.
        UrlHelper.resetInstance();

        return loginProvider.buildLoginPostData(userName, password);
    }

    /**
     * The && stops at an empty username, so the password check and its message are skipped.
     */
    private boolean isValidLogin() {
        return !Utilities.isEditTextEmpty(etUsername, getString(R.string.msg_email_should_not_empty))
                &&
                !Utilities.isEditTextEmpty(etPassword, getString(R.string.msg_password_should_not_empty));
    }

    /**
     * An empty title or message falls back to fixed login-failure text.
     */
    void showError(String title, String errorMsg) {
        String tle = TextUtils.isEmpty(title) ? "Unable to login" : title;
        String msg = TextUtils.isEmpty(errorMsg) ? "Unable to login at the moment! Please try again later" : errorMsg;

        new ConfirmationWindow(this, tle, msg, getString(R.string.ok), "");
    }

    /**
     * Reuses one non-cancelable dialog; if it is already showing it is dismissed and shown again
     * with the new text. An empty msg uses the generic wait string.
     */
    void showLoader(String msg) {
        if (TextUtils.isEmpty(msg))
            msg = getString(R.string.msg_please_wait);

        if (null == progressDialog) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(msg);

        if (progressDialog.isShowing())
            progressDialog.dismiss();

        progressDialog.show();
    }

    /**
     * Does nothing when no loader exists yet or it is already hidden.
     */
    void stopLoader() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Finishes this screen and flags a pending sync that comes from login before starting the
     * landing screen.
     */
    public void getDashboard() {
        finish();
        PreferenceHelper.getInstance().saveBoolean("sync_completed", false);
        PreferenceHelper.getInstance().saveBoolean("is_coming_from_login", true);

        Intent intent = new Intent(this, GatekeeperLandingActivity.class);
        startActivity(intent);
    }
}
