/*
 * Exposes the two Retrofit service interfaces; DaggerAppComponent implements it, building each
 * service from its own Retrofit and OkHttp client.
 */
package com.bralenia.addagatekeeper.network.di;

import com.bralenia.addagatekeeper.network.api.AppNetworkService;
import com.bralenia.addagatekeeper.network.api.VisitorVerificationService;

public interface AppComponent {
    AppNetworkService getNetworkService();

    VisitorVerificationService getVisitorVerificationService();

}
