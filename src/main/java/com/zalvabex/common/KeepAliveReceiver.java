/*
 * Receives broadcasts that switch the runtime service's foreground keep-alive on or off. Only the
 * action that MoreConfigActivity derives for this service is acted on, and any other action is
 * ignored.
 */
package com.zalvabex.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvabex.common.settings.MoreConfigActivity;

class KeepAliveReceiver extends BroadcastReceiver { 

    final LockscreenRuntimeService service;
    
    KeepAliveReceiver(LockscreenRuntimeService service)
    {
        this.service = service; 
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.logDebug("RTS", "onReceive, action: " + action);
        if (MoreConfigActivity.getKeepAliveAction(service).equals(action)) { 
            // A missing extra counts as false. In that case stopForeground(true) takes the service
            // out of the foreground and removes its notification.
            boolean keepAlive = intent.getBooleanExtra("keep_alive", false);
            if (keepAlive) {
                service.startKeepAlive();
            } else {
                service.stopForeground(true);
            }
        }
    }

}
