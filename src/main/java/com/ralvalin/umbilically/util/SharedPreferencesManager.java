/*
 * Reads and writes string and boolean values in one private SharedPreferences file, opened by the
 * same fixed name in every method. A value saved through one method can therefore be read back
 * through the others by its key. Writes use apply, which updates the in-memory values at once and
 * writes to disk asynchronously.
 */
package com.ralvalin.umbilically.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager {
    public static final String EMAIL_LOGIN = "EMAIL_LOGIN";
    private static final String RYDE_PREFERENCES = "ryde";

    public static void saveData(Context context, String key, String data) {
        SharedPreferences prefs = context.getSharedPreferences(RYDE_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, data);
        editor.apply();
    }

    public static String getData(Context context, String key, String def) {
        SharedPreferences prefs = context.getSharedPreferences(RYDE_PREFERENCES, Context.MODE_PRIVATE);
        // Returns def when the key has never been saved.
        return prefs.getString(key, def);
    }

    public static Boolean getBooleanData(Context context, String key, Boolean def) {
        SharedPreferences prefs = context.getSharedPreferences(RYDE_PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, def);
    }

    public static void saveBooleanData(Context context, String key, Boolean data) {
        SharedPreferences prefs = context.getSharedPreferences(RYDE_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, data);
        editor.apply();
    }

}
