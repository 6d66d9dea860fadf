/*
 * Robolectric tests of KeypadPanel, of the vibrate and hide-pattern switches in ScrollingActivity,
 * and of AppPrefs' wallpaper setters. Native graphics and a fixed 360×640 dp xxhdpi screen make
 * the pixel sizes and rendered colours below predictable. The switches are checked twice: as
 * stored in AppPrefs, and by their effect on a LockScreenActivity built after they changed. Each
 * lock screen is destroyed before the next is built.
 */
package com.dallavan.keypadlockscreenseries;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;

import com.dallavan.keypadlockscreenseries.activity.LockScreenActivity;
import com.dallavan.keypadlockscreenseries.custom.KeypadPanel;
import com.dallavan.keypadlockscreenseries.custom.KeypadView;
import com.dallavan.keypadlockscreenseries.receiver.AppPrefs;
import com.redlucky.lockscreen.pattern.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVibrator;

import java.util.ArrayList;
import java.util.List;

import static com.dallavan.keypadlockscreenseries.ScreenSupport.draw;
import static com.dallavan.keypadlockscreenseries.ScreenSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The keypad panel, the vibrate and hide-pattern switches, and the AppPrefs rules.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void keypadPanelBuildsNumberedKeysThatReportTaps() {
        List<Integer> tapped = new ArrayList<>();
        LinearLayout container = new LinearLayout(app);
        // The panel adds its views to the container given; the panel object itself is not kept.
        // The listener receives the clicked view and its number.
        new KeypadPanel(app, container, (view, number) -> tapped.add(number));
        // The test treats the first three children as rows of keys and the fourth as a single key,
        // which reports 0.
        assertEquals(4, container.getChildCount());
        // Second row, third key; the tap list below shows that it reports 6.
        View six = ((LinearLayout) container.getChildAt(1)).getChildAt(2);
        // 270 px is 90 dp at xxhdpi's density of 3, so this number depends on the @Config
        // qualifiers.
        assertEquals(270, six.getLayoutParams().width);
        six.performClick();
        container.getChildAt(3).performClick();
        assertEquals(List.of(6, 0), tapped);

        LinearLayout dropped = new LinearLayout(app);
        // With a null listener the keys must still be built, and a click on one must not throw.
        new KeypadPanel(app, dropped, null);
        assertTrue(dropped.getChildAt(3) instanceof KeypadView);
        dropped.getChildAt(3).performClick();
    }

    @Test
    public void switchesAreStoredAndTakeEffectOnTheLockScreen() {
        AppPrefs.setPasscode("0124", app);
        ScrollingActivity activity = Robolectric.buildActivity(ScrollingActivity.class).setup().get();
        ShadowVibrator vibrator = shadowOf(app.getSystemService(Vibrator.class));

        ActivityController<LockScreenActivity> lockScreen = Robolectric.buildActivity(LockScreenActivity.class).setup();
        // Runs the layout pass, so the pattern view has a size before draw computes cell centres.
        // At zero size every touch would land on 0,0.
        idle();
        draw(lockScreen.get().findViewById(R.id.pattern_view), 0, 1);
        // With the vibrate switch still in its initial state, drawing from cell 0 to cell 1 does
        // not vibrate.
        assertFalse(vibrator.isVibrating());
        lockScreen.destroy();

        // One click on each switch turns it on, as the two asserts that follow read back from
        // AppPrefs.
        activity.findViewById(R.id.vibrate_switch).performClick();
        activity.findViewById(R.id.hide_pattern_switch).performClick();
        assertTrue(AppPrefs.isVibrateEnabled(app));
        assertTrue(AppPrefs.isPatternHidden(app));
        // A new lock screen is built after the switches changed, so it starts with the stored
        // values.
        lockScreen = Robolectric.buildActivity(LockScreenActivity.class).setup();
        idle();
        View patternView = lockScreen.get().findViewById(R.id.pattern_view);
        draw(patternView, 0, 1);
        assertTrue(vibrator.isVibrating());

        // In stealth mode the path between the first two cells is not drawn while drawing.
        draw(patternView, false, 0, 1);
        // Renders the view into an offscreen bitmap while the finger from the unlifted draw above
        // is still down.
        Bitmap shown = Bitmap.createBitmap(patternView.getWidth(), patternView.getHeight(), Bitmap.Config.ARGB_8888);
        patternView.draw(new Canvas(shown));
        // Width/6 and height/6 is the centre of cell 0, which must be plain white.
        assertEquals(0xFFFFFFFF, shown.getPixel(patternView.getWidth() / 6, patternView.getHeight() / 6));
        // Width/3 and height/6 is the midpoint between cells 0 and 1, where a line between them
        // would pass. It must not be 0xFF4FC3F7.
        assertNotEquals(0xFF4FC3F7, shown.getPixel(patternView.getWidth() / 3, patternView.getHeight() / 6));
        lockScreen.destroy();
    }

    @Test
    public void setWallpaperDecodesTheUriAndClearsTheBlurWallpaper() {
        // A blur wallpaper is stored first, so the test can show that setWallpaper removes it.
        AppPrefs.setBlurWallpaper("blur.jpg", app);
        AppPrefs.setWallpaper("a%20b.jpg", app);
        // The percent-encoded %20 comes back as a space.
        assertEquals("a b.jpg", AppPrefs.getWallpaper(app));
        assertNull(AppPrefs.getBlurWallpaper(app));
    }
}
