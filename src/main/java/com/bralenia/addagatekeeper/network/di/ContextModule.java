/*
 * Holds the Android Context that DaggerAppComponent uses to place the OkHttp cache file.
 */
package com.bralenia.addagatekeeper.network.di;

import android.content.Context;

public class ContextModule {
    private final Context context;

    public ContextModule(Context context) {
        this.context = context;
    }

    public Context context() {return context;}
}
