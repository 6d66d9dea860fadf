/*
 * Robolectric tests of ChangePasscodeFragment as opened from ScrollingActivity, checked through
 * its title text, the stored passcode and whether pattern_view is still present. Each test starts
 * from a freshly set up ScrollingActivity. The last test drives a LockPatternView on its own to
 * pin down the hit and ordering rules.
 */
package com.dallavan.keypadlockscreenseries;

import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dallavan.keypadlockscreenseries.receiver.AppPrefs;
import com.redlucky.lockscreen.pattern.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import locker.android.lockpattern.widget.LockPatternView;
import locker.android.lockpattern.widget.PatternUtils;

import static com.dallavan.keypadlockscreenseries.ScreenSupport.draw;
import static com.dallavan.keypadlockscreenseries.ScreenSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Setting, changing and leaving the passcode from ScrollingActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {
    private ScrollingActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ScrollingActivity.class).setup().get();
    }

    private LockPatternView patternView() {
        // commit() is asynchronous, so pattern_view exists only after the queued transaction has
        // run.
        idle();
        return activity.findViewById(R.id.pattern_view);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void firstPasscodeIsDrawnTwiceFromTheLockSwitch() {
        // No passcode is stored, so switching the lock on opens the passcode screen and does not
        // start the service.
        activity.findViewById(R.id.lock_switch).performClick();
        LockPatternView view = patternView();
        assertEquals(activity.getString(R.string.text_05), title());
        // First drawing of a new passcode; the title moves from text_05 to text_06, asking for it
        // again.
        draw(view, 0, 1, 2, 5);
        assertEquals(activity.getString(R.string.text_06), title());
        // A confirmation with different cells goes back to text_05 and stores nothing.
        draw(view, 0, 1, 2, 4);
        assertEquals(activity.getString(R.string.text_05), title());
        assertNull(AppPrefs.getPasscode(activity));

        draw(view, 0, 1, 2, 5);
        draw(view, 0, 1, 2, 5);
        idle();
        assertEquals("0125", AppPrefs.getPasscode(activity));
        // The fragment has left the screen, and its callback re-entered onLockSwitched, which
        // enabled the lock.
        assertNull(activity.findViewById(R.id.pattern_view));
        assertTrue(AppPrefs.isLockEnabled(activity));
    }

    @Test
    public void changeAsksForTheCurrentPasscodeFirst() {
        AppPrefs.setPasscode("0124", activity);
        activity.findViewById(R.id.change_passcode_button).performClick();
        LockPatternView view = patternView();
        assertEquals(activity.getString(R.string.text_07), title());
        // A wrong current passcode keeps the title at text_07.
        draw(view, 0, 1, 2);
        assertEquals(activity.getString(R.string.text_07), title());
        // The stored "0124" is accepted, and the screen asks for a new passcode with text_05.
        draw(view, 0, 1, 2, 4);
        assertEquals(activity.getString(R.string.text_05), title());
        draw(view, 6, 7, 8);
        draw(view, 6, 7, 8);
        idle();
        assertEquals("678", AppPrefs.getPasscode(activity));
    }

    @Test
    public void toolbarBackLeavesWithoutPasscode() {
        activity.findViewById(R.id.lock_switch).performClick();
        patternView();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's navigation button is found as its ImageButton child, since it has no id
        // here.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle();
        assertNull(activity.findViewById(R.id.pattern_view));
        // The callback got null, so the switch was unchecked and the lock disabled again.
        assertFalse(((Checkable) activity.findViewById(R.id.lock_switch)).isChecked());
        assertFalse(AppPrefs.isLockEnabled(activity));
        assertNull(AppPrefs.getPasscode(activity));
    }

    @Test
    public void cellsJoinOnceInDrawingOrder() {
        List<String> drawn = new ArrayList<>();
        LockPatternView view = new LockPatternView(activity, null);
        // Laid out at 300 by 300, so cells are 100 px squares with centres at 50, 150 and 250.
        view.layout(0, 0, 300, 300);
        view.setOnPatternListener(pattern -> drawn.add(PatternUtils.patternToString(pattern)));
        // The second 4 is already chosen and is skipped, giving "4136".
        draw(view, 4, 1, 4, 3, 6);
        assertEquals("4136", drawn.get(0));
        // A corner of a cell is not a hit.
        draw(view, 0);
        // A tap at (99, 99) is inside cell 0 but outside its hit radius; no cell joins, so finger
        // up reports nothing and only the two earlier drawings are recorded.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 99, 99, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 99, 99, 0));
        assertEquals(2, drawn.size());
    }
}
