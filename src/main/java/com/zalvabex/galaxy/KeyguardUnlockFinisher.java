package com.zalvabex.galaxy;

import com.zalvabex.common.BaseLockscreenActivity;
import com.zalvabex.common.LogUtil;

class KeyguardUnlockFinisher implements Runnable {
    final KeyguardUnlockView outer;

    KeyguardUnlockFinisher(KeyguardUnlockView view) {
        super();
        outer = view;
    }

    @Override
    public void run() {
        // The unlock runs only while a lockscreen activity instance exists; its outcome comes back
        // through UnlockCallback.
        if (BaseLockscreenActivity.getInstance() != null) {
            LogUtil.logDebug("KeyguardUnlockView", "finish");
            BaseLockscreenActivity.getInstance().unlock(true, new UnlockCallback(this));
            return;
        }
        LogUtil.logDebug("KeyguardUnlockView", "instance null.");
    }
}
