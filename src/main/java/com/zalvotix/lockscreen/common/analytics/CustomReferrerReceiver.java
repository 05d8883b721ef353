/*
 * Handles only the Play Store install referrer broadcast and ignores every other action. For that
 * action it logs all the intent's extras, then passes the same context and intent first to a new
 * Google Analytics campaign receiver and then to a new AppBrain referrer receiver. This lets one
 * manifest entry feed both libraries.
 */
package com.zalvotix.lockscreen.common.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.appbrain.ReferrerReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.zalvabex.common.LogUtil;

/**
 * Forwards the install referrer broadcast to the Google Analytics and
 * AppBrain receivers.
 *
 */
public class CustomReferrerReceiver extends BroadcastReceiver {
    private static final String TAG = CustomReferrerReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action falls through, so neither library receiver runs.
        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            StringBuilder extras = null;
            Bundle bundle = intent.getExtras();
            // If the intent has no extras, extras stays null and the log line prints "null".
            if (bundle != null && bundle.keySet() != null) {

                extras = new StringBuilder(200);
                for (String key : bundle.keySet()) {
                    // Each extra becomes one "key=value" line; bundle.get gives the raw object, so
                    // values are logged through their string form.
                    extras.append(key)
                            .append('=')
                            .append(bundle.get(key))
                            .append('\n');

                }
            }
            LogUtil.logDebug(TAG, "CustomReferrerReceiver.onReceiver(). extra: " + extras);
            // Each library receiver is created new and called directly in the same onReceive, so
            // both run synchronously on this receiver's thread.
            CampaignTrackingReceiver campaignTrackingReceiver = new CampaignTrackingReceiver();
            campaignTrackingReceiver.onReceive(context, intent);
            LogUtil.logDebug(TAG, "Google analytics receiver called.");

            ReferrerReceiver appbrainReceiver = new ReferrerReceiver();
            appbrainReceiver.onReceive(context, intent);
            LogUtil.logDebug(TAG, "Appbrain receiver called.");
        }
    }
}
