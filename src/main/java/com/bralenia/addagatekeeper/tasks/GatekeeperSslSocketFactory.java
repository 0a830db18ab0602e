package com.bralenia.addagatekeeper.tasks;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import timber.log.Timber;

/**
 * The socket factory Volley's HurlStack uses for https: a TLS context with the system's trust
 * store, or the platform default when TLS can't be set up.
 */
public class GatekeeperSslSocketFactory {

    public SSLSocketFactory createSslSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            Timber.e(e);
            return HttpsURLConnection.getDefaultSSLSocketFactory();
        }
    }
}
