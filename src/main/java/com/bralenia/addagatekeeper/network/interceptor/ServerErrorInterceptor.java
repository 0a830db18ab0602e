package com.bralenia.addagatekeeper.network.interceptor;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.Pojo.BaseResponse;
import com.bralenia.addagatekeeper.helpers.UrlHelper;
import com.bralenia.addagatekeeper.utils.JsonUtils;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

/**
 * OkHttp interceptor that inspects successful responses, except those from the login URL, by
 * peeking at their body. A JSON array passes unchanged. A JSON object passes only when its
 * "status" is "success"; otherwise its code and message are replaced from the parsed BaseResponse,
 * and 401 also sets the application's log-out flag. Any other top-level token turns the response
 * into 406 "Bad Response". Unsuccessful responses pass through untouched.
 */
public class ServerErrorInterceptor implements Interceptor {

    /**
     * Limit in megabytes, converted to bytes on every call. For example, 2 gives 2 * 1024 * 1024 =
     * 2,097,152 bytes. Values of 2048 or more overflow the int product.
     */
    private final int responseLimitMb;

    public ServerErrorInterceptor(int responseLimitMb) {
        this.responseLimitMb = responseLimitMb;
    }

    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        final Response response = chain.proceed(request);

        int responseLimitBytes = responseLimitMb * 1024 * 1024;

        if (response.isSuccessful()) {
            // The login URL is matched by exact string equality, so a query string or trailing
            // slash makes the body check apply to it too.
            if (!request.url().toString().equals(UrlHelper.getInstance().login)) {
                // peekBody copies at most responseLimitBytes into a separate buffer, so the real
                // body stays unread for later converters. Bodies longer than the limit are
                // inspected in truncated form.
                try (Reader reader = response.peekBody(responseLimitBytes).charStream()) {
                    JsonReader jsonReader = new JsonReader(reader);
                    // Lenient mode lets peek() accept a bare top-level string, number or unquoted
                    // text. These land in the default branch and are not thrown as parse errors.
                    jsonReader.setLenient(true);

                    switch (jsonReader.peek()) {
                        case BEGIN_ARRAY:
                            Timber.w("Found Json Array Response for %s -> %s", request.url(),
                                    response.peekBody(responseLimitBytes).string());
                            return response;
                        case BEGIN_OBJECT:
                            String status = getStatus(jsonReader);
                            if ("success".equals(status)) {
                                return response;
                            } else {
                                return handleErrorResponse(response, responseLimitBytes);
                            }
                        default:
                            Timber.w("Found Non Json Response for %s -> %s", request.url(),
                                    response.peekBody(responseLimitBytes).string());
                            // Only the code and message change; the original body is kept, so
                            // callers see a failure status with the server's content.
                            return response.newBuilder()
                                    .code(HttpURLConnection.HTTP_NOT_ACCEPTABLE)
                                    .message("Bad Response")
                                    .build();
                    }
                }
            }
        }
        return response;
    }

    /**
     * Walks the top-level object's keys and keeps the first "status" value as a string, skipping
     * every other value. For example, {"data":1,"status":"fail"} gives "fail". A missing key
     * yields null, which the caller treats as a failure.
     */
    private String getStatus(JsonReader jsonReader) throws IOException {
        //Simple checking to determine success or failure.
        jsonReader.beginObject();
        String status = null;
        while (jsonReader.hasNext()) {
            if (status == null && "status".equals(jsonReader.nextName())) {
                status = jsonReader.nextString();
            } else {
                jsonReader.skipValue();
            }
        }

        jsonReader.endObject();
        return status;
    }

    private Response handleErrorResponse(Response response, long byteCountLimit)
            throws IOException {
        // A second peek is needed because the first reader already consumed its copy while looking
        // for the status.
        try (Reader reader = response.peekBody(byteCountLimit).charStream()) {
            JsonReader responseReader = new JsonReader(reader);
            BaseResponse<JsonElement> baseResponse = getBaseResponse(responseReader);
            handleError(baseResponse);
            // The body is left as is, while the HTTP code becomes the 401 or 400 chosen in
            // getBaseResponse and the message comes from the server's JSON.
            return response.newBuilder()
                    .code(baseResponse.statusCode)
                    .message(baseResponse.message)
                    .build();
        }
    }

    private BaseResponse<JsonElement> getBaseResponse(JsonReader responseReader) {
        Type type = new TypeToken<BaseResponse<JsonElement>>() { }.getType();
        BaseResponse<JsonElement> baseResponse =
                JsonUtils.getGsonAdapter().fromJson(responseReader, type);
        // The message is trimmed before matching, so " Authentication Failed: expired" maps to
        // 401; every other message maps to 400, regardless of the original HTTP code.
        if (baseResponse.message.trim().startsWith("Authentication Failed")) {
            baseResponse.statusCode = HttpURLConnection.HTTP_UNAUTHORIZED;
        } else {
            baseResponse.statusCode = HttpURLConnection.HTTP_BAD_REQUEST;
        }
        return baseResponse;
    }

    private void handleError(BaseResponse<JsonElement> baseResponse) {
        int statusCode = baseResponse.statusCode;
        // check for authentication error and logout
        if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // Only raises the flag; acting on it is left to whoever reads it, and the 401 response
            // is still returned to the caller.
            GatekeeperApplication.getInstance().setShouldLogOut(true);
        }
    }
}
