/*
 * OkHttp interceptor that reads an "Authentication" request header as a switch. When the header is
 * present and equals "True" in any case, the form body is rewritten to carry an auth field. Any
 * other header value is removed before sending. Requests without the header pass through
 * unchanged.
 */
package com.bralenia.addagatekeeper.network.interceptor;

import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class FieldInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        Headers headers = request.headers();

        if (headers.get("Authentication") != null) {
            String authentication = headers.get("Authentication");
            if ("True".equalsIgnoreCase(authentication)) {
                request = appendAuth(request);
                // Returns here so the rewritten request goes out directly, without reaching the
                // header-removal branch.
                return chain.proceed(request);
            } else {
                // Removing the marker header keeps it from reaching the server when authentication
                // is not requested, for example "false" or an empty value.
                Request.Builder builder = request.newBuilder().removeHeader("Authentication");
                request = builder.build();
            }

        }

        return chain.proceed(request);
    }

    /**
     * Serialises the existing body into memory, appends "&auth=" plus the auth object's string
     * form, and rebuilds the body with the original content type. For example, the body "a=1"
     * becomes "a=1&auth=" followed by that string. The rebuilt request is always sent as POST,
     * whatever its original method.
     */
    private Request appendAuth(Request request) throws IOException {
        final ByteArrayOutputStream sink = new ByteArrayOutputStream();
        BufferedSink bufferedSink = Okio.buffer(Okio.sink(sink));
        request.body().writeTo(bufferedSink);

        bufferedSink.writeString("&auth=" + Utilities.getAuthObject().toString(), Charset.defaultCharset());
        bufferedSink.flush();
        final String value = sink.toString("UTF-8");
        RequestBody body = RequestBody.create(request.body().contentType(), value);
        return request.newBuilder().post(body).build();
    }
}
