/*
 * Keeps one process-wide SharedPreferences handle: init stores the default preferences of the
 * given context, and get returns it. get returns null until init has run, so each entry point that
 * can come first in a process calls init itself; repeat calls replace the handle.
 */
package com.dallavan.keypadlockscreenseries.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default preferences. "KEY_WP_TYPE" holds the wallpaper type: AppPrefs.WP_TYPE_DEFAULT
 * (bundled), WP_TYPE_LOCAL (files/wp/bg_lck) or WP_TYPE_INTERNET (files/wp/bg_lck_internet).
 */
public class PreferenceStore {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences get() {
        return preferences;
    }
}
