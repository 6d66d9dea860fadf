/*
 * Drives a Robolectric test by hand. idle advances the main looper by 50 ms and runs what is then
 * due. waitUntil alternates real sleeps with idles, so background threads can progress and their
 * results posted to the main thread are delivered. draw turns indices of a 3×3 grid into cell
 * centres and sends one touch gesture that keeps the same down time throughout.
 */
package com.dallavan.keypadlockscreenseries;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Touch drawing on a pattern view, and waiting on the main looper for work of other threads.
 */
final class ScreenSupport {
    /**
     * Runs the main looper's due work, layout passes included.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 200 times, about 5 s of sleep and 10 s of looper time. The final assert
        // fails the test if the condition is still false.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A finger down on the first cell, across the others (cell = row * 3 + column), and up when
     * lift is true.
     */
    static void draw(View view, boolean lift, int... cells) {
        long down = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < cells.length; i++) {
            // Centre of the cell: on a 300 px view, cell 5 is column 2, so x = 2.5 * 100 = 250.
            x = (cells[i] % 3 + 0.5f) * view.getWidth() / 3;
            y = (cells[i] / 3 + 0.5f) * view.getHeight() / 3;
            // The event time grows by 1 ms per cell, so each move comes after the down.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        if (lift) {
            // The up is sent at the last cell's position, so the gesture ends on that cell.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + cells.length, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    static void draw(View view, int... cells) {
        draw(view, true, cells);
    }
}
