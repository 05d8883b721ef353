/*
 * Registers two receivers for its lifetime: one for the keep-alive action named by
 * MoreConfigActivity and one for screen-off. Each screen-off refreshes the random effect, tells
 * any lock screen already shown, then starts the lock screen activity by class name. When the
 * notification setting is on, the service moves to the foreground with an ongoing notification. At
 * creation it also asks the app's BroadcastCache to query its global and app broadcasts.
 */
package com.zalvabex.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.zalvabex.common.settings.LockscreenSettings;
import com.zalvabex.common.settings.MoreConfigActivity;
import com.zalvabex.galaxy.R;
import com.zalvotix.lockscreen.common.broadcast.BroadcastCache;

/**
 * Runs while the lock screen is enabled and shows the lock screen activity each time the screen
 * goes off.
 */
public class LockscreenRuntimeService extends Service {

    /**
     * startForeground needs a nonzero notification id.
     */
    private static final int NOTIFICATION_ID = 1;

    private static final String CHANNEL_ID = "lockscreen";

    private KeepAliveReceiver keepAliveReceiver;

    private ScreenOffReceiver screenOffReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        keepAliveReceiver = new KeepAliveReceiver(this);
        register(keepAliveReceiver, MoreConfigActivity.getKeepAliveAction(this));
        screenOffReceiver = new ScreenOffReceiver(this);
        register(screenOffReceiver, Intent.ACTION_SCREEN_OFF);
        if (LockscreenSettings.isShowNotification(this)) {
            startKeepAlive();
        }
        // The Application's onCreate runs before any service's onCreate, so the cache built there
        // is already set here.
        BroadcastCache broadcastCache = ((LockScreenApplication) getApplication()).getBroadcastCache();
        broadcastCache.queryGlobalBroadcast();
        broadcastCache.queryAppBroadcast();
    }

    @Override
    public void onDestroy() {
        // Both receivers were registered in onCreate; unregistering one that is not registered
        // would throw.
        unregisterReceiver(keepAliveReceiver);
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    private void register(BroadcastReceiver receiver, String action) {
        // From Android 13 a receiver of app broadcasts must say whether other apps may reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter(action));
        }
    }

    /**
     * Keeps the service in the foreground with an ongoing notification.
     */
    public void startKeepAlive() {
        Notification.Builder builder;
        // From Android O a notification needs a channel; minimum importance keeps this one low in
        // the shade.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.setSmallIcon(R.drawable.lockscreen_notification)
                .setContentTitle(getString(R.string.app_name))
                .setOngoing(true)
                .build();
        startForeground(NOTIFICATION_ID, notification);
    }

    void onScreenOff() {
        LockscreenSettings.refreshRandomEffect(this);
        // getInstance is null when no lock screen activity exists, and then only the start request
        // goes out.
        BaseLockscreenActivity shown = BaseLockscreenActivity.getInstance();
        if (shown != null) {
            shown.onScreenOff();
        }
        Intent intent = new Intent();
        intent.setClassName(this, "com.zalvabex.galaxy.LockscreenActivity");
        // A service has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
