/*
 * Wraps one private SharedPreferences file with typed getters and setters. getInstance lazily
 * builds a helper over the application object, while the public constructor makes separate helpers
 * that read and write the same file. Every save and clearData goes through apply, so a read right
 * after sees the new value in memory while the disk write may still be pending.
 */
package com.bralenia.addagatekeeper.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralenia.addagatekeeper.GatekeeperApplication;

/**
 * The app's key-value settings, kept in one SharedPreferences file. Getters without a default
 * return "", false, 0 or 0L for a missing key.
 */
public class PreferenceHelper {

    /**
     * Made on the first getInstance call; the synchronized method keeps concurrent first calls
     * from making two.
     */
    private static PreferenceHelper instance;
    private final SharedPreferences preferences;

    public PreferenceHelper(Context context) {
        // The packageName + "_preferences" name is the same file name Android uses for an app's
        // default shared preferences.
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper(GatekeeperApplication.getInstance());
        }
        return instance;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    /**
     * A key saved with a different type makes this throw ClassCastException instead of returning
     * the default; the other typed getters behave the same.
     */
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void saveInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void saveLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * The stored value as it is, of whatever type it was saved with, or null.
     */
    public Object get(String key) {
        // Unlike the typed getters this never throws on a type mismatch: an int comes back as
        // Integer, a long as Long, and the caller casts.
        return preferences.getAll().get(key);
    }

    /**
     * Tells a stored value apart from a missing key, which the getters can't: a saved 0 and a
     * missing key both give getInt 0.
     */
    public boolean hasKey(String key) {
        return preferences.contains(key);
    }

    public void clearData() {
        // Removes every key in the file, also those written through other helper instances, since
        // they share it.
        preferences.edit().clear().apply();
    }
}
