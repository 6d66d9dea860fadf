/*
 * Handles a tap on a KeypadView. When that view has a listener, it reports the view and its
 * number, replays the key's animation and queues the view's run() 230 ms later.
 */
package com.dallavan.keypadlockscreenseries.custom;

import android.view.View;

class KeypadClickListener implements View.OnClickListener{

    final KeypadView keypadView;

    KeypadClickListener(KeypadView keypadView) {
        this.keypadView = keypadView;
    }

    @Override
    public void onClick(View view) {
        KeypadView.OnKeypadClickListener listener =  keypadView.listener;
        if(listener!=null){
            listener.onKeypadClick(view, keypadView.keypadNumber);
            keypadView.animation.stop();
            keypadView.animation.start();
            // Dropping the pending run() first leaves only one queued per key when taps come
            // quickly.
            keypadView.removeCallbacks(keypadView);
            keypadView.postDelayed(keypadView, 230);
        }
    }
}
