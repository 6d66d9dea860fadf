/*
 * Foreground service that keeps the lock screen armed: onCreate registers a receiver for screen on
 * and off, a call-state listener and a low-priority ongoing notification. On screen off,
 * ScreenReceiver starts LockScreenActivity and broadcasts a command. When a call rings, the
 * listener broadcasts COMMAND_UNLOCK and stops screen handling; when the call ends it shows the
 * lock again if it was showing, and registers the receiver again. State passes between callbacks
 * through AppPrefs: the last call state, and whether the lock was showing at ring time.
 * ACTION_STOP_NOTIFICATION removes the notification and stops the service, and onDestroy detaches
 * the listener and the receiver.
 */
package com.dallavan.keypadlockscreenseries.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.dallavan.keypadlockscreenseries.ScrollingActivity;
import com.dallavan.keypadlockscreenseries.activity.LockScreenActivity;
import com.redlucky.lockscreen.pattern.R;

public class LockScreenService extends Service {
    public static final int NOTIFICATION_ID = 999;
    public static final int COMMAND_UNLOCK = 0;
    public static final String CHANNEL_ID = "app_lock_screen";
    static final String TAG = "LockScreenService";
    public static final String ACTION_STOP_NOTIFICATION = "action_stop_notification";
    public static final String ACTION_START_NOTIFICATION = "action_start_notification";
    private CallStateListener phoneStateListener = null;
    /**
     * One instance is used by every register and unregister call, since unregisterReceiver needs
     * the instance that was registered.
     */
    private BroadcastReceiver screenReceiver = new ScreenReceiver(this);

    /**
     * The command travels as the "command" extra on the "com.dallavan.lock_screen.filter" intent. 0
     * equals COMMAND_UNLOCK, and ScreenReceiver sends 1.
     */
    static void sendCommand(Context context, int command) {
        Intent intent = new Intent("com.dallavan.lock_screen.filter");
        intent.putExtra("command", command);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public IBinder onBind(Intent intent) {
        // The service is started, not bound; null refuses binding.
        return null;
    }

    private void startForegroundNotification() {
        // From Android O a notification needs a channel; creating one whose ID already exists only
        // updates it, so repeating this on each onCreate keeps a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, getApplicationContext().getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        Intent intent = new Intent(getApplicationContext(), ScrollingActivity.class);
        // Tapping the notification opens ScrollingActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setContentTitle(getApplicationContext().getString(R.string.app_name))
                .setOngoing(true)
                .setAutoCancel(false)
                .setContentIntent(contentIntent);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        // PRIORITY_MIN counts only before O; from O the channel's IMPORTANCE_LOW governs.
        builder.setPriority(Notification.PRIORITY_MIN);
        // stopForeground(true) in onStartCommand is what removes this notification.
        startForeground(NOTIFICATION_ID, builder.build());
    }

    private void unregisterScreenReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch lets ringing and off-hook both call this in a row.
        try {
            if (this.screenReceiver != null) {
                unregisterReceiver(this.screenReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Screen on and off broadcasts reach only receivers registered in code, not those declared in
     * the manifest.
     */
    public void registerScreenReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(this.screenReceiver, intentFilter);
    }

    /**
     * Passing LISTEN_NONE detaches the listener. Any failure is printed and ignored, so
     * onDestroy always continues.
     */
    public void stopPhoneListening() {
        try {
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        // Each of these three steps is undone in onDestroy or by ACTION_STOP_NOTIFICATION.
        registerScreenReceiver();
        registerPhoneListener();
        startForegroundNotification();
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy service");
        stopPhoneListening();
        unregisterScreenReceiver();
        super.onDestroy();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        // Returning START_STICKY lets the system restart the service with a null intent, and
        // that case is skipped here.
        if (!(intent == null || intent.getAction() == null)) {
            // The two action checks are independent; stopSelf leads to onDestroy.
            if (intent.getAction().equals(ACTION_STOP_NOTIFICATION)) {
                stopForeground(true);
                stopSelf();
            }
            if (intent.getAction().equals(ACTION_START_NOTIFICATION)) {
                startLockScreenActivity(getApplicationContext());
            }
        }
        return START_STICKY;
    }

    public static void startLockScreenActivity(Context context) {
        if (AppPrefs.isLockEnabled(context)) {
            Log.d(TAG, "start lock screen activity");
            Intent intent = new Intent(context, LockScreenActivity.class);
            // NEW_TASK is required to start an activity from a service or receiver context;
            // CLEAR_TOP closes activities above an existing LockScreenActivity in that task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    public void registerPhoneListener() {
        // Created once, so stopPhoneListening detaches the same object that was attached.
        if (this.phoneStateListener == null) {
            this.phoneStateListener = new CallStateListener(this);
        }
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(this.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private static class CallStateListener extends PhoneStateListener implements Runnable {
        private LockScreenService service;

        public CallStateListener(LockScreenService service) {
            this.service = service;
        }

        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            Log.d(LockScreenService.TAG, "paramString: " + phoneNumber);
            // From O the number is replaced by "1", so the empty-number check in the ringing
            // branch never blocks there; below O an empty number skips the unlock.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                phoneNumber = "1";
            }
            // This is the state stored by the previous callback, so each branch sees the
            // transition, not only the new state.
            int recentPhoneState = AppPrefs.getRecentPhoneState(this.service);
            boolean isLocked = LockScreenActivity.isLocked;
            boolean recentLocked = AppPrefs.isRecentLocked(this.service);
            Log.d(LockScreenService.TAG, "recentLocked: " + recentLocked);
            if (state != TelephonyManager.CALL_STATE_IDLE) {
                if (state != TelephonyManager.CALL_STATE_RINGING) {
                    if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                        Log.d(LockScreenService.TAG, "callstate 1");
                        // Off-hook after RINGING is an answered call and keeps recentLocked, so
                        // the lock returns at hang-up; off-hook from idle is an outgoing call and
                        // clears it.
                        if (recentPhoneState == TelephonyManager.CALL_STATE_RINGING) {
                            Log.d(LockScreenService.TAG, "user accept call");
                        } else {
                            Log.d(LockScreenService.TAG, "user make a call");
                            AppPrefs.setRecentLocked(false, this.service);
                        }
                        // Screen-off events are not handled during the call, so turning the screen
                        // off mid-call does not raise the lock screen.
                        this.service.unregisterScreenReceiver();
                    }
                } else {
                    Log.d(LockScreenService.TAG, "callstate 2");
                    // Runs only on the first RINGING callback: going from idle to ringing with the
                    // lock showing stores recentLocked true, broadcasts COMMAND_UNLOCK and stops
                    // screen handling.
                    if (!(recentPhoneState == TelephonyManager.CALL_STATE_RINGING || TextUtils.isEmpty(phoneNumber))) {
                        Log.d(LockScreenService.TAG, "remove lock screen, isLocked = " + isLocked);
                        AppPrefs.setRecentLocked(isLocked, this.service);
                        LockScreenService.sendCommand(this.service, COMMAND_UNLOCK);
                        Log.d(LockScreenService.TAG, "updated isLocked = " + isLocked);
                        this.service.unregisterScreenReceiver();
                    }
                }
            } else {
                Log.d(LockScreenService.TAG, "callstate 3");
                // Back to idle: a lock showing at ring time is shown again and the flag is
                // cleared; the screen receiver is registered again in every case.
                if (recentLocked) {
                    LockScreenService.startLockScreenActivity(this.service);
                    AppPrefs.setRecentLocked(false, this.service);
                }
                this.service.registerScreenReceiver();
            }
            // Stored only on change, so the next callback compares against this state.
            if (recentPhoneState != state) {
                AppPrefs.setRecentPhoneState(state, this.service);
            }
        }

        /**
         * Same relock as the idle branch but without checking recentLocked: it shows the lock
         * screen if enabled and clears the flag.
         */
        public void run() {
            Log.d(LockScreenService.TAG, "auto start lockscreen");
            LockScreenService.startLockScreenActivity(this.service);
            AppPrefs.setRecentLocked(false, this.service);
        }
    }
}
