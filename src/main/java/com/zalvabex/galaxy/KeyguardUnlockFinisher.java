/*
 * Runnable that asks the current lock screen activity to unlock and passes an UnlockCallback
 * wrapping itself, so the result can reach the unlock view. With no activity instance it only
 * logs.
 */
package com.zalvabex.galaxy;

import com.zalvabex.common.BaseLockscreenActivity;
import com.zalvabex.common.LogUtil;

class KeyguardUnlockFinisher implements Runnable {
    final KeyguardUnlockView unlockView;

    KeyguardUnlockFinisher(KeyguardUnlockView unlockView) {
        this.unlockView = unlockView;
    }

    @Override
    public void run() {
        if (BaseLockscreenActivity.getInstance() != null) {
            LogUtil.logDebug("KeyguardUnlockView", "finish");
            BaseLockscreenActivity.getInstance().unlock(true, new UnlockCallback(this));
            return;
        }
        LogUtil.logDebug("KeyguardUnlockView", "instance null.");
    }
}
