/*
 * Creates the shared AppConfig and BroadcastCache once at process start and, when the settings
 * enable the lock screen, starts LockscreenRuntimeService. Other components reach both objects by
 * casting getApplication() to this class, as the runtime service does.
 */
package com.zalvabex.common;

import android.app.Application;
import android.content.Intent;

import com.zalvabex.common.settings.LockscreenSettings;
import com.zalvotix.lockscreen.common.broadcast.BroadcastCache;
import com.zalvotix.lockscreen.common.broadcast.DefaultBroadcastCache;

public class LockScreenApplication extends Application {

    private AppConfig config;

    private BroadcastCache broadcastCache;

    @Override
    public void onCreate() {
        super.onCreate();
        config = new AppConfig(this);
        broadcastCache = new DefaultBroadcastCache(this, new AppUrlProvider(this));
        if (LockscreenSettings.isLockscreenEnabled(this)) {
            startService(new Intent(this, LockscreenRuntimeService.class));
        }
    }

    public AppConfig getConfig() {
        return config;
    }

    public BroadcastCache getBroadcastCache() {
        return broadcastCache;
    }
}
