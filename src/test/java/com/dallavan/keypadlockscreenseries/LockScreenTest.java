/*
 * Robolectric tests that drive the real activities and LockScreenService. Each test starts with
 * the passcode "0124" stored and reads what was started or stopped from the shadow application.
 * draw, from ScreenSupport, enters the listed cell indices on a pattern view, and idle is called
 * before checks that depend on queued work. LockScreenActivity.isLocked is static, so tearDown
 * destroys any lock screen a test left open.
 */
package com.dallavan.keypadlockscreenseries;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.dallavan.keypadlockscreenseries.activity.LockScreenActivity;
import com.dallavan.keypadlockscreenseries.receiver.AppPrefs;
import com.dallavan.keypadlockscreenseries.receiver.LockScreenService;
import com.redlucky.lockscreen.pattern.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTelephonyManager;

import static com.dallavan.keypadlockscreenseries.ScreenSupport.draw;
import static com.dallavan.keypadlockscreenseries.ScreenSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock switch, the service's screen-off receiver and call listener, and unlocking.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private Application app;
    private ShadowApplication shadowApp;
    private ActivityController<LockScreenActivity> lockScreen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // "0124" is cells 0, 1, 2 and 4 under row * 3 + column: the top row, then the centre.
        AppPrefs.setPasscode("0124", app);
    }

    @After
    public void tearDown() {
        // Destroying clears isLocked and unregisters the command receiver before the next test
        // runs.
        if (lockScreen != null) {
            lockScreen.destroy();
        }
    }

    private String nextStartedActivity() {
        Intent intent = shadowApp.getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void lockSwitchStartsAndStopsTheForegroundService() {
        ScrollingActivity activity = Robolectric.buildActivity(ScrollingActivity.class).setup().get();
        // A passcode is already stored, so the click enables the lock and starts the service
        // without opening the passcode screen.
        activity.findViewById(R.id.lock_switch).performClick();
        assertTrue(AppPrefs.isLockEnabled(app));
        assertEquals(LockScreenService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        LockScreenService service = Robolectric.buildService(LockScreenService.class).create().get();
        // The service is built separately to check that its onCreate goes to the foreground with a
        // notification that reopens ScrollingActivity.
        assertEquals(LockScreenService.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(ScrollingActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // The second click unchecks the switch, which clears the flag and records a stop of the
        // same service.
        activity.findViewById(R.id.lock_switch).performClick();
        assertFalse(AppPrefs.isLockEnabled(app));
        assertEquals(LockScreenService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void screenOffOpensTheLockScreenOnlyWhenEnabled() {
        // The service is created while the lock is still disabled, so the first screen-off
        // broadcast must start nothing.
        Robolectric.buildService(LockScreenService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(nextStartedActivity());

        // Enabled only in preferences after the service was created, so the service has to read
        // the flag when the broadcast arrives.
        AppPrefs.enableLock(app);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(LockScreenActivity.class.getName(), nextStartedActivity());
    }

    @Test
    public void onlyTheStoredPatternUnlocks() {
        lockScreen = Robolectric.buildActivity(LockScreenActivity.class).setup();
        idle();
        assertTrue(LockScreenActivity.isLocked);
        // Three cells give "012", which differs from "0124", so the activity stays open.
        draw(lockScreen.get().findViewById(R.id.pattern_view), 0, 1, 2);
        assertFalse(lockScreen.get().isFinishing());
        // Called directly to show that the empty override keeps the activity open.
        lockScreen.get().onBackPressed();
        assertFalse(lockScreen.get().isFinishing());
        // The stored cells this time; the match finishes the activity.
        draw(lockScreen.get().findViewById(R.id.pattern_view), 0, 1, 2, 4);
        assertTrue(lockScreen.get().isFinishing());
    }

    @Test
    public void aRingingCallClosesTheLockScreenUntilIdle() {
        AppPrefs.enableLock(app);
        Robolectric.buildService(LockScreenService.class).create();
        ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
        lockScreen = Robolectric.buildActivity(LockScreenActivity.class).setup();
        // Ringing makes the service send the unlock command, and the open lock screen finishes
        // once idle has run.
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        idle();
        assertTrue(lockScreen.get().isFinishing());
        lockScreen.destroy();
        lockScreen = null;
        // Drops earlier starts so that only a start caused by the call ending is seen.
        shadowApp.clearNextStartedActivities();
        // Ringing, then off-hook, then idle: because the call rang first, the service brings the
        // lock screen back.
        telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550100");
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(LockScreenActivity.class.getName(), nextStartedActivity());

        // An outgoing call does not bring the lock screen back.
        telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550100");
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertNull(nextStartedActivity());
    }
}
