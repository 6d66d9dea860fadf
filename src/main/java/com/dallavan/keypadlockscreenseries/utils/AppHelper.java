/*
 * Two static helpers: the display size from the context's resources, which sizes the colour
 * swatches, and a short vibration for a wrong pattern that obeys the vibrate setting.
 */
package com.dallavan.keypadlockscreenseries.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Vibrator;
import android.util.DisplayMetrics;

import com.dallavan.keypadlockscreenseries.receiver.AppPrefs;

public class AppHelper {
    private static final long PROGRESS_VIBRATION_MS = 50;

    /**
     * The screen size in pixels.
     */
    public static Point get(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * A short vibration when the vibrate switch is on; nothing otherwise.
     */
    public static void onPatternProgress(Context context) {
        // The setting is read on every call, so a change applies from the next try; vibrate needs
        // the VIBRATE permission.
        if (AppPrefs.isVibrateEnabled(context)) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(PROGRESS_VIBRATION_MS);
        }
    }
}
