/*
 * Logs each broadcast it gets and, for the screen-off action, calls the runtime service's
 * onScreenOff, which starts the lock screen activity.
 */
package com.zalvabex.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenOffReceiver extends BroadcastReceiver {

    final LockscreenRuntimeService service;

    ScreenOffReceiver(LockscreenRuntimeService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.logDebug("RTS", "onReceive, action: " + intent.getAction());
        // Other actions are only logged.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            service.onScreenOff();
        }
    }
}
