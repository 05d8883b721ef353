/*
 * Passes every broadcast it receives to the activity's onWallpaperChanged without checking the
 * action. The activity registers it for wallpaper changes and unregisters it in onDestroy.
 */
package com.zalvabex.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WallpaperChangedReceiver extends BroadcastReceiver {

    final BaseLockscreenActivity activity;

    WallpaperChangedReceiver(BaseLockscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.onWallpaperChanged();
    }
}
