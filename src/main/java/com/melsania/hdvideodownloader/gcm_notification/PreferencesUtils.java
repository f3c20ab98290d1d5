/*
 * Wraps one SharedPreferences file named after the package plus "_prefs". It is reached through a
 * synchronized getInstance that always keeps the application context.
 */
package com.melsania.hdvideodownloader.gcm_notification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared string preferences, one instance for the application.
 */
public class PreferencesUtils {
    private static PreferencesUtils instance;
    private final Context appContext;
    private final SharedPreferences preferences;

    private PreferencesUtils(Context appContext) {
        this.appContext = appContext;
        preferences = appContext.getSharedPreferences(appContext.getPackageName() + "_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesUtils getInstance(Context context) {
        // A new instance is built when none exists or when the application context differs, so an
        // Activity passed in is never the one held.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new PreferencesUtils(context.getApplicationContext());
        }
        return instance;
    }

    /** "" when the key is unset. */
    public String getPrefString(String key) {
        return preferences.getString(key, "");
    }

    public void setPrefString(String key, String value) {
        // apply writes to disk in the background, yet a following getPrefString already sees the
        // value.
        preferences.edit().putString(key, value).apply();
    }
}
