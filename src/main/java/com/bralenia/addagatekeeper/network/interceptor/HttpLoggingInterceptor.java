/*
 * An OkHttp interceptor that logs a line before it passes the request on and another once the
 * response arrives, adding headers and bodies as the level rises. At NONE the request goes
 * straight down the chain with no logging or timing.
 */
package com.bralenia.addagatekeeper.network.interceptor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

/**
 * Logs each request and response through the given logger: BASIC the request and status lines,
 * HEADERS also the headers, BODY also the bodies.
 */
public class HttpLoggingInterceptor implements Interceptor {

    /**
     * Declaration order matters: the checks compare against HEADERS, so HEADERS and BODY both log
     * headers.
     */
    public enum Level {NONE, BASIC, HEADERS, BODY}

    public interface Logger {
        void log(String message);
    }

    private final Logger logger;
    /**
     * Starts at NONE, so nothing is logged until setLevel runs; volatile so a level set on one
     * thread is seen by calls on OkHttp's threads.
     */
    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public HttpLoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        logger.log("--> " + request.method() + " " + request.url());
        if (level.compareTo(Level.HEADERS) >= 0) {
            logger.log(request.headers().toString());
        }
        if (level == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            // Copies the whole request body into memory and decodes it as UTF-8 whatever its
            // content type.
            request.body().writeTo(buffer);
            logger.log(buffer.readString(StandardCharsets.UTF_8));
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // Covers the later interceptors and the network; the integer division cuts, e.g. 2,500,000
        // ns gives 2 ms.
        long tookMs = (System.nanoTime() - start) / 1_000_000;
        // The response's own request is used, whose URL can differ from the one logged above after
        // a redirect.
        logger.log("<-- " + response.code() + " " + response.message() + " " + response.request().url() + " (" + tookMs + "ms)");
        if (level.compareTo(Level.HEADERS) >= 0) {
            logger.log(response.headers().toString());
        }
        if (level == Level.BODY) {
            // Peeks without consuming, so the caller can still read the body, but the whole body
            // is held in memory to do so.
            logger.log(response.peekBody(Long.MAX_VALUE).string());
        }
        return response;
    }
}
