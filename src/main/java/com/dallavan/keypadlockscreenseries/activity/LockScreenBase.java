/*
 * Links a LockPatternView to a pass-or-fail check: the constructor finds pattern_view in the root,
 * applies the hide setting and registers itself as the view's listener. Each finished pattern is
 * turned into a string by PatternUtils and compared with the saved one, the result goes to the
 * LockPatternListener, and the view is cleared for the next try. Subclasses get the root and view
 * to add their own look, and the owner calls release when it goes away.
 */
package com.dallavan.keypadlockscreenseries.activity;

import android.view.View;

import com.dallavan.keypadlockscreenseries.receiver.AppPrefs;
import com.redlucky.lockscreen.pattern.R;

import java.util.List;

import locker.android.lockpattern.widget.LockPatternView;
import locker.android.lockpattern.widget.PatternUtils;

/**
 * The pattern view of a root view, checked against a saved pattern. A finished pattern equal to the
 * saved one goes to onPatternDone, any other to onPatternChanged; the view is then cleared for the
 * next try. The drawn path is hidden when AppPrefs.isPatternHidden.
 */
public abstract class LockScreenBase implements LockPatternView.OnPatternListener {
    public interface LockPatternListener {
        void onPatternChanged(LockPatternView pattern);

        void onPatternDone(LockPatternView pattern);
    }

    protected final View root;
    protected final LockPatternView patternView;
    private LockPatternListener listener;
    private String savedPattern;

    public LockScreenBase(View root) {
        this.root = root;
        patternView = root.findViewById(R.id.pattern_view);
        // Read once here; flipping the hide switch later affects only lock screens built after it.
        patternView.setInStealthMode(AppPrefs.isPatternHidden(root.getContext()));
        patternView.setOnPatternListener(this);
    }

    public void setPatternListener(LockPatternListener listener) {
        this.listener = listener;
    }

    public void setSavedPattern(String savedPattern) {
        this.savedPattern = savedPattern;
    }

    /**
     * After this, detected patterns still clear the view but reach no listener.
     */
    public void release() {
        patternView.setOnPatternListener(null);
        listener = null;
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        if (listener != null) {
            // The built string is on the left of equals, so a null saved pattern never matches and
            // every try goes to onPatternChanged; cells (0,0), (0,1), (0,2), (1,1) build "0124".
            if (PatternUtils.patternToString(pattern).equals(savedPattern)) {
                listener.onPatternDone(patternView);
            } else {
                listener.onPatternChanged(patternView);
            }
        }
        // Runs whether or not a listener is set, and after the callback, so the listener still
        // sees the drawn pattern on the view.
        patternView.clearPattern();
    }
}
