/*
 * An ImageView key for one keypad number. Its background is a one-shot, two-frame
 * AnimationDrawable built from a drawable resource looked up by that number. Only the
 * three-argument constructor sets the number, listener, animation and click handler; the other
 * constructors leave the listener and animation null. KeypadClickListener reads the
 * package-private fields to report taps, replay the animation and post this view as a Runnable.
 */
package com.dallavan.keypadlockscreenseries.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class KeypadView extends ImageView implements Runnable{


    public interface OnKeypadClickListener{
        void onKeypadClick(View view, int number);
    }

    OnKeypadClickListener listener = null;
    AnimationDrawable animation = null;
    int keypadNumber = 0;

    public KeypadView(Context context, int number, OnKeypadClickListener listener) {
        super(context);
        this.keypadNumber = number;
        this.listener = listener;
        animation = new AnimationDrawable();
        animation.setOneShot(true);
        // The resource name is built from the number, so 7 gives pin7_normal_s3. getIdentifier
        // yields 0 when no such drawable exists, so every number that is used needs a matching
        // drawable.
        int pinResId = context.getResources().getIdentifier("pin" + number + "_normal_s3", "drawable", context.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            animation.addFrame(getContext().getResources().getDrawable(pinResId), 20);
            animation.addFrame(getContext().getResources().getDrawable(pinResId, getContext().getTheme()), 30);
        }else{
            animation.addFrame(getContext().getResources().getDrawable(pinResId), 20);
            animation.addFrame(getContext().getResources().getDrawable(pinResId), 30);
        }
        setBackground(animation);
        setOnClickListener(new KeypadClickListener(this));
    }

    public KeypadView(Context context) {
        super(context);
    }

    public KeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeypadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KeypadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }




    /**
     * This runs 230 ms after each tap, as posted by KeypadClickListener. The body is empty, so the
     * delayed post has no effect.
     */
    @Override
    public void run() {

    }
}
