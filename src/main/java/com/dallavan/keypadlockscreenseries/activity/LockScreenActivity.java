/*
 * Shows the lock screen: onCreate builds a WallpaperLockScreen over the inflated layout, gives it
 * the stored passcode and takes its pattern results, and listens on a local broadcast for commands
 * from LockScreenService. A matching pattern finishes the activity; a wrong one only triggers the
 * vibration helper. Teardown in onDestroy drops the receiver, releases the pattern listener and
 * clears the static flag.
 */
package com.dallavan.keypadlockscreenseries.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dallavan.keypadlockscreenseries.receiver.AppPrefs;
import com.dallavan.keypadlockscreenseries.receiver.LockScreenService;
import com.dallavan.keypadlockscreenseries.utils.AppHelper;
import com.redlucky.lockscreen.pattern.R;

import locker.android.lockpattern.widget.LockPatternView;

/**
 * The lock screen over the wallpaper. The stored passcode closes it; a wrong pattern calls
 * AppHelper.onPatternProgress. Back does not close it, the COMMAND_UNLOCK command (a call came in)
 * does. isLocked is true while it exists.
 */
public class LockScreenActivity extends AppCompatActivity implements LockScreenBase.LockPatternListener {
    /**
     * Static and process-wide: set by each onCreate and cleared by each onDestroy, with no count
     * of instances.
     */
    public static boolean isLocked = false;
    private WallpaperLockScreen lockScreen;
    private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other command value, or a broadcast with no command extra (read as -1), is
            // ignored.
            if (intent.getIntExtra("command", -1) == LockScreenService.COMMAND_UNLOCK) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLocked = true;
        View root = getLayoutInflater().inflate(R.layout.activity_lock_screen, null);
        setContentView(root);
        lockScreen = new WallpaperLockScreen(root);
        lockScreen.setSavedPattern(AppPrefs.getPasscode(this));
        lockScreen.setPatternListener(this);
        // Registered with LocalBroadcastManager, so only broadcasts sent in this process through
        // the same manager reach it; it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(commandReceiver, new IntentFilter("com.dallavan.lock_screen.filter"));
    }

    @Override
    public void onPatternChanged(LockPatternView pattern) {
        // Fires for a finished pattern that did not match; LockScreenBase clears the view right
        // after.
        AppHelper.onPatternProgress(this);
    }

    @Override
    public void onPatternDone(LockPatternView pattern) {
        finish();
    }

    /**
     * Left empty and without calling super, so back never finishes the activity.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // release then detaches this activity as the pattern listener, so a later touch on the
        // view calls nothing here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiver);
        lockScreen.release();
        isLocked = false;
        super.onDestroy();
    }
}
