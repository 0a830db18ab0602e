/*
 * Routes the app's network requests through two Volley queues, one for general calls and one for
 * images. Each queue is built on an HttpURLConnection stack with the app's own SSL socket factory.
 * Before queuing, a request's URL and body are logged, caching is turned off and a retry policy is
 * chosen by URL. A separate back-up list, filled and emptied by callers, lets screens find a
 * still-live request by URL; cancelAllPendingRequest clears it along with the general queue.
 */
package com.bralenia.addagatekeeper.tasks;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HurlStack;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.helpers.UrlHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class VolleySingleton {

    private static final String LOG_TAG = "VolleySingleton";
    private static VolleySingleton mVolley;
    private RequestQueue mRequestQueue;
    private final int REQUEST_TIMEOUT_10min = 600000;
    private final int REQUEST_TIMEOUT_30sec = 30000;
    private final int MAX_RETRIES = 3;
    private RequestQueue mImageRequestQueue;
    private final ArrayList<Request> requestList = new ArrayList<>();
    private GatekeeperApplication application;

    private VolleySingleton() {

    }

    public static synchronized VolleySingleton getInstance() {
        if (mVolley == null) {
            mVolley = new VolleySingleton();
        }
        return mVolley;
    }

    /**
     * Builds both queues up front; the lazy getters below build a queue only if this has not run.
     */
    public void init(GatekeeperApplication application) {
        this.application = application;
        GatekeeperSslSocketFactory sslSocketFactory = new GatekeeperSslSocketFactory();
        mRequestQueue = GatekeeperRequestQueue.newRequestQueue(application, new HurlStack(null, sslSocketFactory.createSslSocketFactory()));
        mImageRequestQueue = GatekeeperRequestQueue.newRequestQueue(application, new HurlStack(null, sslSocketFactory.createSslSocketFactory()));
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            GatekeeperSslSocketFactory sslSocketFactory = new GatekeeperSslSocketFactory();
            mRequestQueue = GatekeeperRequestQueue.newRequestQueue(application, new HurlStack(null, sslSocketFactory.createSslSocketFactory()));
        }
        return mRequestQueue;
    }

    private RequestQueue getImageRequestQueue() {
        if (mImageRequestQueue == null) {
            GatekeeperSslSocketFactory sslSocketFactory = new GatekeeperSslSocketFactory();
            mImageRequestQueue = GatekeeperRequestQueue.newRequestQueue(application, new HurlStack(null, sslSocketFactory.createSslSocketFactory()));
        }
        return mImageRequestQueue;
    }

    public void addRequestToBackUpList(Request request) {
        requestList.add(request);
    }

    public void removeRequestFromBackUpList(Request request) {
        requestList.remove(request);
    }

    public <T> void addToRequestQueue(final Request<T> request) {
        addToRequestQueue(request, LOG_TAG);
    }

    /**
     * Searches the back-up list, not the Volley queue, and returns the first non-cancelled request
     * whose URL matches exactly, or null.
     */
    public Request getRequestFromQueue(String url) {
        if (requestList != null && url != null) {
            for (Request request : requestList) {
                if (url.equals(request.getUrl()) && !request.isCanceled()) {
                    return request;
                }
            }
        }
        return null;
    }

    /**
     * Returns the live list itself, so changes a caller makes affect later lookups.
     */
    public List<Request> getRequestQueueList() {
        return requestList;
    }

    /**
     * The body is URL-decoded only for the log; a getBody failure is logged and the request is
     * still queued. Any tag already on the request is replaced, unlike on the image path.
     */
    public <T> void addToRequestQueue(final Request<T> request, final String requestTag) {
        Timber.d(request.getUrl());
        try {
            byte[] body = request.getBody();
            if (body != null) {
                Timber.d(URLDecoder.decode(new String(body, StandardCharsets.UTF_8), StandardCharsets.UTF_8.name()));
            }
        } catch (AuthFailureError | UnsupportedEncodingException e) {
            Timber.e(e);
        }
        request.setTag(requestTag);
        request.setRetryPolicy(getDefaultRetryPolicy(request));
        request.setShouldCache(false);
        getRequestQueue().add(request);
    }

    /**
     * Logs the raw body at verbose level instead of decoding it.
     */
    public <T> void addToImageRequestQueue(final Request<T> request, final String requestTag) {
        Timber.d(request.getUrl());
        try {
            byte[] body = request.getBody();
            if (body != null) {
                Timber.v(new String(body, StandardCharsets.UTF_8));
            }
        } catch (AuthFailureError e) {
            Timber.e(e);
        }
        // A tag the caller set (FileUploadService's page id) is kept for its duplicate check.
        if (request.getTag() == null) {
            request.setTag(requestTag);
        }
        request.setRetryPolicy(getDefaultRetryPolicy(request));
        request.setShouldCache(false);
        getImageRequestQueue().add(request);
    }

    /**
     * Cancels every request in the general queue whatever its tag, and empties the back-up list;
     * image requests keep running.
     */
    public void cancelAllPendingRequest() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
        if (requestList != null) {
            requestList.clear();
        }
    }

    /**
     * Cancels every image request and leaves the back-up list untouched.
     */
    public void cancelAllPendingImageRequest() {
        if (mImageRequestQueue != null) {
            mImageRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

    /**
     * Only the initGatekeeper URL, compared ignoring case, gets the ten-minute timeout; all others
     * get thirty seconds, each with up to three retries. Volley grows the timeout by the backoff
     * multiplier on each retry, so with the default multiplier of 1 a normal request waits 30000,
     * then 60000, 120000 and 240000 ms.
     */
    private RetryPolicy getDefaultRetryPolicy(Request request) {
        if (request.getUrl().equalsIgnoreCase(UrlHelper.getInstance().initGatekeeper)) {
            return new DefaultRetryPolicy(REQUEST_TIMEOUT_10min,
                    MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        } else {
            return new DefaultRetryPolicy(REQUEST_TIMEOUT_30sec,
                    MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        }

    }
}
