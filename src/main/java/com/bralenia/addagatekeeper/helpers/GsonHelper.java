package com.bralenia.addagatekeeper.helpers;

import com.google.gson.Gson;

/**
 * One shared Gson for the type converters and parsers that don't take one of their own.
 */
public class GsonHelper {

    private static GsonHelper instance;
    private final Gson gson = new Gson();

    private GsonHelper() {
    }

    public static synchronized GsonHelper getInstance() {
        if (instance == null) {
            instance = new GsonHelper();
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }
}
