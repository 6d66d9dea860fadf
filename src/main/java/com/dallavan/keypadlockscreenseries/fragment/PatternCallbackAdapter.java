/*
 * Bridges a LockScreenBase pattern listener to a BasePasscodeFragment. Each pattern event is
 * turned into a string with PatternUtils and passed to onPatternComplete, with isDone false for a
 * change and true for a finished pattern.
 */
package com.dallavan.keypadlockscreenseries.fragment;

import com.dallavan.keypadlockscreenseries.activity.LockScreenBase;

import locker.android.lockpattern.widget.LockPatternView;
import locker.android.lockpattern.widget.PatternUtils;

class PatternCallbackAdapter implements LockScreenBase.LockPatternListener {


    final BasePasscodeFragment fragment;

    PatternCallbackAdapter(BasePasscodeFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onPatternChanged(LockPatternView pattern) {
        String passcode = PatternUtils.patternToString(pattern.getPattern());
        fragment.onPatternComplete(passcode, false);

    }

    @Override
    public void onPatternDone(LockPatternView pattern) {
        String passcode = PatternUtils.patternToString(pattern.getPattern());
        fragment.onPatternComplete(passcode, true);
    }
}
