package com.zalvabex.galaxy;

import com.zalvabex.security.SecurityResult;

class UnlockCallback implements SecurityResult {
    final KeyguardUnlockFinisher unlockRunner;

    UnlockCallback(final KeyguardUnlockFinisher runner) {
        super();
        unlockRunner = runner;
    }

    @Override
    public void onSuccess() {
        unlockRunner.outer.callback.onUnlocked();
    }

    /**
     * On failure the listener hears first, then the unlocking flag clears so a new attempt can
     * start.
     */
    @Override
    public void onFailure() {
        unlockRunner.outer.callback.onUnlockCancelled();
        unlockRunner.outer.unlocking = false;
        unlockRunner.outer.animateTo(unlockRunner.outer.targetView, 1.0f);
    }
}
