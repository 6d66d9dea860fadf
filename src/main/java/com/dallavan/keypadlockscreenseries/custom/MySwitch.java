/*
 * A SwitchCompat that, when built from XML attributes, swaps its background for the
 * selector_switch drawable. It has only the AttributeSet constructor.
 */
package com.dallavan.keypadlockscreenseries.custom;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

import com.redlucky.lockscreen.pattern.R;

public class MySwitch extends SwitchCompat {
    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelectorBackground();
    }

    private void setSelectorBackground() {
        setBackgroundResource(R.drawable.selector_switch);
    }

}
