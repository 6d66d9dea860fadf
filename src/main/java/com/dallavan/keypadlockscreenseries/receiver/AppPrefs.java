/*
 * Static accessors for the lock screen's stored settings, each reading or writing one key in a
 * private SharedPreferences file. Most keys live in the pass_code file, and only vibrate and
 * hide-pattern use satate_switch, so each key must be read from the file it was written to. Every
 * setter commits with apply(), which updates the in-memory values at once and writes to disk in
 * the background, so a getter called right after a setter sees the new value. Getters supply their
 * own default when a key is absent. Two parallel arrays map a style index to normal and pressed
 * icon asset paths.
 */
package com.dallavan.keypadlockscreenseries.receiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppPrefs {
    /**
     * Mutable default for isSlideUnlock; reassigning it changes the result only where the key was
     * never written.
     */
    public static boolean defaultSlideUnlock = true;
    /**
     * Key strings are stored on disk, so renaming one leaves any value saved under the old name
     * unread.
     */
    private static final String DRAW_FLOATING_TYPE_KEY = "draw_floating_type";
    private static final String ENABLE_KEY = "enable_key";
    private static final String ENABLE_VIBRATE_KEY = "enable_vibrate";
    private static final String HIDE_PATTERN_KEY = "hide_pattern";
    private static final String ICON_STYLE_KEY = "icon_style_key";
    private static final String MASK_TYPE_KEY = "mask_type_key";
    private static final String PASSCODE_KEY = "passcode_key";
    private static final String PASS_CODE_PREFS = "pass_code";
    private static final String RECENT_LOCKED_KEY = "recent_locked_key";
    private static final String RECENT_PHONE_STATE_KEY = "recent_phone_state_key";
    private static final String SLIDE_UNLOCK_KEY = "slide_unlock_key";
    private static final String SOUND_STATE_KEY = "sound_state_key";
    private static final String STYLE_KEY = "style_key";
    private static final String SWITCH_PREFS = "satate_switch";
    /**
     * Eighteen asset paths indexed by style number; PRESS_ICON_PATHS holds the pressed variant at
     * the same index, so both arrays must change together.
     */
    public static final String[] STYLE_ICON_PATHS = new String[]{
            "iconpng/style_0.png",
            "iconpng/style_1.png",
            "iconpng/style_2.png",
            "iconpng/style_3.png",
            "iconpng/style_4.png",
            "iconpng/style_5.png",
            "iconpng/style_6.png",
            "iconpng/style_7.png",
            "iconpng/style_8.png",
            "iconpng/style_9.png",
            "iconpng/style_10.png",
            "iconpng/style_11.png",
            "iconpng/style_12.png",
            "iconpng/style_13.png",
            "iconpng/style_14.png",
            "iconpng/style_15.png",
            "iconpng/style_16.png",
            "iconpng/style_17.png"
    };
    public static final String[] PRESS_ICON_PATHS = new String[]{
            "iconpng/style_0_press.png",
            "iconpng/style_1_press.png",
            "iconpng/style_2_press.png",
            "iconpng/style_3_press.png",
            "iconpng/style_4_press.png",
            "iconpng/style_5_press.png",
            "iconpng/style_6_press.png",
            "iconpng/style_7_press.png",
            "iconpng/style_8_press.png",
            "iconpng/style_9_press.png",
            "iconpng/style_10_press.png",
            "iconpng/style_11_press.png",
            "iconpng/style_12_press.png",
            "iconpng/style_13_press.png",
            "iconpng/style_14_press.png",
            "iconpng/style_15_press.png",
            "iconpng/style_16_press.png",
            "iconpng/style_17_press.png"
    };
    /**
     * Unlike the other keys this one is public and non-final, and both blur accessors read it at
     * call time.
     */
    public static String BLUR_WALLPAPER_KEY = "blur_wallpaper_key";
    /**
     * Values of KEY_WP_TYPE, which is stored, so these values must not change.
     */
    public final static int WP_TYPE_DEFAULT = 0;
    public final static int WP_TYPE_LOCAL = 1;
    public final static int WP_TYPE_INTERNET = 2;


    /**
     * enable_key is what isLockEnabled reads, and LockScreenService shows no lock screen while it
     * is false.
     */
    public static void disableLock(Context context) {
        context.getSharedPreferences(PASS_CODE_PREFS, Context.MODE_PRIVATE).edit().putBoolean(ENABLE_KEY, false).apply();
    }

    public static void enableLock(Context context) {
        context.getSharedPreferences(PASS_CODE_PREFS, Context.MODE_PRIVATE).edit().putBoolean(ENABLE_KEY, true).apply();
    }

    public static int getDrawFloatingType(Context context) {
        // Returns 0 when unset.
        return context.getSharedPreferences(PASS_CODE_PREFS, Context.MODE_PRIVATE).getInt(DRAW_FLOATING_TYPE_KEY, 0);
    }

    public static int getIconStyle(Context context) {
        return context.getSharedPreferences(PASS_CODE_PREFS, Context.MODE_PRIVATE).getInt(ICON_STYLE_KEY, 0);
    }

    public static String getPasscode(Context context) {
        // Null until setPasscode has stored a value.
        return context.getSharedPreferences(PASS_CODE_PREFS, Context.MODE_PRIVATE).getString(PASSCODE_KEY, null);
    }

    public static int getRecentPhoneState(Context context) {
        // Defaults to 0, which equals TelephonyManager.CALL_STATE_IDLE, so a fresh install starts
        // as if no call were active.
        return context.getSharedPreferences(PASS_CODE_PREFS, Context.MODE_PRIVATE).getInt(RECENT_PHONE_STATE_KEY, 0);
    }


    public static boolean isSlideUnlock(Context context) {
        // Unset falls back to the current value of defaultSlideUnlock.
        return context.getSharedPreferences(PASS_CODE_PREFS, Context.MODE_PRIVATE).getBoolean(SLIDE_UNLOCK_KEY, defaultSlideUnlock);
    }

    public static boolean isSoundOn(Context context) {
        return context.getSharedPreferences(PASS_CODE_PREFS, Context.MODE_PRIVATE).getBoolean(SOUND_STATE_KEY, false);
    }

    public static int getStyle(Context context) {
        return context.getSharedPreferences(PASS_CODE_PREFS, Context.MODE_PRIVATE).getInt(STYLE_KEY, 0);
    }

    public static String getWallpaper(Context context) {
        // The wallpaper key is written as a literal here and in setWallpaper; unset returns
        // DEFAULT_WALLPAPER.
        return context.getSharedPreferences(PASS_CODE_PREFS, Context.MODE_PRIVATE).getString("wallpaper_key", DEFAULT_WALLPAPER);
    }

    public static boolean isVibrateEnabled(Context context) {
        // Reads satate_switch, matching setVibrateEnabled.
        return context.getSharedPreferences(SWITCH_PREFS, Context.MODE_PRIVATE).getBoolean(ENABLE_VIBRATE_KEY, false);
    }

    public static boolean isPatternHidden(Context context) {
        return context.getSharedPreferences(SWITCH_PREFS, Context.MODE_PRIVATE).getBoolean(HIDE_PATTERN_KEY, false);
    }

    public static boolean isLockEnabled(Context context) {
        // Defaults to false, so the lock screen stays off until enableLock runs.
        return context.getSharedPreferences(PASS_CODE_PREFS, Context.MODE_PRIVATE).getBoolean(ENABLE_KEY, false);
    }

    public static boolean isRecentLocked(Context context) {
        // Whether the lock screen was showing when a call rang; the call listener in
        // LockScreenService sets and clears it.
        return context.getSharedPreferences(PASS_CODE_PREFS, Context.MODE_PRIVATE).getBoolean(RECENT_LOCKED_KEY, false);
    }

    public static void setIconStyle(int iconStyle, Context context) {
        context.getSharedPreferences(PASS_CODE_PREFS, Context.MODE_PRIVATE).edit().putInt(ICON_STYLE_KEY, iconStyle).apply();
    }

    public static void setPasscode(String passcode, Context context) {
        // Stores the string as given; putString with null removes the key.
        context.getSharedPreferences(PASS_CODE_PREFS, Context.MODE_PRIVATE).edit().putString(PASSCODE_KEY, passcode).apply();
    }

    public static void setStyle(int style, Context context) {
        context.getSharedPreferences(PASS_CODE_PREFS, Context.MODE_PRIVATE).edit().putInt(STYLE_KEY, style).apply();
    }

    public static void setWallpaper(String wallpaper, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PASS_CODE_PREFS, Context.MODE_PRIVATE);
        // Clearing the blur entry first means getBlurWallpaper returns null after any wallpaper
        // change.
        if (getBlurWallpaper(context) != null) {
            setBlurWallpaper(null, context);
        }
        // Uri.decode turns percent escapes into characters before storing, so "wp%20one.jpg" is
        // saved as "wp one.jpg"; this is a separate apply from the blur clear.
        sharedPreferences.edit().putString("wallpaper_key", Uri.decode(wallpaper)).apply();
    }

    public static void setBlurWallpaper(String blurWallpaper, Context context) {
        // A null value removes the key, which is how setWallpaper clears it.
        context.getSharedPreferences(PASS_CODE_PREFS, Context.MODE_PRIVATE).edit().putString(BLUR_WALLPAPER_KEY, blurWallpaper).apply();
    }

    public static void setRecentPhoneState(int phoneState, Context context) {
        // Written after each change of call state so the next callback can compare against it.
        context.getSharedPreferences(PASS_CODE_PREFS, Context.MODE_PRIVATE).edit().putInt(RECENT_PHONE_STATE_KEY, phoneState).apply();
    }


    public static void setRecentLocked(boolean locked, Context context) {
        context.getSharedPreferences(PASS_CODE_PREFS, Context.MODE_PRIVATE).edit().putBoolean(RECENT_LOCKED_KEY, locked).apply();
    }


    public static void setSlideUnlock(boolean slideUnlock, Context context) {
        context.getSharedPreferences(PASS_CODE_PREFS, Context.MODE_PRIVATE).edit().putBoolean(SLIDE_UNLOCK_KEY, slideUnlock).apply();
    }

    public static String getBlurWallpaper(Context context) {
        // Null when no blur wallpaper is stored.
        return context.getSharedPreferences(PASS_CODE_PREFS, Context.MODE_PRIVATE).getString(BLUR_WALLPAPER_KEY, null);
    }

    public static void setSoundOn(boolean soundOn, Context context) {
        context.getSharedPreferences(PASS_CODE_PREFS, Context.MODE_PRIVATE).edit().putBoolean(SOUND_STATE_KEY, soundOn).apply();
    }

    /**
     * This setter and the two below take the context first, unlike the others here.
     */
    public static void setDrawFloatingType(Context context, int type) {
        context.getSharedPreferences(PASS_CODE_PREFS, Context.MODE_PRIVATE).edit().putInt(DRAW_FLOATING_TYPE_KEY, type).apply();
    }


    public static void setPatternHidden(Context context, boolean hidden) {
        // Writes to satate_switch, the file isPatternHidden reads.
        context.getSharedPreferences(SWITCH_PREFS, Context.MODE_PRIVATE).edit().putBoolean(HIDE_PATTERN_KEY, hidden).apply();
    }

    public static void setVibrateEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(SWITCH_PREFS, Context.MODE_PRIVATE).edit().putBoolean(ENABLE_VIBRATE_KEY, enabled).apply();
    }

    /**
     * Fallback for getWallpaper; public and non-final, so reassigning it changes the default for
     * every later read.
     */
    public static String DEFAULT_WALLPAPER = "assets://wallpaper/s1.jpg";
}
