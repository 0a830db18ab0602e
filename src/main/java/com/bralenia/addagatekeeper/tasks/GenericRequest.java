/*
 * A Volley string request used for the app's API calls. Its wrappers send a JSON reply with status
 * "error" and an "Authentication Failed !!" message to the error listener as an AuthFailureError,
 * and a reply that is not JSON becomes a VolleyError. Timeout and no-connection errors cancel all
 * pending VolleySingleton requests and clear the visitor-syncing flag. Requests built from a
 * params map join VolleySingleton's backup list and leave it once a response or error is parsed.
 * getParams adds an auth JSON for every URL except login, forgot password and image upload.
 */
package com.bralenia.addagatekeeper.tasks;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.UrlHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

public class GenericRequest<T> extends StringRequest {
    private static final String LOG_TAG = "GenericRequest";
    private final Response.Listener<String> listener;
    private final Map<String, String> headers;
    private Map<String, String> params;
    private final byte[] requestedBody;
    private boolean muteRequest = false;

    private static final Gson gson = new Gson();

    public enum RequestType {
        VISITOR,
        STAFF,
        RESIDENT,
        PARCEL,
        MOVE_IN_OUT,
        INCIDENT_LOG,
        QUEUE
    }

    /**
     * Every request built here is put on the backup list. requestedBody is null, so getBody falls
     * back to Volley's encoding of getParams.
     */
    private GenericRequest(int method, String url, String requestBody, final Response.Listener<String> listener,
                           final Response.ErrorListener errorListener, Map<String, String> headers) {
        super(method, url,
                response -> {
                    try {

                        JSONObject jsonObject = new JSONObject(response);

                        // A missing status or message becomes an empty string, so that reply goes
                        // to the success listener.
                        String status = jsonObject.optString("status", "");
                        String message = jsonObject.optString("message", "");

                        // The status match ignores case, but the message match is case-sensitive.
                        // Both must hold for the reply to count as an auth failure.
                        if(status.equalsIgnoreCase("error") && message.contains("Authentication Failed !!")){
                            if(errorListener != null) {
                                errorListener.onErrorResponse(new AuthFailureError(message));
                            }
                        }
                        else if(listener != null) {
                            listener.onResponse(response);
                        }
                    } catch(Exception e){
                        Timber.e(response);
                        Timber.e(e);
                        //If there is no error, and the response received is not a valid JSON,
                        //it is error
                        if(errorListener != null) {
                            errorListener.onErrorResponse(new VolleyError(e.getMessage(), e));
                        }
                    }
                },
                error -> {
                    try {
                        // Only timeouts and lost connections clear the queues and the syncing
                        // flag. Other errors are just passed on.
                        if(error instanceof TimeoutError || error instanceof NoConnectionError) {
                            VolleySingleton.getInstance().cancelAllPendingRequest();
                            VolleySingleton.getInstance().cancelAllPendingImageRequest();
                            PreferenceHelper.getInstance().saveBoolean("is_visitor_syncing", false);
                        }
                        errorListener.onErrorResponse(error);
                    } catch (Exception e){
                        Timber.e(e);
                        errorListener.onErrorResponse(new VolleyError(e.getMessage(), e));
                    }
                });
        this.listener = listener;
        this.headers = headers;
        this.requestedBody = null;
        VolleySingleton.getInstance().addRequestToBackUpList(this);
    }

    /**
     * Multipart constructor: sends the given bytes as the body as they are, keeps Volley's default
     * headers and does not join the backup list.
     */
    public GenericRequest(String url, byte[] boundaryMessage,
                          Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.listener = listener;
        this.headers = null;
        this.requestedBody = boundaryMessage;
    }

    public GenericRequest(int method, String url, Map<String, String> params,
                          Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(method, url, params.toString(), listener, errorListener, new HashMap<>());
        // getParams later adds "auth" to this same map, so the caller's map gains that entry.
        this.params = params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Timber.d("Response %s[%d] (%d bytes)", getUrl(), response.statusCode, response.data.length);

        /*
            remove the backup request
         */
        VolleySingleton.getInstance().removeRequestFromBackUpList(this);

        /*
            if to mute the response, then return response based on success or failure
         */
        if (muteRequest) {
            if (response.statusCode >= 200 && response.statusCode <= 299) {
                Timber.v("Http Status : %s", response.statusCode);
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }
            else {
                return null;
            }
        }

        String parsed;
        try {
            // Decodes the body with the charset named in the response headers.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Timber.d(parsed);
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            Timber.e(e);
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            Timber.e(e);
            return Response.error(new ParseError(e));
        } catch (OutOfMemoryError e) {
            Timber.e(e);
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {

        /*
            remove the backup request
         */
        VolleySingleton.getInstance().removeRequestFromBackUpList(this);

        // Removes the request from the backup list before handing the error to Volley's default
        // handling.
        return super.parseNetworkError(volleyError);
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Requests from the map constructor get an empty map here, so Volley's default headers are
        // not used for them.
        return headers == null ? super.getHeaders() : headers;
    }

    @Override
    public byte[] getBody() {
        try
        {
            return requestedBody == null ? super.getBody() : requestedBody;
        }
        catch (AuthFailureError authFailureError)
        {
            Timber.e(authFailureError);
            return null;
        }
    }

    @Override
    protected Map<String, String> getParams() {
        // The three URLs are compared ignoring case. Those calls are sent without the auth entry.
        if (
                !(UrlHelper.getInstance().login.equalsIgnoreCase(getUrl())
                        || UrlHelper.getInstance().forgotPassword.equalsIgnoreCase(getUrl())
                        || UrlHelper.getInstance().imageUpload.equalsIgnoreCase(getUrl()) )
        ) {
            JSONObject authObject = Utilities.getAuthObject();
            // When no auth object is available, the params go out without auth.
            if(authObject == null) return params;
            // put replaces any earlier "auth" value, so calling this again does not add a second
            // entry.
            params.put("auth", authObject.toString());

        }
        return params;
    }


    @Override
    public String getBodyContentType() {
        // The boundary "*****" must match the boundary used inside the bytes given to the
        // multipart constructor.
        if (getUrl().equalsIgnoreCase(UrlHelper.getInstance().imageUpload))
            return "multipart/form-data;boundary=" + "*****";
        return super.getBodyContentType();
    }
}
