/*
 * Reads and writes strings in one private preferences file named "zenbefen_config". getInstance
 * builds a new wrapper on every call, but every wrapper opens the same file, so a value put
 * through one is read through any other.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceService {
    private final SharedPreferences sp;

    private SharedPreferenceService(Context context) {
        // Going through the application context keeps the wrapper from holding on to an Activity.
        sp = context.getApplicationContext().getSharedPreferences("zenbefen_config", Context.MODE_PRIVATE);
    }

    public static SharedPreferenceService getInstance(Context context) {
        return new SharedPreferenceService(context);
    }

    public void put(String key, String value) {
        // apply() updates the in-memory values at once, so a following get sees the value, and it
        // writes to disk in the background.
        sp.edit().putString(key, value).apply();
    }

    public String get(String key, String def) {
        return sp.getString(key, def);
    }
}
