/*
 * Builds form data for the login and forgot-password endpoints, posts it through the shared Volley
 * queue, and turns each JSON reply into one listener call. A non-null first argument means
 * success. A failure passes null and a message that may be empty, and the caller supplies default
 * text. Timeouts and lost connections map to the no-connection string from the context. Each
 * request is tagged with its URL when queued. If the Volley singleton is null, nothing is sent and
 * the listener is never called.
 */
package com.bralenia.addagatekeeper.login;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralenia.addagatekeeper.Pojo.BaseResponse;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.UrlHelper;
import com.bralenia.addagatekeeper.login.pojo.LoginBaseData;
import com.bralenia.addagatekeeper.tasks.GenericRequest;
import com.bralenia.addagatekeeper.tasks.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class LoginProvider {

    private static final String LOG_TAG = "LoginProvider";

    private final VolleySingleton mVolley;
    private final Context mContext;
    private final Gson gson;

    /**
     * Gets either a result with an empty or server message, or null with an error message.
     */
    public interface LoginListener<T> {
        void onResponse(T response, String errorMsg);
    }

    public LoginProvider(Context context) {
        this.mContext = context;
        mVolley = VolleySingleton.getInstance();
        gson = new Gson();
    }

    public void postLogin(Map<String, String> postData, LoginListener<LoginBaseData> listener) {
        GenericRequest requestLogin = new GenericRequest<>(Request.Method.POST,
                UrlHelper.getInstance().login,
                postData,
                s -> {
                    // Only status success with code 200 returns the login data; the status text is
                    // compared ignoring case.
                    BaseResponse response = gson.fromJson(s, new TypeToken<BaseResponse<LoginBaseData>>() {
                    }.getType());
                    if (null != response) {
                        if ("success".equalsIgnoreCase(response.getStatus())) {
                            if (response.getStatusCode() == 200) {
                                listener.onResponse((LoginBaseData)response.getData(),"");
                            }
                            else if (response.getStatusCode() == 401){
                                // A 401 inside a success status uses a wrong-credentials text when
                                // the server sends no message.
                                String message=TextUtils.isEmpty(response.getMessage())?"Credentials were wrong":response.getMessage();
                                listener.onResponse(null,message);
                            }
                            else {
                                listener.onResponse(null,response.getMessage());
                            }
                        }
                        else {
                            listener.onResponse(null,response.getMessage());
                        }

                    } else {
                        // Gson returns null for an empty body, which ends here with an empty
                        // message.
                        listener.onResponse(null, "");
                    }
                },

                volleyError -> {
                    // Any other Volley error reports an empty message.
                    if (volleyError instanceof TimeoutError
                            || volleyError instanceof NoConnectionError) {
                        listener.onResponse(null, mContext.getString(R.string.error_message_no_connection));
                    } else {
                        listener.onResponse(null, "");
                    }
                }
        );


        if (mVolley != null) {
            mVolley.addToRequestQueue(requestLogin, UrlHelper.getInstance().login);
        }
    }

    /**
     * Success depends only on the status text, since the code is never checked; the result is an
     * empty string and the server message carries the text for the user.
     */
    public void postForgotPassword(Map<String, String> postData, LoginListener<String> listener) {
        GenericRequest requestForgotPassword = new GenericRequest<>(Request.Method.POST,
                UrlHelper.getInstance().forgotPassword,
                postData,
                s -> {
                    BaseResponse response = gson.fromJson(s, BaseResponse.class);
                    if (null != response) {
                        if ("success".equalsIgnoreCase(response.getStatus())) {
                            listener.onResponse("", response.getMessage());
                        }
                        else {
                            listener.onResponse(null,response.getMessage());
                        }

                    } else {
                        listener.onResponse(null, "");
                    }
                },

                volleyError -> {
                    if (volleyError instanceof TimeoutError
                            || volleyError instanceof NoConnectionError) {
                        listener.onResponse(null, mContext.getString(R.string.error_message_no_connection));
                    } else {
                        listener.onResponse(null, "");
                    }
                }
        );


        if (mVolley != null) {
            mVolley.addToRequestQueue(requestForgotPassword, UrlHelper.getInstance().forgotPassword);
        }
    }


    /**
     * Credentials go as one JSON string under userinfo, with device 3, the stored push token
     * (empty when none is saved) and version 602. A separate gatekeeper flag is added.
     */
    public Map<String, String> buildLoginPostData(String username, String password) {
        String gcmToken = PreferenceHelper.getInstance().getString("gcm_token", "");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", username);
            jsonObject.put("password", password);
            jsonObject.put("device", "3");
            jsonObject.put("registrationId", gcmToken);
            jsonObject.put("version", 602);
        } catch (JSONException e) {
            Timber.e(e);
        }

        Map<String, String> postData = new HashMap<>();
        postData.put("userinfo", jsonObject.toString());
        postData.put("gatekeeper", "true");

        return postData;
    }

    /**
     * Sends the raw username under email, with no trimming or format check.
     */
    public Map<String, String> buildForgotPasswordPostData(String username) {
        Map<String, String> postData = new HashMap<>();
        postData.put("email", username);

        return postData;
    }
}
