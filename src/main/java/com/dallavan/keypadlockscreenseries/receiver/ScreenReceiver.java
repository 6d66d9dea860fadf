/*
 * Receiver registered by LockScreenService for screen on and off; screen off starts the lock
 * screen when it is enabled and broadcasts command 1 locally, while screen on only logs.
 */
package com.dallavan.keypadlockscreenseries.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ScreenReceiver extends BroadcastReceiver {
    final LockScreenService service;

    ScreenReceiver(LockScreenService lockScreenService) {
        this.service = lockScreenService;
    }

    public void onReceive(Context context, Intent intent) {
        if (context != null && intent != null && intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            Log.d(LockScreenService.TAG, "ACTION_SCREEN_OFF");
            LockScreenService.startLockScreenActivity(context);
            // Sent after the start request, over the same local broadcast as COMMAND_UNLOCK.
            LockScreenService.sendCommand(context, 1);
        } else if (context != null && intent != null && intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            Log.d(LockScreenService.TAG, "ACTION_SCREEN_ON");
        }
    }
}
