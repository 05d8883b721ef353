/*
 * Wraps the caller's SecurityResult and forwards both outcomes to it. On success with dismiss set,
 * it posts a FinishRunnable after the unlock delay; onDestroy clears that handler, so a pending
 * finish is then dropped.
 */
package com.zalvabex.common;

import com.zalvabex.security.SecurityResult;

class UnlockResult implements SecurityResult {

    final BaseLockscreenActivity activity;

    final boolean dismiss;

    final SecurityResult result;

    UnlockResult(BaseLockscreenActivity activity, boolean dismiss, SecurityResult result) {
        this.activity = activity;
        this.dismiss = dismiss;
        this.result = result;
    }

    @Override
    public void onSuccess() {
        result.onSuccess();
        if (dismiss) {
            activity.handler.postDelayed(new FinishRunnable(activity), activity.securityView.getUnlockDelay());
        }
    }

    @Override
    public void onFailure() {
        result.onFailure();
    }
}
